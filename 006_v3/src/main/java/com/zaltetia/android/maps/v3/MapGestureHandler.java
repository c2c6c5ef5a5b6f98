/*
 * Turns rotate, scale and tilt deltas from MapGestureDetector into changes of the map view's
 * current values, without animation. A cancelled gesture stops any running animations.
 */
package com.zaltetia.android.maps.v3;

import android.view.MotionEvent;

/**
 * 多指手势处理：把手势识别器识别出的旋转、缩放、倾斜交给地图渲染视图。
 */
class MapGestureHandler implements MapGestureDetector.GestureListener {

	private final MapSurfaceView mapSurface;

	MapGestureHandler(MapSurfaceView mapSurface) {
		this.mapSurface = mapSurface;
	}

	@Override
	public void onRotate(float deltaAngle) {
		mapSurface.setRotation(mapSurface.getMapRotation() + deltaAngle, false);
	}

	/**
	 * For example, a pinch factor of 1.5 adds log2 1.5 ≈ 0.585 to the zoom, and a factor of 0.5
	 * takes one level off.
	 */
	@Override
	public void onScale(float factor) {
		// 缩放因子换算成级别增量：放大一倍为一级
		mapSurface.setZoom(mapSurface.getZoom() + (float) (Math.log(factor) / Math.log(2)), false);
	}

	@Override
	public void onTilt(float deltaTiltAngle) {
		mapSurface.setTilt(mapSurface.getTilt() + deltaTiltAngle, false);
	}

	@Override
	public void onGestureCancel(MotionEvent event) {
		mapSurface.stopAnimations();
	}
}

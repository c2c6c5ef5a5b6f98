package com.zaltetia.android.maps.paint;

/**
 * 绘制结束监听类事件
 */
public abstract class PaintFinishedListener {

    /**
     * 绘制点输入完成
     * 
     * @param coordinate String
     *            当前的坐标串字符串
     */
    public abstract void onPaintFinished(String coordinate);

}

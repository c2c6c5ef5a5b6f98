package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The starts' stand-in for a SurfaceView's surface (Robolectric's holder gives no canvas): the
 * holder draws into a bitmap of the view's size, and the last posted frame is kept for the
 * screenshot, which lays it under the window as the device's compositor would.
 */
@Implements(SurfaceView.class)
public class ShadowPostedSurfaceView extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	private Bitmap drawing;
	private Bitmap posted;
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			if (view.getWidth() <= 0 || view.getHeight() <= 0) {
				return null;
			}
			drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(drawing);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted = drawing;
		}
	};

	@Override
	@Implementation
	protected FakeSurfaceHolder getHolder() {
		return holder;
	}

	/** Punches the view's hole in the window, as SurfaceView does on a device. */
	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}

	/** The last frame posted to the surface, or null. */
	public Bitmap getPosted() {
		return posted;
	}
}

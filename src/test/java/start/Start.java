package start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs one start of the SDK under Robolectric, with the stand-in servers on loopback:
 * {@code mvn test -Dtest=Start -Dstart=CLASS [-Dstart.method=NAME] [-Dstart.seconds=N]}.
 * An Activity is set up, the main looper runs for a while, and a screenshot of its window is
 * written to target/CLASS.png (with the surfaces' last frames under the window); a junit TestCase
 * runs its tests; any other class has its no-argument method (default main) called. A dialog
 * left showing is drawn over the screenshot. The device's external storage is mounted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPostedSurfaceView.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		System.out.println("stand-ins at " + StandIns.url());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Class<?> type = Class.forName(System.getProperty("start"));
		if (Activity.class.isAssignableFrom(type)) {
			Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
			long seconds = Long.getLong("start.seconds", 5);
			for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			View root = activity.getWindow().getDecorView();
			printTexts(root);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(window));
			Canvas canvas = new Canvas(bitmap);
			drawSurfaces(root, canvas);
			canvas.drawBitmap(window, 0, 0, null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				View box = dialog.getWindow().getDecorView();
				canvas.drawARGB(0x80, 0, 0, 0);
				canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
				box.draw(canvas);
				System.out.println("dialog shown: " + (dialog instanceof AlertDialog
						? shadowOf((AlertDialog) dialog).getMessage() : dialog));
			}
			File png = new File("target", type.getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " written to " + png);
		} else if (junit.framework.TestCase.class.isAssignableFrom(type)) {
			junit.textui.TestRunner.run(new junit.framework.TestSuite(type));
		} else {
			String name = System.getProperty("start.method", "main");
			Method method = name.equals("main") ? type.getMethod(name, String[].class) : type.getMethod(name);
			Object target = Modifier.isStatic(method.getModifiers()) ? null : type.getConstructor().newInstance();
			Object result = name.equals("main") ? method.invoke(target, (Object) new String[0]) : method.invoke(target);
			System.out.println(name + " returned " + result);
		}
	}

	/** Prints the text of each shown TextView: what the screen says. */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText().toString().replace("\r\n", " "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Lays each SurfaceView's last posted frame at its place in the window. */
	private static void drawSurfaces(View view, Canvas canvas) {
		if (view instanceof SurfaceView && view.isShown()) {
			Bitmap frame = ((ShadowPostedSurfaceView) Shadow.extract(view)).getPosted();
			int[] at = new int[2];
			view.getLocationInWindow(at);
			if (frame != null) {
				canvas.drawBitmap(frame, at[0], at[1], null);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
			}
		}
	}
}

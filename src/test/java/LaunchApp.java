import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.rentebex.dict.AppRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not one of the suite's tests):
 * mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stand-in server and the app from Welcome, opens the five tabs and writes a
 * screenshot of each to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		AppRunner app = new AppRunner();
		System.out.println("stand-in server: " + app.server.baseUrl());
		File dir = new File("target/screenshots");
		dir.mkdirs();
		for (int i = 0; i < 5; i++) {
			Activity tab = app.tab(i);
			// lets the pager finish scrolling to the page
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			View root = app.main.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File file = new File(dir, (i + 1) + "-" + tab.getClass().getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + file.getAbsolutePath());
		}
	}
}

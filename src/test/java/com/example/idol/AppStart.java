package com.example.idol;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as its host: the backend replacement runs on a free loopback
 * port (AppTest), Robolectric creates MyAppLication and launches MainActivity, its looper runs until
 * the update check completes, then the screen's texts are printed and its picture saved as
 * target/start.png. Run: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity main = start(MainActivity.class);
		// The dialog shown during start is taken at once; its closing marks the update check as
		// done.
		Dialog wait = ShadowDialog.getLatestDialog();
		waitUntil(() -> !wait.isShowing());
		View screen = main.getWindow().getDecorView();
		System.out.println("MainActivity, backend replacement on " + System.getProperty("idol.server") + ":");
		print(screen);
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Real pixels come only from the native graphics mode set on this class.
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory.
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture of the screen: target/start.png");
	}

	private static void print(View view) {
		// Prints each text view's text, or its hint in parentheses when the text is empty. Leaves
		// that are neither print nothing.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Starts the main screen and reports what it shows: each tab word with the selected one marked,
 * the class of the current tab screen, and the message of any open dialog. It then writes a PNG of
 * the whole window to target/main-screen.png and prints the file's path.
 */
package app.gartalin;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the Android host's part for TuiTuiMainActivity and no more (README's start
 * command). Not part of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase
{
	@Test
	public void start() throws Exception
	{
		TuiTuiMainActivity activity = startMain();
		for( int i = 0; i < TABS.length; i++ )
		{
			System.out.println("tab: " + tabWord(activity, i) + (activity.findViewById(TABS[i]).isSelected() ? "  [selected]" : ""));
		}
		System.out.println("showing: " + activity.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if( dialog != null && dialog.isShowing() )
		{
			System.out.println("dialog: " + message(dialog));
		}

		View root = activity.getWindow().getDecorView();
		// Native graphics mode lets the decor view draw real pixels into this bitmap. The view
		// must already be laid out, because createBitmap rejects a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}

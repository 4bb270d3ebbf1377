/*
 * Shows one fixed text view with the app_channel_more string; it is one of the four tab screens
 * the main screen switches between.
 */
package app.gartalin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

//主界面的一个栏目
public class SpaceSystemActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(R.string.app_channel_more);
		setContentView(view);
	}
}

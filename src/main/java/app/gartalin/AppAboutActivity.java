/*
 * Shows a single text view with the app name followed by the installed version name, and falls
 * back to the name alone when the package info lookup throws.
 */
package app.gartalin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

//关于:软件名称与版本
public class AppAboutActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		try 
		{
			view.setText(getString(R.string.app_name) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} 
		catch (Exception e) 
		{
			view.setText(R.string.app_name);
		}
		setContentView(view);
	}
}

/*
 * Writes a debug message to the Android log under one fixed tag.
 */
package ece.tool;

import android.util.Log;

public class Tools
{
	public static void log(String msg)
	{
		Log.d("gartalin", msg);
	}
}

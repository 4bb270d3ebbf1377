/*
 * Reads and writes app settings in one private SharedPreferences file. Every value is stored as
 * text and converted on read, so a missing or unparsable key reads as 0 or as an empty string. The
 * class also gives the device and subscriber ids from the telephony service.
 */
package com.handclient.osapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.handclient.common.CommonFunc;

//系统信息与配置的读写,所有的值都以文本保存,读取时再转换
public class SystemInfo
{
	private static final String CONFIG_FILE = "tuitui_config";

	private static SharedPreferences getConfig(Context context)
	{
		return context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
	}

	public static void saveConfigKeyInfo(Context context, String key, String value)
	{
		// apply updates the in-memory copy at once and writes to disk in the background, so a read
		// right after the call already sees the new value.
		getConfig(context).edit().putString(key, value).apply();
	}

	public static void saveConfigKeyInfo(Context context, String key, int value)
	{
		saveConfigKeyInfo(context, key, String.valueOf(value));
	}

	public static void saveConfigKeyInfo(Context context, String key, long value)
	{
		saveConfigKeyInfo(context, key, String.valueOf(value));
	}

	public static String getConfigKeyInfo(Context context, String key)
	{
		// Missing keys read as an empty string, never null, which the numeric getters then turn
		// into 0.
		return getConfig(context).getString(key, "");
	}

	public static int getConfigKeyInfoInt(Context context, String key)
	{
		return CommonFunc.getIntValue(getConfigKeyInfo(context, key));
	}

	public static long getConfigKeyInfoLong(Context context, String key)
	{
		try 
		{
			// Parses without trim, unlike getConfigKeyInfoInt, so " 5" gives 0 here while it gives
			// 5 there. An empty value also gives 0.
			return Long.parseLong(getConfigKeyInfo(context, key));
		} 
		catch (Exception e) 
		{
			return 0;
		}
	}

	public static String getCookie(Context context)
	{
		return getConfigKeyInfo(context, "COOKIE");
	}

	public static void saveCookie(Context context, String value)
	{
		saveConfigKeyInfo(context, "COOKIE", value);
	}

	public static String getGpsLast(Context context)
	{
		return getConfigKeyInfo(context, "GPSLAST");
	}

	public static void saveGpsLast(Context context, String value)
	{
		saveConfigKeyInfo(context, "GPSLAST", value);
	}

	public static void saveAppStatus(Context context, int status)
	{
		saveConfigKeyInfo(context, "APPSTATUS", status);
	}

	public static String getIMEI(Context context)
	{
		// getDeviceId and getSubscriberId need phone-state permission and can return null, for
		// example when no SIM is present.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String getIMSI(Context context)
	{
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}
}

/*
 * Static helpers shared across the app. They parse text to numbers leniently, yielding 0 on bad
 * input, look up JSON values without throwing, split text lists, delete files, format fix times
 * and make random strings.
 */
package com.handclient.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

//共用的工具函数
public class CommonFunc
{
	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random m_random = new Random();

	//字符串转数值,空或非数字时返回0
	public static int getIntValue(String value)
	{
		try 
		{
			// trim lets values such as " 12 " parse. A null value throws inside the try and also
			// yields 0.
			return Integer.parseInt(value.trim());
		} 
		catch (Exception e) 
		{
			return 0;
		}
	}

	public static float getFloatValue(String value)
	{
		// Parses as a double and narrows, so the same rules apply: "1.5" gives 1.5f and "x" gives
		// 0.
		return (float) getDoubleValue(value);
	}

	public static double getDoubleValue(String value)
	{
		try 
		{
			return Double.parseDouble(value.trim());
		} 
		catch (Exception e) 
		{
			return 0;
		}
	}

	public static long getDateTimeNow()
	{
		return System.currentTimeMillis();
	}

	public static JSONObject getNodeJSonItem(JSONObject json, String key)
	{
		return json.optJSONObject(key);
	}

	//取得节点的值,不存在时返回null
	public static String getNodeJSonValue(JSONObject json, String key)
	{
		if( !json.has(key) || json.isNull(key) )
		{
			return null;
		}
		// Non-string values come back as their text, so a JSON number 3 is returned as "3".
		return json.opt(key).toString();
	}

	public static JSONArray getNodeJSonArray(JSONObject json, String key)
	{
		return json.optJSONArray(key);
	}

	//把ArrayList.toString()的结果"[a, b]"还原为列表
	public static ArrayList<String> arrayStringToArrayList(String value)
	{
		ArrayList<String> list = new ArrayList<String>();
		// The length check skips "[]", so an empty list gives an empty result rather than one
		// empty item. For example, "[a, b]" gives a and b.
		if( value != null && value.startsWith("[") && value.endsWith("]") && value.length() > 2 )
		{
			String[] items = StringSplit(value.substring(1, value.length() - 1), ", ");
			for( int i = 0; i < items.length; i++ )
			{
				list.add(items[i]);
			}
		}
		return list;
	}

	public static void deleteFile(String path)
	{
		if( path != null && !path.equals("") )
		{
			File f = new File(path);
			if( f.exists() )
			{
				f.delete();
			}
		}
	}

	//按分隔符拆分,结尾分隔符之后的空串不计入
	public static String[] StringSplit(String value, String sep)
	{
		// Only a trailing empty piece is dropped. "a,b," split on "," gives a and b, while ",a"
		// gives an empty string and then a.
		ArrayList<String> list = new ArrayList<String>();
		int start = 0;
		int pos = value.indexOf(sep);
		while( pos >= 0 )
		{
			list.add(value.substring(start, pos));
			start = pos + sep.length();
			pos = value.indexOf(sep, start);
		}
		if( start < value.length() )
		{
			list.add(value.substring(start));
		}
		return list.toArray(new String[list.size()]);
	}

	public static String getTimeString(SLocationGpsInfo.SUTCTime time)
	{
		// Each field is zero-padded, so 9 in wMonth prints as 09 and the year is padded to four
		// digits.
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", time.wYear, time.wMonth, time.wDay,
				time.wHour, time.wMinute, time.wSecond);
	}

	public static String getRandomString(int length)
	{
		StringBuffer buf = new StringBuffer();
		for( int i = 0; i < length; i++ )
		{
			// Each character is drawn uniformly from the 62 letters and digits; a length of 0 or
			// less gives an empty string.
			buf.append(RANDOM_CHARS.charAt(m_random.nextInt(RANDOM_CHARS.length())));
		}
		return buf.toString();
	}
}

/*
 * Encodes text as UTF-8 form data, so a space becomes +, and returns the input unchanged if the
 * charset is refused.
 */
package com.handclient.common;

import java.io.UnsupportedEncodingException;

//UTF-8表单编码
public class URLEncoder
{
	public static String encode(String s)
	{
		try 
		{
			return java.net.URLEncoder.encode(s, "UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			return s;
		}
	}
}

/*
 * Decodes UTF-8 form text, turning + into a space, and returns the input unchanged if the charset
 * is refused.
 */
package com.handclient.common;

import java.io.UnsupportedEncodingException;

//UTF-8表单解码
public class URLDecoder
{
	public static String decode(String s)
	{
		try 
		{
			return java.net.URLDecoder.decode(s, "UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			return s;
		}
	}
}

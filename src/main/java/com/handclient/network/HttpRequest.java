package com.handclient.network;

import java.util.Hashtable;

//一个HTTP请求;调用者按XML转义写URL,连接前把"&amp;"还原为"&"
public class HttpRequest
{
	public String m_url;
	public String m_method;
	public byte[] m_postData;
	public Hashtable<String, String> m_headers;

	public HttpRequest(String url, String method, byte[] postData, Hashtable<String, String> headers)
	{
		m_url = url.replace("&amp;", "&");
		m_method = method;
		m_postData = postData;
		m_headers = headers;
	}
}

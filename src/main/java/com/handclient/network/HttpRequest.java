/*
 * Plain holder for one request. A null m_postData means no body is sent and a null m_headers means
 * no extra headers; HttpConnector checks both.
 */
package com.handclient.network;

import java.util.Hashtable;

//一个HTTP请求
public class HttpRequest
{
	public String m_url;
	public String m_method;
	public byte[] m_postData;
	public Hashtable<String, String> m_headers;

	public HttpRequest(String url, String method, byte[] postData, Hashtable<String, String> headers)
	{
		m_url = url;
		m_method = method;
		m_postData = postData;
		m_headers = headers;
	}
}

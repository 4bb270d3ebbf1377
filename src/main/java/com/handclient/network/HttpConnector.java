/*
 * Runs one queued RequestJob on the calling thread. It opens the connection, sends the shared
 * cookie, the client headers and any form body, reads the whole reply into memory and stores any
 * new cookies. Afterwards it always hands itself to the job's ResponseProcessor, which calls
 * getResponseData to tell success from failure.
 */
package com.handclient.network;

import app.gartalin.UserConfigPreferences;

import ece.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

//执行一个请求任务,完成或失败后都交给任务的处理者
public class HttpConnector
{
	private RequestJob m_job;
	private UserConfigPreferences m_userPreference;
	/**
	 * Stays null unless the whole body was read; an exception at any earlier step leaves it null.
	 */
	private byte[] m_responseData = null;

	public HttpConnector(RequestJob job, UserConfigPreferences userPreference)
	{
		m_job = job;
		m_userPreference = userPreference;
	}

	public RequestJob getCurrentJob()
	{
		return m_job;
	}

	//响应内容,请求失败时为null
	public byte[] getResponseData()
	{
		return m_responseData;
	}

	public void run()
	{
		HttpRequest request = m_job.request;
		try 
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(request.m_url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod(request.m_method);
			// Headers from the preferences are set first, so the job's own headers can replace any
			// of them that share a name.
			conn.setRequestProperty("Cookie", m_userPreference.getCookies());
			conn.setRequestProperty("User-Agent", m_userPreference.getPlatformInfo());
			conn.setRequestProperty("X-Handclient-ID", m_userPreference.GetUniqueID());
			if( request.m_headers != null )
			{
				for( Map.Entry<String, String> header : request.m_headers.entrySet() )
				{
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if( request.m_postData != null )
			{
				// Any non-null body, even an empty one, turns on output. The form content type is
				// set after the job's headers, so it overrides a Content-Type they carry.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(request.m_postData);
				out.close();
			}

			// getInputStream throws for error statuses such as 404, so those replies also end with
			// null data.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for( int n = in.read(buffer); n >= 0; n = in.read(buffer) )
			{
				body.write(buffer, 0, n);
			}
			in.close();

			List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
			if( cookies != null )
			{
				for( String cookie : cookies )
				{
					// Keeps only the name=value part before the first ; and drops attributes such
					// as path and expiry.
					m_userPreference.addCookies(cookie.split(";", 2)[0].trim());
				}
			}
			m_responseData = body.toByteArray();
		} 
		catch (Exception e) 
		{
			Tools.log(e.toString());
		}

		try 
		{
			// Runs in its own try after both success and failure, so an exception in the processor
			// is only logged and cannot end the worker loop in RequestManager.
			m_job.processor.responseReceived(this, m_job.requid);
		} 
		catch (Exception e) 
		{
			Tools.log(e.toString());
		}
	}
}

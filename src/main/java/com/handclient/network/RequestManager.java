/*
 * One process-wide queue drained by a single daemon worker thread. The worker takes jobs in the
 * order they were added and runs each to completion, so requests never overlap.
 */
package com.handclient.network;

import app.gartalin.UserConfigPreferences;

import java.util.concurrent.LinkedBlockingQueue;

//请求管理:一个后台线程按顺序执行排队的请求
public class RequestManager implements Runnable
{
	private static RequestManager m_instance = null;
	private final LinkedBlockingQueue<RequestJob> m_jobs = new LinkedBlockingQueue<RequestJob>();
	private volatile UserConfigPreferences m_userPreference;

	private RequestManager()
	{
		Thread worker = new Thread(this, "RequestManager");
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized RequestManager getInstance(UserConfigPreferences userPreference)
	{
		if( m_instance == null )
		{
			m_instance = new RequestManager();
		}
		// Every call replaces the preferences the worker uses, including for jobs already queued
		// but not yet started.
		m_instance.m_userPreference = userPreference;
		return m_instance;
	}

	public void addCommonRequest(RequestJob job)
	{
		m_jobs.add(job);
	}

	public void run()
	{
		while( true )
		{
			try 
			{
				// take blocks while the queue is empty. Because the thread is a daemon, a blocked
				// worker does not keep the JVM alive.
				new HttpConnector(m_jobs.take(), m_userPreference).run();
			} 
			catch (InterruptedException e) 
			{
				return;
			}
		}
	}
}

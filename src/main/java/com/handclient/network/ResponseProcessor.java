/*
 * Callback for a finished request. It runs on the request worker thread, and HttpConnector ignores
 * the boolean it returns.
 */
package com.handclient.network;

//网络请求结果的处理者
public interface ResponseProcessor
{
	boolean responseReceived(HttpConnector conn, Object requid);
}

/*
 * Ties a request to the processor that receives its reply and to the requid that is handed back
 * with that reply, plus an integer type.
 */
package com.handclient.network;

//排队执行的请求任务
public class RequestJob
{
	public HttpRequest request;
	public ResponseProcessor processor;
	public Object requid;
	public int type;

	public RequestJob(HttpRequest request, ResponseProcessor processor, Object requid, int type)
	{
		this.request = request;
		this.processor = processor;
		this.requid = requid;
		this.type = type;
	}
}

/*
 * Shared constants: login states, screen size slots filled in at run time, server status codes,
 * separators, and the request addresses, which are all built on one base address.
 */
package com.handclient.common;

//程序中共用的常量定义
public class ConstantDef
{
	public static final int LOCATIONAWARE_STATUS_NO = 0;

	public static final int USER_LOGIN_STATUS_UNKONW = 0;
	public static final int USER_LOGIN_STATUS_LOGIN = 1;
	public static final int USER_LOGIN_STATUS_LOGOUT = 2;
	public static final int USER_LOGIN_STATUS_LOGOUTING = 3;

	/**
	 * These are not final; both are 0 until some code assigns them.
	 */
	public static int SCREENWIDTH = 0;
	public static int SCREENHEIGHT = 0;
	public static final int SCREENHEIGHT_LDPI = 320;

	//服务端返回的升级状态码:可选升级、强制升级
	public static final int SERVERCODE_APP_UPGRADE_MIN = 301;
	public static final int SERVERCODE_APP_UPGRADE_MAX = 302;

	//通话记录的字段与记录分隔符
	public static final String STRING_ITEM_SPLIT = "|";
	public static final String STRING_FIELD_SPLIT = "#";

	public static final String PROTOCOL_WAXP_HTTP = "http://";
	public static final String PROTOCOL_WAXP_LOCAL = "local_";

	//服务端地址:本机上的服务端(stubs/server.py),端口可由gartalin.port设定
	public static final String SERVICE_BASE_URL = "http://127.0.0.1:" + System.getProperty("gartalin.port", "18088") + "/";
	public static final String SERVICE_ROMOTE_HOME_URL = SERVICE_BASE_URL;
	public static final String SERVICE_USERACTION_LOGOUT_URL = SERVICE_BASE_URL + "user/logout";
	public static final String SERVICE_APPUPDATE_URL = SERVICE_BASE_URL + "app/update?act=check";
	/**
	 * Addresses ending in ? expect the caller to append query parameters; the others are used as
	 * they are.
	 */
	public static final String SERVICE_TUITUI_GET_USERPROFILE_URL = SERVICE_BASE_URL + "user/profile?";
	public static final String SERVICE_TUITUI_CONFIG_USERINFO_URL = SERVICE_BASE_URL + "user/config?";
	public static final String SERVICE_TUITUI_DIANHUA_UPDATE_URL = SERVICE_BASE_URL + "dianhua/update?";
	public static final String SERVICE_TUITUI_DIANHUA_PRIVATE_CREATE_URL = SERVICE_BASE_URL + "dianhua/private/create";
	public static final String SERVICE_TUITUI_DIANHUA_REPORT_URL = SERVICE_BASE_URL + "dianhua/report";
	public static final String SERVICE_TUITUI_DELETEFRIEND_URL = SERVICE_BASE_URL + "friend/delete?";
	public static final String SERVICE_TUITUI_GET_DELETEMESSAGE_URL = SERVICE_BASE_URL + "message/delete?";
}

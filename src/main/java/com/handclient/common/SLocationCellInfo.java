/*
 * Plain holder for a cell fix, with strMCC and strMNC as text and nLAC and nCellID as integers,
 * all empty or 0 until set.
 */
package com.handclient.common;

//基站定位信息
public class SLocationCellInfo
{
	public String strMCC = "";
	public String strMNC = "";
	public int nLAC = 0;
	public int nCellID = 0;
}

/*
 * Plain holder for one GPS fix: a nested SUTCTime for its time, coordinates that start as NaN, and
 * speed, heading, accuracy and altitude values that start at 0.
 */
package com.handclient.common;

//GPS定位信息
public class SLocationGpsInfo
{
	//定位时间
	public static class SUTCTime
	{
		public short wYear = 0;
		public short wMonth = 0;
		public short wDay = 0;
		public short wHour = 0;
		public short wMinute = 0;
		public short wSecond = 0;
	}

	public SUTCTime sUTCTime = new SUTCTime();
	//尚未定位时经纬度为NaN
	public double dblLatitude = Double.NaN;
	public double dblLongitude = Double.NaN;
	public float flSpeed = 0;
	public float flHeading = 0;
	public float flHorizontalAccuracy = 0;
	public float flAltitudeWRTSeaLevel = 0;
	public float flAltitudeWRTEllipsoid = 0;
	public float flHorizontalDilutionOfPrecision = 0;
	public float flVerticalDilutionOfPrecision = 0;
}

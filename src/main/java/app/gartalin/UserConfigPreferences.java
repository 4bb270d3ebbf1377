/*
 * Keeps one user's session state in memory and writes it to storage through SystemInfo key-value
 * calls: login identity, cookies, last known location, device identifiers and external-storage
 * paths. ConfigParamsLoad first prepares the storage folders, then restores cookies, the last GPS
 * fix and the account fields; ConfigParamsSave and addCookies write them back, with cookies and
 * GPS stored as '####'-joined strings and each account field under its own key. Location fixes go
 * from updateWithNewLocation through SetGPSPosition into m_sCurLocationGpsInfo, and GetUniqueID
 * reads that fix together with the IMEI, IMSI, cell and Wi-Fi fields to build a '||'-separated
 * header. GPS copies in and out, identifier lookups and the config save and load are synchronized
 * on the instance, and the cookie table is also guarded by its own monitor. Static helpers parse a
 * JSON profile into stored keys, choose a default tribe id, decide whether a profile still needs
 * setting up, and search a tribe list.
 */
package app.gartalin;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Environment;

import com.handclient.common.CommonFunc;
import com.handclient.common.ConstantDef;
import com.handclient.common.SLocationCellInfo;
import com.handclient.common.SLocationGpsInfo;
import com.handclient.common.URLDecoder;
import com.handclient.osapi.SystemInfo;

import ece.tool.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

//每个用户启动时候需要装载的用户属性和信息
public class UserConfigPreferences {

	private boolean m_bInit = false;

	// AGPS数据
	public int m_nLocationStatus = ConstantDef.LOCATIONAWARE_STATUS_NO; // AGPS的状态
	public String m_strMCC = ""; // MCC
	public String m_strMNC = ""; // MNC
	public int m_nLAC = 0; // LAC
	public int m_nCellID = 0; // 基站ID
	/**
	 * m_strLon, m_strLat and m_strAcy also serve as the stored "last GPS" text when
	 * m_sCurLocationGpsInfo has a NaN longitude; see saveCookiesAndGps.
	 */
	public String m_strLon = "";// 经度
	public String m_strLat = "";// 纬度
	public String m_strAcy = "";// 精度
	/**
	 * Persisted under the MYSTATUS key by saveConfigInfo and read back by loadConfigInfo.
	 */
	public String m_strMyStatus = "";// 状态

	// 手机信息
	public String m_strIMEI = new String(); // IMEI
	public String m_strIMSI = new String(); // IMSI

	// 当前的GPS信息
	public SLocationGpsInfo m_sCurLocationGpsInfo = new SLocationGpsInfo();
	public SLocationCellInfo m_sCurLocationCellInfo = new SLocationCellInfo();
	public boolean m_gpsAvailable = false; // GPS是否Enable
	public boolean m_locationAvailable = false; // 当前位置是否有效
	public long m_locationUpdateTime = 0; // 最后一次获取Location的时间
	public boolean m_aGpsAvailable = false; // AGPS数据是否有效

	// 当前的连接信息
	public String m_strWifi = "";
	public long m_wifiUpdateTime = 0; // 最后一次获取wifi数据的时间
	public String m_WifiMac1 = "";
	public String m_WifiMac2 = "";
	public int m_WifiSignle1 = 0;
	public int m_WifiSignle2 = 0;

	/**
	 * Cookie name to value, both Strings. Every access locks this table, so addCookies,
	 * restoreCookies, getCookies and getSaveCookies can run from different threads without a torn
	 * enumeration.
	 */
	private Hashtable m_mapCookie = new Hashtable();

	// 用户ID和用户名和手机号码
	public String m_username = "";
	public String m_userid = "";
	public String m_password = "";
	public String m_nickname = "";
	public int m_user_memberid = 0;
	public int m_user_gender = 0;
	public int m_user_index = 0;
	public String m_user_age = "";
	public String m_user_birth = "";
	public String m_user_city = "";
	public ArrayList<String> m_user_imageList = new ArrayList<String>();
	public String m_user_avatar = "";
	public int m_user_snssina = 0;
	public long m_sayhello_timeout = 0;
	public long m_sinaoauth_timeout = 0;
	public int m_sinaoauth_try = 0;
	public int m_display_my_card = 1;// 显示我的名片
	// 以下为初始化设定信息
	public String m_username_taken = "";
	public String m_password_taken = "";
	/**
	 * checkLoginStatus compares this value with USER_LOGIN_STATUS_LOGIN; it is restored from the
	 * LOGINSTATUS key on load.
	 */
	public int m_login_status = ConstantDef.USER_LOGIN_STATUS_UNKONW;
	// 以下为地点设定信息
	public int m_gps_status = 1;// 是否自动定位 0:否 1:是
	public int m_location_gps_status = 0;
	/**
	 * m_cur_* hold text forms of the accepted fix and are persisted; m_now_* are set to the same
	 * longitude and latitude by SetGPSPosition but are not saved or reloaded.
	 */
	public String m_cur_longitude = "";// 经度
	public String m_cur_latitude = "";// 纬度
	public String m_cur_accuracy = "";// 精度
	public String m_now_longitude = "";// 经度
	public String m_now_latitude = "";// 纬度
	// 客户SD卡信息
	public boolean m_isStorageCard = false; // 是否存在SD卡
	public String m_strStoreDir = ""; // 存储文件目录 设备信息
	public String m_strStoreAvatarDir = "";

	public String m_language = ""; // 客户配置语言

	/**
	 * Context passed to every SystemInfo lookup and save made by instance methods.
	 */
	private Context m_context;

	/**
	 * Only stores the context; nothing is loaded until ConfigParamsLoad is called.
	 */
	public UserConfigPreferences(Context context) {
		this.m_context = context;
	}

	// 客户端初始化设定
	public boolean ConfigParamsLoad() {
		// The storage folders are checked first so m_isStorageCard and the store paths are set
		// before anything reads them; loadCookiesAndGps then restores cookies, GPS and account
		// fields and returns true even if one of those steps throws.
		checkMysoftStage();
		return loadCookiesAndGps();
	}

	// 客户端结束时候保存
	public boolean ConfigParamsSave() {
		// Writes cookies, the last GPS fix and every account key through saveCookiesAndGps; the
		// result is true even when the save logs an exception.
		return saveCookiesAndGps();
	}

	private boolean existSDcard() {
		// External storage counts as present only in the MEDIA_MOUNTED state; read-only or removed
		// media give false.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Removes the attachment and avatar folders with all their content under the external root;
	 * the tuituidata folder itself and its .nomedia entry are left in place.
	 */
	public void deleteMysoftStage() {
		if (existSDcard()) {
			String strRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			if (new File(strRoot).canRead()) {
				File f = new File(strRoot + "/tuituidata/");
				if (f.exists()) {
					File f2 = new File(strRoot + "/tuituidata/attachment/");
					if (f2.exists()) {
						deleteDirectory(f2);
					}
					f2 = new File(strRoot + "/tuituidata/avatar/");
					if (f2.exists()) {
						deleteDirectory(f2);
					}
				}
			}
		}
	}

	public boolean deleteDirectory(File dir) {
		// Depth-first: children are removed before their parent, because File.delete only removes
		// an empty directory. A plain file skips the loop and is deleted directly.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDirectory(new File(dir, children[i]));
				// Stops at the first child that cannot be deleted and reports false, leaving the
				// rest of the tree in place.
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete(); // The directory is empty now and can be deleted
	}

	public void checkMysoftStage() {
		// Starts false so that any path that returns early from the storage checks leaves the card
		// marked unavailable.
		m_isStorageCard = false;
		if (existSDcard()) {
			String strRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// The root must be readable as well as mounted; otherwise both store paths are cleared
			// so the file-name helpers return empty strings.
			if (new File(strRoot).canRead()) {
				File f = new File(strRoot + "/tuituidata/");
				// On a fresh card all four folders are created in one go; if the root folder
				// already exists, each subfolder is created only when missing, which repairs a
				// partly deleted tree such as one left by deleteMysoftStage.
				if (!f.exists()) {
					f.mkdir();
					File f2 = new File(strRoot + "/tuituidata/attachment/");
					f2.mkdir();
					f2 = new File(strRoot + "/tuituidata/avatar/");
					f2.mkdir();
					f2 = new File(strRoot + "/tuituidata/.nomedia/");
					f2.mkdir();
				} else {// 存在则判断相关目录是否存在
					File f2 = new File(strRoot + "/tuituidata/attachment/");
					if (!f2.exists()) {
						f2.mkdir();
					}
					f2 = new File(strRoot + "/tuituidata/avatar/");
					if (!f2.exists()) {
						f2.mkdir();
					}
					f2 = new File(strRoot + "/tuituidata/.nomedia/");
					if (!f2.exists()) {
						f2.mkdir();
					}
				}
				// Photos and audio go to the attachment folder, avatars to the avatar folder; both
				// paths end with '/' so a file name can be appended directly.
				m_isStorageCard = true;
				m_strStoreDir = strRoot + "/tuituidata/attachment/";
				m_strStoreAvatarDir = strRoot + "/tuituidata/avatar/";
			} else {
				m_isStorageCard = false;
				m_strStoreDir = "";
				m_strStoreAvatarDir = "";
			}
		} else {
			m_isStorageCard = false;
			m_strStoreDir = "";
			m_strStoreAvatarDir = "";
		}
	}

	// 从Cookie中获取用户信息
	public void saveUserLoingInfoFromCookie(String strLoginInfo) {
		// Expects the markers in a fixed order: "mynickname=" then "; myuid=" then "; myusername="
		// then "; mypass=". For "mynickname=Tom; myuid=42; myusername=tom; mypass=" plus 32
		// characters, npos1=0 and npos2=14, so the nickname is substring(11,14)="Tom", the user id
		// is substring(22,24)="42", and the member id becomes 42.
		if (strLoginInfo != null && !strLoginInfo.equals("")) {
			String spitNickName = "mynickname=";
			String spitUserId = "; myuid=";
			String spitUserName = "; myusername=";
			String spitPassword = "; mypass=";

			int npos1 = strLoginInfo.indexOf(spitNickName);
			int npos2 = strLoginInfo.indexOf(spitUserId);
			int npos3 = strLoginInfo.indexOf(spitUserName);
			int npos4 = strLoginInfo.indexOf(spitPassword);

			// A missing marker gives -1 and markers out of order fail the chain of comparisons, so
			// such strings change no field.
			if (npos4 > npos3 && npos3 > npos2 && npos2 > npos1 && npos1 >= 0) {
				// Only the nickname is URL-decoded; the id, name and password are taken as raw
				// text.
				m_nickname = URLDecoder.decode(strLoginInfo.substring(npos1
						+ spitNickName.length(), npos2));
				m_userid = strLoginInfo.substring(npos2 + spitUserId.length(),
						npos3);
				m_username_taken = strLoginInfo.substring(npos3
						+ spitUserName.length(), npos4);
				// The password is exactly the 32 characters after "; mypass="; anything after them
				// is ignored, and a string with fewer than 32 characters there makes substring
				// throw out of this method.
				m_password_taken = strLoginInfo.substring(npos4
						+ spitPassword.length(), npos4 + spitPassword.length()
						+ 32);
				m_user_memberid = CommonFunc.getIntValue(m_userid);
				// Saves at once, so the parsed identity survives a restart even if
				// ConfigParamsSave is never reached.
				saveConfigInfo();
			}
		}
	}

	synchronized private boolean SetGPSPosition(SLocationGpsInfo locationGpsInfo) {
		// A fix with a NaN latitude or longitude is dropped completely, leaving the previous fix
		// and its text forms untouched; the method returns true either way.
		if (!Double.isNaN(locationGpsInfo.dblLatitude)
				&& !Double.isNaN(locationGpsInfo.dblLongitude)) {
			// Fields are copied one by one into the held object rather than keeping the caller's
			// reference, so later changes to the argument do not alter the stored fix.
			this.m_sCurLocationGpsInfo.sUTCTime.wYear = locationGpsInfo.sUTCTime.wYear;
			this.m_sCurLocationGpsInfo.sUTCTime.wMonth = locationGpsInfo.sUTCTime.wMonth;
			this.m_sCurLocationGpsInfo.sUTCTime.wDay = locationGpsInfo.sUTCTime.wDay;
			this.m_sCurLocationGpsInfo.sUTCTime.wHour = locationGpsInfo.sUTCTime.wHour;
			this.m_sCurLocationGpsInfo.sUTCTime.wMinute = locationGpsInfo.sUTCTime.wMinute;
			this.m_sCurLocationGpsInfo.sUTCTime.wSecond = locationGpsInfo.sUTCTime.wSecond;
			this.m_sCurLocationGpsInfo.dblLatitude = locationGpsInfo.dblLatitude;
			this.m_sCurLocationGpsInfo.dblLongitude = locationGpsInfo.dblLongitude;
			this.m_sCurLocationGpsInfo.flSpeed = locationGpsInfo.flSpeed;
			this.m_sCurLocationGpsInfo.flHeading = locationGpsInfo.flHeading;
			this.m_sCurLocationGpsInfo.flHorizontalAccuracy = locationGpsInfo.flHorizontalAccuracy;
			this.m_sCurLocationGpsInfo.flAltitudeWRTSeaLevel = locationGpsInfo.flAltitudeWRTSeaLevel;
			this.m_sCurLocationGpsInfo.flAltitudeWRTEllipsoid = locationGpsInfo.flAltitudeWRTEllipsoid;
			this.m_sCurLocationGpsInfo.flHorizontalDilutionOfPrecision = locationGpsInfo.flHorizontalDilutionOfPrecision;
			this.m_sCurLocationGpsInfo.flVerticalDilutionOfPrecision = locationGpsInfo.flVerticalDilutionOfPrecision;

			// Text forms are built from the stored copy; for latitude 39.9 String.valueOf gives
			// "39.9", and these strings are what saveConfigInfo writes under DISCURRENTLAT and
			// DISCURRENTLON.
			m_cur_longitude = String.valueOf(this.m_sCurLocationGpsInfo.dblLongitude);
			m_cur_latitude = String.valueOf(this.m_sCurLocationGpsInfo.dblLatitude);
			m_cur_accuracy = String.valueOf(this.m_sCurLocationGpsInfo.flHorizontalAccuracy);

			this.m_now_longitude = this.m_cur_longitude;
			this.m_now_latitude = this.m_cur_latitude;
		}
		return true;
	}

	public void updateWithNewLocation(Location location) {
		// The timestamp comes from CommonFunc.getDateTimeNow rather than from the Location, so it
		// records when the update was handled.
		if (location != null) {
			long dateNow = CommonFunc.getDateTimeNow();
			Calendar calen = Calendar.getInstance();
			calen.setTimeInMillis(dateNow);

			SLocationGpsInfo gpsInfo = new SLocationGpsInfo();
			gpsInfo.sUTCTime.wYear = (short) calen.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so March is 2 and is stored as 3.
			gpsInfo.sUTCTime.wMonth = (short) (calen.get(Calendar.MONTH) + 1);
			gpsInfo.sUTCTime.wDay = (short) calen.get(Calendar.DATE);
			gpsInfo.sUTCTime.wHour = (short) calen.get(Calendar.HOUR_OF_DAY);
			gpsInfo.sUTCTime.wMinute = (short) calen.get(Calendar.MINUTE);
			gpsInfo.sUTCTime.wSecond = (short) calen.get(Calendar.SECOND);

			// Only latitude, longitude, speed and horizontal accuracy are taken from the Location;
			// heading, altitude and dilution values stay as the new SLocationGpsInfo had them.
			gpsInfo.dblLatitude = location.getLatitude();
			gpsInfo.dblLongitude = location.getLongitude();
			gpsInfo.flSpeed = location.getSpeed();
			gpsInfo.flHorizontalAccuracy = location.getAccuracy();

			// Besides NaN, a latitude of exactly 0 is rejected here before SetGPSPosition is
			// called.
			if (!Double.isNaN(gpsInfo.dblLatitude)
					&& !Double.isNaN(gpsInfo.dblLongitude)
					&& gpsInfo.dblLatitude != 0 && gpsInfo.dblLatitude != 0) {
				SetGPSPosition(gpsInfo);
			}
		}
	}

	public boolean checkLoginStatus() {
		if (m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN)
			return true;
		else
			return false;
	}

	synchronized public String getPlatformInfo() {
		// The AUDIO value is "amr" only when external storage is usable, and empty otherwise.
		String strAudio = "";
		if (m_isStorageCard)
			strAudio = "amr";
		String strApp = "TuiTui;Version:2.60";
		String strPlat = ";Platform:DIANHUABEN_ANDROID_GOOGLE;AUDIO:" + strAudio;
		// Adds device model, OS release string and SDK value from android.os.Build, each behind
		// its own ";" label.
		String strModel = ";OSM:" + Build.MODEL + ";OSV:"
				+ Build.VERSION.RELEASE + ";SDK:" + Build.VERSION.SDK;

		String strInfo = strApp + strPlat + strModel;
		return strInfo;
	}

	synchronized public String GetIMEI() {
		// Returns "" when the lookup fails or gives nothing, and because an empty cache is looked
		// up again, a failed call is retried on the next one.
		String strTemp = "";
		try {
			if (m_strIMEI == null || m_strIMEI.equals("")) {
				m_strIMEI = SystemInfo.getIMEI(this.m_context);
			}
			if (m_strIMEI != null && !m_strIMEI.equals(""))
				strTemp = m_strIMEI;
		} catch (Exception ex) {
			ex.printStackTrace();
			strTemp = "";
		}
		return strTemp;
	}

	synchronized public String GetIMSI() {
		// Same lazy lookup and retry rule as GetIMEI, applied to the IMSI.
		String strTemp = "";
		try {
			if (m_strIMSI == null || m_strIMSI.equals("")) {
				m_strIMSI = SystemInfo.getIMSI(this.m_context);
			}
			if (m_strIMSI != null && !m_strIMSI.equals(""))
				strTemp = m_strIMSI;
		} catch (Exception ex) {
			ex.printStackTrace();
			strTemp = "";
		}
		return strTemp;
	}

	synchronized public boolean GetLocationGpsInfo(SLocationGpsInfo rGpsInfo) {
		// Runs under the same instance lock as SetGPSPosition, so a reader never gets a fix that
		// is half old and half new. Always returns true.
		rGpsInfo.sUTCTime.wYear = this.m_sCurLocationGpsInfo.sUTCTime.wYear;
		rGpsInfo.sUTCTime.wMonth = this.m_sCurLocationGpsInfo.sUTCTime.wMonth;
		rGpsInfo.sUTCTime.wDay = this.m_sCurLocationGpsInfo.sUTCTime.wDay;
		rGpsInfo.sUTCTime.wHour = this.m_sCurLocationGpsInfo.sUTCTime.wHour;
		rGpsInfo.sUTCTime.wMinute = this.m_sCurLocationGpsInfo.sUTCTime.wMinute;
		rGpsInfo.sUTCTime.wSecond = this.m_sCurLocationGpsInfo.sUTCTime.wSecond;
		rGpsInfo.dblLatitude = this.m_sCurLocationGpsInfo.dblLatitude;
		rGpsInfo.dblLongitude = this.m_sCurLocationGpsInfo.dblLongitude;
		rGpsInfo.flSpeed = this.m_sCurLocationGpsInfo.flSpeed;
		rGpsInfo.flHeading = this.m_sCurLocationGpsInfo.flHeading;
		rGpsInfo.flHorizontalAccuracy = this.m_sCurLocationGpsInfo.flHorizontalAccuracy;
		rGpsInfo.flAltitudeWRTSeaLevel = this.m_sCurLocationGpsInfo.flAltitudeWRTSeaLevel;
		rGpsInfo.flAltitudeWRTEllipsoid = this.m_sCurLocationGpsInfo.flAltitudeWRTEllipsoid;
		rGpsInfo.flHorizontalDilutionOfPrecision = this.m_sCurLocationGpsInfo.flHorizontalDilutionOfPrecision;
		rGpsInfo.flVerticalDilutionOfPrecision = this.m_sCurLocationGpsInfo.flVerticalDilutionOfPrecision;
		return true;
	}

	synchronized public boolean GetLocationCellInfo(
			SLocationCellInfo rCellInfo) {
		// Copies from the separate m_strMCC, m_strMNC, m_nLAC and m_nCellID fields, not from
		// m_sCurLocationCellInfo.
		rCellInfo.strMCC = this.m_strMCC;
		rCellInfo.strMNC = this.m_strMNC;
		rCellInfo.nLAC = this.m_nLAC;
		rCellInfo.nCellID = this.m_nCellID; // 基站ID
		return true;
	}

	synchronized public String GetUniqueID() {
		// The result is a set of sections, each ending in "||", for example
		// "IMEI=...||IMSI=...||GPS=time;lon;lat;acc;||CELL=MCC:...;...||WIFI=...;||WIDTH=...||HEIGHT=...||DISCODE=...||".
		String strHttpHeader = "";
		try {
			// 基本信息
			String strIMEI = "IMEI=" + this.GetIMEI();
			String strIMSI = "IMSI=" + this.GetIMSI();
			// 当前GPS信息,或者网络信息
			SLocationGpsInfo sGpsInfo = new SLocationGpsInfo();
			SLocationCellInfo sCellInfo = new SLocationCellInfo();
			// The cell object is cleared to empty strings and zeros before GetLocationCellInfo
			// overwrites it, so the fields hold defined values even before that copy.
			sCellInfo.strMCC = "";
			sCellInfo.strMNC = "";
			sCellInfo.nLAC = 0;
			sCellInfo.nCellID = 0;
			// The fix is read through GetLocationGpsInfo into a local copy so all GPS values in
			// the header come from one consistent snapshot.
			this.GetLocationGpsInfo(sGpsInfo);
			String strDateTime = CommonFunc.getTimeString(sGpsInfo.sUTCTime);

			String strGpsInfo = "GPS=";
			strGpsInfo += strDateTime + ";";
			strGpsInfo += String.valueOf(sGpsInfo.dblLongitude) + ";"; // 经度
			strGpsInfo += String.valueOf(sGpsInfo.dblLatitude) + ";"; // 纬度
			strGpsInfo += String.valueOf(sGpsInfo.flHorizontalAccuracy) + ";"; // 精度

			this.GetLocationCellInfo(sCellInfo);

			String strCellInfo = "CELL=";
			strCellInfo += "MCC:" + sCellInfo.strMCC + ";";
			strCellInfo += "MNC:" + sCellInfo.strMNC + ";";
			strCellInfo += "LAC:"
					+ String.valueOf(sCellInfo.nLAC) + ";";
			strCellInfo += "CID:"
					+ String.valueOf(sCellInfo.nCellID) + ";";
			strCellInfo += "LON:" + this.m_strLon + ";";
			strCellInfo += "LAT:" + this.m_strLat + ";";
			strCellInfo += "ACY:" + this.m_strAcy + ";";

			String strWifiInfo = "WIFI=" + this.m_strWifi + ";";
			// ID头
			strHttpHeader = "";
			strHttpHeader += strIMEI + "||";
			strHttpHeader += strIMSI + "||";
			strHttpHeader += strGpsInfo + "||";
			strHttpHeader += strCellInfo + "||";
			strHttpHeader += strWifiInfo + "||";
			strHttpHeader += "WIDTH="
					+ String.valueOf(ConstantDef.SCREENWIDTH) + "||";
			strHttpHeader += "HEIGHT="
					+ String.valueOf(ConstantDef.SCREENHEIGHT) + "||";
			// DISCODE carries m_language, which this class never sets, so it stays "" unless
			// another part of the program assigns it.
			strHttpHeader += "DISCODE=" + this.m_language
					+ "||";
		} catch (Exception ex) {
			Tools.log(ex.toString());
		}
		return strHttpHeader;
	}

	synchronized public void addCookies(String cookie) {
		// Locks the instance and then the cookie table; saveCookiesAndGps, called below, takes the
		// same two locks again, which Java allows because both monitors are reentrant.
		synchronized (m_mapCookie) {
			try {
				if (cookie != null && !cookie.equals("")) {
					// The name is everything before the first '=' and the value everything after
					// it, so "a=b=c" stores "b=c" under "a". A cookie with no '=' makes substring
					// throw and is only logged.
					String key = cookie.substring(0, cookie.indexOf('='));
					String value = cookie.substring(cookie.indexOf('=') + 1);
					// Empty names or values are ignored, so "=x" or "sid=" leaves the table
					// unchanged.
					if (key != null && !key.equals("") && value != null
							&& !value.equals("")) {
						m_mapCookie.remove(key);
						m_mapCookie.put(key, value);
						// Each accepted cookie triggers a full save of cookies, GPS and account
						// keys.
						saveCookiesAndGps();
					}
				}
			} catch (Exception ex) {
				Tools.log(ex.toString());
			}
		}
	}

	/**
	 * Same parsing as addCookies but without saving, because it is used while loading and writing
	 * back the same data there would be pointless.
	 */
	public void restoreCookies(String cookie) {
		synchronized (m_mapCookie) {
			try {
				if (cookie != null && !cookie.equals("")) {
					String key = cookie.substring(0, cookie.indexOf('='));
					String value = cookie.substring(cookie.indexOf('=') + 1);
					if (key != null && !key.equals("") && value != null
							&& !value.equals(""))
						m_mapCookie.put(key, value);
				}
			} catch (Exception ex) {
				Tools.log(ex.toString());
			}
		}
	}

	public String getCookies() {
		synchronized (m_mapCookie) {
			// Pairs come out in the Hashtable's enumeration order, with no guarantee of insertion
			// order.
			Enumeration enu = m_mapCookie.keys();
			if (enu != null) {
				StringBuffer buf = new StringBuffer();
				while (enu.hasMoreElements()) {
					String key = (String) enu.nextElement();
					String value = (String) m_mapCookie.get(key);
					buf.append(key);
					buf.append("=");
					buf.append(value);
					// Each pair is followed by "; ", so in the result every value ends just before
					// a ';', which getSessionID relies on.
					buf.append("; ");
				}
				if (buf.length() > 0
						&& buf.charAt(buf.length() - 1) == ';') {
					buf.deleteCharAt(buf.length() - 1);
				}
				return buf.toString();
			}
			return "";
		}
	}

	public String getSessionID() {
		// Returns "" when there is no PHPSESSID cookie or when parsing throws.
		String strSessId = "";
		try{
			String strCookie = getCookies();
			if(strCookie != null){
				int nPos1 = strCookie.indexOf("PHPSESSID=");
				if(nPos1 >= 0){
					// strTemp starts at "PHPSESSID=", a 10-character prefix, so the value runs
					// from index 10 to the next ';'. For "PHPSESSID=abc123; " nPos2 is 16 and
					// 16-10=6, so "abc123" is returned.
					String strTemp = strCookie.substring(nPos1);
					int nPos2 = strTemp.indexOf(";");
					// A value longer than 32 characters is cut to its first 32 characters after
					// the prefix.
					if(nPos2 -10 <= 32)
						strSessId = strTemp.substring(10 , nPos2);
					else
						strSessId = strCookie.substring(nPos1+10 , nPos1+10+32);
				}
			}
		}catch(Exception ex){
			// 解析失败时返回空的会话ID
		}
		return strSessId;
	}
	/**
	 * Storage form of the cookie table: "name=value####" repeated, so the result ends in "####";
	 * loadCookiesAndGps splits on that separator and restoreCookies ignores any empty piece.
	 */
	public String getSaveCookies() {
		synchronized (m_mapCookie) {
			Enumeration enu = m_mapCookie.keys();
			if (enu != null) {
				StringBuffer buf = new StringBuffer();
				while (enu.hasMoreElements()) {
					String key = (String) enu.nextElement();
					String value = (String) m_mapCookie.get(key);
					buf.append(key);
					buf.append("=");
					buf.append(value);
					buf.append("####");
				}
				return buf.toString();
			}
			return "";
		}
	}

	public boolean loadCookiesAndGps() {
		try {
			// 读取cookie和上次的GPS位置
			String temp = SystemInfo.getCookie(this.m_context);
			if (temp != null && !temp.equals("")) {
				String[] array = CommonFunc.StringSplit(temp, "####");
				for (int i = 0; i < array.length; i++) {
					restoreCookies(array[i]);
				}
			}
			// The last GPS text is "lon####lat####acc", as written by saveCookiesAndGps; any other
			// number of pieces leaves the current fix as it is.
			temp = SystemInfo.getGpsLast(this.m_context);
			if (temp != null && !temp.equals("")) {
				String[] array = CommonFunc.StringSplit(temp, "####");
				if (array.length == 3) {
					this.m_sCurLocationGpsInfo.dblLongitude = CommonFunc
							.getDoubleValue(array[0]);
					this.m_sCurLocationGpsInfo.dblLatitude = CommonFunc
							.getDoubleValue(array[1]);
					this.m_sCurLocationGpsInfo.flHorizontalAccuracy = CommonFunc
							.getFloatValue(array[2]);
				}
			}
			// The account fields are read last, and loadConfigInfo also resets m_cur_longitude,
			// m_cur_latitude and m_cur_accuracy from their own keys.
			loadConfigInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when a step threw, so callers cannot tell whether anything was
		// restored.
		return true;
	}

	synchronized public boolean saveCookiesAndGps() {
		try {
			// 保存cookie
			String temp = getSaveCookies();
			SystemInfo.saveCookie(this.m_context, temp);

			// 保存GPS信息
			if (Double.isNaN(this.m_sCurLocationGpsInfo.dblLongitude)) {
				temp = m_strLon
						+ "####"
						+ m_strLat
						+ "####"
						+ m_strAcy;
				SystemInfo.saveGpsLast(this.m_context, temp);
			} else {
				String temp1 = String
						.valueOf(this.m_sCurLocationGpsInfo.dblLongitude)
						+ "####"
						+ String.valueOf(this.m_sCurLocationGpsInfo.dblLatitude)
						+ "####"
						+ String
								.valueOf(this.m_sCurLocationGpsInfo.flHorizontalAccuracy);
				SystemInfo.saveGpsLast(this.m_context, temp1);
			}
			// The account keys are written last; saveConfigInfo handles its own exceptions, so a
			// failure there does not reach this catch.
			saveConfigInfo();
		} catch (Exception ex) {
			Tools.log(ex.toString());
		}
		return true;
	}

	synchronized public boolean loadConfigInfo() {
		// Stays false when any lookup throws; fields read before the exception keep their new
		// values and the rest keep their old ones.
		boolean bRet = false;
		try {

			// Key names here must match those used in saveConfigInfo one for one; a key that is
			// renamed in only one of the two methods is no longer restored.
			this.m_username = SystemInfo.getConfigKeyInfo(this.m_context,
					"USERNAME"); // 用户名
			this.m_nickname = SystemInfo.getConfigKeyInfo(this.m_context,
					"NICKNAME"); // 昵称
			this.m_user_index = SystemInfo.getConfigKeyInfoInt(this.m_context,
					"USERINDEX"); // 用户索引
			this.m_user_gender = SystemInfo.getConfigKeyInfoInt(this.m_context,
					"USERGENDER"); // 用户性别

			this.m_userid = SystemInfo.getConfigKeyInfo(this.m_context,
					"USERID"); // 用户强用户ID
			this.m_password = SystemInfo.getConfigKeyInfo(this.m_context,
					"PASSWORD"); // 用户密码
			this.m_username_taken = SystemInfo.getConfigKeyInfo(this.m_context,
					"USERNAME_TAKEN"); // 自动化用户名
			this.m_password_taken = SystemInfo.getConfigKeyInfo(this.m_context,
					"PASSWORD_TAKEN"); // 自动化用户密码
			this.m_login_status = SystemInfo.getConfigKeyInfoInt(
					this.m_context, "LOGINSTATUS");// 登录状态
			this.m_cur_accuracy = SystemInfo.getConfigKeyInfo(this.m_context,
					"DISCURRENTACY");// 当前精度
			this.m_cur_longitude = SystemInfo.getConfigKeyInfo(this.m_context,
					"DISCURRENTLON");// 当前经度
			this.m_cur_latitude = SystemInfo.getConfigKeyInfo(this.m_context,
					"DISCURRENTLAT");// 当前纬度
			this.m_display_my_card = SystemInfo.getConfigKeyInfoInt(
					this.m_context, "DISPLAYCARD");// 显示我的名片
			this.m_strMyStatus = SystemInfo.getConfigKeyInfo(this.m_context,
					"MYSTATUS");
			this.m_user_avatar = SystemInfo.getConfigKeyInfo(this.m_context,
					"USERAVATAR");
			this.m_user_snssina = SystemInfo.getConfigKeyInfoInt(
					this.m_context, "USERSNSSINA");
			this.m_sayhello_timeout = SystemInfo.getConfigKeyInfoLong(
					this.m_context, "SAYHELLOTIMEOUT");
			this.m_sinaoauth_timeout = SystemInfo.getConfigKeyInfoLong(
					this.m_context, "SINAOAUTHTIMEOUT");
			this.m_sinaoauth_try = SystemInfo.getConfigKeyInfoInt(
					this.m_context, "SINAOAUTHTRY");

			// The member id is derived from the user id each time the user id is reloaded, so it
			// is not stored under a key of its own.
			this.m_user_memberid = CommonFunc.getIntValue(this.m_userid);
			bRet = true;
		} catch (Exception ex) {
			Tools.log(ex.toString());
		}
		return bRet;
	}

	/**
	 * Writes every account field under the same keys that loadConfigInfo reads, choosing the
	 * SystemInfo overload by field type (String, int or long). Returns false if any write throws;
	 * keys already written stay written.
	 */
	synchronized public boolean saveConfigInfo() {
		boolean bRet = false;
		try {
			SystemInfo.saveConfigKeyInfo(this.m_context, "USERNAME",
					this.m_username);// 用户名
			SystemInfo.saveConfigKeyInfo(this.m_context, "NICKNAME",
					this.m_nickname);// 用户昵称
			SystemInfo.saveConfigKeyInfo(this.m_context, "USERINDEX",
					this.m_user_index);
			SystemInfo.saveConfigKeyInfo(this.m_context, "USERGENDER",
					this.m_user_gender);

			SystemInfo.saveConfigKeyInfo(this.m_context, "USERID",
					this.m_userid);
			SystemInfo.saveConfigKeyInfo(this.m_context, "PASSWORD",
					this.m_password);
			SystemInfo.saveConfigKeyInfo(this.m_context, "USERNAME_TAKEN",
					this.m_username_taken);
			SystemInfo.saveConfigKeyInfo(this.m_context, "PASSWORD_TAKEN",
					this.m_password_taken);
			SystemInfo.saveConfigKeyInfo(this.m_context, "LOGINSTATUS",
					this.m_login_status);
			SystemInfo.saveConfigKeyInfo(this.m_context, "DISCURRENTACY",
					this.m_cur_accuracy);
			SystemInfo.saveConfigKeyInfo(this.m_context, "DISCURRENTLON",
					this.m_cur_longitude);
			SystemInfo.saveConfigKeyInfo(this.m_context, "DISCURRENTLAT",
					this.m_cur_latitude);
			SystemInfo.saveConfigKeyInfo(this.m_context, "DISPLAYCARD",
					this.m_display_my_card);
			SystemInfo.saveConfigKeyInfo(this.m_context, "MYSTATUS",
					this.m_strMyStatus);
			SystemInfo.saveConfigKeyInfo(this.m_context, "USERAVATAR",
					this.m_user_avatar);
			SystemInfo.saveConfigKeyInfo(this.m_context, "USERSNSSINA",
					this.m_user_snssina);
			SystemInfo.saveConfigKeyInfo(this.m_context, "SAYHELLOTIMEOUT",
					this.m_sayhello_timeout);
			SystemInfo.saveConfigKeyInfo(this.m_context, "SINAOAUTHTIMEOUT",
					this.m_sinaoauth_timeout);
			SystemInfo.saveConfigKeyInfo(this.m_context, "SINAOAUTHTRY",
					this.m_sinaoauth_try);

			bRet = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bRet;
	}

	// 录制电话文件名获取
	public String getAudioFileName() {
		// Builds storeDir + PROTOCOL_WAXP_LOCAL + 16 random characters + ".amr"; returns "" when
		// there is no usable storage, so checkMysoftStage must have run first.
		String strTempFile = "";
		if (m_isStorageCard) {
			strTempFile = ConstantDef.PROTOCOL_WAXP_LOCAL;
			strTempFile += CommonFunc.getRandomString(16);
			strTempFile += ".amr";
			strTempFile = m_strStoreDir + strTempFile;
		}
		return strTempFile;
	}

	// 拍照文件名获取
	public String getPhotoFileName() {
		// Same layout as getAudioFileName with a ".jpg" suffix, placed in the same attachment
		// folder.
		String strTempFile = "";
		if (m_isStorageCard) {
			strTempFile = ConstantDef.PROTOCOL_WAXP_LOCAL;
			strTempFile += CommonFunc.getRandomString(16);
			strTempFile += ".jpg";
			strTempFile = m_strStoreDir + strTempFile;
		}
		return strTempFile;
	}

	// 判断是否需要配置Profile
	public static boolean checkNeedConfigProfile(Context context) {
		// A profile needs setup when no selected tribe id above 0 is stored, or the stored avatar
		// is missing or does not start with PROTOCOL_WAXP_HTTP. An exception while reading gives
		// false.
		boolean bRet = false;
		try {
			int cur_tribeid = SystemInfo.getConfigKeyInfoInt(context,
					"person_select_tribeid");
			String strAvatar = SystemInfo.getConfigKeyInfo(context,
					"USERAVATAR");
			if (cur_tribeid <= 0
					|| strAvatar == null
					|| strAvatar.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP) == false)
				bRet = true;
			else
				bRet = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bRet;
	}

	// 设置默认的缺省社区
	public static boolean setDefaultTribe(Context context) {
		// The result is false on every path; the effect of this method lies only in the
		// person_select_tribeid and person_select_tribename keys it writes.
		boolean bRet = false;
		int now_tribeid = SystemInfo.getConfigKeyInfoInt(context,
				"person_now_tribeid");
		int juzhudi_tribeid = SystemInfo.getConfigKeyInfoInt(context,
				"person_juzhudi_tribeid");
		int cur_tribeid = SystemInfo.getConfigKeyInfoInt(context,
				"person_select_tribeid");
		// person_now_tribeid takes priority: it replaces an empty selection or a different one.
		// With cur=5 and now=9 the selection becomes 9; with cur=5 and now=0 it stays 5.
		if ((cur_tribeid <= 0 && now_tribeid > 0)
				|| (cur_tribeid > 0 && now_tribeid > 0 && cur_tribeid != now_tribeid)) {
			String now_tribename = SystemInfo.getConfigKeyInfo(context,
					"person_now_tribename");
			SystemInfo.saveConfigKeyInfo(context, "person_select_tribeid",
					now_tribeid);
			SystemInfo.saveConfigKeyInfo(context, "person_select_tribename",
					now_tribename);
			// cur_tribeid is updated here so that the fallback below does not run once a tribe has
			// been picked.
			cur_tribeid = now_tribeid;
		}
		// Falls back to person_juzhudi_tribeid only when nothing is selected yet; with cur=0,
		// now=0 and juzhudi=7 the selection becomes 7.
		if (cur_tribeid <= 0 && juzhudi_tribeid > 0) {
			String juzhudi_tribename = SystemInfo.getConfigKeyInfo(context,
					"person_juzhudi_tribename");
			SystemInfo.saveConfigKeyInfo(context, "person_select_tribeid",
					juzhudi_tribeid);
			SystemInfo.saveConfigKeyInfo(context, "person_select_tribename",
					juzhudi_tribename);
		}
		return bRet;
	}

	// 找到社区在LIST中的位置
	public static TribeInfoItemBean findSheQuItem(
			Vector<TribeInfoItemBean> list, int tribeid) {
		// Linear search that returns the first item whose m_tribeinfo_tribe_id equals tribeid, or
		// null when there is none; null entries are skipped, but the list itself must not be null.
		TribeInfoItemBean itemRet = null;
		int count = list.size();
		for (int i = 0; i < count; i++) {
			TribeInfoItemBean temp = list.get(i);
			if (temp != null && temp.m_tribeinfo_tribe_id == tribeid) {

				itemRet = temp;
				break;
			}
		}
		return itemRet;
	}

	// 解析用户属性信息
	public static boolean parserUserProfile(Context context,
			JSONObject jsonObject) {
		// Copies a profile JSON into stored keys only and touches no instance field; values such
		// as NICKNAME, USERGENDER and USERAVATAR reach the fields on the next loadConfigInfo.
		boolean bRet = false;
		if (jsonObject == null)
			bRet = false;
		else {
			try {
				// profile_list items each carry a "value" that is stored as text; a missing item
				// or a null value leaves its key as it was.
				JSONObject nodeTemp = CommonFunc.getNodeJSonItem(jsonObject,
						"profile_list");
				if (nodeTemp != null) {
					// person_nickname, person_gender and person_avatar are stored under the
					// account keys NICKNAME, USERGENDER and USERAVATAR; the other items keep their
					// own names as keys.
					JSONObject itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_nickname");
					String strValue;
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context, "NICKNAME",
									strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_gender");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context, "USERGENDER",
									strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp, "person_age");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context, "person_age",
									strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_birth");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_birth", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_birth_date");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_birth_date", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_now_tribeid");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_now_tribeid", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_now_tribename");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_now_tribename", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_now_address");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_now_address", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_avatar");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context, "USERAVATAR",
									strValue);
					}
				}

				// profile_detail mixes three item kinds: ones with only "value", ones with "id"
				// plus "value" stored under two keys, and ones whose "id" and "value" are arrays.
				nodeTemp = CommonFunc.getNodeJSonItem(jsonObject,
						"profile_detail");
				if (nodeTemp != null) {
					JSONObject itemTemp;
					JSONArray itemList;
					String strValue;
					ArrayList<String> tempList;
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_native_adminname");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_native_adminname", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_home_adminname");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_home_adminname", strValue);
					}
					// person_native_tribe is stored under the person_jiaxiang_tribeid and
					// person_jiaxiang_tribename keys, and person_home_tribe below under
					// person_juzhudi_*, the keys setDefaultTribe reads.
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_native_tribe");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp, "id");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_jiaxiang_tribeid", strValue);
						strValue = CommonFunc
								.getNodeJSonValue(itemTemp, "value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_jiaxiang_tribename", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_home_tribe");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp, "id");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_juzhudi_tribeid", strValue);
						strValue = CommonFunc
								.getNodeJSonValue(itemTemp, "value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_juzhudi_tribename", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_gongzuo");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_gongzuo", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_shengao");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_shengao", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_tixing");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_tixing", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_xueli");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_xueli", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_mobile");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_mobile", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_im_qq");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_im_qq", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_im_weixin");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_im_weixin", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_weibo_sina");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_weibo_sina", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_weibo_qq");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_weibo_qq", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_daxue_tribeid");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp, "id");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_daxue_tribeid", strValue);
						strValue = CommonFunc
								.getNodeJSonValue(itemTemp, "value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_daxue_tribename", strValue);
					}
					// The JSON item is named person_daxue_ruxe but its value is stored under
					// person_daxue_ruxue; the gaozhong, zhongzhuan and chuzhong items below follow
					// the same mapping.
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_daxue_ruxe");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_daxue_ruxue", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_daxue_yuanxi");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_daxue_yuanxi", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_daxue_leixing");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_daxue_leixing", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_gaozhong_tribeid");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp, "id");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_gaozhong_tribeid", strValue);
						strValue = CommonFunc
								.getNodeJSonValue(itemTemp, "value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_gaozhong_tribename", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_gaozhong_ruxe");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_gaozhong_ruxue", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_zhongzhuan_tribeid");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp, "id");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_zhongzhuan_tribeid", strValue);
						strValue = CommonFunc
								.getNodeJSonValue(itemTemp, "value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_zhongzhuan_tribename", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_zhongzhuan_ruxe");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_zhongzhuan_ruxue", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_chuzhong_tribeid");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp, "id");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_chuzhong_tribeid", strValue);
						strValue = CommonFunc
								.getNodeJSonValue(itemTemp, "value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_chuzhong_tribename", strValue);
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_chuzhong_ruxe");
					if (itemTemp != null) {
						strValue = CommonFunc.getNodeJSonValue(itemTemp,
								"value");
						if (strValue != null)
							SystemInfo.saveConfigKeyInfo(context,
									"person_chuzhong_ruxue", strValue);
					}
					// Each array is stored as the text of an ArrayList, so ["1","2"] becomes "[1,
					// 2]". The cast requires string elements; a number in the array throws, ends
					// parsing with false, and keeps only the keys saved so far.
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_dushu_id");
					if (itemTemp != null) {
						itemList = CommonFunc.getNodeJSonArray(itemTemp, "id");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_dushu_id", tempList.toString());
						}
						itemList = CommonFunc
								.getNodeJSonArray(itemTemp, "value");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_dushu_value", tempList.toString());
						}
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_yinyue_id");
					if (itemTemp != null) {
						itemList = CommonFunc.getNodeJSonArray(itemTemp, "id");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_yinyue_id", tempList.toString());
						}
						itemList = CommonFunc
								.getNodeJSonArray(itemTemp, "value");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_yinyue_value", tempList.toString());
						}
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_yingshi_id");
					if (itemTemp != null) {
						itemList = CommonFunc.getNodeJSonArray(itemTemp, "id");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_yingshi_id", tempList.toString());
						}
						itemList = CommonFunc
								.getNodeJSonArray(itemTemp, "value");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_yingshi_value", tempList.toString());
						}
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_wenyi_id");
					if (itemTemp != null) {
						itemList = CommonFunc.getNodeJSonArray(itemTemp, "id");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_wenyi_id", tempList.toString());
						}
						itemList = CommonFunc
								.getNodeJSonArray(itemTemp, "value");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_wenyi_value", tempList.toString());
						}
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_yuyan_id");
					if (itemTemp != null) {
						itemList = CommonFunc.getNodeJSonArray(itemTemp, "id");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_yuyan_id", tempList.toString());
						}
						itemList = CommonFunc
								.getNodeJSonArray(itemTemp, "value");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_yuyan_value", tempList.toString());
						}
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_aihao_id");
					if (itemTemp != null) {
						itemList = CommonFunc.getNodeJSonArray(itemTemp, "id");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_aihao_id", tempList.toString());
						}
						itemList = CommonFunc
								.getNodeJSonArray(itemTemp, "value");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_aihao_value", tempList.toString());
						}
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_huodong_id");
					if (itemTemp != null) {
						itemList = CommonFunc.getNodeJSonArray(itemTemp, "id");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_huodong_id", tempList.toString());
						}
						itemList = CommonFunc
								.getNodeJSonArray(itemTemp, "value");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_huodong_value", tempList.toString());
						}
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_yundong_id");
					if (itemTemp != null) {
						itemList = CommonFunc.getNodeJSonArray(itemTemp, "id");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_yundong_id", tempList.toString());
						}
						itemList = CommonFunc
								.getNodeJSonArray(itemTemp, "value");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_yundong_value", tempList.toString());
						}
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_meishi_id");
					if (itemTemp != null) {
						itemList = CommonFunc.getNodeJSonArray(itemTemp, "id");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_meishi_id", tempList.toString());
						}
						itemList = CommonFunc
								.getNodeJSonArray(itemTemp, "value");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_meishi_value", tempList.toString());
						}
					}
					itemTemp = CommonFunc.getNodeJSonItem(nodeTemp,
							"person_mytag_id");
					if (itemTemp != null) {
						itemList = CommonFunc.getNodeJSonArray(itemTemp, "id");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_mytag_id", tempList.toString());
						}
						itemList = CommonFunc
								.getNodeJSonArray(itemTemp, "value");
						if (itemList != null) {
							tempList = new ArrayList<String>();
							for (int i = 0; i < itemList.length(); i++) {
								String strTemp = (String) itemList.get(i);
								tempList.add(strTemp);
							}
							SystemInfo.saveConfigKeyInfo(context,
									"person_mytag_value", tempList.toString());
						}
					}
				}

				// image_list is stored as its JSON text, and person_myphoto_count gets its number
				// of names; an empty or missing object leaves both keys unchanged.
				nodeTemp = CommonFunc.getNodeJSonItem(jsonObject, "image_list");
				if (nodeTemp != null && nodeTemp.length() > 0) {
					String strTemp = nodeTemp.toString();
					SystemInfo.saveConfigKeyInfo(context,
							"person_myphoto_list", strTemp);
					SystemInfo.saveConfigKeyInfo(context,
							"person_myphoto_count", nodeTemp.length());
				}
				// Reached only when no step threw; a null object or any exception gives false,
				// with keys already written left in place.
				bRet = true;
			} catch (Exception e) {
				e.printStackTrace();
				bRet = false;
			}
		}
		return bRet;
	}

	public void addPhoneLogItem(int type, int tribeid, long timecall,
			String strLon, String strLat) {
		// Calls with a tribe id of 0 or below are ignored.
		if (tribeid > 0) {
			try {
				// The call time is given in milliseconds and stored in whole seconds, so 90500
				// becomes 90.
				int ntime = (int) (timecall / 1000);
				// One record is type, tribe id, seconds, longitude and latitude, each followed by
				// STRING_ITEM_SPLIT, with STRING_FIELD_SPLIT closing the record.
				String strNew = String.format("%d%s%d%s%d%s%s%s%s%s%s", type,
						ConstantDef.STRING_ITEM_SPLIT, tribeid, ConstantDef.STRING_ITEM_SPLIT, ntime,
						ConstantDef.STRING_ITEM_SPLIT, strLon, ConstantDef.STRING_ITEM_SPLIT, strLat,
						ConstantDef.STRING_ITEM_SPLIT, ConstantDef.STRING_FIELD_SPLIT);
				// Reads through TuiTuiMainActivity.getInstance() rather than m_context; the whole
				// "call" string is read, the record appended and the result written back, so the
				// stored text grows with every call.
				String strTempValue = SystemInfo.getConfigKeyInfo(
						TuiTuiMainActivity.getInstance(), "call");
				strTempValue += strNew;
				SystemInfo.saveConfigKeyInfo(TuiTuiMainActivity.getInstance(),
						"call", strTempValue);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}

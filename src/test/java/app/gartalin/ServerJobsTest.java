/*
 * Tests TuiTuiMainActivity's server jobs end to end against a local stub server: each test starts
 * the main activity, sets the login fields on m_userPreference directly, calls one activity job,
 * and then checks two things. One is the app's saved config, read back through SystemInfo. The
 * other is the stub's own record, which state() fetches over HTTP. Because that stub record is
 * kept across tests, tests that read it either pick the last entry of a list or search for a name
 * unique to the run.
 */
package app.gartalin;

import static app.gartalin.TuiTuiMainActivity.m_noticeDatabase;
import static app.gartalin.TuiTuiMainActivity.m_userPreference;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.handclient.common.ConstantDef;
import com.handclient.network.HttpRequest;
import com.handclient.network.RequestJob;
import com.handclient.network.RequestManager;
import com.handclient.osapi.SystemInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The server jobs of TuiTuiMainActivity against stubs/server.py. */
public class ServerJobsTest extends AppTestBase
{
	@Test
	public void upgradeCheckShowsDialogSavesTuijianAndOkOpensDownload() throws Exception
	{
		TuiTuiMainActivity activity = startMain();
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本2.80,是否升级?", message(dialog));
		assertEquals(2, new JSONObject(config("app_tuijian")).getJSONArray("tuijian_list").length());
		assertEquals("1", config("app_is_tuijian"));
		press(DialogInterface.BUTTON_NEGATIVE);
		// The stub offers 2.80 while the app is 2.60, which its answer does not force, so pressing
		// cancel must start no activity.
		assertNull("2.60 is above the stub's minimum: cancel stays", host(activity).getNextStartedActivity());
		// The first dialog is gone after cancel, so the check is run again to get a fresh dialog
		// whose positive button can be pressed.
		activity.checkSoftware();
		awaitRequests();
		assertDownload(activity, DialogInterface.BUTTON_POSITIVE, "http://127.0.0.1:18088/download/tuitui.apk");
	}

	@Test
	public void forcedUpgradeCancelDownloadsTooAndHideFlagHidesTuijian()
	{
		TuiTuiMainActivity activity = startMain();
		// This reply's statuscode makes the activity use the STRING_TIPS_DEFAULT_APP_UPGRADE_MAX
		// text and treat cancel as a download as well, and its is_hide_app of "1" saves
		// app_is_tuijian as "0".
		activity.parseAppUpgrade_Json("{\"statuscode\":\"302\",\"url\":\"http://x/a.apk\",\"msg\":\"\",\"is_hide_app\":\"1\",\"tuijian_list\":[{}]}");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = latestDialog();
		assertEquals(activity.getString(R.string.STRING_TIPS_DEFAULT_APP_UPGRADE_MAX),
				message(dialog));
		assertEquals("0", config("app_is_tuijian"));
		assertDownload(activity, DialogInterface.BUTTON_NEGATIVE, "http://x/a.apk");
	}

	@Test
	public void userProfileIsStoredForValidSessionOnly() throws Exception
	{
		TuiTuiMainActivity activity = startMain();
		login1001();
		// A token the stub does not accept must leave the profile unsaved, so person_now_tribeid
		// stays empty.
		m_userPreference.m_password_taken = "bad";
		activity.getUserProfile();
		awaitRequests();
		assertEquals("", config("person_now_tribeid"));
		login1001();
		activity.getUserProfile();
		awaitRequests();
		assertEquals("小明", config("NICKNAME"));
		assertEquals(1, SystemInfo.getConfigKeyInfoInt(activity, "USERGENDER"));
		assertEquals("12", config("person_now_tribeid"));
		assertEquals("34", config("person_juzhudi_tribeid"));
		assertEquals("2", config("person_myphoto_count"));
		// JSONArray.join quotes each string; stripping the quotes and adding brackets gives the
		// "[a, b]" form in which the app saves person_mytag_value.
		String tags = user("1001").getJSONArray("tags").join(", ").replace("\"", "");
		assertEquals("[" + tags + "]", config("person_mytag_value"));
	}

	@Test
	public void logoutEndsSessionByCookieAndBroadcastsStatus() throws Exception
	{
		TuiTuiMainActivity activity = startMain();
		m_userPreference.addCookies("myuid=1002");
		m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGIN;
		activity.userLogout();
		awaitRequests();
		assertEquals(String.valueOf(ConstantDef.USER_LOGIN_STATUS_LOGOUT), config("LOGINSTATUS"));
		// The stub identifies the session to end only by the myuid cookie, here 1002, not by the
		// login fields.
		assertTrue(user("1002").getBoolean("session_ended"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
				i -> "app.gartalin.appstatus_from_app".equals(i.getAction()) && i.getIntExtra("appstatus", 0) == 4));
	}

	@Test
	public void pendingTagsAreUploadedAndCleared() throws Exception
	{
		TuiTuiMainActivity activity = startMain();
		login1001();
		// Saved values use the bracketed list form; once the upload succeeds, both keys are reset
		// to "[]".
		SystemInfo.saveConfigKeyInfo(activity, "person_mytag_newvalue", "[新标签]");
		SystemInfo.saveConfigKeyInfo(activity, "person_mytag_delvalue", "[喜欢旅行]");
		activity.uploadConfigInfoToServer();
		awaitRequests();
		assertEquals("[]", config("person_mytag_newvalue"));
		assertEquals("[]", config("person_mytag_delvalue"));
		String tags = user("1001").getJSONArray("tags").toString();
		assertTrue(tags.contains("\"新标签\""));
		assertFalse(tags.contains("喜欢旅行"));
	}

	@Test
	public void callRecordsAreUploadedAtStartAndCleared() throws Exception
	{
		// A pipe-separated call record ending in "#". As the asserts below trace it, the second
		// field 5 becomes tribeid, the third 1765800000 becomes seconds, and the fifth 39.91
		// becomes lat.
		save("call", "1|5|1765800000|116.39|39.91|#");
		startMain();
		assertEquals("", config("call"));
		JSONObject call = lastCall();
		assertEquals("5", call.getString("tribeid"));
		assertEquals("1765800000", call.getString("seconds"));
		assertEquals("39.91", call.getString("lat"));
	}

	@Test
	public void rejectedUploadKeepsCallRecords()
	{
		// The stub refuses this malformed record, and a refused upload must leave the saved text
		// exactly as it was.
		save("call", "x|#1|0|5|||#");
		startMain();
		assertEquals("x|#1|0|5|||#", config("call"));
	}

	@Test
	public void privateEntryTakesServerPoiid() throws Exception
	{
		TuiTuiMainActivity activity = startMain();
		login1001();
		TribeInfoItemBean bean = new TribeInfoItemBean();
		bean.m_tribeinfo_tel = "13900001111";
		long localid = m_noticeDatabase.tribeinfo_create(bean);
		// nanoTime makes the name unique, so the search below finds this run's entry among any
		// left in the stub by earlier runs.
		String name = "私人" + System.nanoTime();
		activity.reportDianHuaPrivateToServer(localid, name, bean.m_tribeinfo_tel, "朋友");
		awaitRequests();
		JSONObject entries = state().getJSONObject("entries");
		int poiid = -1;
		// Keys of entries are the poiids the stub assigned. If the same name appeared twice, the
		// last match would win.
		for( Iterator<String> keys = entries.keys(); keys.hasNext(); )
		{
			String key = keys.next();
			if( name.equals(entries.getJSONObject(key).getString("tribename")) )
			{
				poiid = Integer.parseInt(key);
			}
		}
		// The local record made with localid must now be found under the server's poiid.
		assertEquals(bean.m_tribeinfo_tel, m_noticeDatabase.tribeinfo_getByTribeinfoID(poiid).m_tribeinfo_tel);
	}

	@Test
	public void errorReportReachesServerWithItsFields() throws Exception
	{
		TuiTuiMainActivity activity = startMain();
		m_userPreference.m_cur_longitude = "116.39";
		m_userPreference.m_cur_latitude = "39.91";
		activity.reportErrorToServer(501, 2, "电话已停机");
		awaitRequests();
		JSONArray reports = state().getJSONArray("reports");
		JSONObject report = reports.getJSONObject(reports.length() - 1);
		assertEquals("501 2 电话已停机 116.39 39.91", report.getString("poiid") + " " + report.getString("updatetype") + " "
				+ report.getString("errorinfo") + " " + report.getString("lon") + " " + report.getString("lat"));
	}

	@Test
	public void deleteFriendAndMessageNeedLoginThenReachServer() throws Exception
	{
		TuiTuiMainActivity activity = startMain();
		activity.UserDeleteFriend(2001);
		activity.UserDeleteMessage(12, "f1", "e1");
		// Before login each call only shows the no-login toast, so exactly two toasts appear and
		// nothing is sent.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.STRING_USER_RELAY_NO_LOGIN), ShadowToast.getTextOfLatestToast());
		login1001();
		activity.UserDeleteFriend(2001);
		activity.UserDeleteMessage(12, "f1", "e1");
		awaitRequests();
		JSONObject user = user("1001");
		assertFalse(user.getJSONArray("friends").toString().contains("2001"));
		assertFalse(user.getJSONArray("messages").toString().contains("f1"));
	}

	@Test
	public void replyCookieGivesSessionIdAndFailedRequestIsAnsweredWithoutData() throws Exception
	{
		startMain();
		// The session id comes from the cookie on the stub's start-up reply, a 32-character
		// lowercase hex value.
		assertTrue(m_userPreference.getSessionID().matches("[0-9a-f]{32}"));
		CountDownLatch done = new CountDownLatch(1);
		// The array gives the lambda a slot it can write to. It starts non-null, so the later
		// assertNull proves the callback itself stored null.
		byte[][] data = { {} };
		// The connection to port 1 on localhost fails, yet the callback must still run, with no
		// response data.
		RequestManager.getInstance(m_userPreference).addCommonRequest(new RequestJob(new HttpRequest("http://127.0.0.1:1/", "GET", null, null),
				(conn, requid) -> { data[0] = conn.getResponseData(); done.countDown(); return true; }, null, 0));
		// If the callback never runs, the await returns false after 20 seconds and fails the test.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertNull(data[0]);
	}

	/**
	 * Presses the given button on the latest dialog, then expects a view intent for exactly this
	 * download url.
	 */
	private static void assertDownload(TuiTuiMainActivity activity, int button, String url)
	{
		press(button);
		Intent intent = host(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	/**
	 * Fills the login fields as if user 1001 had logged in. The token must match what the stub
	 * holds for 1001, or its jobs are refused as in userProfileIsStoredForValidSessionOnly.
	 */
	private static void login1001()
	{
		m_userPreference.m_userid = "1001";
		m_userPreference.m_user_memberid = 1001;
		m_userPreference.m_password = "123456";
		m_userPreference.m_password_taken = "5f6480870b492afc4be647cf4a4bea04";
		m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGIN;
	}

	private static void save(String key, String value)
	{
		SystemInfo.saveConfigKeyInfo(RuntimeEnvironment.getApplication(), key, value);
	}

	private static String config(String key)
	{
		return SystemInfo.getConfigKeyInfo(RuntimeEnvironment.getApplication(), key);
	}

	private static JSONObject lastCall() throws Exception
	{
		JSONArray calls = state().getJSONArray("calls");
		return calls.getJSONObject(calls.length() - 1);
	}

	private static JSONObject user(String id) throws Exception
	{
		return state().getJSONObject("users").getJSONObject(id);
	}

	/**
	 * Reads the stub's whole state afresh on every call, so each assert sees the effect of the
	 * requests that ran just before.
	 */
	private static JSONObject state() throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(ConstantDef.SERVICE_BASE_URL + "stub/state").openConnection();
		try (InputStream in = conn.getInputStream())
		{
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}
}

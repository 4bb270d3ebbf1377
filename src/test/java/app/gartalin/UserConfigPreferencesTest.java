/*
 * Tests UserConfigPreferences through fresh instances that load what an earlier instance saved
 * with SystemInfo. This checks that login cookies, session id and position survive a restart, and
 * that the static helpers pick the default tribe and decide whether the profile needs setting up.
 * It also covers the storage-card folders and the list parsing in CommonFunc. Tests that need the
 * card rely on mountStorageCard running first, because checkMysoftStage depends on the card's
 * state.
 */
package app.gartalin;

import static org.junit.Assert.*;

import android.content.Context;
import android.location.Location;
import android.os.Environment;

import com.handclient.common.CommonFunc;
import com.handclient.common.ConstantDef;
import com.handclient.common.SLocationGpsInfo;
import com.handclient.osapi.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserConfigPreferencesTest
{
	/**
	 * The mypass value, which must round-trip unchanged through the login cookie and a restart.
	 */
	private static final String PASS = "0123456789abcdef0123456789abcdef";
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void mountStorageCard()
	{
		// Robolectric reports the card as removed unless told otherwise.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A new start: what TuiTuiMainActivity.startApp does. */
	private UserConfigPreferences start()
	{
		// A new object holds nothing saved until ConfigParamsLoad, so asserts on a second start()
		// prove what ConfigParamsSave wrote.
		UserConfigPreferences u = new UserConfigPreferences(ctx);
		u.ConfigParamsLoad();
		return u;
	}

	private void save(String key, String value)
	{
		SystemInfo.saveConfigKeyInfo(ctx, key, value);
	}

	private int selected()
	{
		return SystemInfo.getConfigKeyInfoInt(ctx, "person_select_tribeid");
	}

	@Test
	public void loginCookiesAndPositionSurviveRestart()
	{
		UserConfigPreferences u = start();
		// The markers must come in this order, mynickname, myuid, myusername, mypass. The
		// percent-encoded nickname is stored decoded as 小明, and myuid fills both m_userid and the
		// int m_user_memberid.
		u.saveUserLoingInfoFromCookie("mynickname=%E5%B0%8F%E6%98%8E; myuid=1001; myusername=xm; mypass=" + PASS);
		u.addCookies("PHPSESSID=abc123");
		u.addCookies("lang=zh");
		Location loc = new Location("gps");
		loc.setLongitude(116.5);
		loc.setLatitude(39.25);
		loc.setAccuracy(20f);
		u.updateWithNewLocation(loc);
		u.ConfigParamsSave();

		UserConfigPreferences n = start();
		assertEquals("小明|1001|1001|xm|" + PASS, n.m_nickname + "|" + n.m_userid + "|" + n.m_user_memberid + "|"
				+ n.m_username_taken + "|" + n.m_password_taken);
		// Each stored cookie is followed by "; ", which is why the trailing separator is part of
		// the match.
		assertTrue(n.getCookies().contains("PHPSESSID=abc123; "));
		assertTrue(n.getCookies().contains("lang=zh; "));
		assertEquals("abc123", n.getSessionID());
		SLocationGpsInfo g = n.m_sCurLocationGpsInfo;
		// The location's accuracy is saved as flHorizontalAccuracy, so 20f reads back as "20.0".
		assertEquals("116.5;39.25;20.0", g.dblLongitude + ";" + g.dblLatitude + ";" + g.flHorizontalAccuracy);
		assertEquals("116.5;39.25", n.m_cur_longitude + ";" + n.m_cur_latitude);
	}

	@Test
	public void cookieArrivingWhileSettingsAreSavedDoesNotLockTheCookies() throws Exception
	{
		UserConfigPreferences u = start();
		// Holding u's monitor makes the adder thread block on it, as it would while the settings
		// are being saved.
		synchronized (u)
		{
			// As while saveCookiesAndGps runs: a reply's cookie arrives on another thread.
			Thread adder = new Thread(() -> u.addCookies("lang=zh"));
			adder.start();
			// Waits until the adder is really blocked. Otherwise it might not yet be in that
			// state, and the check below would prove nothing.
			while( adder.getState() != Thread.State.BLOCKED )
			{
				Thread.sleep(1);
			}
			FutureTask<String> saving = new FutureTask<>(u::getSaveCookies);
			new Thread(saving).start();
			// getSaveCookies must finish within 5 seconds while the adder is stuck. If it waited
			// on a lock the adder holds, get would time out and fail the test.
			assertNotNull(saving.get(5, TimeUnit.SECONDS));
		}
	}

	@Test
	public void loginCookieWithMarkersMissingOrOutOfOrderChangesNothing()
	{
		UserConfigPreferences u = start();
		// The first call puts myusername before myuid and the second lacks mynickname. Neither
		// changes any field, and a restart shows nothing was saved.
		u.saveUserLoingInfoFromCookie("mynickname=a; myusername=xm; myuid=1001; mypass=" + PASS);
		u.saveUserLoingInfoFromCookie("nick=a; myuid=1001; myusername=xm; mypass=" + PASS);
		assertEquals("", u.m_nickname + u.m_userid + u.m_username_taken + u.m_password_taken);
		assertEquals("", start().m_userid);
	}

	@Test
	public void uniqueIdAndPlatformDescribeTheDevice()
	{
		UserConfigPreferences u = start();
		String imei = u.GetIMEI();
		String imsi = u.GetIMSI();
		SLocationGpsInfo g = u.m_sCurLocationGpsInfo;
		g.sUTCTime.wYear = 2024;
		g.sUTCTime.wMonth = 5;
		g.sUTCTime.wDay = 6;
		g.dblLongitude = 116.5;
		g.dblLatitude = 39.25;
		g.flHorizontalAccuracy = 25;
		u.m_strMCC = "460";
		u.m_nCellID = 7;
		u.m_language = "zh";
		ConstantDef.SCREENWIDTH = 480;
		ConstantDef.SCREENHEIGHT = 800;
		// Fields never set print empty and LAC prints 0. The date prints zero-padded with a
		// 00:00:00 time, and the sections are joined by "||".
		assertEquals("IMEI=" + imei + "||IMSI=" + imsi + "||GPS=2024-05-06 00:00:00;116.5;39.25;25.0;||"
				+ "CELL=MCC:460;MNC:;LAC:0;CID:7;LON:;LAT:;ACY:;||WIFI=;||WIDTH=480||HEIGHT=800||DISCODE=zh||",
				u.GetUniqueID());
		assertTrue(u.getPlatformInfo().startsWith(
				"TuiTui;Version:2.60;Platform:DIANHUABEN_ANDROID_GOOGLE;AUDIO:amr;OSM:"));
	}

	@Test
	public void defaultTribeIsChosenAndProfileChecked()
	{
		// An avatar alone is not enough: the profile still needs setting up until the tribe keys
		// are saved.
		save("USERAVATAR", "http://x/a.jpg");
		assertTrue(UserConfigPreferences.checkNeedConfigProfile(ctx));
		save("person_juzhudi_tribeid", "5");
		save("person_juzhudi_tribename", "Home");
		// With only the juzhudi tribe saved, it becomes the selection, 5. Once a now tribe exists,
		// that wins, giving 12.
		UserConfigPreferences.setDefaultTribe(ctx);
		assertEquals(5, selected());
		save("person_now_tribeid", "12");
		save("person_now_tribename", "Now");
		UserConfigPreferences.setDefaultTribe(ctx);
		assertEquals(12, selected());
		// An empty selection is filled again from the now tribe, along with its name.
		save("person_select_tribeid", "");
		UserConfigPreferences.setDefaultTribe(ctx);
		assertEquals(12, selected());
		assertEquals("Now", SystemInfo.getConfigKeyInfo(ctx, "person_select_tribename"));
		assertFalse(UserConfigPreferences.checkNeedConfigProfile(ctx));
		// An avatar given as a local path counts as not set up, unlike the http one above.
		save("USERAVATAR", "/sdcard/a.jpg");
		assertTrue(UserConfigPreferences.checkNeedConfigProfile(ctx));
	}

	@Test
	public void findSheQuItemReturnsFirstMatchSkippingNulls()
	{
		Vector<TribeInfoItemBean> v = new Vector<TribeInfoItemBean>();
		v.add(null);
		// The null at index 0 must be skipped. Tribe 7 occurs at indexes 2 and 3, and the one at
		// index 2 must be returned.
		for (int id : new int[] { 3, 7, 7 })
		{
			TribeInfoItemBean b = new TribeInfoItemBean();
			b.m_tribeinfo_tribe_id = id;
			v.add(b);
		}
		assertSame(v.get(2), UserConfigPreferences.findSheQuItem(v, 7));
		assertNull(UserConfigPreferences.findSheQuItem(v, 9));
	}

	@Test
	public void storageFoldersAreMadeAndAttachmentsCleared() throws Exception
	{
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tuituidata/";
		UserConfigPreferences u = start();
		assertTrue(u.m_isStorageCard);
		assertEquals(root + "attachment/", u.m_strStoreDir);
		assertEquals(root + "avatar/", u.m_strStoreAvatarDir);
		File sub = new File(root + "avatar/x");
		assertTrue(sub.mkdir() && new File(sub, "a.jpg").createNewFile());
		assertTrue(new File(root + "attachment/b.amr").createNewFile());
		// Clears the attachment and avatar folders, including nested folders and files, but leaves
		// .nomedia in place.
		u.deleteMysoftStage();
		assertFalse(new File(root + "attachment").exists() || new File(root + "avatar").exists());
		assertTrue(new File(root + ".nomedia").isDirectory());
		u.checkMysoftStage();
		assertTrue(new File(root + "attachment").isDirectory() && new File(root + "avatar").isDirectory());

		// Once the card is unmounted, checkMysoftStage clears the flag and both paths, and the
		// AUDIO field of the platform info becomes empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		u.checkMysoftStage();
		assertFalse(u.m_isStorageCard);
		assertEquals("", u.m_strStoreDir + u.m_strStoreAvatarDir);
		assertTrue(u.getPlatformInfo().contains(";AUDIO:;OSM:"));
	}

	@Test
	public void savedTextSplitsBackIntoItsPieces()
	{
		// Arrays.toString gives "[a, b]", which parses back to the two items. The remove checks
		// that the list returned can be changed.
		ArrayList<String> tags = CommonFunc.arrayStringToArrayList(Arrays.asList("a", "b").toString());
		assertEquals(Arrays.asList("a", "b"), tags);
		assertTrue(tags.remove("a"));
		for (String s : new String[] { "", "[]", null })
		{
			ArrayList<String> none = CommonFunc.arrayStringToArrayList(s);
			// Empty text, "[]" and null all give an empty list that can still be added to and
			// removed from.
			assertTrue(none.isEmpty() && none.add("x") && none.remove("x"));
		}
		// No position known: the saved "########" splits into 2 pieces, not a position at 0,0.
		start().ConfigParamsSave();
		assertTrue(Double.isNaN(start().m_sCurLocationGpsInfo.dblLongitude));
	}
}

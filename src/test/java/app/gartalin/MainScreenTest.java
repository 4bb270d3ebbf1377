/*
 * Drives the main screen through Robolectric against the stub server. The tests cover start-up
 * state, tab switching, the options menu, the back key, calling and its record, dial, SMS and
 * update intents, location updates, service broadcasts, photo pickers, and private files and
 * assets. Each test starts its own main screen with startMain and idles the main looper after any
 * step that posts work, before checking results.
 */
package app.gartalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.handclient.osapi.SystemInfo;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase
{
	/**
	 * Tab screen classes in the same order as TABS, so index i names the screen that bar button i
	 * shows.
	 */
	static final Class<?>[] TAB_SCREENS = { NoticeListChangYongActivity.class, NoticeListZhaoPengyou.class,
			NoticeListPoiSaveActivity.class, SpaceSystemActivity.class };

	/**
	 * Checks that the hosted activity is the expected screen and that bar button shown is the only
	 * one selected.
	 */
	static void assertOnlySelected(TuiTuiMainActivity activity, int shown)
	{
		assertEquals(TAB_SCREENS[shown], activity.getLocalActivityManager().getCurrentActivity().getClass());
		for( int i = 0; i < TABS.length; i++ )
		{
			assertEquals(i == shown, activity.findViewById(TABS[i]).isSelected());
		}
	}

	@Test
	public void startShowsFourTabsWithTheFirstSelected()
	{
		TuiTuiMainActivity activity = startMain();
		// Expected words of the four bar buttons, in TABS order.
		String[] words = { "常用", "搜索", "收藏", "更多" };
		for( int i = 0; i < TABS.length; i++ )
		{
			assertEquals(View.VISIBLE, activity.findViewById(TABS[i]).getVisibility());
			assertEquals(words[i], tabWord(activity, i));
		}
		assertOnlySelected(activity, 0);
		assertNotNull(TuiTuiMainActivity.m_userPreference);
		// Start-up creates the attachment folder on the storage that startMain mounts, and opens
		// the local database.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "tuituidata/attachment").isDirectory());
		assertNotNull(TuiTuiMainActivity.m_noticeDatabase);
		// Start-up leaves a dialog showing.
		assertTrue(latestDialog().isShowing());
	}

	@Test
	public void barButtonsSwitchTabs()
	{
		TuiTuiMainActivity activity = startMain();
		// Ends on 0, so switching back to the first tab is checked too.
		for( int shown : new int[] { 1, 2, 3, 0 } )
		{
			activity.findViewById(TABS[shown]).performClick();
			assertOnlySelected(activity, shown);
		}
	}

	@Test
	public void optionsMenu()
	{
		TuiTuiMainActivity activity = startMain();
		// Share opens a chooser around a SEND intent whose text is the recommendation string.
		host(activity).clickMenuItem(TuiTuiMainActivity.ITEM_ID_SHARE_WEIBO);
		Intent chooser = host(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.STRING_SMS_CONTENT_TUIJIAN), send.getStringExtra(Intent.EXTRA_TEXT));

		host(activity).clickMenuItem(TuiTuiMainActivity.ITEM_ID_MYHOME);
		// The home item opens the remote home address as its intent data.
		assertEquals(com.handclient.common.ConstantDef.SERVICE_ROMOTE_HOME_URL, host(activity).getNextStartedActivity().getDataString());

		host(activity).clickMenuItem(TuiTuiMainActivity.ITEM_ID_ABOUT);
		Intent about = host(activity).getNextStartedActivity();
		assertEquals(AppAboutActivity.class.getName(), about.getComponent().getClassName());
		// The about screen is built from the intent that was started. Its text view is the first
		// child of the content frame, and the expected text is the app name, a space and the
		// version name.
		View aboutView = Robolectric.buildActivity(AppAboutActivity.class, about).setup().get().findViewById(android.R.id.content);
		assertEquals("推推电话本 2.60", ((TextView) ((android.view.ViewGroup) aboutView).getChildAt(0)).getText().toString());

		assertFalse(activity.isFinishing());
		// Exit finishes the activity only at this point; the earlier menu items left it running.
		host(activity).clickMenuItem(TuiTuiMainActivity.ITEM_ID_APP_EXIT);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeLeaving()
	{
		TuiTuiMainActivity activity = startMain();
		// onKeyUp returns true, so the back key is consumed and a confirmation dialog opens
		// instead of the screen closing.
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(activity.getString(R.string.STRING_TIPS_EXIT_CONFIRM), shadowOf(latestDialog()).getMessage().toString());
		// The negative button keeps the screen open; after a second back press, the positive
		// button finishes it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callIsLoggedAndDialled()
	{
		TuiTuiMainActivity activity = startMain();
		// The location is set by hand so the call record has known coordinates.
		TuiTuiMainActivity.m_userPreference.m_cur_longitude = "116.39";
		TuiTuiMainActivity.m_userPreference.m_cur_latitude = "39.91";
		TribeInfoItemBean item = new TribeInfoItemBean();
		item.m_tribeinfo_tribe_id = 5;
		item.m_tribeinfo_tel = "10086";
		activity.makeCall(item);
		assertEquals("tel:10086", host(activity).getNextStartedActivity().getDataString());
		// The stored call record holds a leading 1, tribe id 5, a numeric time, the longitude and
		// the latitude, joined by | and ended by #.
		assertTrue(SystemInfo.getConfigKeyInfo(activity, "call").matches("1\\|5\\|\\d+\\|116\\.39\\|39\\.91\\|#"));
		// The call also stores the entry locally with type 1.
		assertEquals(1, TuiTuiMainActivity.m_noticeDatabase.tribeinfo_getByTribeinfoID(5).m_tribeinfo_type);

		TribeInfoItemBean again = new TribeInfoItemBean();
		again.m_tribeinfo_tribe_id = 5;
		again.m_tribeinfo_tel = "10010";
		// A second call for tribe id 5 leaves that entry with the new number and appends a second
		// record, so splitting on # gives 2 parts.
		activity.makeCall(again);
		assertEquals("10010", TuiTuiMainActivity.m_noticeDatabase.tribeinfo_getByTribeinfoID(5).m_tribeinfo_tel);
		assertEquals(2, SystemInfo.getConfigKeyInfo(activity, "call").split("#").length);
	}

	@Test
	public void dialSmsAndUrlIntents()
	{
		TuiTuiMainActivity activity = startMain();
		// An empty number shows a toast and starts nothing.
		activity.makeCall("");
		assertEquals(activity.getString(R.string.STRING_MAKE_CALL_NO_NUMBER), ShadowToast.getTextOfLatestToast());
		assertNull(host(activity).getNextStartedActivity());

		// SMS intents carry the number in the address extra and the text in the sms_body extra.
		activity.makeSendSms("10086", "你好");
		Intent sms = host(activity).getNextStartedActivity();
		assertEquals("10086", sms.getStringExtra("address"));
		assertEquals("你好", sms.getStringExtra("sms_body"));

		activity.makeAppUpdate("http://127.0.0.1/a.apk");
		assertEquals(Intent.ACTION_VIEW, host(activity).getNextStartedActivity().getAction());
		// An empty request string is refused with false.
		assertFalse(activity.makePlatformRequest(""));
	}

	@Test
	public void positionFollowsFixesAndBetterServiceUpdates()
	{
		// Fine location permission is granted before start-up so location updates can be
		// registered when the screen starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		TuiTuiMainActivity activity = startMain();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.5);
		fix.setLatitude(39.5);
		fix.setAccuracy(30);
		// The simulated fix goes through the LocationManager; idling the main looper runs the
		// listener, which sets m_cur_longitude and m_cur_accuracy.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("116.5", TuiTuiMainActivity.m_userPreference.m_cur_longitude);
		assertEquals("30.0", TuiTuiMainActivity.m_userPreference.m_cur_accuracy);

		// A service fix replaces the position only when it is more accurate. An accuracy of 50 is
		// worse than the 30 already held and is ignored, while 10 is better and updates both the
		// cur and now longitude.
		activity.sendBroadcast(serviceFix("50", "117.0"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("116.5", TuiTuiMainActivity.m_userPreference.m_cur_longitude);
		activity.sendBroadcast(serviceFix("10", "117.0"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("117.0", TuiTuiMainActivity.m_userPreference.m_cur_longitude);
		assertEquals("117.0", TuiTuiMainActivity.m_userPreference.m_now_longitude);

		// The positive button of the location dialog opens the system location settings.
		activity.openLocationConfig(activity);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host(activity).getNextStartedActivity().getAction());
	}

	/**
	 * Builds a service broadcast of dataupdatetype 1 with accuracy, longitude and a fixed latitude
	 * of 40.0, all as text extras.
	 */
	static Intent serviceFix(String accuracy, String lon)
	{
		return new Intent("app.gartalin.dataupdate_from_service").putExtra("dataupdatetype", 1)
				.putExtra("DISCURRENTACY", accuracy).putExtra("DISCURRENTLON", lon).putExtra("DISCURRENTLAT", "40.0");
	}

	@Test
	public void serviceBroadcasts()
	{
		TuiTuiMainActivity activity = startMain();
		// A pushed message comes back as an update_listview broadcast with the same extras, and
		// the status broadcast sets m_backendServiceStatus to 1.
		activity.sendBroadcast(new Intent("app.gartalin.msgupdate_from_service").putExtra("pushmsgid", 7).putExtra("update_type", 2));
		activity.sendBroadcast(new Intent("app.gartalin.servicestatus_from_service").putExtra("appstatus", 1));
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = lastBroadcast("app.gartalin.update_listview");
		assertEquals(7, update.getIntExtra("pushmsgid", 0));
		assertEquals(2, update.getIntExtra("update_type", 0));
		assertEquals(1, activity.m_backendServiceStatus);

		TuiTuiMainActivity.m_userPreference.m_userid = "1001";
		activity.sendcastForDataUpdate_UserInfo();
		Intent userInfo = lastBroadcast("app.gartalin.dataupdate_from_app");
		assertEquals(1, userInfo.getIntExtra("dataupdatetype", 0));
		assertEquals("1001", userInfo.getStringExtra("USERID"));
		activity.sendcastForDataUpdate_GPS();
		// Broadcasts sent by the app are addressed to this package only.
		assertEquals(activity.getPackageName(), lastBroadcast("app.gartalin.dataupdate_from_app").getPackage());
		activity.sendcastForDataUpdate_Location();
		assertEquals(activity.getPackageName(), lastBroadcast("app.gartalin.dataupdate_from_service").getPackage());

		// After status 2, the GPS update is not broadcast, so the count of sent broadcasts stays
		// the same.
		activity.sendBroadcast(new Intent("app.gartalin.servicestatus_from_service").putExtra("appstatus", 2));
		shadowOf(Looper.getMainLooper()).idle();
		int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		activity.sendcastForDataUpdate_GPS();
		assertEquals(sent, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	/**
	 * Returns the last sent broadcast with the given action, or null when none was sent; each
	 * later match replaces an earlier one.
	 */
	static Intent lastBroadcast(String action)
	{
		Intent found = null;
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for( Intent intent : sent )
		{
			if( action.equals(intent.getAction()) )
			{
				found = intent;
			}
		}
		return found;
	}

	@Test
	public void photoPickers()
	{
		TuiTuiMainActivity activity = startMain();
		activity.selectPhotoFromGallery();
		// The gallery pick is wrapped in a chooser, so the GET_CONTENT intent is its EXTRA_INTENT.
		Intent gallery = host(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());

		activity.selectPhotoFromCamera();
		Intent camera = host(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to a file in the store directory whose name starts with local_ and
		// ends in .jpg.
		String path = ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		assertTrue(path, path.startsWith(TuiTuiMainActivity.m_userPreference.m_strStoreDir + "local_") && path.endsWith(".jpg"));
	}

	@Test
	public void privateFilesAndAssets()
	{
		TuiTuiMainActivity activity = startMain();
		// Private files round-trip text. Missing files and missing assets read as empty strings,
		// while an empty asset name gives null.
		activity.writeToPrivateFile("note.txt", "电话本");
		assertEquals("电话本", activity.readFromPrivateFile("note.txt"));
		assertEquals("", activity.readFromPrivateFile("missing.txt"));
		assertEquals("", activity.getDataFromAssetFile("/missing.txt"));
		assertNull(activity.getDataFromAssetFile(""));
	}
}

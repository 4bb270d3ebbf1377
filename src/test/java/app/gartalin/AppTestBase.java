/*
 * Shared Robolectric setup for the app tests. Before any test runs, it makes sure something
 * answers on the configured port. Its helpers start the main screen, drain the request queue and
 * read tab words and dialogs. Call startMain before the other helpers, because the start-up
 * requests and the main looper must be drained before anything is checked.
 */
package app.gartalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handclient.common.ConstantDef;
import com.handclient.network.HttpRequest;
import com.handclient.network.RequestJob;
import com.handclient.network.RequestManager;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the server in stubs/ when it isn't running and the main screen as the host does. The
 * activity is never destroyed: onDestroy ends the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	/**
	 * Uses the same property and default as ConstantDef's base address, so the app and the server
	 * share one port.
	 */
	static final int PORT = Integer.getInteger("gartalin.port", 18088);
	/**
	 * Bar button ids in screen order; index i here is the tab index used throughout the tests.
	 */
	static final int[] TABS = { R.id.main_shequ_tab, R.id.main_zhaopengyou_tab, R.id.main_weiyou_tab, R.id.main_kongjian_tab };

	@BeforeClass
	public static void startServer() throws Exception
	{
		// A server that is already listening is reused and is not stopped afterwards.
		if( serverUp() )
		{
			return;
		}
		final Process server = new ProcessBuilder("python3", "stubs/server.py", "--port", String.valueOf(PORT))
				.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
		// The started server is destroyed when the JVM exits, and its output goes to
		// target/stub-server.log.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls up to 100 times at 100 ms, about 10 seconds in all. Setup continues even if the
		// server never comes up.
		for( int i = 0; i < 100 && !serverUp(); i++ )
		{
			Thread.sleep(100);
		}
	}

	static boolean serverUp()
	{
		// Any successful TCP connect counts as up; a refused or failed connect gives false.
		try (Socket socket = new Socket("127.0.0.1", PORT))
		{
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** Mounts the storage card, builds and starts TuiTuiMainActivity, then lets its start-up requests come back. */
	static TuiTuiMainActivity startMain()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TuiTuiMainActivity activity = Robolectric.buildActivity(TuiTuiMainActivity.class).setup().get();
		awaitRequests();
		return activity;
	}

	/** Waits until every queued request has been answered, then runs what the replies posted. */
	static void awaitRequests()
	{
		final CountDownLatch done = new CountDownLatch(1);
		// The queue runs one job at a time in order, so when this marker job's callback fires,
		// every job queued before it has finished.
		HttpRequest last = new HttpRequest(ConstantDef.SERVICE_BASE_URL, "GET", null, null);
		RequestManager.getInstance(TuiTuiMainActivity.m_userPreference)
				.addCommonRequest(new RequestJob(last, (conn, requid) -> { done.countDown(); return true; }, null, 0));
		try
		{
			// Waits at most 30 seconds and does not report a timeout.
			done.await(30, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		// Replies handled on the worker thread may post work to the main looper; idling it runs
		// that work on the test thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ShadowActivity host(Activity activity)
	{
		return shadowOf(activity);
	}

	static AlertDialog latestDialog()
	{
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The word of bar button i: the last view in it. */
	static String tabWord(Activity activity, int i)
	{
		ViewGroup tab = (ViewGroup) activity.findViewById(TABS[i]);
		return ((TextView) tab.getChildAt(tab.getChildCount() - 1)).getText().toString();
	}

	static String message(Dialog dialog)
	{
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	static void press(int button)
	{
		// Clicks a button of the latest dialog, then idles the main looper so the click handler
		// has run before the caller checks anything.
		latestDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

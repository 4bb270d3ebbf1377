/*
 * Runs the app's main tabbed screen and acts as a process-wide hub for the other screens. onCreate
 * records the screen size, registers a broadcast receiver and runs startApp, which loads
 * preferences, starts background location, opens the database, checks for upgrades and uploads
 * call data; it then builds four tabs switched by custom bottom bars. Other classes reach this
 * object through getInstance and through the static preference, location and database fields.
 * Server work is queued as RequestJob objects tagged with a string and a type, and
 * responseReceived routes each reply by that tag to a parse method; results that touch the UI are
 * posted to m_myHandler. Status and location are exchanged with a background service through
 * broadcast intents in both directions.
 */
package app.gartalin;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.handclient.browser.Anchor;
import com.handclient.common.CommonFunc;
import com.handclient.common.ConstantDef;
import com.handclient.common.URLEncoder;
import com.handclient.network.HttpConnector;
import com.handclient.network.HttpRequest;
import com.handclient.network.RequestJob;
import com.handclient.network.RequestManager;
import com.handclient.network.ResponseProcessor;
import com.handclient.osapi.SystemInfo;

import ece.tool.Tools;
import ece.xml.KXMLparser;
import ece.xml.XML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements ResponseProcessor so it can be the callback for its own RequestJob objects: every job
 * created here passes this, and its reply comes back through responseReceived.
 */
public class TuiTuiMainActivity extends TabActivity implements ResponseProcessor 
{
	
	/**
	 * Ids passed to menu.add in onPrepareOptionsMenu and matched against getItemId in
	 * onOptionsItemSelected.
	 */
	public static final int ITEM_ID_SHARE_WEIBO = 101;
	public static final int ITEM_ID_MYHOME = 102;
	public static final int ITEM_ID_TUIJIAN = 204;
	public static final int ITEM_ID_ABOUT = 205;
	public static final int ITEM_ID_APP_EXIT = 209;
	
	
	public static final String SERVICE_BACKEND_WATCHDOG = "app.gartalin.LocationAwareService";
	/**
	 * Set in onCreate and returned by getInstance; it stays null until the first instance is
	 * created, so a static caller that runs earlier gets null.
	 */
	private static TuiTuiMainActivity m_midletinstance = null;
	/**
	 * Created once by startApp and shared with other classes through this static field; most
	 * methods here read it without a null check and so depend on startApp having run.
	 */
	public static UserConfigPreferences m_userPreference = null;
	public static BackendLocationPosition m_backendLocation = null;
	/**
	 * Replaced by databaseOpen and cleared by databaseClose; makeCall(TribeInfoItemBean) and
	 * parseResponseReportDianHuaPrivate use it directly.
	 */
	public static NoticeDbAdapter m_noticeDatabase = null;
	public static int m_fromNotify = 0;
	
	/**
	 * Logical tab ids; the bar click listeners store TAB_ID_HOME, TAB_ID_ZHAOPENGYOU,
	 * TAB_ID_TUIYOU or TAB_ID_CENTER in m_curTabId to track which of the four tabs is showing.
	 */
	public static int TAB_ID_HOME = 1;
	public static int TAB_ID_PUSH = 2;
	public static int TAB_ID_DUIHUA = 2;
	public static int TAB_ID_SHOW = 3;
	public static int TAB_ID_POST = 17;
	public static int TAB_ID_ZHAOPENGYOU = 18;
	public static int TAB_ID_TUIYOU = 4;
	public static int TAB_ID_TRIBE = 5;
	public static int TAB_ID_PLACE = 6;
	public static int TAB_ID_CENTER = 7;
	public static int TAB_ID_ZHAOREN = 8;
	public static int TAB_ID_QIUZHI = 9;
	public static int TAB_ID_COUPON = 10;	
	public static int TAB_ID_DONGTAI = 11;
	public static int TAB_ID_GONGFANG = 12;
	public static int TAB_ID_QIUFANG = 13;
	public static int TAB_ID_SALE = 14;
	public static int TAB_ID_QIUGOU = 15;
	public static int TAB_ID_HUODONG = 16;
	public static int TAB_ID_FANGJIAN = 18;
	public static int TAB_ID_XIAOQU = 20;	
	public static int TAB_ID_TRIBEHOME = 100;
	
	/**
	 * Set true by a bar click that actually switched tabs and reset to false in onCreate; being
	 * static, other classes can read it.
	 */
	public static boolean m_isTabChanged = false;
	/**
	 * Checked by each bar listener before switching, so a click on the bar that is already
	 * selected does nothing.
	 */
	public static int m_curTabId = TAB_ID_HOME;
	public static int m_prevTabId = 0;	
	/**
	 * Guards startApp; it becomes true only after the database opened, so if the open failed a
	 * later startApp call repeats the whole start sequence.
	 */
	private boolean m_running = false;	
	/**
	 * Download address taken from the upgrade reply; the upgrade dialog buttons read it, so
	 * parseAppUpgrade_Json stores it before posting message 4097.
	 */
	public String m_softUpdateUrl = "";
	/**
	 * Gates the sendcastForDataUpdate_* and sendcastForStartUpload broadcasts, which go out only
	 * while this is 1. startApp sets it to 0, and the receiver sets 1 or 2 when the service
	 * reports appstatus 1 or 2, so after startup nothing is sent until the service says it is
	 * running.
	 */
	public int m_backendServiceStatus = 1;
	/**
	 * True once the user chose to quit; it makes notifyAppStatusToService send 3 instead of 2 and
	 * makes userExit finish the activity instead of going to the home screen.
	 */
	public boolean m_exitall = false;
	private TabHost m_tabHost = null;
	boolean m_bOpenService = false;
	private LinearLayout m_main_shequ_tab = null;
	private LinearLayout m_main_zhaopengyou_tab = null;
	private LinearLayout m_main_weiyou_tab = null;
	private LinearLayout m_main_kongjian_tab = null;
	private ImageView m_main_shequ_image = null;	
	/**
	 * Path used as the camera output target; selectPhotoFromCamera deletes the old file at this
	 * path before requesting a new one.
	 */
	private String m_strFilename = "";
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // The window feature request that follows still comes before setContentView, which Android
        // requires for requestWindowFeature to take effect.
        super.onCreate(savedInstanceState);
     // 设置窗口样式,不要标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

	
		// 获取屏幕的高宽像素点数
		WindowManager windowManager = getWindowManager();
		// getWidth and getHeight give the display size in pixels; they are stored in ConstantDef
		// for other classes, and the height also decides full-screen mode just below.
		Display display = windowManager.getDefaultDisplay();
		ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();
		// 小屏幕时全屏显示
		if( ConstantDef.SCREENHEIGHT < ConstantDef.SCREENHEIGHT_LDPI )
		{
			// Only screens shorter than SCREENHEIGHT_LDPI hide the status bar; taller screens keep
			// it.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
         
    	setContentView(R.layout.maintabs);  
  	
    	// Stored before the receiver is registered and startApp runs, because the parse methods
    	// and the handler reach this object through getInstance.
    	m_midletinstance = this;
        m_exitall = false;   
        m_bOpenService = false;		
    	
		//注册广播接收器
		RegistBroadcastListener();

        // startApp runs before the tabs are added, so the shared preference, location and database
        // objects exist before the tab content activities are started.
        startApp();

	    // Every tab intent carries FLAG_ACTIVITY_CLEAR_TOP. The variable names differ from the
	    // tags they are registered under: intent_duihua goes to tab_zhaopengyou and
	    // intent_zhaopengyou goes to tab_tuiyou.
	    Intent intent_shequ = new Intent(this, NoticeListChangYongActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   //常用
	    Intent intent_duihua = new Intent(this, NoticeListZhaoPengyou.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);        //搜索
	    Intent intent_zhaopengyou = new Intent(this, NoticeListPoiSaveActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);        //收藏
	    Intent intent_kongjian = new Intent(this, SpaceSystemActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);        //更多

	    
	    //注册关联TAB与intent
	    m_tabHost = getTabHost();
	    // The bar listeners switch tabs with these same tag strings, so a tag renamed here must
	    // also be renamed in the matching listener.
	    m_tabHost.addTab(m_tabHost.newTabSpec("tab_shequ").setIndicator(this.getResources().getString(R.string.app_channel_changyong)).setContent(intent_shequ));
	    m_tabHost.addTab(m_tabHost.newTabSpec("tab_zhaopengyou").setIndicator(this.getResources().getString(R.string.app_channel_sousuo)).setContent(intent_duihua));
	    m_tabHost.addTab(m_tabHost.newTabSpec("tab_tuiyou").setIndicator(this.getResources().getString(R.string.app_channel_shoucang)).setContent(intent_zhaopengyou));
	    m_tabHost.addTab(m_tabHost.newTabSpec("tab_center").setIndicator(this.getResources().getString(R.string.app_channel_more)).setContent(intent_kongjian));
	    m_tabHost.setCurrentTabByTag("tab_shequ");
	    m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
			@Override
			public void onTabChanged(String tabId) 
			{		
			}			
		});
	    
		//初始化菜单
		m_main_shequ_tab = (LinearLayout) findViewById(R.id.main_shequ_tab);
		m_main_zhaopengyou_tab = (LinearLayout) findViewById(R.id.main_zhaopengyou_tab);
		m_main_weiyou_tab = (LinearLayout) findViewById(R.id.main_weiyou_tab);
		m_main_kongjian_tab = (LinearLayout) findViewById(R.id.main_kongjian_tab);
		m_main_shequ_image = (ImageView) findViewById(R.id.main_shequ_image);		
		
		// Each bar listener shows its tab and sets the selected state of all four bars so that
		// exactly one appears selected.
		m_main_shequ_tab.setOnClickListener(m_mainSheQuTabClick);
		m_main_zhaopengyou_tab.setOnClickListener(m_mainZhaoPengYouTabClick);
		m_main_weiyou_tab.setOnClickListener(m_mainWeiYouTabClick);
		m_main_kongjian_tab.setOnClickListener(m_mainKongJianTabClick);	
		
		//默认首页
		m_curTabId = TAB_ID_HOME;
		m_isTabChanged = false;
		// Only the first bar starts selected, matching the tab_shequ tab chosen above and
		// m_curTabId being TAB_ID_HOME.
		m_main_shequ_tab.setSelected(true);
		
    }
    
	/**
	 * 当配置发生变化时被重函数
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		if( this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE )
		{
		}
				
		if( newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO )
		{
		}
	}
    
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// exitMyApp ends with System.exit(0) in a finally block, so destroying this activity also
		// ends the whole process, including anything else running in it.
		exitMyApp(true);
	}
    
    /**
     * Does not call super, so the base class writes no view or tab state into the bundle.
     */
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
    {	
	}
    
	//响应按键消息
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Consuming BACK on key down keeps the default handling from finishing the activity; the
		// exit confirmation is shown on key up instead.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}	
	
	//处理按键消息
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		boolean bHandled = false;

		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The exit button sets m_exitall before calling userExit, so the service is told 3 and
			// the activity finishes; the cancel button leaves everything as it is.
			new AlertDialog.Builder(this)
			.setTitle(R.string.STRING_DIALOG_TITLE_TIPS)
			.setMessage(R.string.STRING_TIPS_EXIT_CONFIRM)
			.setPositiveButton(R.string.STRING_MAIN_MENU_EXIT, new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int whichButton) 
			    {
			    	try 
			    	{
				    	m_exitall = true;
				    	userExit();
					} 
			    	catch (Exception e) 
					{
						e.printStackTrace();
					}			    	
			     }
			})
			.setNegativeButton(R.string.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int whichButton) 
			    {
			    	//什么也不做
			     }
			})
			.show();					

			bHandled = true;
		}
		else
		{
			bHandled = super.onKeyUp(keyCode, event);
		}
		
		return bHandled;
	}	
	
	//返回实例对象
	public static synchronized TuiTuiMainActivity getInstance()
	{
		// Returns whichever instance onCreate stored last; the method is synchronized but only
		// reads the field.
		return m_midletinstance;
	}
	
	//////////////////////////////////////////////////////////////////////////
    /////                      核心函数、函数                           //////
    /////////////////////////////////////////////////////////////////////////
	//启动核心应用
	protected void startApp() 
	{
		// Preferences load first because the request manager and the upgrade and upload calls read
		// them; the upgrade check and the call-data upload are queued only when the database
		// opened.
		if( !m_running )
		{
			m_userPreference = new UserConfigPreferences(this);
			m_userPreference.ConfigParamsLoad();
			// Stores the Locale.toString of the current configuration, for example en_US.
			m_userPreference.m_language = getLocalLanguage().toString();
			
			m_backendLocation = new BackendLocationPosition();
			m_backendLocation.startApp();
				
			boolean bRet = false;
			
			//打开数据库
			bRet = databaseOpen();
			if( bRet )
			{
				//更新软件
				checkSoftware();
				uploadDataInfoToServer();	
				
				// 0 means no status has come from the service yet; the gated broadcasts stay
				// silent until the receiver sets 1.
				m_backendServiceStatus = 0;
				m_running = true;
			}
		}
	}
	
	public void notifyAppStatusToService()
	{
		//更新本软件的运行状态
		SystemInfo.saveAppStatus(this, 2);
		// The status broadcast is 2 only for a logged-in user who is not quitting, otherwise 3.
		// Example: login status LOGIN with m_exitall false sends 2; the same user after the exit
		// dialog sets m_exitall sends 3. The value saved through saveAppStatus is 2 in both cases.
		int nAppStatus = 2;
		if( m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN && !m_exitall )
		{
		}
		else
		{
			nAppStatus = 3;
		}
		
		sendcastForAppStatus(nAppStatus);
	}
	
	public void notifyAppLogtouToService()
	{
		// Status 4 is the same value userLogout broadcasts after queuing its request.
		int nAppStatus = 4;
		sendcastForAppStatus(nAppStatus);
	}	
	
	//安全或强制退出本应用
	public void exitMyApp( boolean bForce )
	{
		// Location is stopped before the database closes. A failure in either jumps to the catch
		// and skips what remains, yet the finally block still runs System.exit(0), so the process
		// ends on every path.
		try 
    	{
			m_backendLocation.exitMyApp(true);
			databaseClose();
		} 
    	catch (Exception e) 
		{
			return;
		}
    	finally
    	{
    		System.exit(0);
    	}
	}
	
	//打开所有的数据库
	public boolean databaseOpen()
	{
		boolean bRet = false;
		try 
		{
			// Any adapter already open is closed and dropped before a new one is made, so calling
			// this twice still leaves a single adapter. The result is true only when open()
			// returned without throwing.
			if( m_noticeDatabase != null )
			{
				m_noticeDatabase.close();
				m_noticeDatabase = null;
			}
			
			m_noticeDatabase = new NoticeDbAdapter(this);
			m_noticeDatabase.open();			
			bRet = true;
		} 
		catch (Exception e) 
		{
		}
		
		return bRet;
	}
	
	//关闭所有的数据库
	public boolean databaseClose()
	{
		try 
		{
			if( m_noticeDatabase != null )
			{
				m_noticeDatabase.close();
				m_noticeDatabase = null;
			}
		} 
		catch (Exception e) 
		{
		}
		
		// Returns false whether or not a database was open.
		return false;
	}	
	
	//读取asset中的文件,文件名为空时返回null	
	public String getDataFromAssetFile( String fileName )
	{
		// Returns null for a null or empty name, an empty string when the asset is missing, empty
		// or unreadable, and the file text otherwise.
		String strContent = "";
		
		String strTemp = fileName;
		if( strTemp != null && !strTemp.equals("") )
		{
			// One leading slash or backslash is removed because AssetManager paths are relative,
			// for example /cfg/a.xml opens cfg/a.xml.
			if(strTemp.startsWith("/") || strTemp.startsWith("\\") )
			{
				strTemp = strTemp.substring(1);
			}

			try 
			{
				AssetManager assetManager = getInstance().getAssets();
				InputStream inputStream = assetManager.open(strTemp);
		
				if( inputStream != null && inputStream.available() > 0 )
				{
					// The buffer is sized from available() and filled by one read; the bytes are
					// decoded with the platform default charset.
					byte[] buffer = new byte[inputStream.available()];
					inputStream.read(buffer);
					strContent = new String(buffer);
				}
				inputStream.close();
			}
			catch (Exception e) 
			{
			}
		}
		else
		{
			strContent = null;
		}
		
		return strContent;
	}
    
    //显示系统菜单
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// The menu is cleared and rebuilt each time it is about to show, so items never pile up;
		// the order argument puts share, home site, about and exit in that sequence.
		menu.clear();
		
		menu.add(0, ITEM_ID_SHARE_WEIBO, 0, R.string.STRING_MAIN_MENU_SHARE_WEIBO);
		menu.add(0, ITEM_ID_MYHOME, 1, R.string.STRING_MAIN_MENU_HOMESITE);
		menu.add(0, ITEM_ID_ABOUT, 2, R.string.STRING_MAIN_MENU_ABOUT);
		menu.add(0, ITEM_ID_APP_EXIT, 3, R.string.STRING_MAIN_MENU_EXIT);

		return super.onPrepareOptionsMenu(menu);
	}
	
	//处理系统菜单响应
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean bHandled = false;

		switch (item.getItemId()) 
		{
		default:
			bHandled = false;
			break;

		case ITEM_ID_SHARE_WEIBO: 
		{
			// Offers the recommendation text to any app that accepts text/plain, through a system
			// chooser.
			String strTemp = this.getResources().getString(R.string.STRING_SMS_CONTENT_TUIJIAN);
			String strTitle = this.getResources().getString(R.string.STRING_TIPS_APP_SHARE_SNS_TITLE);
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
			intent.putExtra(Intent.EXTRA_TEXT, strTemp);
			startActivity(Intent.createChooser(intent, "分享到"));					
			break;
		}

		case ITEM_ID_TUIJIAN: 
		{
			String strTemp = this.getResources().getString(R.string.STRING_SMS_CONTENT_TUIJIAN);
			makeSendSms("", strTemp );		
			bHandled = true;
			break;
		}
				
		case ITEM_ID_MYHOME: 
		{
			// Opens the home site address with makePlatformRequest, which uses an ACTION_VIEW
			// intent.
			getInstance().makePlatformRequest(ConstantDef.SERVICE_ROMOTE_HOME_URL);
			bHandled = true;
			break;
		}

		case ITEM_ID_ABOUT: 
		{
			Intent intent = new Intent();
			intent.setClass(this, AppAboutActivity.class);
			this.startActivity(intent);
			bHandled = true;
			break;
		}

		case ITEM_ID_APP_EXIT: 
		{
			// Same path as the exit dialog: m_exitall must be set before userExit, so the service
			// gets status 3 and the activity finishes.
			m_exitall = true;
			userExit();
			bHandled = true;
			break;
		}
		}
		
		return bHandled;
	}

	public void userExit()
	{
		//更新本软件的运行状态
		notifyAppStatusToService();
		
		// With m_exitall true the activity finishes, which leads to onDestroy and System.exit;
		// otherwise the user is only sent to the home screen and the process keeps running.
		if( m_exitall )
		{
			finish();
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			this.startActivity(intent);
		}
	}		

	public void userLogout()
	{
		try 
		{
			// The status becomes LOGOUTING before the request is queued; responseReceived moves it
			// to LOGOUT when the LOGOUT reply arrives.
			m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUTING;
			String checkUrl = ConstantDef.SERVICE_USERACTION_LOGOUT_URL;	
			
			HttpRequest reqInit = new HttpRequest(checkUrl, "GET", null, null);
			// Job type 4 with tag LOGOUT routes the reply to the XML branch of responseReceived.
			RequestJob job = new RequestJob(reqInit, this, "LOGOUT", 4);
			RequestManager.getInstance(m_userPreference).addCommonRequest(job);
			
			int nAppStatus = 4;
			sendcastForAppStatus(nAppStatus);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}	
	
	//软件升级检查
	public void checkSoftware()
	{		
		String platname = "platname=DIANHUABEN_ANDROID_GOOGLE";
		String softversion = "softversion=2.60";
		// The query appends a fixed platform name and softversion, then device model, OS release
		// and SDK level from Build; the reply comes back tagged SOFTUPGRADE and goes to
		// parseAppUpgrade_Json.
		String checkUrl = ConstantDef.SERVICE_APPUPDATE_URL + "&" + platname
				+ "&" + softversion + "&OSM=" + Build.MODEL
				+ "&OSV=" + Build.VERSION.RELEASE + "&SDK="
				+ Build.VERSION.SDK;

		HttpRequest reqInit = new HttpRequest(checkUrl, "GET", null, null);
		RequestJob job = new RequestJob(reqInit, this, "SOFTUPGRADE", 1);
		RequestManager.getInstance(m_userPreference).addCommonRequest(job);
	}	

	//获取用户资料信息
	public void getUserProfile()
	{
		// No request is made until a user id is known; the query carries id, session token and
		// current coordinates, and the reply is tagged GETUSERPRIFILE.
		if( !m_userPreference.m_userid.equals("") )
		{
			String myid = "myid=" + m_userPreference.m_userid;
			String mysessionid = "&sessionid=" + m_userPreference.m_password_taken;
			
			String postUrl = ConstantDef.SERVICE_TUITUI_GET_USERPROFILE_URL + myid + mysessionid;
			postUrl += "&lon=" + m_userPreference.m_cur_longitude;
			postUrl += "&lat=" + m_userPreference.m_cur_latitude;
			
			HttpRequest reqInit = new HttpRequest(postUrl, "GET", null, null);
			RequestJob job = new RequestJob(reqInit, this, "GETUSERPRIFILE", 1);
			RequestManager.getInstance(m_userPreference).addCommonRequest(job);
		}
	}	
	
	//处理处理网络响应消息
	public boolean responseReceived(HttpConnector conn, Object requid) 
	{
		// Returns false only for a null connection, or for a type 1 reply with a null tag or a
		// SOFTUPGRADE reply without data; type 4 replies return true, and every other outcome,
		// including a caught exception, also returns true.
		boolean bHandled = false;
		if( conn != null )
		{
			try 
			{
				RequestJob job = conn.getCurrentJob();
				// Type 1 replies are JSON and are dispatched by the exact tag string given to the
				// RequestJob, such as GETUSERPRIFILE as spelled in getUserProfile; an unknown tag
				// is simply ignored.
				if( job.type == 1 )
				{
					String requestDesc = (String)requid;
					byte[] responseData = conn.getResponseData();
					if( requestDesc == null )
					{
						return false;
					}						
					
					if( requestDesc.equals("SOFTUPGRADE") )
					{
						if( responseData == null )
						{
							return false;
						}						

						//检查是升级提示
						String dataTemp = new String(responseData);
						parseAppUpgrade_Json(dataTemp);						
					}
					else
					if( requestDesc.equals("GETUSERPRIFILE") )
					{
						//更新用户的基本数据
						String dataTemp = new String(responseData);
						// A null body makes new String throw; the outer catch absorbs it and the
						// method still returns true.
						parseUserProfile_Json(dataTemp);	
					}		
					else
					if( requestDesc.equals("CONFIGAVATAR") )
					{
						//用户配置信息上传的响应
						String dataTemp = new String(responseData);
						parseResponseConfigInfo(dataTemp);	
					}
					else 
					if( requestDesc.equals("UPDATEPHONEINFO") )
					{
						//对国通话单同步的响应
						String dataTemp = new String(responseData);
						parseResponseUpdatePhoneInfo(dataTemp);
					}	
					else 
					if( requestDesc.equals("UPDATEREPORT") )
					{
						//对国通异常回报的响应
						String dataTemp = new String(responseData);
						parseResponseUpdateReport(dataTemp);
					}					
					else 
					if( requestDesc.equals("DIANHUA_PRIVATE_CREATE") )
					{
						//进行私人电话本创建的响应
						String dataTemp = new String(responseData);
						parseResponseReportDianHuaPrivate(dataTemp);	
					}					
				}
				else
				if( job.type == 4 )
				{
					// Type 4 tags are matched with compareTo, so they must match exactly; a null
					// tag only sets the login status to LOGOUT.
					String requestDesc = (String)requid;
					if( requestDesc != null )
					{
						if( requestDesc.compareTo("LOGOUT") == 0 )
						{
							if( conn.getResponseData() != null && conn.getResponseData().length > 0 )
							{
								// The XML reply is checked for a loginstatus of 200, but the
								// status is set to LOGOUT and saved in either case, so an empty or
								// failed reply still logs the user out locally.
								XML node = KXMLparser.parser(conn.getResponseData()).find1stByName("loginstatus");
								if( node != null && node.getText().compareTo("200") == 0 )
								{
									m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUT;
								}
							}
							m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUT;
							m_userPreference.saveConfigInfo();
							
							if( m_myHandler != null )
							{
								// Message 4099 lets the handler broadcast the new login status to
								// the service from the thread that owns m_myHandler.
								Message message = new Message();
								message.what = 4099;
								message.obj = "";
								m_myHandler.sendMessage(message);
							}
						}
						else
						if( requestDesc.compareTo("TRIBEJOIN") == 0 )
						{
							if( conn.getResponseData() != null && conn.getResponseData().length > 0 )
							{
								XML node = KXMLparser.parser(conn.getResponseData()).find1stByName("loginstatus");
								if( node != null )
								{
									node.getText().compareTo("200");
								}
							}
						}
						else
						if( requestDesc.compareTo("TRIBELEAVE") == 0 )
						{
							if( conn.getResponseData() != null && conn.getResponseData().length > 0 )
							{
								XML node = KXMLparser.parser(conn.getResponseData()).find1stByName("loginstatus");
								if( node != null )
								{
									node.getText().compareTo("200");
								}
							}
						}
						else
						if( requestDesc.compareTo("DELETEFRIEND") == 0 )
						{
							// These two replies are parsed as JSON rather than XML; they come from
							// UserDeleteFriend and UserDeleteMessage.
							String dataTemp = new String(conn.getResponseData());
							parseResponseDeleteFriend(dataTemp);
						}
						else
						if( requestDesc.compareTo("DELETEMESSAGE") == 0 )
						{
							String dataTemp = new String(conn.getResponseData());
							parseResponseDeleteMessage(dataTemp);
						}
					}
					else
					{
						m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUT;
					}
					return true;
				}
			} 
			catch (Exception e) 
			{
			}
			
			bHandled = true;
		}
		
		return bHandled;    		
	}    	
	
    public Boolean parseAppUpgrade_Json(String json)
    {
    	boolean bRet = false;
    	try 
    	{
			// A missing statuscode, url or msg throws JSONException, which the catch turns into
			// false. Message 4097 is posted only for one of the two upgrade codes with a non-empty
			// url, while the promotion handling below runs for every reply that parses.
			if( json == null || (json != null && json.equals("")) )
			{
				return bRet;
			}

			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			
			String loginStatus = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(loginStatus);
			if( nRetCode == ConstantDef.SERVERCODE_APP_UPGRADE_MIN ||
				nRetCode == ConstantDef.SERVERCODE_APP_UPGRADE_MAX )
			{
				// Stored before the message is posted, because the dialog buttons read
				// m_softUpdateUrl rather than the message.
				m_softUpdateUrl = jsonObject.getString("url");
				String strMsg = jsonObject.getString("msg");
				if( m_softUpdateUrl != null && !m_softUpdateUrl.equals("") )
				{
					if( m_myHandler != null )
					{
						Message message = new Message();
						message.what = 4097;
						message.arg1 = nRetCode;
						message.obj = strMsg;
						m_myHandler.sendMessage(message);
					}
				}
			}
			
			//获取APP推广信息,处理推广页面以及控制推广入口是否隐藏
			JSONArray itemList = CommonFunc.getNodeJSonArray(jsonObject, "tuijian_list");
			if( itemList!=null && itemList.length() > 0 )
			{
				// The whole reply text, not just the list, is saved under app_tuijian, and only
				// when the list has items; an empty or missing list leaves any earlier saved copy
				// in place.
				SystemInfo.saveConfigKeyInfo(getInstance(), "app_tuijian", json);					
			}
			
			// Flag rule: is_hide_app above 0 gives 0, otherwise 1, and an empty or missing
			// tuijian_list forces 0. Example: is_hide_app 0 with two list items stores 1;
			// is_hide_app 1 stores 0 however long the list is.
			int bTuiJian = 0;
			String strCode = CommonFunc.getNodeJSonValue(jsonObject, "is_hide_app");
			int nCode = CommonFunc.getIntValue(strCode);
			if( nCode > 0 )
			{
				bTuiJian = 0;
			}
			else
			{
				bTuiJian = 1;
			}
			
			if( itemList == null || itemList.length() <=0 )
			{
				bTuiJian = 0;
			}
			SystemInfo.saveConfigKeyInfo(getInstance(), "app_is_tuijian", bTuiJian);

			bRet = true;
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
			bRet = false;			
		}
    	
    	return bRet;
    }
    
    public Boolean parseUserProfile_Json(String json) 
    {
    	Boolean bRet = false;
    	try 
    	{
			if( json == null || (json != null && json.equals("")) )
			{
				return false;
			}

			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			
			String loginStatus = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(loginStatus);
			// Only statuscode 200 updates the stored profile and posts message 4130; m_myHandler
			// has no case for 4130, so it reaches default and the base handleMessage.
			if( nRetCode == 200 )
			{
				//从Json对象获取基本信息
				UserConfigPreferences.parserUserProfile(TuiTuiMainActivity.getInstance(), jsonObject);					

				//发送消息告诉界面数据更新,刷新界面
				if( m_myHandler != null )
				{
					Message message = new Message();
					message.what = 4130;
					message.arg1 = nRetCode;
					m_myHandler.sendMessage(message);
				}					
				bRet = true;
			}
			else
			{
				bRet = false;
			}
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
			bRet = false;			
		}
    	
		return bRet;    	
    }    
    
    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * the main thread; dialogs and broadcasts started from network replies go through here.
     */
    public Handler m_myHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {      	
        	try 
        	{
        		// Copied before the dialog is built; the cancel button reads this copy to decide
        		// whether the upgrade is forced.
        		int nRetCode = msg.arg1;
        		
    			switch( msg.what )
    			{
    			//软件升级提示
    			case 4097:
    			{
    				// Text choice: arg1 MIN uses the server msg or the MIN default, arg1 MAX uses
    				// the server msg or the MAX default, and any other arg1 keeps the MAX default.
    				// Example: arg1 MIN with an empty msg shows
    				// STRING_TIPS_DEFAULT_APP_UPGRADE_MIN.
    				String strMsg = TuiTuiMainActivity.this.getResources().getString(R.string.STRING_TIPS_DEFAULT_APP_UPGRADE_MAX);
					if( msg.arg1 == ConstantDef.SERVERCODE_APP_UPGRADE_MIN )
					{
						strMsg = (String) msg.obj;
						if( strMsg == null || strMsg.equals("") )
						{
							strMsg = TuiTuiMainActivity.this.getResources().getString(R.string.STRING_TIPS_DEFAULT_APP_UPGRADE_MIN);
						}
					}
					else
						if( msg.arg1 == ConstantDef.SERVERCODE_APP_UPGRADE_MAX )
						{
							strMsg = (String) msg.obj;
							if( strMsg == null || strMsg.equals("") )
							{
								strMsg = TuiTuiMainActivity.this.getResources().getString(R.string.STRING_TIPS_DEFAULT_APP_UPGRADE_MAX);
							}
						}

					new AlertDialog.Builder(TuiTuiMainActivity.this)
					.setTitle(R.string.STRING_DIALOG_TITLE_TIPS)
					.setMessage(strMsg)
					.setPositiveButton(R.string.STRING_BUTTON_OK, new DialogInterface.OnClickListener() 
					{
					    public void onClick(DialogInterface dialog, int whichButton) 
					    {
					    	//尝试升级
					    	makePlatformRequest(m_softUpdateUrl);		
							TuiTuiMainActivity.this.finish();
					     }
					})
					.setNegativeButton(R.string.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() 
					{
					    public void onClick(DialogInterface dialog, int whichButton) 
					    {
					    	// For MIN the cancel button only closes the dialog; for MAX it opens
					    	// the address and finishes just like OK, so that upgrade cannot be
					    	// declined.
					    	if( nRetCode == ConstantDef.SERVERCODE_APP_UPGRADE_MAX )
					    	{
					    		makePlatformRequest(m_softUpdateUrl);		
								TuiTuiMainActivity.this.finish();					    	
					    	}
					     }
					})
					.show();					
    				break;
    			}
    			
				case 4099:
				{
					// 更新登录状态
					TuiTuiMainActivity.getInstance().sendcastForDataUpdate_LoginStatus();
					break;
				}
    			    			
    			default:
    				break;
    			}
    			
    			super.handleMessage(msg);
    		} 
        	catch (Exception e) 
        	{
				e.printStackTrace();
			}
        }
    };	
    
	/**
	 * 是否打开了GPS定位
	 * @return
	 */
    public boolean isLocationGpsOpen()
    {
    	boolean bRet = false;
    	try 
    	{
    		// Returns false both when GPS is off and when the location service lookup throws.
    		LocationManager loclManager= (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);  
    		if(loclManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
        	{  
    			bRet = true;
        	}
		} 
    	catch (Exception e) 
		{
		}
    	
    	return bRet;
    }
    
    /**
     * 是否打开了网络定位
     * @return
     */
    public boolean isLocationNetOpen()
    {
    	boolean bRet = false;
    	try 
    	{
    		LocationManager loclManager= (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);  
    		// Same as isLocationGpsOpen but for the network provider; a failed lookup also yields
    		// false.
    		if(loclManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 
        	{  
    			bRet = true;
        	}    		
		} 
    	catch (Exception e) 
		{
		}
    	
    	return bRet;    	
    }
    
	public boolean openGpsConfig() 
	{
		try 
		{
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    	// The settings screen is opened as a new task; the method returns false in every case.
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} 
		catch (Exception e1) 
		{
		}
		
		return false;
	}    
    
    public boolean openLocationConfig( final Context context )
    {
    	try 
    	{
			// The dialog is built on the caller's context rather than this, so another activity
			// can show it over itself; OK opens the location settings through openGpsConfig.
			new AlertDialog.Builder(context)
			.setTitle(R.string.STRING_TIPS_GPS_CONFIG)
			.setMessage(R.string.STRING_TIPS_GPS_CONFIG_TIPS)
			.setNegativeButton(R.string.STRING_BUTTON_CANCEL,
			  new DialogInterface.OnClickListener() 
			  {
				    public void onClick(DialogInterface dialog, int which)
				    {
				    }
			   })
			.setPositiveButton(R.string.STRING_BUTTON_OK,
		    	new DialogInterface.OnClickListener() 
		    	{
				    public void onClick(DialogInterface dialog,int which) 
				    {
				    	openGpsConfig();
				    }
			   })		   
			.show();			
		} 
    	catch (Exception e1) 
		{
		}   	
    	return false;
    }
    
	//进行电话呼叫
	public synchronized boolean makeCall( final String strPhoneNum )
	{
		try 
		{
			// A null or empty number shows a toast and returns false; any other number returns
			// true, even when no activity could be started, since the exception is only printed.
			if( strPhoneNum == null || (strPhoneNum != null && strPhoneNum.equals("")) )
			{
				DisplayToast(R.string.STRING_MAKE_CALL_NO_NUMBER);
				return false;
			}

			// ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does not
			// place the call.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:" + strPhoneNum));		
			startActivity(intent);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	//进行电话呼叫
	public synchronized boolean makeCall( final TribeInfoItemBean tempItem)
	{
		if( tempItem != null )
		{
			try 
			{
				// The call is logged with the current time and coordinates before dialing, so the
				// log entry and database row exist even if the dialer cannot be started.
				long dateNow = CommonFunc.getDateTimeNow();
				if( m_userPreference != null )
				{
					m_userPreference.addPhoneLogItem(1, tempItem.m_tribeinfo_tribe_id, dateNow, m_userPreference.m_cur_longitude, m_userPreference.m_cur_latitude);
				}
				
				//往数据库中更新电话记录
				TribeInfoItemBean temOldItem = m_noticeDatabase.tribeinfo_getByTribeinfoID(tempItem.m_tribeinfo_tribe_id);
				// Upsert by tribe id: an existing row is updated, otherwise a new one is created;
				// both branches first set m_update to the same time and m_tribeinfo_type to 1.
				if( temOldItem != null )
				{
					tempItem.m_update = dateNow;
					tempItem.m_tribeinfo_type = 1;
					m_noticeDatabase.tribeinfo_update(tempItem.m_tribeinfo_tribe_id, tempItem);
				}
				else
				{
					tempItem.m_update = dateNow;
					tempItem.m_tribeinfo_type = 1;
					m_noticeDatabase.tribeinfo_create(tempItem);
				}					
						
				makeCall( tempItem.m_tribeinfo_tel );
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return true;
	}	
	
	//进行用户应用软件升级
	public synchronized boolean makeAppUpdate( final String strUrl )
	{
		return makePlatformRequest(strUrl);
	}
	
	//进行平台请求
	public synchronized boolean makePlatformRequest( final String strUrl )
	{
		try 
		{
			// Returns false only for a null or empty URL; a parse or start failure is logged and
			// still returns true.
			if( strUrl == null || (strUrl != null && strUrl.equals("")) )
			{
				return false;
			}
			
			Uri uri = Uri.parse(strUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		catch (Exception e) 
		{
			Tools.log(e.toString());
		}
		
		return true;		
	}	
	
	//请求RTSP播放
	public synchronized boolean makeRTSPRequest( final String strUrl ) 
	{
		// An rtsp or other URL is opened through makePlatformRequest's ACTION_VIEW intent; the
		// result of that call is ignored and true is returned.
		makePlatformRequest(strUrl);
		return true;		
	}
	
	//读取指定私有文件返回String,异常时返回的是空的String
	public String readFromPrivateFile( final String file )
	{
		String data = "";
		try 
    	{
			// openFileInput reads from the app's private file directory; a missing file throws and
			// leaves the empty string. The buffer is sized from available() and decoded with the
			// default charset.
			FileInputStream fin = this.openFileInput(file);
			int length = fin.available();  
			if( length > 0 )
			{
			    byte [] buffer = new byte[length];   
			    fin.read(buffer,0,length);   
			    data = new String(buffer);   
			}
		    
		    fin.close();		    
		} 
    	catch (Exception e) 
		{
			
		}
    	
    	return data;		
	}	
	
	//写入指定私有文件,不区分是否成功都返回true
	public boolean writeToPrivateFile( final String file, final String msg )
	{
		try 
    	{
			// MODE_PRIVATE replaces any earlier content of the file; the text is encoded with the
			// platform default charset, and true is returned even when writing failed.
			FileOutputStream fout = this.openFileOutput(file, Context.MODE_PRIVATE);
		    fout.write(msg.getBytes());
		    fout.flush();
		    fout.close();
		    
		} 
    	catch (Exception e) 
		{
			
		}
    	
    	return true;
	}	
	
	//进行短信发送
	public synchronized boolean makeSendSms( final String strPhoneNum, final String strContent ) 
	{
		try
		{
			// The smsto: URI plus address and sms_body extras prefill the messaging app; the
			// TUIJIAN menu case passes an empty number, leaving the recipient for the user to
			// choose.
			Uri uri = Uri.parse("smsto:"+ strPhoneNum);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra("address", strPhoneNum);
			intent.putExtra("sms_body", strContent);
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
		}
		catch (Exception e )
		{
			e.printStackTrace();
		}

		return true;
	}  	
	
    //显示Toast信息 
	public void DisplayToast( String str )
	{
		// Two overloads: this one shows literal text, the next one a string resource id.
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	//显示Toast信息 
	public void DisplayToast( int str )
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
     
	// 进行广播
	public void sendcastForMsgUpdate(int id, int update_type) 
	{
		Intent intent = new Intent();
		// Relays service message updates to list screens under the update_listview action,
		// carrying the message id and update type unchanged.
		intent.setAction("app.gartalin.update_listview");
		intent.putExtra("pushmsgid", id);
		intent.putExtra("update_type", update_type);
		sendBroadcast(intent);
	}  	    
    
	/**
	 * 进行周边信息借口刷新位置信息
	 * @param admincode
	 * @param lon
	 * @param lat
	 */
	public void sendcastForUpdateEventLocation( int admincode, String lon,String lat )
	{
    	Intent intent = new Intent();
    	intent.setAction("app.gartalin.update_eventlocation");
    	// setPackage limits delivery to receivers in this app.
    	intent.setPackage(getPackageName());
    	intent.putExtra("admincode", admincode);
    	intent.putExtra("lon", lon);
    	intent.putExtra("lat", lat);
    	sendBroadcast(intent);		
	}
	
	/**
	 * 进行周边信息借口刷新WEBview界面
	 */
	public void sendcastForWebviewRefresh()
	{
    	Intent intent = new Intent();
    	intent.setAction("app.gartalin.webview_refresh");
    	sendBroadcast(intent);		
	}
	
	/**更新用户信息*/
	public void sendcastForUpdateUserInfo()
	{
    	Intent intent = new Intent();
    	intent.setAction("app.gartalin.update_userinfo");
    	sendBroadcast(intent);		
	}	
	
	public void sendcastForAppStatus( int nAppStatus )
	{
    	// Sent whatever m_backendServiceStatus is, unlike the data update broadcasts; the values
    	// sent from this class are 2, 3 and 4.
    	Intent intent = new Intent();
    	intent.setAction("app.gartalin.appstatus_from_app");
    	intent.putExtra("appstatus", nAppStatus);
    	sendBroadcast(intent);		
	}	
	
	/**APP将用户信息更新给服务端*/
	public void sendcastForDataUpdate_UserInfo()
	{
		// dataupdatetype 1 carries the account fields and the login status, and goes out only
		// while the service has reported that it is running.
		if( m_backendServiceStatus == 1 )
		{
			Intent intent = new Intent();
			intent.setAction("app.gartalin.dataupdate_from_app");
			intent.setPackage(getPackageName());
			intent.putExtra("dataupdatetype", 1);
			intent.putExtra("USERNAME", m_userPreference.m_username);
			intent.putExtra("NICKNAME", m_userPreference.m_nickname);
			intent.putExtra("USERID", m_userPreference.m_userid);
			intent.putExtra("PASSWORD", m_userPreference.m_password);
			intent.putExtra("USERNAME_TAKEN", m_userPreference.m_username_taken);
			intent.putExtra("PASSWORD_TAKEN", m_userPreference.m_password_taken);
			intent.putExtra("LOGINSTATUS", m_userPreference.m_login_status);
			sendBroadcast(intent);
		}
	}
	
	/**APP将用户的登录状态信息更新给服务端*/
	public void sendcastForDataUpdate_LoginStatus()
	{
		if( m_backendServiceStatus == 1 )
		{
			Intent intent = new Intent();
			intent.setAction("app.gartalin.dataupdate_from_app");
			// dataupdatetype 5 carries only the login status.
			intent.putExtra("dataupdatetype", 5);
			intent.putExtra("LOGINSTATUS", m_userPreference.m_login_status);
			sendBroadcast(intent);
		}
	}
	
	/**APP将用户消息提醒的状态更新给服务端*/
	public void sendcastForDataUpdate_MessageNotify( int nType )
	{
		if( m_backendServiceStatus == 1 )
		{
			Intent intent = new Intent();
			intent.setAction("app.gartalin.dataupdate_from_app");
			// dataupdatetype 6 carries the message notification setting nType.
			intent.putExtra("dataupdatetype", 6);
			intent.putExtra("MESSAGENOTIFY", nType);
			sendBroadcast(intent);
		}
	}
	
	/* APP将GPS信息更新给服务端 */
	public void sendcastForDataUpdate_GPS() 
	{	
		if( m_backendServiceStatus == 1 )
		{
			Intent intent = new Intent();
			intent.setAction("app.gartalin.dataupdate_from_app");
			intent.setPackage(getPackageName());
			// dataupdatetype 2 carries accuracy, longitude and latitude from the preferences.
			intent.putExtra("dataupdatetype", 2);
			intent.putExtra("DISCURRENTACY", m_userPreference.m_cur_accuracy);
			intent.putExtra("DISCURRENTLON", m_userPreference.m_cur_longitude);
			intent.putExtra("DISCURRENTLAT", m_userPreference.m_cur_latitude);
			
			sendBroadcast(intent);
		}
	}  	    	
	
	/**以服务端的广播形式发送位置信息*/
	public void sendcastForDataUpdate_Location( )
	{
		Intent intent = new Intent();
		// Uses the service-side action, so the receiver registered here also gets this intent and
		// runs its type 1 branch with the same values; with an accuracy equal to the stored one
		// and above 0, that branch treats it as no improvement and leaves the coordinates
		// unchanged.
		intent.setAction("app.gartalin.dataupdate_from_service");
		intent.setPackage(getPackageName());
		intent.putExtra("dataupdatetype", 1);
		intent.putExtra("CELLID", m_userPreference.m_nCellID );
		intent.putExtra("LAC", m_userPreference.m_nLAC );
		intent.putExtra("MNC", m_userPreference.m_strMNC );
		intent.putExtra("MCC", m_userPreference.m_strMCC );
		intent.putExtra("WIFI", m_userPreference.m_strWifi );
		intent.putExtra("DISCURRENTACY", m_userPreference.m_cur_accuracy);
		intent.putExtra("DISCURRENTLON", m_userPreference.m_cur_longitude);
		intent.putExtra("DISCURRENTLAT", m_userPreference.m_cur_latitude);
		
		sendBroadcast(intent);
	}  	
	
	/**APP通知服务端开始上传*/
	public void sendcastForStartUpload( )
	{
		if( m_backendServiceStatus == 1 )
		{
			// Asks the service to start uploading; it goes out only while the service has reported
			// it is running.
			Intent intent = new Intent();
			intent.setAction("app.gartalin.startupload_from_app");
			sendBroadcast(intent);
		}
	}	

	/* 注册广播监听器 */
	public void RegistBroadcastListener()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.gartalin.dataupdate_from_service");
		filter.addAction("app.gartalin.msgupdate_from_service");
		filter.addAction("app.gartalin.servicestatus_from_service");
		filter.addAction("app.gartalin.onlinestatus_from_service");
		// Registered in onCreate on this activity; onlinestatus_from_service is in the filter, but
		// no branch of the receiver matches it, so those intents are ignored.
		registerReceiver(m_boradcastReceiver, filter);	
	}
	
	/* 处理从服务中返回的广播 */
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			try 
			{
				String action = intent.getAction();
				if( "app.gartalin.dataupdate_from_service".equals(action) )
				{
					// Only dataupdatetype 1 is acted on; other values, including the -1 default
					// for a missing extra, fall to default.
					int dataupdatetype = intent.getIntExtra("dataupdatetype", -1);
					switch (dataupdatetype) 
					{
					case 1:
						//Service定位成功后要求本地更新数据;
						m_userPreference.m_nCellID = intent.getIntExtra("CELLID", 0);
						m_userPreference.m_nLAC = intent.getIntExtra("LAC", 0);
						String strTemp = intent.getStringExtra("MNC");
						if( strTemp != null )
						{
							m_userPreference.m_strMNC = strTemp;
						}

						strTemp = intent.getStringExtra("MCC");
						if( strTemp != null )
						{
							m_userPreference.m_strMCC = strTemp;
						}
						
						strTemp = intent.getStringExtra("WIFI");
						if( strTemp != null )
						{
							m_userPreference.m_strWifi = strTemp;
						}						

						try 
						{
							//accuracy数据
							strTemp = intent.getStringExtra("DISCURRENTACY");
							if( strTemp != null )
							{
								// A position is rejected when both accuracies are above 0 and the
								// new one is not smaller. Example: stored 30, new 50 rejects;
								// stored 30, new 20 stores 20; stored 0 accepts any value. The
								// break leaves the switch, so the coordinates below are skipped
								// too.
								float newAccuracy = CommonFunc.getFloatValue(strTemp);
								float oldAccuracy = CommonFunc.getFloatValue(m_userPreference.m_cur_accuracy);
								if( newAccuracy >= oldAccuracy && newAccuracy > 0 && oldAccuracy > 0 )
								{
									//精度没有提高时不更新位置
									break;
								}
								m_userPreference.m_cur_accuracy = strTemp;								
							}
						} 
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}

						//curlongitude数据
						strTemp = intent.getStringExtra("DISCURRENTLON");
						// An empty longitude or latitude keeps the old value; each accepted value
						// is also copied to the matching m_now_ field.
						if( strTemp != null && !strTemp.equals("") )
						{
							m_userPreference.m_cur_longitude = strTemp;
							m_userPreference.m_now_longitude = m_userPreference.m_cur_longitude;
						}
						
						//curlatitude数据
						strTemp = intent.getStringExtra("DISCURRENTLAT");
						if( strTemp != null && !strTemp.equals("") )
						{
							m_userPreference.m_cur_latitude = strTemp;
							m_userPreference.m_now_latitude = m_userPreference.m_cur_latitude;
						}
						break;

					default:
						break;
					}
				}
				else
				if( "app.gartalin.msgupdate_from_service".equals(action) )
				{
					// -1 stands for a missing extra; both values are passed on unchanged through
					// sendcastForMsgUpdate.
					int pushmsgid = intent.getIntExtra("pushmsgid", -1);
					int update_type = intent.getIntExtra("update_type", -1);
					sendcastForMsgUpdate(pushmsgid, update_type);				
				}
				else
				if( "app.gartalin.servicestatus_from_service".equals(action) )
				{
					// Only 1 and 2 change the status; any other value, including -1 for a missing
					// extra, leaves it as it was.
					int appstatus = intent.getIntExtra("appstatus", -1);
					if( appstatus == 1 )
					{
						//服务端在running
						m_backendServiceStatus = 1;
					}
					else
					if( appstatus == 2 )
					{
						//服务端不在running
						m_backendServiceStatus = 2;
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	};	
	
	//语言本地化的设置
	public void changeLocalLanguage() 
	{
	}
	
	//获取本地的语言类型
	public Locale getLocalLanguage() 
	{
		Resources resources = getResources();   
		Configuration config = resources.getConfiguration();   
		// Returns the locale of the current resource configuration; startApp stores its text form
		// in the preferences.
		return config.locale;      
	}	
	
	//载入本地资源
	public void loadStringFromResource(Resources resInst)
	{
	}
	
	//1. 实现从本地相册获取图像
	public void selectPhotoFromGallery() 
	{
		try 
		{
	        Intent intent = new Intent();
	        intent.setType("image/*");
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        // The chooser lists apps that return any image type; the result arrives in
	        // onActivityResult with request code 2.
	        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
    }
	
	//2. 实现拍摄获取图像
    public void selectPhotoFromCamera()
    {
    	try 
    	{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The previous capture is deleted before the preferences supply a new file name;
            // EXTRA_OUTPUT makes the camera write the photo to that path, and the result arrives
            // with request code 1.
            CommonFunc.deleteFile(m_strFilename);
            m_strFilename = m_userPreference.getPhotoFileName();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_strFilename)));
            startActivityForResult(intent, 1);		
		}
    	catch (Exception ex) 
		{
			ex.printStackTrace();
		}
    }
  
    /**处理子界面返回的结果*/
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	try 
    	{
	    	super.onActivityResult(requestCode, resultCode, data);
	    	
	        if (resultCode == RESULT_OK)
	        {
	            switch (requestCode) 
	            {
	            }
	        }
		}
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
	}    		
    
	//////////////////////////////////////////////////////////////////////
    ///                     服务端上传配置数据信息                      //
	//////////////////////////////////////////////////////////////////////   
    public void uploadConfigInfoToServer()
    {
    	try 
    	{
    		// Runs only for a logged-in user. checkUserInfo fills holder with pending tag
    		// additions and deletions; when both lists are empty the holder stays empty and
    		// nothing is posted.
    		if( m_userPreference == null || (m_userPreference != null && m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) )
    		{
    			return;
    		}
    			
			JSONObject holder = new JSONObject();
            String strError = checkUserInfo(holder);
            if( strError == null || (strError != null && strError.equals("")) )
            {
                if( holder != null && holder.length() > 0 )
                {
                	String strPost;
                	strPost = holder.toString();                	
                	Anchor upAnchor = new Anchor();
                	String strKey = "userinfo_list";
                	// The JSON text goes in one form field named userinfo_list, with id and
                	// session token in the query string. The reply is tagged CONFIGAVATAR and
                	// parseResponseConfigInfo removes the confirmed tags from the pending lists.
                	upAnchor.addPostfield(strKey, strPost);
        			String myid = "myid=" + m_userPreference.m_userid;
        			String mysessionid = "&sessionid=" + m_userPreference.m_password_taken;
        			String postUrl = ConstantDef.SERVICE_TUITUI_CONFIG_USERINFO_URL + myid + mysessionid;
        			String tempPost = upAnchor.getAnchorString();
        			HttpRequest reqInit = new HttpRequest(postUrl, "POST", tempPost.getBytes(), null);
        			RequestJob job = new RequestJob(reqInit, this, "CONFIGAVATAR", 1 );
        			RequestManager.getInstance(m_userPreference).addCommonRequest(job);  
                }    
            }
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
    
	//////////////////////////////////////////////////////////////////////
    ///                     服务端上传本地通信数据信息                      //
	//////////////////////////////////////////////////////////////////////   
    public void uploadDataInfoToServer()
    {
    	try 
    	{
    		// Runs without a login check. Posts only when the call config key holds data, and a
    		// 200 reply clears that key, so the same data is sent again on every start until the
    		// server accepts it.
    		if( m_userPreference == null )
    		{
    			return;
    		}
    			
			JSONObject holder = new JSONObject();
            String strError = checkPhoneDataInfo(holder);
            if( strError == null || (strError != null && strError.equals("")) )
            {
                if( holder != null && holder.length() > 0 )
                {
                	String strPost;
                	strPost = holder.toString();              
                	// A fixed literal prefix is joined to the JSON text before it is placed in the
                	// fave form field.
                	String strEncode = "abc123" + strPost;
                	Anchor upAnchor = new Anchor();
                	String strKey = "fave";
                	upAnchor.addPostfield(strKey, strEncode);
        			String myid = "myid=" + m_userPreference.m_userid;
        			String mysessionid = "&sessionid=" + m_userPreference.m_password_taken;
        			String postUrl = ConstantDef.SERVICE_TUITUI_DIANHUA_UPDATE_URL + myid + mysessionid;
        			String tempPost = upAnchor.getAnchorString();
        			HttpRequest reqInit = new HttpRequest(postUrl, "POST", tempPost.getBytes(), null);
        			RequestJob job = new RequestJob(reqInit, this, "UPDATEPHONEINFO", 1 );
        			RequestManager.getInstance(m_userPreference).addCommonRequest(job);  
                }    
            }
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
    
	//////////////////////////////////////////////////////////////////////
    ///                     服务端上传私人电话本数据信息                  //
	//////////////////////////////////////////////////////////////////////   
    public void reportDianHuaPrivateToServer( long localid, String strName, String strPhone, String strIntro )
    {
    	try 
    	{
    		if( m_userPreference != null )
    		{
    			String postUrl = ConstantDef.SERVICE_TUITUI_DIANHUA_PRIVATE_CREATE_URL;
    			// The form body creates a private phone-book entry; localid is sent with it and
    			// comes back in the reply, where parseResponseReportDianHuaPrivate uses it to find
    			// the local row.
    			String strPost = "myid=" + URLEncoder.encode(m_userPreference.m_userid);
    			strPost += "&sessionid=" + m_userPreference.m_password_taken;
    			strPost += "&localid=" + String.valueOf(localid);
    			strPost += "&tribename=" + URLEncoder.encode(strName);
    			strPost += "&phone=" + URLEncoder.encode(strPhone);		
    			strPost += "&tribeintro=" + URLEncoder.encode(strIntro);		
    			HttpRequest reqInit = new HttpRequest(postUrl, "POST", strPost.getBytes(), null);
    			RequestJob job = new RequestJob(reqInit, this, "DIANHUA_PRIVATE_CREATE", 1 );
    			RequestManager.getInstance(m_userPreference).addCommonRequest(job);  
    		}
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    }    
    
	//////////////////////////////////////////////////////////////////////
    ///                    上传国通异常数据信息                         //
	//////////////////////////////////////////////////////////////////////  
    //错误回报
    public void reportErrorToServer( int tribeid, int updatetype, String strError )
    {
    	try 
    	{
    		if( m_userPreference != null )
    		{
    			String postUrl = ConstantDef.SERVICE_TUITUI_DIANHUA_REPORT_URL;
    			// The form body reports an error for one place id with the current coordinates,
    			// update type and error text; the reply is tagged UPDATEREPORT.
    			String strPost = "myid=" + URLEncoder.encode(m_userPreference.m_userid);
    			strPost += "&sessionid=" + m_userPreference.m_password_taken;
    			strPost += "&poiid=" + URLEncoder.encode(String.valueOf(tribeid));
    			strPost += "&lon=" + URLEncoder.encode(m_userPreference.m_cur_longitude);
    			strPost += "&lat=" + URLEncoder.encode(m_userPreference.m_cur_latitude);		
    			strPost += "&updatetype=" + URLEncoder.encode(String.valueOf(updatetype));		
    			strPost += "&errorinfo=" + URLEncoder.encode(strError);		
    			HttpRequest reqInit = new HttpRequest(postUrl, "POST", strPost.getBytes(), null);
    			RequestJob job = new RequestJob(reqInit, this, "UPDATEREPORT", 1 );
    			RequestManager.getInstance(m_userPreference).addCommonRequest(job);  
    		}
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
    
	//////////////////////////////////////////////////////////////////////
    ///                     解析服务端返回的配置信息                      //
	//////////////////////////////////////////////////////////////////////
    public boolean parseResponseConfigInfo(String json)
    {
    	boolean bResult = false ;
    	try 
    	{
			if( json == null || (json != null && json.equals("")) )
			{
				return bResult;
			}

			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			
			//获取返回的状态码
			int nRetCode = CommonFunc.getIntValue(jsonObject.getString("statuscode"));
			// Only a 200 reply prunes the pending lists; each confirmed tagname is removed once.
			// Example: pending [a, b] and a reply listing a saves [b], in ArrayList.toString form.
			// Any reply that parses returns true, whatever its code.
			if( nRetCode == 200 )
			{
				ArrayList<String> listTagTemp ;				
				String strTemp = "";		
				String strValue = "";
				JSONArray itemList = null;
				JSONObject strTempObj = null;
				
				//从待上传列表中移除已增加的标签
				itemList = CommonFunc.getNodeJSonArray(jsonObject, "mytag_list_add");
				if( itemList != null )
				{
					strTemp = SystemInfo.getConfigKeyInfo(this, "person_mytag_newvalue");
					listTagTemp = CommonFunc.arrayStringToArrayList(strTemp);
					for( int i=0; i<itemList.length(); i++ )
					{
						strTempObj = (JSONObject)itemList.get(i);
						strValue = CommonFunc.getNodeJSonValue(strTempObj,"tagname");
						if( strValue != null )
						{
							listTagTemp.remove(strValue);
						}
					}				
					SystemInfo.saveConfigKeyInfo(this, "person_mytag_newvalue", listTagTemp.toString());					
				}	
					
				itemList = CommonFunc.getNodeJSonArray(jsonObject, "mytag_list_delete");
				if( itemList != null )
				{
					strTemp = SystemInfo.getConfigKeyInfo(this, "person_mytag_delvalue");
					listTagTemp = CommonFunc.arrayStringToArrayList(strTemp);
					for( int i=0; i<itemList.length(); i++ )
					{
						strTempObj = (JSONObject)itemList.get(i);
						strValue = CommonFunc.getNodeJSonValue(strTempObj,"tagname");
						if( strValue != null )
						{
							listTagTemp.remove(strValue);
						}
					}
					SystemInfo.saveConfigKeyInfo(this, "person_mytag_delvalue", listTagTemp.toString());					
				}				
			}
			
			//标记当前的状态
			bResult = true;
		}
    	catch (Exception e) 
		{
			e.printStackTrace();
			bResult = false;
		}
    	
    	return bResult;
    }    
    
    
	//////////////////////////////////////////////////////////////////////
    ///                     解析服务端返回的国通数据</br>                     //
  	//////////////////////////////////////////////////////////////////////  
    public boolean parseResponseUpdatePhoneInfo(String json)
    {
    	boolean bResult = false ;
    	try 
    	{
			if( json == null || (json != null && json.equals("")) )
			{
				return bResult;
			}

			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			
			String loginStatus = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(loginStatus);
			// A 200 reply empties the call key, so checkPhoneDataInfo finds nothing to send next
			// time.
			if( nRetCode == 200 )
			{
				//清空call项配置数据
				SystemInfo.saveConfigKeyInfo(this, "call", "");
			}
			
			//标记当前的状态
			bResult = true;
		}
    	catch (Exception e) 
		{
			e.printStackTrace();
			bResult = false;
		}
    	
    	return bResult;
    }
    
	//////////////////////////////////////////////////////////////////////
    ///                     解析服务端返回的错误回报数据</br>                     //
  	//////////////////////////////////////////////////////////////////////  
    public boolean parseResponseUpdateReport(String json)
    {
    	boolean bResult = false ;
    	try 
    	{
			if( json == null || (json != null && json.equals("")) )
			{
				return bResult;
			}

			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			
			// Returns true whenever statuscode is present, whatever its value; a missing
			// statuscode throws and returns false.
			String loginStatus = jsonObject.getString("statuscode");
			CommonFunc.getIntValue(loginStatus);
			
			//标记当前的状态
			bResult = true;
		}
    	catch (Exception e) 
		{
			e.printStackTrace();
			bResult = false;
		}
    	
    	return bResult;
    }    
 
  	//////////////////////////////////////////////////////////////////////
    ///                     解析服务端返回的私人电话本数据</br>                     //
  	//////////////////////////////////////////////////////////////////////   
    public boolean parseResponseReportDianHuaPrivate(String json)
    {
    	boolean bResult = false ;
    	try 
    	{
			if( json == null || (json != null && json.equals("")) )
			{
				return bResult;
			}

			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			
			String loginStatus = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(loginStatus);
			if( nRetCode == 200 )
			{
				// Both ids must be positive, and a reply missing either one throws and returns
				// false. Example: poiid 905 with localid 12 calls tribeinfo_updateId(12, 905).
				int poiid = CommonFunc.getIntValue(jsonObject.getString("poiid"));
				int localid = CommonFunc.getIntValue(jsonObject.getString("localid"));
				if( poiid > 0 && localid > 0 )
				{
					m_noticeDatabase.tribeinfo_updateId(localid, poiid);
				}
			}
			
			//标记当前的状态
			bResult = true;
		}
    	catch (Exception e) 
		{
			e.printStackTrace();
			bResult = false;
		}
    	
    	return bResult;
    }        
    
  	//////////////////////////////////////////////////////////////////////
    ///                     解析服务端返回的删除好友详情</br>                     //
  	//////////////////////////////////////////////////////////////////////  
    public boolean parseResponseDeleteFriend(String json)
    {
    	boolean bResult = false ;
    	try 
    	{
			if( json == null || (json != null && json.equals("")) )
			{
				return bResult;
			}

			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			
			String loginStatus = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(loginStatus);
			if( nRetCode == 200 )
			{
				jsonObject.getString("friid");
			}
			
			//标记当前的状态
			bResult = true;
		}
    	catch (Exception e) 
		{
			e.printStackTrace();
			bResult = false;
		}
    	
    	return bResult;
    } 
  	//////////////////////////////////////////////////////////////////////
    ///                     解析服务端返回的删除消息详情</br>                     //
  	//////////////////////////////////////////////////////////////////////  
    public boolean parseResponseDeleteMessage(String json)
    {
    	boolean bResult = false ;
    	try 
    	{
			if( json == null || (json != null && json.equals("")) )
			{
				return bResult;
			}

			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			
			String loginStatus = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(loginStatus);
			if( nRetCode == 200 )
			{
				jsonObject.getString("tribeid");
			}
			
			//标记当前的状态
			bResult = true;
		}
    	catch (Exception e) 
		{
			e.printStackTrace();
			bResult = false;
		}
    	
    	return bResult;
    } 
    
	//////////////////////////////////////////////////////////////////////
    ///                     获取用户更新配置信息</br>                     //
	//////////////////////////////////////////////////////////////////////

	public String checkUserInfo(JSONObject holder)
	{
		// Always returns an empty string, which callers read as no error; the work is done by
		// filling holder. Each pending tag becomes an object with value, an empty id and flag
		// private. Example: pending new tags [x] give person_mytag_id holding one object with
		// value x.
		String strError = "";
		try 
		{
			//增加的自定义标签数据
			String strTempValue = SystemInfo.getConfigKeyInfo(this, "person_mytag_newvalue");
			ArrayList<String> listTagNew = CommonFunc.arrayStringToArrayList(strTempValue);
			
			//删除的自定义标签数据
			strTempValue = SystemInfo.getConfigKeyInfo(this, "person_mytag_delvalue");
			ArrayList<String> listTagDel = CommonFunc.arrayStringToArrayList(strTempValue);
			
			//进行标签增加
			if( listTagNew != null && listTagNew.size() > 0 )
			{
    			String strName = "";
    			String strId = "";
    			String strFlag = "";
    			
    			JSONArray arrayCell = new JSONArray();
	
    			int size = listTagNew.size();
    			for ( int i = 0; i < size; i++) 
    			{
    				strName = listTagNew.get(i);
    				strId =  "";
    				strFlag = "private";
    				
    				JSONObject dataCell = new JSONObject();
					dataCell.put("value", strName);
					dataCell.put("id", strId);
					dataCell.put("flag", strFlag);
    				arrayCell.put(dataCell);
    			}

    			holder.put("person_mytag_id", arrayCell);
			}
			
			//进行标签删除
			if( listTagDel != null && listTagDel.size() > 0 )
			{
    			String strName = "";
    			String strId = "";
    			String strFlag = "";
    			
    			JSONArray arrayCell = new JSONArray();
	
    			int size = listTagDel.size();
    			for ( int i = 0; i < size; i++) 
    			{
    				strName = listTagDel.get(i);
    				strId =  "";
    				strFlag = "private";
    				
    				JSONObject dataCell = new JSONObject();
					dataCell.put("value", strName);
					dataCell.put("id", strId);
					dataCell.put("flag", strFlag);
    				arrayCell.put(dataCell);
    			}

    			holder.put("person_mytag_delete", arrayCell);  
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return strError;
	}    
    
	//////////////////////////////////////////////////////////////////////
    ///                     获取本地APP产生的国通数据信息</br>                     //
  	//////////////////////////////////////////////////////////////////////

	public String checkPhoneDataInfo(JSONObject holder)
	{
		String strError = "";
		try 
		{
			//本地的通话记录数据
			String strTempValue = SystemInfo.getConfigKeyInfo(this, "call");
			// The whole call config string becomes the value of a single array entry under the key
			// call; a missing or empty value adds nothing, so uploadDataInfoToServer posts
			// nothing.
			if( strTempValue != null && !strTempValue.equals("") )
			{
				String strName = strTempValue;
				String strId = "";
				String strFlag = "private";
    			
    			JSONArray arrayCell = new JSONArray();
        		JSONObject dataCell = new JSONObject();
				dataCell.put("value", strName);
				dataCell.put("id", strId);
				dataCell.put("flag", strFlag);
				arrayCell.put(dataCell);
    			holder.put("call", arrayCell);  
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return strError;
	}     	


	//////////////////////////////////////////////////////////////////////
    ///                        处理好友信息逻辑                          //
  	//////////////////////////////////////////////////////////////////////
	/**   删除一个好友                                   */
	boolean UserDeleteFriend( int friendId)
	{
		try 
		{
			// A member id of 0 or less counts as not logged in and only shows a toast; true is
			// returned either way. The request is type 4 with tag DELETEFRIEND, so its JSON reply
			// goes to parseResponseDeleteFriend.
			if( m_userPreference.m_user_memberid <= 0 )
			{
				this.DisplayToast(R.string.STRING_USER_RELAY_NO_LOGIN);
			}
			else
			{
				String myid = "myid=" + m_userPreference.m_userid;
				String mysessionid = "&sessionid=" + m_userPreference.m_password_taken;
				String postUrl = ConstantDef.SERVICE_TUITUI_DELETEFRIEND_URL + myid + mysessionid;
				postUrl += "&lon=" + m_userPreference.m_cur_longitude;
				postUrl += "&lat=" + m_userPreference.m_cur_latitude;
				postUrl += "&friid=" + URLEncoder.encode(String.valueOf(friendId));
				
				HttpRequest reqInit = new HttpRequest(postUrl, "GET", null, null);
				RequestJob job = new RequestJob(reqInit, this, "DELETEFRIEND", 4);
				RequestManager.getInstance(m_userPreference).addCommonRequest(job);
			}
			
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return true;	
	}

	//////////////////////////////////////////////////////////////////////
    ///                        处理消息信息逻辑                          //
  	//////////////////////////////////////////////////////////////////////
	/**   删除一个SYSMSG消息                                   */
	boolean UserDeleteMessage( int tribeid, String flowid, String entityid )
	{
		try 
		{
			// Same login rule as UserDeleteFriend; the flow and entity ids are URL-encoded into
			// the query, and the reply, tag DELETEMESSAGE, goes to parseResponseDeleteMessage.
			if( m_userPreference.m_user_memberid <= 0 )
			{
				this.DisplayToast(R.string.STRING_USER_RELAY_NO_LOGIN);
			}
			else
			{
				String myid = "myid=" + m_userPreference.m_userid;
				String mysessionid = "&sessionid=" + m_userPreference.m_password_taken;
				String postUrl = ConstantDef.SERVICE_TUITUI_GET_DELETEMESSAGE_URL + myid + mysessionid;
				postUrl += "&lon=" + m_userPreference.m_cur_longitude;
				postUrl += "&lat=" + m_userPreference.m_cur_latitude;
				postUrl += "&tribeid=" + URLEncoder.encode(String.valueOf(tribeid));
				postUrl += "&flowid=" + URLEncoder.encode(flowid);	
				postUrl += "&entityid=" + URLEncoder.encode(entityid);				
				
				HttpRequest reqInit = new HttpRequest(postUrl, "GET", null, null);
				RequestJob job = new RequestJob(reqInit, this, "DELETEMESSAGE", 4);
				RequestManager.getInstance(m_userPreference).addCommonRequest(job);
			}
			
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return true;	
	}  
	
	//1.创建自定义栏目按钮的监听器类
	View.OnClickListener m_mainSheQuTabClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Switches to tab_shequ only when another tab is showing, then marks this bar as the
			// only selected one.
			if( m_curTabId != TAB_ID_HOME )
			{
				m_curTabId = TAB_ID_HOME;
				m_isTabChanged = true;
				m_tabHost.setCurrentTabByTag("tab_shequ");
				m_main_shequ_tab.setSelected(true);
				m_main_zhaopengyou_tab.setSelected(false);
				m_main_weiyou_tab.setSelected(false);
				m_main_kongjian_tab.setSelected(false);					
			}				
		}
	};	
	
	View.OnClickListener m_mainDuiHuaTabClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if( m_curTabId != TAB_ID_DUIHUA )
			{
				m_curTabId = TAB_ID_DUIHUA;
				m_isTabChanged = true;
				m_tabHost.setCurrentTabByTag("tab_duihua");
				m_main_shequ_tab.setSelected(false);
				m_main_zhaopengyou_tab.setSelected(false);
				m_main_weiyou_tab.setSelected(false);
				m_main_kongjian_tab.setSelected(false);					
			}				
		}
	};	
	
	View.OnClickListener m_mainZhaoPengYouTabClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Shows tab_zhaopengyou, which holds the search list, and records TAB_ID_ZHAOPENGYOU.
			if( m_curTabId != TAB_ID_ZHAOPENGYOU )
			{
				m_curTabId = TAB_ID_ZHAOPENGYOU;
				m_isTabChanged = true;
				m_tabHost.setCurrentTabByTag("tab_zhaopengyou");
				m_main_shequ_tab.setSelected(false);
				m_main_zhaopengyou_tab.setSelected(true);
				m_main_weiyou_tab.setSelected(false);
				m_main_kongjian_tab.setSelected(false);					
			}				
		}
	};	
	
	View.OnClickListener m_mainWeiYouTabClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// The weiyou bar shows tab_tuiyou, which holds the saved-places list, and records
			// TAB_ID_TUIYOU.
			if( m_curTabId != TAB_ID_TUIYOU )
			{
				m_curTabId = TAB_ID_TUIYOU;
				m_isTabChanged = true;
				m_tabHost.setCurrentTabByTag("tab_tuiyou");
				m_main_shequ_tab.setSelected(false);
				m_main_zhaopengyou_tab.setSelected(false);
				m_main_weiyou_tab.setSelected(true);
				m_main_kongjian_tab.setSelected(false);					
			}				
		}
	};	
	
	View.OnClickListener m_mainKongJianTabClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Shows tab_center, which holds the more screen, and records TAB_ID_CENTER.
			if( m_curTabId != TAB_ID_CENTER )
			{
				m_curTabId = TAB_ID_CENTER;
				m_isTabChanged = true;
				m_tabHost.setCurrentTabByTag("tab_center");
				m_main_shequ_tab.setSelected(false);
				m_main_zhaopengyou_tab.setSelected(false);
				m_main_weiyou_tab.setSelected(false);
				m_main_kongjian_tab.setSelected(true);					
			}				
		}
	};	
}

/*
 * Forwards location fixes to the shared user settings. startApp registers this listener on every
 * enabled provider, and each fix goes to TuiTuiMainActivity.m_userPreference. exitMyApp
 * unregisters the listener from the same manager.
 */
package app.gartalin;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import ece.tool.Tools;

//后台定位:把每次定位结果交给用户配置
public class BackendLocationPosition implements LocationListener
{
	private LocationManager m_locationManager = null;

	public void startApp()
	{
		try 
		{
			m_locationManager = (LocationManager) TuiTuiMainActivity.getInstance().getSystemService(Context.LOCATION_SERVICE);
			for( String provider : m_locationManager.getProviders(true) )
			{
				// Asks for at most one update per minute from each provider, with no distance
				// threshold. Updates arrive on the main looper, so updateWithNewLocation runs on
				// the UI thread.
				m_locationManager.requestLocationUpdates(provider, 60000, 0, this, Looper.getMainLooper());
			}
		} 
		catch (Exception e) 
		{
			Tools.log(e.toString());
		}
	}

	public void exitMyApp(boolean bForce)
	{
		if( m_locationManager != null )
		{
			m_locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{
		TuiTuiMainActivity.m_userPreference.updateWithNewLocation(location);
	}
}

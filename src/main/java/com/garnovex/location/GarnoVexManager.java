/*
 * A process-wide singleton that registers itself with LocationManager for updates from the "gps"
 * provider and passes every callback on to its own listener list. It also checks whether a
 * separate server package is installed. If so, it opens that package's activities; if not, it
 * copies an APK from assets and opens the system installer. getInstence must run first because it
 * sets the static context that every other method uses. initialize must run before startGnssInfo
 * or startGnss, because only initialize sets mLocationManager.
 */
package com.garnovex.location;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GarnoVexManager implements LocationListener
{
	private static final String MOCK_LOCATION_PROVIDER = "gps";
	/**
	 * Created on the first getInstence call and then shared by all callers.
	 */
	private static GarnoVexManager mGnssManager = null;
	private LocationManager mLocationManager;
	/**
	 * All reads and writes of this list synchronize on the list itself, so adds and removes are
	 * serialized with the callback fan-out.
	 */
	private List<LocationListener> mListeners = new ArrayList<LocationListener>();
	/**
	 * Becomes true once a location request succeeds, which makes initialize a no-op.
	 * onProviderDisabled clears it so a new request can be made.
	 */
	private boolean mbRequest = false;
	final String gpsSettingActivity = "com.garnovex.setting.SettingPageGnssInfoActivity";
	final String gpsPack = "com.garnovex.southgnssserver";
	
	public static final String GARNOVEXSolutionState = "GARNOVEXSolutionState";
	
	public static final String GARNOVEXSatInView = "GARNOVEXSatInView";
	
	public static final String GARNOVEXSatInLock = "GARNOVEXSatLock";
	
	public static final String GARNOVEXGpsInLock = "GARNOVEXGpsInLock";
	
	public static final String GARNOVEXBdInLock = "GARNOVEXBdInLock";
	
	public static final String GARNOVEXGlonassInLock = "GARNOVEXGlonassInLock";
	
	public static final String GARNOVEXGaileoInLock = "GARNOVEXGaileoInLock";

	public static final int GARNOVEX_EVENT_FIX = 111;

	private static Context mContext = null;

	public static GarnoVexManager getInstence(Context context)
	{
		if (mGnssManager == null)
		{
			mGnssManager = new GarnoVexManager();
		}
		// Every call replaces the static context, so later operations use whichever context the
		// most recent caller supplied.
		mContext = context;
		return mGnssManager;
	}

	public void addListener(LocationListener listener)
	{
		synchronized (mListeners)
		{
			// Adding a listener that is already registered does nothing, so no listener is
			// notified twice.
			if (!mListeners.contains(listener))
			{
				mListeners.add(listener);
			}
		}
	}

	public void removeListener(LocationListener listener)
	{
		synchronized (mListeners)
		{
			mListeners.remove(listener);
		}
	}

	public void initialize()
	{
		if (mContext == null || mbRequest)
		{
			return;
		}
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// A minimum time of 0 and a minimum distance of 0 ask for every update the provider
		// produces.
		requestLocationUpdates(mLocationManager, 0L, 0f, this);
	}

	public boolean requestLocationUpdates(LocationManager locationManager, long minTime, float minDistance,
			LocationListener listener)
	{
		// Returns true and sets mbRequest only when the server package is found and the GPS
		// provider reports enabled. Otherwise nothing is registered.
		if (!isServerInstalled())
		{
			return false;
		}
		else
		{
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				locationManager.requestLocationUpdates(MOCK_LOCATION_PROVIDER, minTime, minDistance, listener);

				mbRequest = true;
				return true;
			}
		}
		return false;
	}

	
	//查看GNSS信息
	public boolean startGnssInfo()
	{
		if (isServerInstalled())
		{
			ComponentName componentName = null;
			// With GPS enabled this opens the server's settings activity; otherwise it opens the
			// server's main activity.
			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				componentName = new ComponentName(gpsPack, gpsSettingActivity);
			}
			else
			{
				componentName = new ComponentName(gpsPack,
						"com.garnovex.southgnssserver.GarnoVexServerActivity");
			}
			try
			{
				Intent intent = new Intent();
				intent.setComponent(componentName);
				intent.putExtra("SOUTHSERVER", false);
				mContext.startActivity(intent);
			}
			catch (Exception e)
			{
				return false;
			}
			return true;
		}
		else
		{
			// The install path always returns false, even when the installer screen opens.
			installServer();
		}
		return false;
	}

	
	//启动GNSS
	public boolean startGnss()
	{
		if (isServerInstalled())
		{
			ComponentName componentName = null;
			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				componentName = new ComponentName(gpsPack,
						"com.garnovex.southgnssserver.GarnoVexServerActivity");
			}
			else
			{
				componentName = new ComponentName(gpsPack,
						"com.garnovex.southgnssserver.GarnoVexServerActivity");
			}
			try
			{
				Intent intent = new Intent();
				intent.setComponent(componentName);
				intent.putExtra("SOUTHSERVER", false);
				mContext.startActivity(intent);
			}
			catch (Exception e)
			{
				return false;
			}
			return true;
		}
		else
		{
			installServer();
		}
		return false;
	}

	// An empty package list is taken as "server installed"
	private boolean isServerInstalled()
	{
		// The installed-package query is tried with no flags and then retried with GET_ACTIVITIES
		// if the result is empty. A query that throws leaves the list empty. A match is any
		// package whose name starts with gpsPack.
		boolean bRet = false;
		List<PackageInfo> appinfolist = new ArrayList<PackageInfo>();
		try
		{
			appinfolist = mContext.getPackageManager().getInstalledPackages(0);
		}
		catch (Exception e)
		{
		}
		if (appinfolist.size() == 0)
		{
			try
			{
				appinfolist = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
			}
			catch (Exception e)
			{
			}
		}
		if (appinfolist.size() <= 0)
		{
			bRet = true;
		}
		else
		{
			Iterator<PackageInfo> iterator = appinfolist.iterator();
			while (iterator.hasNext())
			{
				PackageInfo info = iterator.next();
				String strPackage = info.packageName;
				if (strPackage.startsWith(gpsPack))
				{
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}

	private static void installServer()
	{
		// The APK is copied into the app's private files directory and made world-readable with
		// chmod 644 so the installer can read it. FLAG_ACTIVITY_NEW_TASK lets the install screen
		// start from a context that is not an Activity.
		String strInstallpath = mContext.getFilesDir().getAbsolutePath();
		strInstallpath += "/GarnoVexServer.apk";
		if (!retrieveApkFromAssets(mContext, "GarnoVexServer.apk", strInstallpath))
		{
			return;
		}
		try
		{
			Runtime.getRuntime().exec("chmod 644 " + strInstallpath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		Log.e("APK", strInstallpath);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + strInstallpath), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * Copies the asset in 1024-byte chunks and returns true only when the whole copy finishes. On
	 * an IOException it shows the message as a toast and in a dialog, then returns false.
	 */
	private static boolean retrieveApkFromAssets(Context context, String fileName, String path)
	{
		boolean bRet = false;
		try
		{
			File file = new File(path);
			file.createNewFile();
			InputStream is = context.getAssets().open(fileName);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) != -1)
			{
				fos.write(temp, 0, i);
			}
			fos.flush();
			fos.close();
			is.close();

			bRet = true;
		}
		catch (IOException e)
		{
			Toast.makeText(context, e.getMessage(), 2000).show();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(e.getMessage());
			builder.show();
			e.printStackTrace();
		}
		return bRet;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		synchronized (mListeners)
		{
			for (LocationListener listener : mListeners)
			{
				listener.onLocationChanged(location);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		// Clears the flag so initialize tries to register again. That attempt succeeds only if the
		// server check passes and the GPS provider reports enabled at that moment.
		mbRequest = false;
		initialize();
		synchronized (mListeners)
		{
			for (LocationListener listener : mListeners)
			{
				listener.onProviderDisabled(provider);
			}
		}
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		synchronized (mListeners)
		{
			for (LocationListener listener : mListeners)
			{
				listener.onProviderEnabled(provider);
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		synchronized (mListeners)
		{
			for (LocationListener listener : mListeners)
			{
				listener.onStatusChanged(provider, status, extras);
			}
		}
	}

}

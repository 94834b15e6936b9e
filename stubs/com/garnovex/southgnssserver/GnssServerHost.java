// Stand-in for the GNSS server app on the Robolectric host: it installs the server's package, makes
// its services reachable under the intents that the client library binds, turns the "gps" provider
// on and feeds fixes into it as the server does from its receiver.
package com.garnovex.southgnssserver;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.garnovex.location.GarnoVexManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

public class GnssServerHost
{
	public static final String PACKAGE = "com.garnovex.southgnssserver";

	/**
	 * Installs the server's package, registers a new coordinate transformation and board control
	 * service with the application and turns the "gps" provider on.
	 */
	public static void install()
	{
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		Shadows.shadowOf(app.getPackageManager()).installPackage(info);
		ShadowApplication host = Shadows.shadowOf(app);
		register(host, "COM.GARNOVEX.COORDTRANSFORM", "CoordTransformService", new CoordTransformService());
		register(host, "COM.GARNOVEX.GPSBOARDCONTROL", "BoardControlService", new BoardControlService());
		Shadows.shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** Feeds a fix from the receiver into the "gps" provider, with the server's extras. */
	public static void feedFix(double latitude, double longitude, double altitude, int solutionState, int satInView,
			int satInLock)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		location.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putInt(GarnoVexManager.GARNOVEXSolutionState, solutionState);
		extras.putInt(GarnoVexManager.GARNOVEXSatInView, satInView);
		extras.putInt(GarnoVexManager.GARNOVEXSatInLock, satInLock);
		location.setExtras(extras);
		Shadows.shadowOf(locationManager()).simulateLocation(location);
	}

	private static LocationManager locationManager()
	{
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static void register(ShadowApplication host, String action, String name, IBinder service)
	{
		host.setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(PACKAGE),
				new ComponentName(PACKAGE, PACKAGE + "." + name), remote(service));
	}

	/**
	 * A binder as the client sees one from another process: it has no local interface, so the
	 * Stub's Proxy marshals each call and the service's onTransact unmarshals it.
	 */
	public static IBinder remote(final IBinder service)
	{
		return new Binder()
		{
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
			{
				return service.transact(code, data, reply, flags);
			}
		};
	}
}

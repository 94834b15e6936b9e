// Stand-in for the GNSS server app on the Robolectric host: it makes the server's services
// reachable from the application under the intents that the client library binds.
package com.garnovex.southgnssserver;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

public class GnssServerHost
{
	public static final String PACKAGE = "com.garnovex.southgnssserver";

	/** Registers a new coordinate transformation and board control service with the application. */
	public static void install()
	{
		ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		register(application, "COM.GARNOVEX.COORDTRANSFORM", "CoordTransformService", new CoordTransformService());
		register(application, "COM.GARNOVEX.GPSBOARDCONTROL", "BoardControlService", new BoardControlService());
	}

	private static void register(ShadowApplication application, String action, String name, IBinder service)
	{
		application.setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(PACKAGE),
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

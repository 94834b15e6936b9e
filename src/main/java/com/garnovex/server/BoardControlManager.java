/*
 * Binds to a remote board-control service by an intent action restricted to a fixed server
 * package, and forwards mask-angle get and set calls over its binder. mService is filled only by
 * the connection callback, so calls made before it fires, after a disconnect or after
 * unbindService return false or 0 without reaching the service.
 */
package com.garnovex.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garnovex.IBoardControlManager;

public class BoardControlManager {
    
    IBoardControlManager mService = null;
    final String GNSS_GPSBOARDCONTROL = "COM.GARNOVEX.GPSBOARDCONTROL";
    Context mContext = null;
	
    public void bindService(Context context) 
    {
    	mContext = context;
    	context.bindService(new Intent(GNSS_GPSBOARDCONTROL).setPackage("com.garnovex.southgnssserver"), serviceConnection, Context.BIND_AUTO_CREATE);
    
    }  
    
    public void unbindService()
    {
    	if(mContext != null)
    		mContext.unbindService(serviceConnection);
    	// Cleared so a repeated unbind skips the call above.
    	mContext = null;
    	mService = null;
    }

    public boolean setMaskAngle(int nAngle)
    {
    	if(mService == null)
    	{
    		return false;
    	}
    	// Remote exceptions are swallowed and reported as false.
    	try {
    		return mService.setMaskAngle(nAngle);
		} catch (Exception e) {
		}

    	return false;
    }
    
    public int getMaskAngle()
    {
    	if(mService == null)
    	{
    		return 0;
    	}
    	try {
    		return mService.getMaskAngle();
		} catch (Exception e) {
		}

    	return 0;
    }
    
    private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {

			mService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {

			mService = IBoardControlManager.Stub.asInterface(service);
		}

	};
}

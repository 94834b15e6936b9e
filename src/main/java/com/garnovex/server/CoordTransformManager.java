/*
 * Binds to a remote coordinate-transform service and forwards projection settings, seven- and
 * four-parameter settings, and BLH to xyh conversions in both directions over its binder. Each
 * setter first stores its arguments in fields, then forwards them only if connected.
 * onServiceConnected replays all stored settings, so settings made before binding completes or
 * before a reconnect still reach the service. Every call returns false when no service is bound or
 * the remote call throws.
 */
package com.garnovex.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garnovex.ICoordTransformManager;

public class CoordTransformManager {
    
    ICoordTransformManager mService = null;
    final String GNSS_COORDTRANSFORM = "COM.GARNOVEX.COORDTRANSFORM";
    Context mContext = null;
	
    public void bindService(Context context) 
    {
    	mContext = context;
    	context.bindService(new Intent(GNSS_COORDTRANSFORM).setPackage("com.garnovex.southgnssserver"), serviceConnection, Context.BIND_AUTO_CREATE);
    
    }  
    
    public void unbindService()
    {
    	if(mContext != null)
    		mContext.unbindService(serviceConnection);
    	mContext = null;
    	mService = null;
    }

    
    /**
     * Last projection settings, kept for replay on connect; if the setter was never called, the
     * zero and null defaults are sent as they stand.
     */
    private int mnType = 0;
    private double mdSemiMajor = 0.0;
    private double mdInvFlattening = 0.0;
    private double[] mprojPar = null;
    public boolean setProjectionTransformPar(int nType, double dSemiMajor, double dInvFlattening,
    		double[] projPar)
    {
    	mnType = nType;
    	mdSemiMajor = dSemiMajor;
    	mdInvFlattening = dInvFlattening;
    	// The caller's array is kept by reference, so any later change to it is what gets replayed
    	// on the next connect.
    	mprojPar = projPar;

    	if(mService == null)
    	{
    		return false;
    	}
    	try {
    		return mService.setProjectionTransformPar(nType, dSemiMajor, dInvFlattening, projPar);
		} catch (Exception e) {
		}

    	return false;
    }
    
    private boolean mbUseSevenPar = false;
    private double[] mSevenPar = null;
    public boolean setSevenPar(boolean bUse, double[] sevenPar)
    {
    	// The flag and the array are both kept even when bUse is false, and are replayed together
    	// on connect.
    	mbUseSevenPar = bUse;
    	mSevenPar = sevenPar;
    	
    	if(mService == null)
    	{
    		return false;
    	}
    	try {
    		return mService.setSevenPar(bUse, sevenPar);
		} catch (Exception e) {
		}

    	return false;
    }
 
    private boolean mbUseFourPar = false;
    private double[] mFourPar = null;
    public  boolean setFourPar(boolean bUse, double[] fourPar)
    {
    	mbUseFourPar = bUse;
    	mFourPar = fourPar; 
    	
    	if(mService == null)
    	{
    		return false;
    	}
    	try {
    		return mService.setFourPar(bUse, fourPar);
		} catch (Exception e) {
		}

    	return false;
    }
    
    public boolean BLHtoxyh(double dB, double dL, double dH, double [] dx, 
    		 double [] dy, double[] dh)
    {
    	if(mService == null)
    	{
    		return false;
    	}
    	try {
    		return mService.BLHtoxyh(dB, dL, dH, dx, dy, dh);
		} catch (Exception e) {
		}

    	return false;
    }
    
    public boolean xyhtoBLH(double dx, double dy, double dh, double[] dB, 
    		double[] dL, double [] dH) 
    {
    	if(mService == null)
    	{
    		return false;
    	}
    	try {
    		return mService.xyhtoBLH(dx, dy, dh, dB, dL, dH);
		} catch (Exception e) {
		}

    	return false;
    }
    
    private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {

			mService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {

			mService = ICoordTransformManager.Stub.asInterface(service);
			// asInterface can yield null for a null binder, and then nothing is replayed.
			if(mService == null)
				return;
			// Re-apply the parameters stored before the service was connected
			try{
				mService.setProjectionTransformPar(mnType, mdSemiMajor, mdInvFlattening, mprojPar);
			}catch(Exception e){
			}
			// Each replay step has its own try, so a failure in one does not skip the later ones.
			try{
				mService.setSevenPar(mbUseSevenPar, mSevenPar);
			}catch(Exception e){
			}
			try{
				mService.setFourPar(mbUseFourPar, mFourPar);
			}catch(Exception e){
			}
		}

	};
}

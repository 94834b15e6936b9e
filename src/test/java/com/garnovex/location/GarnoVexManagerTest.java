/*
 * Tests GarnoVexManager, which passes fixes from the gps provider to its listeners and opens the
 * server's screens, against the package and services that GnssServerHost installs under
 * Robolectric. Each test gets a manager through getInstence and initialize, drives the gps
 * provider through the shadow LocationManager, and runs the main looper so queued callbacks
 * arrive. It then checks what a Recorder saw or which activity was started. The tests that skip
 * install cover the absent server: the packaged apk is expected in the files directory, followed
 * by an installer intent.
 */
package com.garnovex.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.garnovex.southgnssserver.GnssServerHost;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GarnoVexManagerTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/** Records what reaches a listener, one line an event. */
	private static class Recorder implements LocationListener
	{
		/**
		 * Events are kept in arrival order, so the assertions also check the order of callbacks.
		 */
		final List<String> events = new ArrayList<String>();

		@Override
		public void onLocationChanged(Location location)
		{
			Bundle extras = location.getExtras();
			events.add("fix " + location.getLatitude() + " " + location.getLongitude() + " " + location.getAltitude() + " "
					+ extras.getInt(GarnoVexManager.GARNOVEXSolutionState) + " "
					+ extras.getInt(GarnoVexManager.GARNOVEXSatInView) + " "
					+ extras.getInt(GarnoVexManager.GARNOVEXSatInLock));
		}

		@Override
		public void onProviderDisabled(String provider)
		{
			events.add("off " + provider);
		}

		@Override
		public void onProviderEnabled(String provider)
		{
			events.add("on " + provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			events.add("status " + provider + " " + status);
		}
	}

	@After
	public void forgetSingleton() throws Exception
	{
		// The singleton outlives the test's application, which Robolectric makes anew for each test
		java.lang.reflect.Field field = GarnoVexManager.class.getDeclaredField("mGnssManager");
		field.setAccessible(true);
		field.set(null, null);
	}

	private GarnoVexManager initialized()
	{
		GarnoVexManager manager = GarnoVexManager.getInstence(app);
		manager.initialize();
		return manager;
	}

	/**
	 * Longitude, altitude and extras are fixed, so recorded lines differ only in latitude, as in
	 * "fix 30.5 114.3 50.0 4 20 15".
	 */
	private void fix(double latitude)
	{
		GnssServerHost.feedFix(latitude, 114.3, 50, 4, 20, 15);
		// Runs the looper so the fix is delivered before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setGps(boolean enabled)
	{
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStartedActivity()
	{
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The shadow hands out each started intent once, so this is null when nothing was started
		// since the last call.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void fixesWithTheServersExtrasReachEachListenerUntilRemoved()
	{
		GnssServerHost.install();
		GarnoVexManager manager = initialized();
		Recorder first = new Recorder(), second = new Recorder();
		manager.addListener(first);
		manager.addListener(second);
		// Adding the same listener twice still gives one event per fix, as second's single line
		// shows.
		manager.addListener(second);
		fix(30.5);
		manager.removeListener(second);
		fix(30.6);
		assertEquals(List.of("fix 30.5 114.3 50.0 4 20 15", "fix 30.6 114.3 50.0 4 20 15"), first.events);
		assertEquals(List.of("fix 30.5 114.3 50.0 4 20 15"), second.events);
	}

	@Test
	public void providerChangesReachListenersAndFixesGoOnAfterGpsReturns()
	{
		GnssServerHost.install();
		GarnoVexManager manager = initialized();
		Recorder listener = new Recorder();
		manager.addListener(listener);
		setGps(false);
		setGps(true);
		// Called directly on the manager, which is expected to pass it to the listener as "status
		// gps 2".
		manager.onStatusChanged("gps", 2, new Bundle());
		fix(30.5);
		assertEquals(List.of("off gps", "on gps", "status gps 2", "fix 30.5 114.3 50.0 4 20 15"), listener.events);
	}

	@Test
	public void noUpdatesAreAskedForWithoutTheServerOrWithGpsOff()
	{
		Recorder listener = new Recorder();
		// The listener is added before the server is installed; the later install, fix, gps toggle
		// and second initialize together must still produce no event.
		initialized().addListener(listener);
		GnssServerHost.install();
		fix(30.5);
		setGps(false);
		// A second initialize with gps off must not request updates either, so turning gps back on
		// yields nothing.
		initialized();
		setGps(true);
		fix(30.6);
		assertTrue(listener.events.isEmpty());
	}

	@Test
	public void startGnssOpensTheServersMainScreenWithGpsOnOrOff()
	{
		GnssServerHost.install();
		GarnoVexManager manager = initialized();
		assertTrue(manager.startGnss());
		assertEquals("com.garnovex.southgnssserver.GarnoVexServerActivity", nextStartedActivity());
		setGps(false);
		assertTrue(manager.startGnss());
		assertEquals("com.garnovex.southgnssserver.GarnoVexServerActivity", nextStartedActivity());
	}

	@Test
	public void startGnssInfoOpensTheInfoScreenWithGpsOnAndTheMainScreenWithGpsOff()
	{
		GnssServerHost.install();
		GarnoVexManager manager = initialized();
		assertTrue(manager.startGnssInfo());
		assertEquals("com.garnovex.setting.SettingPageGnssInfoActivity", nextStartedActivity());
		setGps(false);
		assertTrue(manager.startGnssInfo());
		assertEquals("com.garnovex.southgnssserver.GarnoVexServerActivity", nextStartedActivity());
	}

	@Test
	public void withoutTheServerItsPackageIsCopiedAndTheInstallerOpened() throws Exception
	{
		GarnoVexManager manager = initialized();
		// The place where the apk from the assets is expected to be copied.
		File apk = new File(app.getFilesDir(), "GarnoVexServer.apk");
		byte[] asset;
		try (InputStream in = app.getAssets().open("GarnoVexServer.apk"))
		{
			asset = in.readAllBytes();
		}
		// A copy left from an earlier try, which only the app may read
		Files.createFile(apk.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
		// Without the server both start calls answer false, copy the asset over the existing file
		// and start an installer.
		assertFalse(manager.startGnss());
		assertInstallerOpenedOn(apk, asset);
		// The copy is expected to become rw-r--r-- once the chmod process has finished.
		assertEquals("rw-r--r--", permissionsOnceChmodHasRun(apk));
		// Deleting the file shows that the second call makes a fresh copy rather than reusing the
		// first one.
		assertTrue(apk.delete());
		assertFalse(manager.startGnssInfo());
		assertInstallerOpenedOn(apk, asset);
	}

	/** chmod runs in a process of its own, which the library does not wait for. */
	private static String permissionsOnceChmodHasRun(File apk) throws Exception
	{
		String permissions = "rw-------";
		// Polls every 50 ms for at most 100 tries, about 5 seconds, then returns the last value,
		// so a chmod that never runs shows up as rw------- in the assertion.
		for (int i = 0; i < 100 && permissions.equals("rw-------"); i++)
		{
			Thread.sleep(50);
			permissions = PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath()));
		}
		return permissions;
	}

	private void assertInstallerOpenedOn(File apk, byte[] asset) throws Exception
	{
		assertArrayEquals(asset, Files.readAllBytes(apk.toPath()));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("file://" + apk.getAbsolutePath(), intent.getDataString());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void aFailedCopyIsShownInAToastAndADialog()
	{
		// A directory in the apk's place makes the copy fail.
		assertTrue(new File(app.getFilesDir(), "GarnoVexServer.apk").mkdir());
		assertFalse(initialized().startGnss());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("GarnoVexServer.apk"));
		// The dialog repeats the toast's text, which names the file.
		assertEquals(ShadowToast.getTextOfLatestToast(), shadowOf(dialog).getMessage().toString());
		// After a failed copy no installer is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}

/*
 * Exercises CoordTransformManager against the service that GnssServerHost registers: parameters
 * set before binding, conversion both ways, a seven-parameter datum shift, a four-parameter plane
 * similarity, rejected input, and the Stub's local and proxied paths. connect runs the looper so
 * the bind completes, and the helpers assert that each conversion succeeds before unpacking its
 * out-arrays.
 */
package com.garnovex.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.IBinder;
import android.os.Looper;

import com.garnovex.ICoordTransformManager;
import com.garnovex.southgnssserver.CoordTransformService;
import com.garnovex.southgnssserver.GnssServerHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoordTransformManagerTest
{
	// Gauss-Krueger zone at 114 degrees east; the references are from PROJ 9.1.1 cs2cs --3d
	private static final double[] PROJ = { 114, 1, 500000, 0 };
	/**
	 * Passed on as a towgs84 shift: three translations in metres, then three rotations and a scale
	 * in parts per million, as proj reads them.
	 */
	private static final double[] SEVEN = { 24, -123, -94, 0.02, -0.25, -0.13, 1.1 };

	private final CoordTransformManager manager = new CoordTransformManager();

	@Before
	public void setUp()
	{
		GnssServerHost.install();
	}

	private void connect()
	{
		manager.bindService(RuntimeEnvironment.getApplication());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private double[] toPlane(double dB, double dL, double dH)
	{
		double[] x = new double[1], y = new double[1], h = new double[1];
		assertTrue(manager.BLHtoxyh(dB, dL, dH, x, y, h));
		return new double[] { x[0], y[0], h[0] };
	}

	private double[] toGeodetic(double[] xyh)
	{
		double[] b = new double[1], l = new double[1], h = new double[1];
		assertTrue(manager.xyhtoBLH(xyh[0], xyh[1], xyh[2], b, l, h));
		return new double[] { b[0], l[0], h[0] };
	}

	@Test
	public void parametersSetBeforeConnectingReachTheServiceOnConnect()
	{
		// Unbound calls answer false, yet the values still reach the service: the plane result is
		// the seven-parameter one plus the four-parameter shift, 3375659.2631 + 10 and 528771.2159
		// + 20.
		assertFalse(manager.setProjectionTransformPar(0, 6378245, 298.3, PROJ));
		assertFalse(manager.setSevenPar(true, SEVEN));
		assertFalse(manager.setFourPar(true, new double[] { 10, 20, 0, 1 }));
		connect();
		assertArrayEquals(new double[] { 3375669.2631, 528791.2159, 87.1120 }, toPlane(30.5, 114.3, 50), 1e-3);

		manager.unbindService();
		shadowOf(Looper.getMainLooper()).idle();
		// After unbinding, conversions answer false again even though parameters were set.
		assertFalse(manager.BLHtoxyh(30.5, 114.3, 50, new double[1], new double[1], new double[1]));
	}

	@Test
	public void geodeticAndPlaneConvertBothWays()
	{
		connect();
		assertTrue(manager.setProjectionTransformPar(0, 6378137, 298.257222101, PROJ));
		double[] xyh = toPlane(30.5, 114.3, 50);
		assertArrayEquals(new double[] { 3375580.0002, 528799.7425, 50 }, xyh, 1e-3);
		assertArrayEquals(new double[] { 30.5, 114.3, 50 }, toGeodetic(xyh), 1e-8);
	}

	@Test
	public void sevenParametersShiftTheDatumAndAreDroppedWhenUnused()
	{
		connect();
		manager.setProjectionTransformPar(0, 6378245, 298.3, PROJ);
		assertTrue(manager.setSevenPar(true, SEVEN));
		double[] xyh = toPlane(30.5, 114.3, 50);
		// The shift changes the height as well: 50 becomes 87.1120, and the reverse conversion
		// brings it back to 50 within 1e-5.
		assertArrayEquals(new double[] { 3375659.2631, 528771.2159, 87.1120 }, xyh, 1e-3);
		double[] blh = toGeodetic(xyh);
		assertArrayEquals(new double[] { 30.5, 114.3 }, new double[] { blh[0], blh[1] }, 1e-9);
		assertEquals(50, blh[2], 1e-5);

		assertTrue(manager.setSevenPar(false, SEVEN));
		// With bUse false the shift is dropped, so the height stays 50 even on the 6378245
		// ellipsoid.
		assertEquals(50, toPlane(30.5, 114.3, 50)[2], 1e-6);
	}

	@Test
	public void fourParametersMoveRotateAndScaleThePlane()
	{
		connect();
		manager.setProjectionTransformPar(0, 6378137, 298.257222101, PROJ);
		double[] plain = toPlane(30.5, 114.3, 50);
		assertTrue(manager.setFourPar(true, new double[] { 100, -200, Math.PI / 2, 2 }));
		double[] xyh = toPlane(30.5, 114.3, 50);
		// A rotation of pi/2 with scale 2 maps (x, y) to (100 - 2y, -200 + 2x), which is the
		// expected array.
		assertArrayEquals(new double[] { 100 - 2 * plain[1], -200 + 2 * plain[0], 50 }, xyh, 1e-6);
		assertArrayEquals(new double[] { 30.5, 114.3, 50 }, toGeodetic(xyh), 1e-8);
	}

	@Test
	public void invalidParametersAndMissingArraysAnswerFalse()
	{
		connect();
		// No projection is set yet, so even a connected service refuses to convert.
		assertFalse(manager.BLHtoxyh(30.5, 114.3, 50, new double[1], new double[1], new double[1]));
		// Type 1, a zero axis and null or short parameter arrays are refused, and so is a
		// conversion with a null out-array.
		assertFalse(manager.setProjectionTransformPar(1, 6378137, 298.257222101, PROJ));
		assertFalse(manager.setProjectionTransformPar(0, 0, 0, PROJ));
		assertFalse(manager.setProjectionTransformPar(0, 6378137, 298.257222101, null));
		assertFalse(manager.setSevenPar(true, null));
		assertFalse(manager.setFourPar(true, new double[3]));
		assertTrue(manager.setProjectionTransformPar(0, 6378137, 298.257222101, PROJ));
		assertFalse(manager.BLHtoxyh(30.5, 114.3, 50, null, new double[1], new double[1]));
		assertFalse(manager.xyhtoBLH(3375580, 528799, 50, new double[1], null, new double[1]));
	}

	@Test
	public void stubServesItselfLocallyAndThroughAProxyAcrossProcesses() throws Exception
	{
		CoordTransformService service = new CoordTransformService();
		assertNull(ICoordTransformManager.Stub.asInterface(null));
		// A same-process lookup returns the service object itself, not a proxy.
		assertSame(service, ICoordTransformManager.Stub.asInterface(service));

		// remote() wraps the service in a plain Binder with no local interface, so asInterface
		// builds a Proxy and every call is marshalled.
		IBinder remote = GnssServerHost.remote(service);
		ICoordTransformManager proxy = ICoordTransformManager.Stub.asInterface(remote);
		assertSame(remote, proxy.asBinder());
		assertTrue(proxy.setProjectionTransformPar(0, 6378137, 298.257222101, PROJ));
		double[] x = new double[1], y = new double[1], h = new double[1];
		assertTrue(proxy.BLHtoxyh(30.5, 114.3, 50, x, y, h));
		double[] lx = new double[1], ly = new double[1], lh = new double[1];
		assertTrue(service.BLHtoxyh(30.5, 114.3, 50, lx, ly, lh));
		// With a delta of 0, the values must come through the Parcel bit for bit, since doubles
		// are written whole.
		assertArrayEquals(new double[] { lx[0], ly[0], lh[0] }, new double[] { x[0], y[0], h[0] }, 0);
	}
}

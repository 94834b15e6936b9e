// The app developer's view of the library, run under Robolectric with the stand-in server from
// stubs/ (see the README): mvn -q test -Dtest=Example
package com.garnovex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Looper;

import com.garnovex.location.GarnoVexManager;
import com.garnovex.server.BoardControlManager;
import com.garnovex.server.CoordTransformManager;
import com.garnovex.southgnssserver.GnssServerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Example
{
	@Test
	public void run()
	{
		Application context = RuntimeEnvironment.getApplication();
		// Installs the server package, registers its coordinate and board services under the
		// intents the managers bind, and turns the gps provider on, so it has to come before any
		// bind or initialize.
		GnssServerHost.install();

		// Coordinate transformation: Gauss-Krueger zone at 114 degrees east on CGCS2000, plus a plane shift
		CoordTransformManager transform = new CoordTransformManager();
		// Type 0 with the ellipsoid's semi-major axis and inverse flattening;
		// CoordTransformManagerTest shows that values set before binding still reach the service
		// once it connects.
		transform.setProjectionTransformPar(0, 6378137, 298.257222101, new double[] { 114, 1, 500000, 0 });
		// A shift of 100 m in x and -200 m in y, with no rotation and scale 1: the first point's
		// plane x 3375580.0002 becomes 3375680.0002 and its y 528799.7425 becomes 528599.7425.
		transform.setFourPar(true, new double[] { 100, -200, 0, 1 });
		transform.bindService(context);
		// Runs the main looper so the bind completes before the conversions below use the service.
		idle();
		double[][] points = { { 30.5, 114.3, 50 }, { 31.2, 113.8, 20 } };
		for (double[] p : points)
		{
			// One-element arrays serve as out-parameters that the manager writes into.
			double[] x = new double[1], y = new double[1], h = new double[1];
			double[] b = new double[1], l = new double[1], hb = new double[1];
			boolean toPlane = transform.BLHtoxyh(p[0], p[1], p[2], x, y, h);
			boolean back = transform.xyhtoBLH(x[0], y[0], h[0], b, l, hb);
			System.out.printf("BLH %.6f %.6f %.3f -> xyh %.4f %.4f %.4f (%b) -> BLH %.9f %.9f %.4f (%b)%n", p[0], p[1],
					p[2], x[0], y[0], h[0], toPlane, b[0], l[0], hb[0], back);
		}
		transform.unbindService();

		// Receiver board: elevation mask
		BoardControlManager board = new BoardControlManager();
		board.bindService(context);
		idle();
		System.out.println("setMaskAngle(15): " + board.setMaskAngle(15) + ", getMaskAngle(): " + board.getMaskAngle());
		board.unbindService();

		// Fixes from the server
		GarnoVexManager gnss = GarnoVexManager.getInstence(context);
		gnss.initialize();
		// The extras read here are the ones feedFix puts on each fix: the solution state and the
		// counts of satellites in lock and in view.
		gnss.addListener((Location location) -> System.out.println("fix " + location.getLatitude() + ", "
				+ location.getLongitude() + ", " + location.getAltitude() + " m, solution state "
				+ location.getExtras().getInt(GarnoVexManager.GARNOVEXSolutionState) + ", satellites "
				+ location.getExtras().getInt(GarnoVexManager.GARNOVEXSatInLock) + "/"
				+ location.getExtras().getInt(GarnoVexManager.GARNOVEXSatInView)));
		GnssServerHost.feedFix(30.5, 114.3, 50, 4, 22, 18);
		GnssServerHost.feedFix(30.500001, 114.300002, 50.1, 4, 22, 19);
		idle();

		// The server's screens
		System.out.println("startGnss(): " + gnss.startGnss() + ", opened "
				+ shadowOf(context).getNextStartedActivity().getComponent().getClassName());
		// With gps on this opens the server's info screen; with gps off, GarnoVexManagerTest
		// expects the main screen instead.
		System.out.println("startGnssInfo(): " + gnss.startGnssInfo() + ", opened "
				+ shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Checks that BoardControlManager answers false and 0 until bound, passes the angle through the
 * service once the looper has delivered the connection, and answers false and 0 again after
 * unbinding.
 */
package com.garnovex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnovex.southgnssserver.GnssServerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardControlManagerTest
{
	@Test
	public void maskAngleIsSetAndReadThroughTheBoundService()
	{
		GnssServerHost.install();
		BoardControlManager manager = new BoardControlManager();
		assertFalse(manager.setMaskAngle(15));
		assertEquals(0, manager.getMaskAngle());

		manager.bindService(RuntimeEnvironment.getApplication());
		// Delivers the connection that the calls below rely on.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(manager.setMaskAngle(15));
		assertEquals(15, manager.getMaskAngle());

		manager.unbindService();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(manager.setMaskAngle(10));
		// The 0 here is the unbound answer, not the 15 that the service still holds.
		assertEquals(0, manager.getMaskAngle());
	}
}

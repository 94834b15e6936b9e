// Stand-in for the GNSS server app's receiver-board control service, which can't be had here:
// there is no receiver board, so it keeps the elevation mask angle that is set.
package com.garnovex.southgnssserver;

import com.garnovex.IBoardControlManager;

public class BoardControlService extends IBoardControlManager.Stub
{
	private int mMaskAngle = 0;

	@Override
	public boolean setMaskAngle(int nAngle)
	{
		mMaskAngle = nAngle;
		return true;
	}

	@Override
	public int getMaskAngle()
	{
		return mMaskAngle;
	}
}

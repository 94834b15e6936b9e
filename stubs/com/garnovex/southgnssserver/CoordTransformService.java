// Stand-in for the GNSS server app's coordinate transformation service, which can't be had here.
// It does the real work with proj4j: a transverse Mercator (Gauss-Krueger) projection on the
// ellipsoid given, an optional seven-parameter shift to WGS84 and an optional plane similarity.
package com.garnovex.southgnssserver;

import com.garnovex.ICoordTransformManager;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class CoordTransformService extends ICoordTransformManager.Stub
{
	private static final CRSFactory CRS_FACTORY = new CRSFactory();
	private static final CoordinateTransformFactory TRANSFORM_FACTORY = new CoordinateTransformFactory();
	private static final CoordinateReferenceSystem WGS84 = CRS_FACTORY.createFromParameters("WGS84",
			"+proj=longlat +datum=WGS84 +no_defs");

	private String mProjection = null;
	private double[] mSevenPar = null;
	private double[] mFourPar = null;

	@Override
	public boolean setProjectionTransformPar(int nType, double dSemiMajor, double dInvFlattening, double[] pdProjPar)
	{
		if (nType != 0 || dSemiMajor <= 0 || dInvFlattening <= 0 || pdProjPar == null || pdProjPar.length < 4)
		{
			return false;
		}
		// proj4j mis-reads +rf, so the ellipsoid is given by its two semi-axes
		double dSemiMinor = dSemiMajor * (1 - 1 / dInvFlattening);
		mProjection = "+proj=tmerc +lat_0=0 +lon_0=" + pdProjPar[0] + " +k=" + pdProjPar[1] + " +x_0=" + pdProjPar[2]
				+ " +y_0=" + pdProjPar[3] + " +a=" + dSemiMajor + " +b=" + dSemiMinor + " +units=m +no_defs";
		return true;
	}

	@Override
	public boolean setSevenPar(boolean bUse, double[] pd7Par)
	{
		if (pd7Par == null || pd7Par.length < 7)
		{
			return false;
		}
		mSevenPar = bUse ? pd7Par.clone() : null;
		return true;
	}

	@Override
	public boolean setFourPar(boolean bUse, double[] pd4Par)
	{
		if (pd4Par == null || pd4Par.length < 4)
		{
			return false;
		}
		mFourPar = bUse ? pd4Par.clone() : null;
		return true;
	}

	@Override
	public boolean BLHtoxyh(double dB, double dL, double dH, double[] dx, double[] dy, double[] dh)
	{
		if (mProjection == null || dx == null || dy == null || dh == null)
		{
			return false;
		}
		ProjCoordinate plane = TRANSFORM_FACTORY.createTransform(WGS84, local())
				.transform(new ProjCoordinate(dL, dB, dH), new ProjCoordinate());
		double x = plane.y;
		double y = plane.x;
		if (mFourPar != null)
		{
			double cos = Math.cos(mFourPar[2]) * mFourPar[3];
			double sin = Math.sin(mFourPar[2]) * mFourPar[3];
			x = mFourPar[0] + cos * plane.y - sin * plane.x;
			y = mFourPar[1] + sin * plane.y + cos * plane.x;
		}
		dx[0] = x;
		dy[0] = y;
		dh[0] = plane.z;
		return true;
	}

	@Override
	public boolean xyhtoBLH(double dx, double dy, double dh, double[] dB, double[] dL, double[] dH)
	{
		if (mProjection == null || dB == null || dL == null || dH == null)
		{
			return false;
		}
		double x = dx;
		double y = dy;
		if (mFourPar != null)
		{
			double cos = Math.cos(mFourPar[2]) / mFourPar[3];
			double sin = Math.sin(mFourPar[2]) / mFourPar[3];
			x = cos * (dx - mFourPar[0]) + sin * (dy - mFourPar[1]);
			y = cos * (dy - mFourPar[1]) - sin * (dx - mFourPar[0]);
		}
		ProjCoordinate geodetic = TRANSFORM_FACTORY.createTransform(local(), WGS84)
				.transform(new ProjCoordinate(y, x, dh), new ProjCoordinate());
		dB[0] = geodetic.y;
		dL[0] = geodetic.x;
		dH[0] = geodetic.z;
		return true;
	}

	private CoordinateReferenceSystem local()
	{
		String params = mProjection;
		if (mSevenPar != null)
		{
			params += " +towgs84=" + mSevenPar[0] + "," + mSevenPar[1] + "," + mSevenPar[2] + "," + mSevenPar[3] + ","
					+ mSevenPar[4] + "," + mSevenPar[5] + "," + mSevenPar[6];
		}
		return CRS_FACTORY.createFromParameters("local", params);
	}
}

/*
 * Defines a Binder IPC contract for a coordinate service: callers set projection, seven-parameter
 * and four-parameter settings, then call BLHtoxyh or xyhtoBLH with three doubles and get three
 * arrays back. Stub runs on the service side and turns each incoming transaction into a call on
 * the abstract methods. Proxy runs on the client side and turns each method call into a
 * transaction. asInterface chooses between the local object and a Proxy. Both sides must read and
 * write each argument in the same order and agree on the transaction codes at the bottom of Stub.
 */
package com.garnovex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICoordTransformManager extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements ICoordTransformManager
	{
		/**
		 * Proxy writes this token into every request and enforceInterface checks it on arrival.
		 * INTERFACE_TRANSACTION also returns it, so changing it breaks clients built against the
		 * old value.
		 */
		private static final String DESCRIPTOR = "com.garnovex.ICoordTransformManager";

		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.garnovex.ICoordTransformManager
		 * interface, generating a proxy if needed.
		 */
		public static ICoordTransformManager asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// A non-null local interface means the binder lives in this process, so the object is
			// returned directly and calls skip marshalling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICoordTransformManager)))
			{
				return ((ICoordTransformManager) iin);
			}
			return new Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			// Each case reads the arguments in exactly the order the matching Proxy method writes
			// them. It then writes the no-exception marker, the boolean result as 1 or 0, and any
			// output arrays.
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_setProjectionTransformPar:
				{
					// Rejects the call when the interface token the client wrote does not match
					// DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					int nType = data.readInt();
					double dSemiMajor = data.readDouble();
					double dInvFlattening = data.readDouble();
					// The array comes back null when the Proxy wrote a null array.
					double[] projPar = data.createDoubleArray();
					boolean _result = this.setProjectionTransformPar(nType, dSemiMajor, dInvFlattening, projPar);
					reply.writeNoException();
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
				case TRANSACTION_setSevenPar:
				{
					data.enforceInterface(DESCRIPTOR);
					// Booleans travel as ints, and any nonzero value counts as true.
					boolean bUse = (0 != data.readInt());
					double[] sevenPar = data.createDoubleArray();
					boolean _result = this.setSevenPar(bUse, sevenPar);
					reply.writeNoException();
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
				case TRANSACTION_setFourPar:
				{
					data.enforceInterface(DESCRIPTOR);
					boolean bUse = (0 != data.readInt());
					double[] fourPar = data.createDoubleArray();
					boolean _result = this.setFourPar(bUse, fourPar);
					reply.writeNoException();
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
				case TRANSACTION_BLHtoxyh:
				{
					data.enforceInterface(DESCRIPTOR);
					double dB = data.readDouble();
					double dL = data.readDouble();
					double dH = data.readDouble();
					// A negative length means the caller passed a null array
					int dxLength = data.readInt();
					double[] dx;
					if (dxLength < 0)
					{
						dx = null;
					}
					else
					{
						// Only the length crossed the process boundary, so the service fills a new
						// zero-filled array of that size. For example, a caller length of 3 gives
						// new double[3].
						dx = new double[dxLength];
					}
					int dyLength = data.readInt();
					double[] dy;
					if (dyLength < 0)
					{
						dy = null;
					}
					else
					{
						dy = new double[dyLength];
					}
					int dhLength = data.readInt();
					double[] dh;
					if (dhLength < 0)
					{
						dh = null;
					}
					else
					{
						dh = new double[dhLength];
					}
					// The output arrays are written after the result, in the order dx, dy, dh,
					// which is the order the Proxy reads them back.
					boolean _result = this.BLHtoxyh(dB, dL, dH, dx, dy, dh);
					reply.writeNoException();
					reply.writeInt(((_result) ? (1) : (0)));
					reply.writeDoubleArray(dx);
					reply.writeDoubleArray(dy);
					reply.writeDoubleArray(dh);
					return true;
				}
				case TRANSACTION_xyhtoBLH:
				{
					data.enforceInterface(DESCRIPTOR);
					double dx = data.readDouble();
					double dy = data.readDouble();
					double dh = data.readDouble();
					// A negative length means the caller passed a null array
					int dBLength = data.readInt();
					double[] dB;
					if (dBLength < 0)
					{
						dB = null;
					}
					else
					{
						dB = new double[dBLength];
					}
					int dLLength = data.readInt();
					double[] dL;
					if (dLLength < 0)
					{
						dL = null;
					}
					else
					{
						dL = new double[dLLength];
					}
					int dHLength = data.readInt();
					double[] dH;
					if (dHLength < 0)
					{
						dH = null;
					}
					else
					{
						dH = new double[dHLength];
					}
					boolean _result = this.xyhtoBLH(dx, dy, dh, dB, dL, dH);
					reply.writeNoException();
					reply.writeInt(((_result) ? (1) : (0)));
					reply.writeDoubleArray(dB);
					reply.writeDoubleArray(dL);
					reply.writeDoubleArray(dH);
					return true;
				}
			}
			// Codes not handled here, including any the client numbers differently, fall through
			// to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Holds the remote binder and marshals each call into a Parcel, then blocks on transact
		 * until the reply arrives.
		 */
		private static class Proxy implements ICoordTransformManager
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public boolean setProjectionTransformPar(int nType, double dSemiMajor, double dInvFlattening,
					double[] pdProjPar) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					// The token must come first because the Stub checks it before reading any
					// argument.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(nType);
					_data.writeDouble(dSemiMajor);
					_data.writeDouble(dInvFlattening);
					_data.writeDoubleArray(pdProjPar);
					mRemote.transact(Stub.TRANSACTION_setProjectionTransformPar, _data, _reply, 0);
					// Rethrows an exception reported by the service before the result is read, so
					// _result is read only on success.
					_reply.readException();
					_result = (0 != _reply.readInt());
				}
				finally
				{
					// Runs on both success and exception, so the pooled parcels always go back to
					// the pool.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean setSevenPar(boolean bUse, double[] pd7Par) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(((bUse) ? (1) : (0)));
					_data.writeDoubleArray(pd7Par);
					mRemote.transact(Stub.TRANSACTION_setSevenPar, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean setFourPar(boolean bUse, double[] pd4Par) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(((bUse) ? (1) : (0)));
					_data.writeDoubleArray(pd4Par);
					mRemote.transact(Stub.TRANSACTION_setFourPar, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean BLHtoxyh(double dB, double dL, double dH, double[] dx, double[] dy, double[] dh)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeDouble(dB);
					_data.writeDouble(dL);
					_data.writeDouble(dH);
					// Only the size of each output array is sent, never its contents, and -1
					// stands for null. The service builds arrays of these sizes.
					if (dx == null)
					{
						_data.writeInt(-1);
					}
					else
					{
						_data.writeInt(dx.length);
					}
					if (dy == null)
					{
						_data.writeInt(-1);
					}
					else
					{
						_data.writeInt(dy.length);
					}
					if (dh == null)
					{
						_data.writeInt(-1);
					}
					else
					{
						_data.writeInt(dh.length);
					}
					mRemote.transact(Stub.TRANSACTION_BLHtoxyh, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
					// Copies the values the service returned into the caller's own arrays, so the
					// caller sees its results in the arrays it passed in. The reply length must
					// match each array's length.
					_reply.readDoubleArray(dx);
					_reply.readDoubleArray(dy);
					_reply.readDoubleArray(dh);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean xyhtoBLH(double dx, double dy, double dh, double[] dB, double[] dL, double[] dH)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeDouble(dx);
					_data.writeDouble(dy);
					_data.writeDouble(dh);
					if (dB == null)
					{
						_data.writeInt(-1);
					}
					else
					{
						_data.writeInt(dB.length);
					}
					if (dL == null)
					{
						_data.writeInt(-1);
					}
					else
					{
						_data.writeInt(dL.length);
					}
					if (dH == null)
					{
						_data.writeInt(-1);
					}
					else
					{
						_data.writeInt(dH.length);
					}
					mRemote.transact(Stub.TRANSACTION_xyhtoBLH, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
					_reply.readDoubleArray(dB);
					_reply.readDoubleArray(dL);
					_reply.readDoubleArray(dH);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Codes are assigned by position starting at FIRST_CALL_TRANSACTION. Inserting or
		 * reordering a method shifts every later code, and client and service must then be rebuilt
		 * together.
		 */
		static final int TRANSACTION_setProjectionTransformPar = (IBinder.FIRST_CALL_TRANSACTION);
		static final int TRANSACTION_setSevenPar = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_setFourPar = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_BLHtoxyh = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_xyhtoBLH = (IBinder.FIRST_CALL_TRANSACTION + 4);
	}

	/**
	 * Every method returns the service's boolean result and throws RemoteException when the
	 * transaction itself fails.
	 */
	boolean setProjectionTransformPar(int nType, double dSemiMajor, double dInvFlattening, double[] pdProjPar)
			throws RemoteException;

	boolean setSevenPar(boolean bUse, double[] pd7Par) throws RemoteException;

	boolean setFourPar(boolean bUse, double[] pd4Par) throws RemoteException;

	boolean BLHtoxyh(double dB, double dL, double dH, double[] dx, double[] dy, double[] dh) throws RemoteException;

	boolean xyhtoBLH(double dx, double dy, double dh, double[] dB, double[] dL, double[] dH) throws RemoteException;
}

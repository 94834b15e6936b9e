/*
 * Binder interface for setting and reading a mask angle across processes. Stub.asInterface returns
 * the local object when the binder is in the caller's process and a Proxy otherwise. Proxy packs
 * the interface token and the arguments into a Parcel and transacts; Stub.onTransact checks the
 * token, unpacks the arguments in the same order, calls the implementation, then writes an
 * exception marker followed by the result.
 */
package com.garnovex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBoardControlManager extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IBoardControlManager
	{
		/**
		 * Every Proxy call writes this token and enforceInterface checks it; it is also the answer
		 * to INTERFACE_TRANSACTION.
		 */
		private static final String DESCRIPTOR = "com.garnovex.IBoardControlManager";

		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.garnovex.IBoardControlManager
		 * interface, generating a proxy if needed.
		 */
		public static IBoardControlManager asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local interface means the caller and the service share a process, so calls go
			// straight to the object without marshalling.
			if (((iin != null) && (iin instanceof IBoardControlManager)))
			{
				return ((IBoardControlManager) iin);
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
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_setMaskAngle:
				{
					data.enforceInterface(DESCRIPTOR);
					int nAngle = data.readInt();
					boolean _result = this.setMaskAngle(nAngle);
					reply.writeNoException();
					// The boolean travels as an int, 1 for true and 0 for false; Proxy reads any
					// non-zero value as true.
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
				case TRANSACTION_getMaskAngle:
				{
					data.enforceInterface(DESCRIPTOR);
					int _result = this.getMaskAngle();
					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
			}
			// Other codes fall through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IBoardControlManager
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
			public boolean setMaskAngle(int nAngle) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(nAngle);
					mRemote.transact(Stub.TRANSACTION_setMaskAngle, _data, _reply, 0);
					// Rethrows an exception the service wrote in place of writeNoException, before
					// any result is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				}
				finally
				{
					// Both parcels are recycled even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getMaskAngle() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getMaskAngle, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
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
		 * The Proxy on one side and the Stub on the other must use the same values, counted up
		 * from FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_setMaskAngle = (IBinder.FIRST_CALL_TRANSACTION);
		static final int TRANSACTION_getMaskAngle = (IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	boolean setMaskAngle(int nAngle) throws RemoteException;

	int getMaskAngle() throws RemoteException;
}

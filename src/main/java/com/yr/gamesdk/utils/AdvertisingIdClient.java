/*
 * Fetches the device advertising ID and a tracking flag by binding to the Google Play services
 * advertising-ID service from a background thread. getAdvertisingIdInfo first checks that the Play
 * Store package is installed, then binds with a BinderQueueConnection. It blocks until
 * onServiceConnected hands over the binder through a one-slot queue, then wraps the binder in
 * AdvertisingIdServiceProxy to make two raw Binder transactions. The results go into an immutable
 * AdvertisingIdInfo, and the service is unbound in a finally block whether or not the calls
 * succeed.
 */
package com.yr.gamesdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {
	private static final String GMS_ADVERTISING_ID_ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String GMS_AD_INTERFACE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	private static final String GMS_PACKAGE = "com.google.android.gms";
	private static final String GOOGLE_AD_PACKAGE = "com.android.vending";

	public static AdvertisingIdInfo getAdvertisingIdInfo()
			throws Exception {
		// ServiceConnection callbacks arrive on the main thread, so waiting for the binder on that
		// same thread would never return; hence this check.
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IllegalStateException(
					"Cannot be called from the main thread");
		int isGooglePlayAtive = 0;
		try {
			Context app = ContextUtil.getApplicationContext();
			// The variable still holds 0 here and serves as the flags argument; getPackageInfo
			// throws when the Play Store package is absent, so the method fails before any bind
			// attempt.
			app.getPackageManager().getPackageInfo(GOOGLE_AD_PACKAGE, isGooglePlayAtive);
		} catch (Exception e) {
			throw e;
		}

		ServiceConnection serviceConnection = new BinderQueueConnection();
		Intent intent = new Intent(GMS_ADVERTISING_ID_ACTION);
		intent.setPackage(GMS_PACKAGE);
		Context ctx = ContextUtil.getApplicationContext();
		// bindService returns false when no matching service could be bound; the boolean is folded
		// into 1 or 0 so that the check below can throw IOException.
		isGooglePlayAtive = ctx.bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE) ? 1 : 0;
		if (isGooglePlayAtive == 0) {
			throw new IOException("Google Play connection failed");
		}
		try {
			AdvertisingIdServiceProxy proxy = new AdvertisingIdServiceProxy(
					((BinderQueueConnection) serviceConnection).takeBinder());
			// The argument true is sent as the int 1, and the boolean reply becomes the
			// limitAdTracking field of the result.
			return new AdvertisingIdInfo(proxy.getAdvertisingId(),
					proxy.setAdTrackingFlag(true));
		} catch (Exception e) {
			throw e;
		} finally {
			// Unbinding in finally releases the connection even when takeBinder is interrupted or
			// a transaction throws RemoteException.
			ctx.unbindService(serviceConnection);
		}
	}

	/**
	 * Immutable holder; its constructor is package-private, so only code in this package can build
	 * one.
	 */
	public static final class AdvertisingIdInfo {
		private final String advertisingId;
		private final boolean limitAdTracking;

		AdvertisingIdInfo(String advertisingId, boolean limitAdTracking) {
			this.advertisingId = advertisingId;
			this.limitAdTracking = limitAdTracking;
		}

		public String getAdvertisingId() {
			return this.advertisingId;
		}

		public boolean isLimitAdTracking() {
			return this.limitAdTracking;
		}
	}

	/**
	 * Hand-written Binder proxy: each method writes the interface token, sends a numbered
	 * transaction and reads the reply.
	 */
	private static final class AdvertisingIdServiceProxy implements IInterface {
		private IBinder remote;

		public AdvertisingIdServiceProxy(IBinder remote) {
			this.remote = remote;
		}

		public IBinder asBinder() {
			return this.remote;
		}

		public String getAdvertisingId() throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel result = Parcel.obtain();
			try {
				data.writeInterfaceToken(GMS_AD_INTERFACE_DESCRIPTOR);
				this.remote.transact(1, data, result, 0);
				// readException rethrows any exception the remote side wrote into the reply before
				// the string is read.
				result.readException();
				return result.readString();
			} finally {
				// Both parcels come from a pool and are recycled in finally, so they go back to
				// the pool even when transact throws.
				result.recycle();
				data.recycle();
			}
		}

		public boolean setAdTrackingFlag(boolean flag)
				throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			boolean bool;
			try {
				data.writeInterfaceToken(GMS_AD_INTERFACE_DESCRIPTOR);
				int i = 0;
				if (flag)
					i = 1;
				// The boolean is encoded as the int 1 or 0; on the reply side, any non-zero int
				// reads back as true.
				data.writeInt(i);
				this.remote.transact(2, data, reply, 0);
				reply.readException();
				bool = 0 != reply.readInt();
			} finally {
				reply.recycle();
				data.recycle();
			}

			return bool;
		}
	}

	/**
	 * Passes the binder from the main-thread callback to the waiting caller thread through a
	 * capacity-one queue.
	 */
	private static final class BinderQueueConnection implements
			ServiceConnection {
		/**
		 * Limits takeBinder to a single use: a second call throws IllegalStateException instead of
		 * waiting on a queue that has already been drained.
		 */
		boolean hasTaken = false;
		private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(
				1);

		public IBinder takeBinder() throws InterruptedException {
			if (this.hasTaken)
				throw new IllegalStateException();
			this.hasTaken = true;
			return this.binderQueue.take();
		}

		public void onServiceConnected(ComponentName componentName,
				IBinder binder) {
			try {
				// put blocks if a binder is already queued, for example on a reconnect that
				// happens before the first binder is taken.
				this.binderQueue.put(binder);
				return;
			} catch (InterruptedException e) {
			}
		}

		public void onServiceDisconnected(ComponentName componentName) {
		}
	}
}

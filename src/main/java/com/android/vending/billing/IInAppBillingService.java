/*
 * Declares the billing service's five calls and the two ways to reach them through a binder. A
 * service implementation extends Stub, which registers itself under DESCRIPTOR so that a lookup in
 * the same process finds the object directly. Proxy turns each call into a transaction: args
 * writes the interface token, API version, package name and strings, call sends it and checks the
 * reply for a thrown exception, and number or bundle reads the result and recycles the reply.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Play Store's in-app billing service, version 3, as an app binds it (the interface of its
 * AIDL). Stub.asInterface gives the service itself when it runs in this process, else a Proxy
 * that carries each call to the Play Store's process.
 */
public interface IInAppBillingService extends IInterface {
	String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		public Stub() {
			// Binding the descriptor to this object is what lets queryLocalInterface find it;
			// without it asInterface would wrap even an in-process service in a Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			// A null binder, such as before a service connection delivers one, gives null rather
			// than a Proxy.
			if (binder == null)
				return null;
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IInAppBillingService ? (IInAppBillingService) local : new Proxy(binder);
		}
	}

	class Proxy implements IInAppBillingService {
		private final IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		public IBinder asBinder() {
			return remote;
		}

		public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
			return number(call(0, args(apiVersion, packageName, type)));
		}

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
			Parcel data = args(apiVersion, packageName, type);
			// A 1 marks a present bundle ahead of its contents, the same flag bundle reads on
			// replies; skusBundle must not be null, or writeToParcel throws NullPointerException.
			data.writeInt(1);
			skusBundle.writeToParcel(data, 0);
			return bundle(call(1, data));
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
			return bundle(call(2, args(apiVersion, packageName, sku, type, developerPayload)));
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
			return bundle(call(3, args(apiVersion, packageName, type, continuationToken)));
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
			return number(call(4, args(apiVersion, packageName, purchaseToken)));
		}

		private static Parcel args(int apiVersion, String packageName, String... strings) {
			Parcel data = Parcel.obtain();
			// The token comes first so the receiving side can check that the caller targets this
			// interface before it reads any argument.
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(apiVersion);
			data.writeString(packageName);
			for (String s : strings)
				data.writeString(s);
			return data;
		}

		// Transaction codes follow the order of the methods in the service's AIDL.
		private Parcel call(int method, Parcel data) throws RemoteException {
			Parcel reply = Parcel.obtain();
			try {
				// For example getBuyIntent travels as FIRST_CALL_TRANSACTION + 2; readException
				// rethrows a failure raised on the service side here, and the finally recycles the
				// request parcel whether or not the transaction succeeds.
				remote.transact(IBinder.FIRST_CALL_TRANSACTION + method, data, reply, 0);
				reply.readException();
				return reply;
			} finally {
				data.recycle();
			}
		}

		private static int number(Parcel reply) {
			try {
				return reply.readInt();
			} finally {
				reply.recycle();
			}
		}

		private static Bundle bundle(Parcel reply) {
			try {
				// A leading 0 means the service returned null, so no bundle follows in the reply.
				return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
			} finally {
				reply.recycle();
			}
		}
	}
}

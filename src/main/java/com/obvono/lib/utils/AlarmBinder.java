/*
 * Binder subclass that stores its owning MyAlarmService and leaves every transaction to Binder's
 * default handling; the service's instance also serves as the alarm worker's wait lock.
 */
package com.obvono.lib.utils;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

class AlarmBinder extends Binder {
	final MyAlarmService service;

	AlarmBinder(MyAlarmService service) {
		this.service = service;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		return super.onTransact(code, data, reply, flags);
	}
}

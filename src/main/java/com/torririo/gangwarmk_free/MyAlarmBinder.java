/*
 * Binder tied to a MyAlarmService; its onTransact passes every transaction unchanged to Binder's
 * default handling.
 */
package com.torririo.gangwarmk_free;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

class MyAlarmBinder extends Binder {
	
	final MyAlarmService service;
	
	MyAlarmBinder(MyAlarmService service) {
		this.service = service;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		return super.onTransact(code, data, reply, flags);
	}
}

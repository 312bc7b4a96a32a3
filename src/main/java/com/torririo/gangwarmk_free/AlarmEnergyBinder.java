/*
 * Binder tied to an AlarmEnergyService; its onTransact hands every transaction unchanged to
 * Binder's default handling and adds no codes of its own.
 */
package com.torririo.gangwarmk_free;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

class AlarmEnergyBinder extends Binder {
	
	final AlarmEnergyService service;
	
	AlarmEnergyBinder(AlarmEnergyService service) {
		this.service = service;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		return super.onTransact(code, data, reply, flags);
	}
}

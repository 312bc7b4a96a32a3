package com.torririo.gangwarmk_free;

/**
 * Posts the energy notice, keeps the service alive for five seconds, then stops it.
 */
class AlarmEnergyTask implements Runnable {
	
	final AlarmEnergyService service;
	
	AlarmEnergyTask(AlarmEnergyService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.notifyEnergyRecharged();
		
		// keep the service alive for five seconds, then stop it
		long time = System.currentTimeMillis() + 1000 * 5;
		
		while(System.currentTimeMillis() < time) {
			synchronized(service.binder) {
				try {
					// The clock may reach the deadline after the loop check; wait(0) would block forever,
					// so wait at least one millisecond.
					service.binder.wait(Math.max(1, time - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		service.stopSelf();
	}
}

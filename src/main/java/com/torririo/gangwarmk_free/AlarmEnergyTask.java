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
					// The remaining time stays positive inside the loop; a zero wait would block
					// forever.
					service.binder.wait(time - System.currentTimeMillis());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		service.stopSelf();
	}
}

package com.obvono.lib.utils;

/**
 * Posts the notification, then blocks for five seconds before stopping the service.
 */
class AlarmWaitRunnable implements Runnable {
	final MyAlarmService service;

	AlarmWaitRunnable(MyAlarmService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.prepareNotification();

		long curTime = System.currentTimeMillis();
		long waitTimeOfend = curTime + (1000 * 5);

		// The loop recomputes the remaining time, so early or spurious wakeups keep waiting until
		// the deadline.
		while (System.currentTimeMillis() < waitTimeOfend) {
			synchronized (service.binder) {
				try {
					// The clock may reach the deadline after the loop check; wait(0) would block forever,
					// so wait at least one millisecond.
					long time = waitTimeOfend - System.currentTimeMillis();
					service.binder.wait(Math.max(1, time));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		service.stopSelf();
	}
}

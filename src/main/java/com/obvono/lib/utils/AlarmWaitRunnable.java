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
					// If time reaches zero or less, wait(0) would block with no timeout; only the
					// loop test guards against that.
					long time = waitTimeOfend - System.currentTimeMillis();
					service.binder.wait(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		service.stopSelf();
	}
}

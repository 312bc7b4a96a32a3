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
					// wait(0) would block with no timeout, so a deadline that has just passed skips
					// the wait.
					long time = waitTimeOfend - System.currentTimeMillis();
					if (time > 0) service.binder.wait(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		service.stopSelf();
	}
}

/*
 * Runnable that TimerService posts to end the saved-PIN session: if the service is still running,
 * it clears the saved PIN and its flag and marks the service stopped.
 */
package com.kt.olleh.inapp;

import android.util.Log;

import com.kt.olleh.inapp.session.AppConfig;

class TimerEndTask implements Runnable {

    private final TimerService service;

    public TimerEndTask(TimerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if(service.running){
            Log.d("TimerTask", "TimerEnd");
            AppConfig.pinSaved = false;
            service.running = false;
            AppConfig.savedPin = "";
        }
    }
}

/*
 * Receives three result callbacks: a logs success and calls intro.onLicenseChecked, while b and c
 * both log and pass the code to Intro.handleError, with c also logging the code.
 */
package com.torririo.gangwarmk_free;

import android.util.Log;

class LicenseCheckCallback implements com.a.a.a.a.m {
    final Intro intro;

    LicenseCheckCallback(Intro intro) {
        this.intro = intro;
    }

    @Override
    public void a(int code) {
        Log.i("LVL STATUS === ", "Success");
        intro.onLicenseChecked();
    }

    @Override
    public void b(int code) {
        Log.i("LVL STATUS === ", "Error");
        Intro.handleError(intro, code);
    }

    @Override
    public void c(int code) {
        Log.i("LVL STATUS === ", "Fail : " + code);
        Intro.handleError(intro, code);
    }
}

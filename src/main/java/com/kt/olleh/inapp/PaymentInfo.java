/*
 * Field holder tied to one InAppDialog, with no behaviour; all fields except outer start at Java
 * defaults.
 */
package com.kt.olleh.inapp;

class PaymentInfo {
    final InAppDialog outer;
    boolean cancelable;
    String title;
    String message;
    String tag;
    String buttonText;
    String cancelText;
    String url;
    int dialogId;
    int requestCode;
    int resultCode;
    int position;
    boolean visible;

    PaymentInfo(InAppDialog outer) {
        this.outer = outer;
    }
}

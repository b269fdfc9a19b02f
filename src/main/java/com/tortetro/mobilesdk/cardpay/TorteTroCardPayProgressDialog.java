/*
 * Shows a cancelable progress dialog with a fixed message during card-pay network calls. The
 * self-reference is assigned in the constructor, so show and dismiss always forward to
 * ProgressDialog once the object is built.
 */
package com.tortetro.mobilesdk.cardpay;

import android.app.Activity;
import android.app.ProgressDialog;

public class TorteTroCardPayProgressDialog extends ProgressDialog {

    private TorteTroCardPayProgressDialog progressDialog;

    public TorteTroCardPayProgressDialog(Activity activity) {
        super(activity);
        setCancelable(true);
        setMessage("正在请求...");
        progressDialog = this;
    }

    @Override
    public void show() {
        if (progressDialog != null) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (progressDialog != null){
            super.dismiss();
        }
    }
}

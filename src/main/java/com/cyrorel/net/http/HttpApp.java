package com.cyrorel.net.http;

import android.app.Activity;
import android.app.ProgressDialog;

/** Runs a request off the main thread behind a progress dialog and hands the result back on the main thread. */
public class HttpApp {
	private final Activity activity;
	private boolean dialogAutoDismiss = true;
	private OnHttpResultListener listener;

	public HttpApp(Activity activity) {
		this.activity = activity;
	}

	/** Whether the progress dialog closes by itself when the response is in. */
	public void setDialogAutoDismiss(boolean dialogAutoDismiss) {
		this.dialogAutoDismiss = dialogAutoDismiss;
	}

	public void setOnHttpResultListener(OnHttpResultListener listener) {
		this.listener = listener;
	}

	public void request(final HttpSession session) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				session.execute();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dialogAutoDismiss && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (listener != null) {
							listener.onHttpResult(new HttpResult(session));
						}
					}
				});
			}
		}).start();
	}
}

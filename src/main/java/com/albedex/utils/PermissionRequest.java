package com.albedex.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Asks for one runtime permission and answers once: at once when it is granted already; else after
 * the user's answer, which reaches it through a headless fragment of its own (on a support
 * activity) or through onResponse.
 */
public class PermissionRequest {
	private static final String TAG = "albedex_permission_request";
	private final Activity activity;
	private int requestCode = -1;
	private Callback callback;

	public interface Callback {
		void onCallback(boolean granted);
	}

	public PermissionRequest(Activity activity) {
		this.activity = activity;
	}

	/** The fragment that asks for the permission and hears the answer. */
	public static class RequestFragment extends Fragment {
		PermissionRequest request;
		String permission;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (request != null) {
				requestPermissions(new String[] { permission }, request.requestCode);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (request != null) {
				request.onResponse(requestCode, permissions, grantResults);
			}
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	public void startRequest(String permission, int requestCode, Callback callback) {
		this.requestCode = requestCode;
		this.callback = callback;
		if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			answer(true);
		} else if (activity instanceof FragmentActivity) {
			RequestFragment fragment = new RequestFragment();
			fragment.request = this;
			fragment.permission = permission;
			((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, TAG)
					.commitAllowingStateLoss();
		} else {
			ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
		}
	}

	/** The user's answer; only the first answer to this request counts. */
	public void onResponse(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == this.requestCode) {
			answer(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}

	private void answer(boolean granted) {
		Callback pending = callback;
		callback = null;
		if (pending != null) {
			pending.onCallback(granted);
		}
	}
}

/*
 * Runs a real-name check and reports the outcome through one static listener. showRealName stores
 * the listener and answers at once if the cached state is success. Otherwise it shows a progress
 * indicator and queries the server. Success and in-progress results are cached, failed or
 * unauthorized results open the activity for entering details, and every other result goes to
 * callbackRealName, which fires the listener once and then drops it.
 */
package com.tortetro.mobilesdk.realname;

import android.app.Activity;

import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;

public class RealNameLogic {
	public static final int UNAUTHORIZED = 1;
	static final int AUTHENTICATING = 2;
	static final int SUCCESSFUL = 3;
	static final int FAILED = 4;
	static final int AUTHENCLOSE = 10;

	private static OnRealNameListener mListener;

	private static void setRealNameListener(OnRealNameListener listener) {
		mListener = listener;
	}

	public static boolean hasRealNameListener() {
		return mListener != null;
	}

	public static void callbackRealName(int code) {
		if (mListener != null) {
			switch (code) {
			case SUCCESSFUL:
				mListener.onSuccess();
				break;
			case AUTHENTICATING:
				mListener.onAuthentication();
				break;
			case AUTHENCLOSE:
				mListener.onClose();
				break;
			default:
				mListener.onFailure(code);
			}
		}

		// Cleared even when no listener was set, so a second callback after one showRealName call
		// reaches nobody.
		mListener = null;
	}

	public static void showRealName(final Activity activity, final boolean autoCloseAfterSubmit, OnRealNameListener listener) {
		showRealName(activity, autoCloseAfterSubmit, false, listener);
	}

	public static void showRealName(final Activity activity, final boolean close, final boolean autoShowFcmAfterSuccess , OnRealNameListener listener) {
		setRealNameListener(listener);

		SharedReader reader = new SharedReader();
		int cacheState = reader.getRealNameState();

		if (cacheState == SUCCESSFUL) {
			callbackRealName(SUCCESSFUL);
		} else {
			GameSDKServerUtil.showPro(activity);

			RealNameRequest.queryUserCertification(new QueryRealNameCallback() {
				@Override
				public void result(int state) {
					GameSDKServerUtil.cancelPro();

					switch (state) {
					case SUCCESSFUL:
					case AUTHENTICATING:
						SharedWriter writer = new SharedWriter();
						writer.saveRealNameState(state);
						break;
					// -9 is what RealNameRequest passes on a network failure; a cached in-progress
					// state is kept in that case, and otherwise -9 falls through to onFailure(-9).
					case -9:
						SharedReader reader = new SharedReader();
						int cacheState = reader.getRealNameState();
						state = cacheState == AUTHENTICATING ? AUTHENTICATING : state;
						break;
					}

					switch (state) {
					case FAILED:
					case UNAUTHORIZED:
						SnailMainActivity.actionStartForRealName(activity, String.valueOf(state), close, autoShowFcmAfterSuccess);
						break;
					default:
						callbackRealName(state);
					}
				}
			});
		}
	}

}

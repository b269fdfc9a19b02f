package com.tortetro.anysdk;

import android.os.Bundle;
import android.view.MotionEvent;

import com.snail.mobilesdk.core.MobileSDK;
import com.tortetro.anysdk.closevideo.CloseCGVideo;
import com.tortetro.anysdklib.base.AnySDK;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity below MainActivity: Unity's player activity, with the SDK's context set up
 * before MainActivity's own start, taps handed to the CG skip hint and permission results handed
 * to the channel layer.
 */
public class AnySDKBaseActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileSDK.init(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			CloseCGVideo.onTap(this);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		AnySDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}

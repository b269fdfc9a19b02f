package com.tortetro.anysdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, not a test: Android (Robolectric) launches MainActivity with the stand-ins of
 * stubs/, the SDK talks to the stand-in server, and this plays the game's side with a few calls.
 * The Unity messages that come back are printed as "[Unity] object.method(text)". Run it with
 * {@code mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	private static void step(String what) {
		System.out.println("[game] " + what);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.startForSdk();
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			step("launched; channel " + MainActivity.getChannelAnySDK() + ", SDK " + MainActivity.getSDKVersion()
					+ ", media " + MainActivity.getMediaID() + ", address " + MainActivity.getChannelAdressId());
			MainActivity.initGameObject("SDKReceiver");
			MainActivity.setDebugModel(true);
			step("initGameObject(SDKReceiver), setDebugModel(true)");
			MainActivity.login();
			step("login()");
			MainActivity.sendNotification("Energy", "Your energy is full", 0, 2, 0, 30);
			step("sendNotification in 30 minutes");
			MainActivity.torteTroToastText("Welcome back");
			step("toast");
			MainActivity.showNotice("https://notice.example/today", 0, 0, 0.8f, 0.6f);
			MainActivity.callJavaScriptSignMethod("sign-me");
			step("showNotice and a JavaScript call");
			MainActivity.closeWebViewDialog();
			step("closeWebViewDialog");
		} finally {
			server.stop();
		}
	}
}

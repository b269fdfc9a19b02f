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
			// The player allows the phone-state permission that the channel asks for.
			org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
					.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
			MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
			step("launched; channel " + MainActivity.getChannelAnySDK() + ", SDK " + MainActivity.getSDKVersion()
					+ ", media " + MainActivity.getMediaID() + ", address " + MainActivity.getChannelAdressId());
			MainActivity.initGameObject("SDKReceiver");
			MainActivity.setDebugModel(true);
			step("initGameObject(SDKReceiver), setDebugModel(true)");
			MainActivity.login();
			shadowOf(Looper.getMainLooper()).idle();
			step("login(): the SDK opens "
					+ org.robolectric.Shadows.shadowOf(game).getNextStartedActivity().getStringExtra("FRA_CLASS"));
			MainActivity.createOrder("1", "player01", "6", "");
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			step("createOrder(1, player01, 6)");
			MainActivity.logout();
			step("logout()");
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

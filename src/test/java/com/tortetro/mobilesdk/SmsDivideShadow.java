package com.tortetro.mobilesdk;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/** Robolectric's SMS shadow, with the splitting of a text into parts that it leaves to the phone's SMS service. */
@Implements(SmsManager.class)
public class SmsDivideShadow extends ShadowSmsManager {
	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		ArrayList<String> parts = new ArrayList<String>();
		for (int i = 0; i < text.length(); i += 160)
			parts.add(text.substring(i, Math.min(text.length(), i + 160)));
		return parts;
	}
}

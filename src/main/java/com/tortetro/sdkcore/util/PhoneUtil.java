package com.tortetro.sdkcore.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/** Device values that the SDK sends with its requests. */
public class PhoneUtil {

	/** A stable id of this install: the device id as SnailUtil gives it, hashed. */
	public static String getMobileUUID(Context context) {
		return UUID.nameUUIDFromBytes(SnailUtil.getCIMEI(context).getBytes()).toString();
	}

	public static String getDeviceUUID(Context context) {
		return getMobileUUID(context);
	}

	/** The first IPv4 address of the device that is not loopback, or "". */
	public static String getIpAddress(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.w("PhoneUtil", e);
		}
		return "";
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/** The SIM's phone number, or null when there is no SIM or no number. */
	public static String getSimCardInfo(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
				return null;
			}
			String number = tm.getLine1Number();
			return TextUtils.isEmpty(number) ? null : number;
		} catch (Exception e) {
			return null;
		}
	}
}

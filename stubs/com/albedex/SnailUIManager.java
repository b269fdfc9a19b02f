/*
 * Stand-in for the account service's customer-service entry. The question-and-ticket screen is the
 * service's own and outside this project: this stand-in shows which game and server a question
 * would be about.
 */
package com.albedex;

import android.app.Activity;
import android.app.AlertDialog;

public class SnailUIManager {
	private static String serverId = "";
	private static String gameId = "";

	public static void addServerId(String id) {
		serverId = id == null ? "" : id;
	}

	public static void addGameId(String id) {
		gameId = id == null ? "" : id;
	}

	public static void questionButton(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("客服").setMessage("游戏 " + gameId + "，服务器 " + serverId)
				.setPositiveButton("确定", null).show();
	}
}

/*
 * Builds, on each call to initprocess, static lists of the broadcast receivers and activities that
 * answer a fixed set of system intents, found through PackageManager. The process names of those
 * components are then kept in listmainvalue and listappwidgetvalue. All lists are public static
 * state that other classes read. They stay null until initprocess has run once, and each call
 * replaces them.
 */
package com.tortetro.mobilesdk.process;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ImportantProcessUtil {

	/**
	 * Action of app widget update broadcasts; the receivers found for it seed listappwidget.
	 */
	private static final String appwidget = "android.appwidget.action.APPWIDGET_UPDATE";
	/**
	 * Receivers for the launcher, shortcut, SMS, outgoing call, power and similar actions, plus
	 * the call and home-screen activities, in the order they were queried.
	 */
	public static List<ResolveInfo> listmain;
	public static List<ResolveInfo> listappwidget;
	/**
	 * Receivers for time, timezone, tick and date changes; they are also appended to
	 * listappwidget.
	 */
	public static List<ResolveInfo> listtime;
	/**
	 * Process names taken from listmain, index for index, duplicates included.
	 */
	public static List<String> listmainvalue;
	public static List<String> listappwidgetvalue;
	
	/**
	 * Disabled components are included, so a receiver turned off by its app still counts.
	 */
	private static final int flags = PackageManager.GET_DISABLED_COMPONENTS;
	private static final String shortcutaction = "com.android.launcher.action.UNINSTALL_SHORTCUT";//uninstall
	private static final String smsaction = "android.provider.Telephony.SMS_RECEIVED";
	private static final String goingcallaction = "android.intent.action.NEW_OUTGOING_CALL";
	
	/**
	 * Collects the receivers and activities whose processes are treated as important.
	 */
	public static void initprocess(Context context){
		// Every query below uses this single PackageManager, taken from the application context.
		PackageManager packageManager = context.getApplicationContext().getPackageManager();
		{//time timezone changed   
			Intent timezoneChanged = new Intent(Intent.ACTION_TIMEZONE_CHANGED);
			listtime = new ArrayList<ResolveInfo>();
			// The list returned by the query becomes listtime, and the three later time actions
			// are appended to it. A receiver that listens to several of these actions appears once
			// for each action.
			listtime = packageManager.queryBroadcastReceivers(timezoneChanged, flags);
			Intent timeChanged = new Intent(Intent.ACTION_TIME_CHANGED);
			listtime.addAll(packageManager.queryBroadcastReceivers(timeChanged, flags));
			Intent timeTick = new Intent(Intent.ACTION_TIME_TICK);
			listtime.addAll(packageManager.queryBroadcastReceivers(timeTick, flags));
			Intent dateChanged = new Intent(Intent.ACTION_DATE_CHANGED);
			listtime.addAll(packageManager.queryBroadcastReceivers(dateChanged, flags));
		}
		{
		
			listmain = new ArrayList<ResolveInfo>();
			Intent launcher = new Intent(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			// As with listtime, the query result takes the place of the empty list made above, and
			// every later query is appended to it.
			listmain=packageManager.queryBroadcastReceivers(launcher,flags);
			
			Intent uninstallShortcut = new Intent(shortcutaction);
			listmain.addAll(packageManager.queryBroadcastReceivers(uninstallShortcut,flags));
			
			Intent smsReceived = new Intent(smsaction);
			listmain.addAll(packageManager.queryBroadcastReceivers(smsReceived,flags));
			
			Intent outgoingCall = new Intent(goingcallaction);
			listmain.addAll(packageManager.queryBroadcastReceivers(outgoingCall,flags));
			
			Intent wallpaperChanged = new Intent("android.intent.action.WALLPAPER_CHANGED");
			listmain.addAll(packageManager.queryBroadcastReceivers(wallpaperChanged,flags));
			Intent powerConnected = new Intent(Intent.ACTION_POWER_CONNECTED);
			listmain.addAll(packageManager.queryBroadcastReceivers(powerConnected,flags));
			Intent providerChanged = new Intent(Intent.ACTION_PROVIDER_CHANGED);
			listmain.addAll(packageManager.queryBroadcastReceivers(providerChanged,flags));
			Intent shutdown = new Intent(Intent.ACTION_SHUTDOWN);
			listmain.addAll(packageManager.queryBroadcastReceivers(shutdown,flags));
			
			Intent gtalkConnected = new Intent("android.intent.action.GTALK_CONNECTED");
			listmain.addAll(packageManager.queryBroadcastReceivers(gtalkConnected,flags));
			Intent screenOff = new Intent("android.intent.action.SCREEN_OFF");
			listmain.addAll(packageManager.queryBroadcastReceivers(screenOff,flags));
			Intent inputMethodChanged = new Intent("android.intent.action.INPUT_METHOD_CHANGED");
			listmain.addAll(packageManager.queryBroadcastReceivers(inputMethodChanged,flags));
			Intent packageDataCleared = new Intent("android.intent.action.PACKAGE_DATA_CLEARED");
			listmain.addAll(packageManager.queryBroadcastReceivers(packageDataCleared,flags));
			//重启
			Intent reboot = new Intent("android.intent.action.REBOOT");
			listmain.addAll(packageManager.queryBroadcastReceivers(reboot,flags));
			Intent call = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL and the HOME category resolve to activities, so queryIntentActivities is
			// used for these two instead of queryBroadcastReceivers.
			listmain.addAll(packageManager.queryIntentActivities(call,flags));
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			
			listmain.addAll(packageManager.queryIntentActivities(home, flags));
			
			listappwidget = new ArrayList<ResolveInfo>();
			Intent appWidgetUpdate=new Intent(appwidget);
			// Widget receivers come first, then every entry of listtime. listtime must therefore
			// be filled before this block runs.
			listappwidget = packageManager.queryBroadcastReceivers(appWidgetUpdate, flags);
			listappwidget.addAll(listtime);
		}
		// Each ResolveInfo is reduced to the process name of its activityInfo, with order and
		// duplicates kept, so the value lists match their source lists entry for entry.
		listmainvalue = new ArrayList<String>();
		listappwidgetvalue = new ArrayList<String>();
		for(int i = 0;i<listmain.size();i++){
			listmainvalue.add(listmain.get(i).activityInfo.processName);
		}
		for(int i = 0;i<listappwidget.size();i++){
			listappwidgetvalue.add(listappwidget.get(i).activityInfo.processName);
		}
	
	}
	
}

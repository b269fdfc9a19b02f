/*
 * Connects a Unity game to a channel SDK and to device services through static methods that the
 * game calls. onCreate builds the shared PlatformHandler on the Unity activity's main looper and
 * reads the channel identifiers from manifest metadata. When the channel value equals the none
 * sentinel, every channel-facing method returns early and does nothing. Most methods copy their
 * arguments into final locals and post a Runnable to that handler, so the SDK, notification, toast
 * and file work runs later on the main looper, not on the caller's thread. onCreate must run
 * before any of these methods, and some results, such as a channel logout or a QR scan, go back to
 * the game through SnailAnySDKForUnity.
 */
package com.tortetro.anysdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.push.local.TimerNotification;
import com.tortetro.anysdk.closevideo.CloseCGVideo;
import com.tortetro.anysdk.utils.BrightnessUtils;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.qrcode.QRCodeScanner;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * All state is held in static fields so Unity can call the entry points without an instance;
 * onCreate fills those fields once, and every later call reads them.
 */
public class MainActivity extends AnySDKBaseActivity {
	private static final String TAG = "AnySdk";
	
	//初始值
	private static final String NONE_CHANNEL_ANYSDK = "NONE_CHANNEL_ANYSDK";
	/**
	 * Holds the SNAIL_CHANNEL_NAME metadata value after onCreate and stays empty before it.
	 */
	private static String channelUniqueName = "";
	private static String channelAddressId = "";
	/**
	 * Starts equal to the sentinel, so until onCreate replaces it with the CHANNEL_ANYSDK metadata
	 * value, every gated method returns at once.
	 */
	private static String channelAnySDK = NONE_CHANNEL_ANYSDK;
	private static final String version = "v2.16.1";
	/**
	 * onCreate overwrites this default with the metadata int as text. If the key is missing,
	 * Bundle.getInt yields 0, so the value becomes "0". The default survives only if onCreate
	 * fails before that assignment.
	 */
	private static String media_id = "267";
	
	/**
	 * Null until onCreate assigns it. The posting methods call handler.post without a null check,
	 * so they need onCreate to have run first.
	 */
	public static PlatformHandler handler = null;
	/**
	 * Cached in onCreate and handed to WebManager in showNotice, so the web page can report back
	 * to the game.
	 */
	private static SnailAnySDKForUnity snailAnySDKForUnity;
	
	/**
	 * Order matters here: the window flags are set first, then the handler is created, then the
	 * metadata is read and the channel SDK is initialised. Each block catches its own exceptions,
	 * so a failure is logged and the activity still finishes onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		// 是否隐藏状态栏
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			// The Unity setting hide_status_bar defaults to true, so the window goes fullscreen
			// unless the game has stored false.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		Log.d(TAG,"======================================   before onCreate  =========================================");
		// 防止休眠
		try{
			// Keeps the display awake while this activity's window is visible.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
			// These checks only write to the log; the handler construction below runs whether or
			// not they find a null.
			if(UnityPlayer.currentActivity == null)
			{
				Log.d(TAG,"currentActivity is null");
			}
			else
			{
				if(UnityPlayer.currentActivity.getMainLooper() == null)
				{
					Log.d(TAG,"currentActivity MainLooper is null");
				}
			}
			// Binds the handler to the main looper of Unity's current activity, so every Runnable
			// posted by the static methods runs on that UI thread in the order it was posted.
			handler = new PlatformHandler(UnityPlayer.currentActivity,UnityPlayer.currentActivity.getMainLooper());
		}catch(Exception e){
			Log.e(TAG,"onCreate error ",e);
			handler = new PlatformHandler(UnityPlayer.currentActivity,UnityPlayer.currentActivity.getMainLooper());
		}
		
		snailAnySDKForUnity = SnailAnySDKForUnity.getInstance();

		ApplicationInfo applicationInfo;
		try {
			Context applicationContext = getApplicationContext();
			// GET_META_DATA is required here; without it ApplicationInfo.metaData is not filled in
			// and the reads below have no data.
			applicationInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
			channelUniqueName = applicationInfo.metaData.getString("SNAIL_CHANNEL_NAME");		
			channelAddressId =  applicationInfo.metaData.getString("SNAIL_ADDRESS_ID");
			// This value decides whether the channel SDK is used at all: the sentinel leaves it
			// off, and any other value turns it on.
			channelAnySDK = applicationInfo.metaData.getString("CHANNEL_ANYSDK", NONE_CHANNEL_ANYSDK);
			media_id = String.valueOf(applicationInfo.metaData.getInt("media_id"));
			// When the value equals the sentinel, AnySDK.init is skipped on purpose and
			// channelAnySDK keeps the sentinel, so every gated method stays a no-op.
			if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
			{
				
			}
			else
			{
				Log.i(TAG,"======================================   before init  =========================================");
				// The InitCallback forwards a channel-side account logout to the game as an
				// onLogoutSuccess message carrying param.msg().
				AnySDK.init(UnityPlayer.currentActivity, new InitCallback() {
					@Override
					public void onChannelAccountLogout(InitCallbackParam param) {
						Log.i(TAG,"======================================   onChannelAccountLogout  =========================================");
						SnailAnySDKForUnity.getInstance().callsendUnityMessage("onLogoutSuccess", new Object[]{param.msg()});
					}
				});
				Log.i(TAG,"======================================   after init  =========================================");
			}
		} catch (Exception e) {
			Log.e(TAG,"onCreate error ",e);
		}
		Log.d(TAG,"======================================   end onCreate  =========================================");
	}
	
	/**
     * 初始化游戏消息对象名
     */
    public static void initGameObject(String objectName) {
        // Passes the name through unchanged to SnailAnySDKForUnity, which uses it as the target
        // object for messages sent back to the game.
        SnailAnySDKForUnity.initGameMessageObject(objectName);
    }
	
	/**
	 * 取渠道名
	 * @return
	 */
	public static String getChannelUniqueName(){
		// Returns the metadata value read in onCreate, or an empty string if onCreate has not set
		// it.
		Log.i(TAG, "getChannelUniqueName:"+ channelUniqueName);
		return channelUniqueName;
	}
	
	/**
	 * 取地址id 
	 * @return
	 */
	public static String getChannelAdressId(){
		// Returns the SNAIL_ADDRESS_ID metadata value, or an empty string before onCreate.
		Log.i(TAG, "getChannelAdressId:"+channelAddressId);
		return channelAddressId;
	}
	
	/**
	 * 取AnySDK渠道名
	 * @return
	 */
	public static String getChannelAnySDK(){
		// Returns the sentinel string when no channel is configured; callers can compare against
		// it to detect that case.
		Log.i(TAG, "getChannelAnySDK:"+ channelAnySDK);
		return channelAnySDK;
	}
		
	/**
	 * 取媒体id
	 * @return
	 */
	public static String getMediaID(){
		// Returns the text form of the media_id metadata int, for example "0" when the key is
		// absent.
		return media_id;
	}
	
	/**
	 * 打开调试模式
	 */
	public static void setDebugModel(final boolean debugModel)
	{
		Log.i(TAG, "======================================   before setDebugModel  =========================================");
		// The debug-mode switch is posted, so it takes effect only after work already queued on
		// the handler has run.
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					AnySDK.setDebugMode(debugModel);			
				}
			});
		
		}
		Log.i(TAG, "======================================   before setDebugModel  =========================================");
	} 
	
	/**
	 * 登陆
	 */
	public static void login(){
		Log.i(TAG, "======================================   before login  =========================================");
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			// Builds a pooled Message with code 1 and calls handleMessage directly inside the
			// posted Runnable. Processing therefore happens inside this queued task instead of
			// being queued a second time. Any exception is caught and only logged.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Message msg = Message.obtain();
						msg.what = 1;
						handler.handleMessage(msg);
					} catch (Exception e) {
						Log.e(TAG,"login error ",e);
					}
				}
			});
		}
		Log.i(TAG, "======================================   after login  =========================================");
	}
	
	/**
	 * 注销帐号
	 */
	public static void logout(){
		
		Log.i(TAG,"======================================   before logout  =========================================");
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			// Same pattern as login, but with message code 2.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Message msg = Message.obtain();
						msg.what = 2;
						handler.handleMessage(msg);
					} catch (Exception e) {
						Log.e(TAG,"logout error ",e);
					}
				}
			});
		}
		Log.i(TAG, "======================================   after logout  =========================================");
	}
	
	/**
	 * 支付
	 * @param productId
	 * @param userId
	 */
	public static void doPay(final String serial, final String productId,
			final int amount, final float price, final String productName,
			final String desc,final String userId,final String fontURL,final String backURL,final String token,final String channelOrder,final String signature,final String extra){
		Log.i(TAG,"======================================   before pay  =========================================");
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			// Each argument is copied into the Bundle under its own parameter name. amount is
			// stored with putInt and price with putFloat, so the reader must use getInt and
			// getFloat for those two keys.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Message msg = Message.obtain();
						msg.what = 4;
						Bundle data = new Bundle();
						data.putString("serial", serial);
						data.putString("productId", productId);
						data.putInt("amount", amount);
						data.putFloat("price", price);
						data.putString("productName", productName);
						data.putString("desc", desc);
						data.putString("userId", userId);
						data.putString("fontURL", fontURL);
						data.putString("backURL", backURL);
						data.putString("token", token);
						data.putString("channelOrder", channelOrder);
						data.putString("signature", signature);
						data.putString("extra", extra);
						msg.setData(data);			
						handler.handleMessage(msg);
					} catch (Exception e) {
						Log.e(TAG,"pay error ",e);
					}
				}
			});
		}
		Log.i(TAG,"======================================   after pay  =========================================");
	}
	
	/**
	 * 
	 * @param strServerID 服务器id
	 * @param strAccountID 用户id
	 * @param strPrice 价格
	 * @param extra  额外参数
	 * 调用创建订单函数 
	 */
	public static void  createOrder(final String strServerID,final String strAccountID, final String strPrice, final String extra)
	{
		Log.d(TAG,"======================================   before createOrder  =========================================");
		// Logs all four arguments before the channel check, so the call shows up in the log even
		// when no channel is configured.
		Log.i(TAG, "strServerID:"+strServerID+"|strAccountID:"+strAccountID+"|strPrice:"+strPrice+"|extra:"+extra);
		
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			// Unlike doPay, the price is passed on as the caller's String, under the key price,
			// together with message code 16.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Message msg = Message.obtain();
						msg.what = 16;
						Bundle bundle = new Bundle();
						bundle.putString("serverID",strServerID);
						bundle.putString("accountID",strAccountID);
						bundle.putString("price",strPrice);
						bundle.putString("extra",extra);
						msg.setData(bundle);
						handler.handleMessage(msg);
					} catch (Exception e) {
						Log.e(TAG,"createOrder error ",e);
					}
				}
			});
		}
		
		Log.d(TAG,"======================================   after createOrder  =========================================");
	}
	
	/**
	 * 是否支持切换账号
	 * @return true支持 false不支持
	 */
	public static boolean hasSwitchAccount()
	{
		Log.d(TAG,"======================================   before hasSwitchAccount  =========================================");
		// The answer depends only on whether a channel is configured; the SDK is never asked. Any
		// real channel yields true.
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return false;
		}
		else
		{
			Log.d(TAG,"======================================   after hasSwitchAccount  =========================================");
			return true;
		}
		
	}
	
	/**
	 * 切换账号  
	 */
	public static void switchAccount()
	{
		Log.d(TAG,"======================================   before switchAccount  =========================================");
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			// Same posting pattern with message code 8; the returned Runnable does no further work
			// after handleMessage.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Message msg = Message.obtain();
						msg.what = 8;
						handler.handleMessage(msg);
					} catch (Exception e) {
						Log.e(TAG,"switchAccount error ",e);
					}
				}
			});
		}
		Log.d(TAG,"======================================   after switchAccount  =========================================");
	}

	/**
	 * 
	 * @param roleLevel
	 * @param roleName
	 * @param roleID
	 * @param vipLevel
	 * @param serverID
	 * @param serverName
	 * @param accountID
	 * @param extra
	 * 采集玩家登陆后的数据信息
	 */
	public static void callectSubmitLogin(final int roleLevel,final String roleName, final String roleID, final int vipLevel, final String serverID, final String serverName, final String accountID, final String extra)
	{
		Log.d(TAG,"======================================   before collectSubmitLogin  =========================================");
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// The two int arguments are turned into text with String.valueOf, so a
						// roleLevel of 30 reaches the SDK as "30". The remaining values are passed
						// through unchanged.
						AnySDK.submitLoginInfo((SubmitLoginInfoParam) ((SubmitLoginInfoParam) new SubmitLoginInfoParam()
							.roleLevel(String.valueOf(roleLevel))
							.roleName(roleName)
							.roleId(roleID)
							.vipLevel(String.valueOf(vipLevel))
							.serverId(serverID)
							.serverName(serverName))
							.accountId(accountID)
							.extra(extra)
						);
					} catch (Exception e) {
						Log.e("TAG","collectSubmitLogin Exception " + e.getMessage());
					}
				}
			});
		}
		Log.d(TAG,"======================================   after collectSubmitLogin  =========================================");
	}
	
	/**
	 * 退出游戏
	 */
	public static void callExitGame()
	{
		Log.d(TAG,"======================================   before callExitGame  =========================================");
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			// Exit is requested on the main looper. An exception from AnySDK.exitGame is logged
			// and not rethrown.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						AnySDK.exitGame();
					} catch (Exception e) {
						Log.e(TAG,"createOrder error ",e);
					}
				}
			});
		}
		Log.d(TAG,"======================================   after callExitGame  =========================================");
	}
	
	/**
	 * 当前设备是否为OBox
	 * @return
	 */
	public static boolean isObox() {
		// Case-insensitive substring test on Build.MODEL; a model such as "X-OBOX2" lowercases to
		// "x-obox2" and matches. TextUtils.isEmpty also covers a null model, which returns false.
		String model = Build.MODEL;
		if (!TextUtils.isEmpty(model))
		{
			return model.toLowerCase().contains("obox");
		} else {
			return false;
		}
	}
	
	/**
	 * Matches when the lowercased model contains any of three substrings; for example "W3D-Pro"
	 * becomes "w3d-pro" and returns true. A null or empty model returns false.
	 */
	public static boolean isMuchPhone() {
		String model = Build.MODEL;
		if (!TextUtils.isEmpty(model))
		{
			String checkModel = model.toLowerCase();
			if(checkModel.contains("much") || checkModel.contains("w3d") || checkModel.contains("w2m"))
			{
				return true;
			}
			else
			{
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * 角色创建调用
	 * @param roleName
	 * @param roleID
	 * @param serverID
	 * @param serverName
	 * @param extra
	 */
	public static void callCreateRoleFunction(final String roleName,final String roleID,final String serverID,final String serverName,final String extra){
		Log.d(TAG,"======================================   before callCreateRoleFunction  =========================================");
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Builds the role parameters with the fluent setters and passes them to
						// AnySDK.createRole; failures are logged with the exception message only.
						AnySDK.createRole((CreateRoleParam) new CreateRoleParam()
								.roleName(roleName)
								.roleId(roleID)
								.serverId(serverID)
								.serverName(serverName)
								.extra(extra)
							);
					} catch (Exception e) {
						Log.e("AnySdk","callCreateRoleFunction Exception " + e.getMessage());
					}
				}
			});
		}
		Log.d(TAG,"======================================   after callCreateRoleFunction  =========================================");
	}
	
	/**
	 * 角色升级调用
	 * @param roleLevel
	 * @param roleName
	 * @param roleID
	 * @param serverID
	 * @param serverName
	 * @param extra
	 */
	public static void callRoleLevelUpFunction(final int roleLevel, final String roleName, final String roleID, final String serverID, final String serverName,final String extra){
		Log.d(TAG,"======================================   before callRoleLevelUpFunction  =========================================");
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// roleLevel is sent as text, for example 12 becomes "12"; the other fields
						// pass through as given.
						AnySDK.roleLevelUp((RoleLevelUpParam) new RoleLevelUpParam()
							.roleLevel(String.valueOf(roleLevel))
							.roleName(roleName)
							.roleId(roleID)
							.serverId(serverID)
							.serverName(serverName)
							.extra(extra)
						);
					} catch (Exception e) {
						Log.e("AnySdk","callRoleLevelUpFunction Exception " + e.getMessage());
					}
				}
			});
		}
		Log.d(TAG,"======================================   after callRoleLevelUpFunction  =========================================");
	}

	/**
	 * 进入用户中心界面
	 */
	public static void enterUserCenterFunction()
	{
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			// Posted like the other SDK calls, but without a try/catch around
			// AnySDK.enterUserCenter.
			handler.post(new Runnable() {
				@Override
				public void run() {
					AnySDK.enterUserCenter();
				}
			});
		}
	}
	
	/**
	 * 角色完成任务调用
	 * @param taskID
	 * @param taskName
	 * @param serverID
	 * @param serverName
	 */
	public static void roleSubmitTaskFunction(final int taskID,final String taskName,final String serverID,final String serverName)
	{
		// The channel check comes before the log line, so nothing is logged when no channel is
		// configured.
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		Log.i(TAG, "taskID:"+taskID+"|taskName:"+taskName+"|serverID:"+serverID+"|serverName:"+serverName);
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Sends a named event through AnySDK.call with key/value pairs. The event name and
				// keys are the only link to the receiving side, so they must stay spelled exactly
				// as they are.
				AnySDKCallbackParam para = new AnySDKCallbackParam();				
				para.param("taskID", taskID);
				para.param("taskName", taskName);
				para.param("serverID", serverID);
				para.param("serverName", serverName);
				AnySDK.call("onRoleSubmitTask", para);
			}
		});
	}
	
	/**
	 * 角色消费调用
	 * @param cost
	 * @param serverID
	 * @param serverName
	 */
	public static void roleCostFunction(final int cost, final String serverID, final String serverName)
	{
		// Same event pattern as roleSubmitTaskFunction, sending cost, serverID and serverName as
		// onRoleCost.
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		else
		{
			Log.i(TAG, "cost:"+cost+"|serverID:"+serverID+"|serverName:"+serverName);
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					AnySDKCallbackParam para = new AnySDKCallbackParam();				
					para.param("cost", cost);
					para.param("serverID", serverID);
					para.param("serverName", serverName);
					AnySDK.call("onRoleCost", para);
				}
		    });
		}
	}	
	
	/**
	 * 角色排名调用
	 * @param rank
	 * @param serverID
	 * @param serverName
	 */
	public static void roleRankFunction(final int rank, final String serverID, final String serverName)
	{
		// Sends the rank as the onRoleRank event; the channel check comes before logging.
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		Log.i(TAG, "rank:"+rank+"|serverID:"+serverID+"|serverName:"+serverName);
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				AnySDKCallbackParam para = new AnySDKCallbackParam();				
				para.param("rank", rank);
				para.param("serverID", serverID);
				para.param("serverName", serverName);
				AnySDK.call("onRoleRank", para);
			}
	    });
	}	
	
	/**
	 * 好友数量调用
	 * @param friends
	 * @param serverID
	 * @param serverName
	 */
	public static void friendNumFunction(final int friends, final String serverID, final String serverName)
	{
		// Sends the friend count as the onFriendNum event with the server identifiers.
		if(channelAnySDK.equals(NONE_CHANNEL_ANYSDK))
		{
			return;
		}
		Log.i(TAG, "friends:"+friends+"|serverID:"+serverID+"|serverName:"+serverName);
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				AnySDKCallbackParam para = new AnySDKCallbackParam();				
				para.param("friends", friends);
				para.param("serverID", serverID);
				para.param("serverName", serverName);
				AnySDK.call("onFriendNum", para);
			}
	    });
	}	
	
	/**
	 * 
	 * @param type = 1(at time) | type = 2(after minute) | type 3(every day) | type 4(weekly)
	 */
	public static void sendNotification(final String title, final String message, final int week, final int type, final int hour, final int minute)
	{
		Log.d(TAG,"======================================   before sendNotification  =========================================");
		// Not gated by the channel, so local notifications work even without a channel SDK.
		// Scheduling waits on the handler, and the method returns before it happens.
		handler.post(new Runnable() {
			@Override 
			public void run() {
				// Returns without scheduling when MobileSDK has no context yet; the caller is not
				// told.
				if(MobileSDK.getContext() == null)
				{
					Log.d(TAG,"======================================   MobileSDK.getContext() is null  =========================================");
					return;
				}
				// type picks the schedule: 1 is a time of day, 2 is a delay in minutes, 3 is daily
				// and 4 is weekly. Any other value matches no case and schedules nothing. week is
				// read only for type 4, and hour is not read for type 2.
				switch (type) {
				case 1:
					Log.d(TAG,"======================================   before notifyAt  =========================================");
					// The title and message are set on the shared TimerNotification before each
					// schedule call, so the schedule call uses the text just set.
					TimerNotification.getInstance().setNotification(title, message);
					TimerNotification.getInstance().notifyAt(hour, minute);
					Log.d(TAG,"======================================   after notifyAt  =========================================");
					break;
				case 2:
					Log.d(TAG,"======================================   before notifyAfterMinutes  =========================================");
					TimerNotification.getInstance().setNotification(title, message);
					TimerNotification.getInstance().notifyAfterMinutes(minute);
					Log.d(TAG,"======================================   after notifyAfterMinutes  =========================================");
					break;
				case 3:
					Log.d(TAG,"======================================   before notifyEverydayAt  =========================================");
					TimerNotification.getInstance().setNotification(title, message);
					TimerNotification.getInstance().notifyEverydayAt(hour, minute);
					Log.d(TAG,"======================================   after notifyEverydayAt  =========================================");
					break;
				case 4:
					Log.d(TAG,"======================================   before notifyWeeklyAt  =========================================");
					TimerNotification.getInstance().setNotification(title, message);
					TimerNotification.getInstance().notifyWeeklyAt(week, hour, minute);
					Log.d(TAG,"======================================   after notifyWeeklyAt  =========================================");
					break;
				}
			}
	    });
		
		Log.d(TAG,"======================================   after sendNotification  =========================================");
	}
	
	/**
	 * 取消所有通知
	 */
	public static void cancelAllNotifications()
	{
		Log.d(TAG,"======================================   before cancelAllNotifications  =========================================");
		// Also ungated; the cancel runs on the main looper after any notification requests posted
		// earlier.
		handler.post(new Runnable() {
			@Override 
			public void run() {
				TimerNotification.getInstance().cancelAllNotifications();
			}
	    });
		Log.d(TAG,"======================================   after cancelAllNotifications  =========================================");
	}
	
	/**
	 * 关闭CG视频播放
	 * @param endTime CG视频长度
	 * @param interval 触发计时间隔周期
	 * @param totalloops 全程视频点击次数总计
	 * @param text 提示文字内容
	 * @param duration 触发计时文字长度
	 */
	public static void setCloseCGVideo(long endTime,long interval, int totalloops,String text,int duration,String packageName)
	{
		Log.d(TAG,"======================================   before setCloseCGVideo  =========================================");
		// Runs directly on the caller's thread, unlike the posted SDK methods; the arguments go to
		// CloseCGVideo unchanged.
		CloseCGVideo.setCloseCGVideo(endTime, interval, totalloops,text,duration,packageName);
		Log.d(TAG,"======================================   after setCloseCGVideo  =========================================");
	}	
	
	/**
	 * 设置Toast弹出位子
	 * @param x raw坐标X
	 * @param y raw坐标Y
	 * @param gravity 显示位子
	 */
	public static void setToastLocation(int x, int y, int gravity)
	{
		Log.d(TAG,"======================================   before setToastLocation  =========================================");
		 // Direct call with the raw coordinates and gravity passed through as given.
		 CloseCGVideo.setToastLocation(x, y, gravity);
		Log.d(TAG,"======================================   after setToastLocation  =========================================");
	}
	
	/**
	 * CG开始标志
	 */
	public static void setCGStart()
	{
		Log.d(TAG,"======================================   before setCGStart  =========================================");
		// Sets the CloseCGVideo start flag by calling setCGStart with true.
		CloseCGVideo.setCGStart(true);
		Log.d(TAG,"======================================   after setCGStart  =========================================");
	}
	
	/**
	 * CG结束标志
	 */
	public static void setCGEnd()
	{
		// Calls setCGEnd with false.
		CloseCGVideo.setCGEnd(false);
	}
	
	/**
	 * 设置窗口亮度的方法
	 * @param value 设置值
	 */
	public static void setWindowBrightness(int value) {
		// Fetches the BrightnessUtils instance for the current activity on every call and runs on
		// the caller's thread.
		BrightnessUtils.getInstance(UnityPlayer.currentActivity).setWindowBrightness(value);
	}
	
	/**
	 * 获取当前窗口亮度
	 * @return 当前窗口亮度
	 */
	public static int getWindowBrightness(){
		// Reads the current window brightness through the same per-activity BrightnessUtils
		// instance.
		return BrightnessUtils.getInstance(UnityPlayer.currentActivity).getWindowBrightness();
	}
	
	/**
	 * 设置屏幕亮度的方法
	 * @param value 设置值
	 */
	public static void setScreenBrightness(int value) {
		// Sets the screen brightness, as opposed to the window brightness, on the caller's thread.
		BrightnessUtils.getInstance(UnityPlayer.currentActivity).setScreenBrightness(value);
	}
	
	/**
	 * 获取当前屏幕亮度
	 * @return 当前屏幕亮度
	 */
	public static int getScreenBrightness(){
		// Reads the screen brightness through the same per-activity BrightnessUtils instance.
		return BrightnessUtils.getInstance(UnityPlayer.currentActivity).getScreenBrightness();
	}

	/**
	 * 开启二维码扫描
	 */
	public static void startQrCode()
	{
		Log.d(TAG,"======================================   before startQrCode  =========================================");
		// Starts the scanner directly, without posting. On success the decoded text goes to the
		// game through onQrCodeCallback; a cancel is only logged, so the game receives nothing in
		// that case.
		QRCodeScanner.scan(UnityPlayer.currentActivity, new com.tortetro.qrcode.QRCodeScanner.ScanListener() {

			@Override
			public void onSuccess(String result) {
				SnailAnySDKForUnity.getInstance().onQrCodeCallback(result);
				Log.d(TAG,"二维码扫描成功结果返回到游戏");
			}
			
			@Override
			public void onCanceled() {
				Log.d(TAG,"二维码扫描失败");
			}
		});
		Log.d(TAG,"======================================   after startQrCode  =========================================");
	}

	public static void moveFileTo(String srcDir, String srcFileName, String destDir, String destFileName)
	{
		// Joins the directory and file name with the platform separator, so "/a" and "x.png"
		// become "/a/x.png", then hands off to the three-argument form.
		moveFileTo(srcDir + File.separator + srcFileName, destDir, destFileName);
	}

	public static void moveFileTo(final String srcFileName, final String destDir, final String destFileName)
	{
		Log.d(TAG,"======================================   before moveFileTo  =========================================");
		// The copy runs inside a posted Runnable, so the method returns before any file work
		// starts.
		handler.post(new Runnable() {
			@Override 
			public void run() {
				File file = new File(srcFileName);
				// A missing source path, or a path that is a directory, ends the task silently
				// with no toast.
				if (!file.exists() || !file.isFile()) {
					return;
				}

				File destDirFile = null;
				String destPath = null;
				String targetDir = null;
				String defaultCameraDir = null;
				// A non-empty destDir is used as given and created if absent; the return value of
				// mkdirs is not checked.
				if (destDir != null && !destDir.isEmpty()) {
					destDirFile = new File(destDir);
					targetDir = destDir;
					if (!destDirFile.exists()) {
						destDirFile.mkdirs();
					}
				} else {
					// Without destDir, Pictures becomes the base target and DCIM the camera base,
					// but only while external storage is mounted.
					boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
					if (sdCardExist) {
						defaultCameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
						targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
					}

					String tempCameraDir = null;
					// 依次查找已存在的截图目录或相机目录
					String picturesScreenShotDir = targetDir + File.separator + "ScreenShots";
					String screenShotDir = defaultCameraDir + File.separator + "ScreenShots";
					if (MainActivity.isExistFileDir(picturesScreenShotDir)){
						targetDir = picturesScreenShotDir;
					}else if(MainActivity.isExistFileDir(screenShotDir)) {
						targetDir = screenShotDir;
					}else if(MainActivity.isExistFileDir(tempCameraDir = defaultCameraDir + File.separator + "Camera")) {
						targetDir = tempCameraDir;
					}
				}
				try {
					// The bytes are copied and the source file is left in place.
					FileInputStream fin = new FileInputStream(srcFileName);
					destPath = targetDir + File.separator + destFileName;
					FileOutputStream fos = new FileOutputStream(destPath);
					byte[] buf = new byte[1024]; 
					int length = 0;
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					while((length=fin.read(buf))>0) { 
					    fos.write(buf,0,length);
					}
					fin.close();
					fos.close();
					// After a successful copy, a short toast is shown and a media-scanner
					// broadcast is sent with the new file's URI, so gallery apps index the file.
					Toast.makeText(UnityPlayer.currentActivity, "保存成功", Toast.LENGTH_SHORT).show();			
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
					intent.setData(Uri.fromFile(new File(destPath))); 
					UnityPlayer.currentActivity.sendBroadcast(intent); 
				} catch (Exception e) {
					// Any failure while opening, copying or broadcasting is only logged at verbose
					// level; the caller sees nothing.
					Log.v(TAG, "moveFileTo Exception==" + e);
				} 
			}
	    });
		Log.d(TAG,"======================================   after moveFileTo  =========================================");
	}
	
	private static boolean isExistFileDir(String filePath){
		// Returns true when the path exists, whether as a file or as a directory.
		File file = new File(filePath);
		return file.exists();
	}

	public static void launchSuccessFunction(String user)
	{

	}
	
	public static void launchFailFunction()
	{
		
	}

	public static void showAntiAddicion(final String userName)
	{
		handler.post(new Runnable() {
			@Override
			public void run() {
				AnySDK.call("onShowAnti", new AnySDKCallbackParam().param("userName", userName));
			}
		});
	}

	/**
	 * 显示网页公告
	 * @param url 请求的url
	 * @param offsetX 显示位置的x偏移
	 * @param offsetY 显示位置的y偏移
	 * @param widthPercent 显示的宽度占全屏的比例
	 * @param heightPercent 显示的高度占全屏的比例
	 */
	public static void showNotice(final String url, final int offsetX, final int offsetY,
								  final float widthPercent, final float heightPercent){
		Log.v(TAG,"showNotice");
		// Gives WebManager the cached SnailAnySDKForUnity before showing the page, so the page's
		// callbacks can reach the game; the layout values are passed through unchanged.
		handler.post(new Runnable() {
			@Override
			public void run(){
				Log.v(TAG,"showNotice|showWebPage");
				WebManager.setSnailAnySDKForUnity(snailAnySDKForUnity);
				WebManager.showWebPage(UnityPlayer.currentActivity, url, 17, offsetX, offsetY, widthPercent, heightPercent);
			}
		});
	}

	/**
	 * 关闭网页对话框
	 */
	public static void closeWebViewDialog(){
		// Runs directly on the caller's thread, unlike showNotice, which posts its work.
		WebManager.closeWebDialog();
	}

	/**
	 * 调用网页的签名方法
     * @param signText 签名文本
     */
	public static void callJavaScriptSignMethod(String signText){
        // Forwards the text with the current Unity activity, without posting.
        WebManager.callJavaScriptSignMethod(UnityPlayer.currentActivity,signText);
    }
    
	public static void callFullJavaScriptSignMethod(String ticket, String userid, String username, String appid){
        // Passes ticket, userid, username and appid in that order to
        // WebManager.accountInfoMD5Encode, on the caller's thread.
        WebManager.accountInfoMD5Encode(UnityPlayer.currentActivity,ticket, userid, username, appid);
    }

	/**
	 * 获取版本号
     * @return 版本号
     */
    public static String getSDKVersion(){
        // Returns the fixed version constant declared at the top of the class.
        return version;
    }

	/**
	 * Toast text
	 * @param text text
	 */
	public static void torteTroToastText(final String text){
		// The toast is posted because Toast must be created on a thread with a Looper, and calls
		// from Unity may come from any thread.
		handler.post(new Runnable() {
			@Override
			public void run(){
				Log.v(TAG,"=======================================text==============================================");
				Toast.makeText(UnityPlayer.currentActivity, text,Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 调用网页的用户信息获取方法
	 * @param signText 参数文本
	 */
	public static void callJavaScriptGetUserInfoMethod(String signText){
        // Forwards the text to WebManager with the current activity, without posting.
        WebManager.callJavaScriptGetUserInfoMethod(UnityPlayer.currentActivity,signText);
    }

}

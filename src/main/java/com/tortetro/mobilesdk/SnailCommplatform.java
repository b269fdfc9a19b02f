package com.tortetro.mobilesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albedex.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.antiaddiction.AntiAddictionLogic;
import com.tortetro.mobilesdk.entry.SnailAppInfo;
import com.tortetro.mobilesdk.entry.SnailBuyInfo;
import com.tortetro.mobilesdk.giftpacks.GiftPacksUtil;
import com.tortetro.mobilesdk.logout.LogoutDialog;
import com.tortetro.mobilesdk.open.OnAntiAddictionListener;
import com.tortetro.mobilesdk.open.OnCloseListener;
import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.mobilesdk.realname.RealNameLogic;
import com.tortetro.mobilesdk.update.UpdateService;
import com.tortetro.mobilesdk.upload.UpLoadConst;
import com.tortetro.mobilesdk.upload.UpLoadRequest;
import com.tortetro.mobilesdk.util.GameConst;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.mobilesdk.views.FloatView;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.entry.SnailBuy;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdklogic.bind.BindMobileLogic;
import com.tortetro.sdklogic.open.listener.OnGetBindMobileNumListener;

/**
 * The SDK's facade, what the channel plug-in calls: init, login and logout, the float button, the
 * real-name and anti-addiction checks, payment and the game-data uploads. Each call hands on to
 * the part of the SDK that does the work.
 */
public class SnailCommplatform {
	/** snailUniPay's answers besides 0 (the pay flow started). */
	public static final int PAY_NOT_LOGGED_IN = -1001, PAY_BAD_INPUT = -2005;
	/** What albeDex's listener hears when the SDK was not initialised. */
	public static final int LOGIN_NOT_INITIALISED = -1;
	private static final SnailCommplatform instance = new SnailCommplatform();
	private static final float FLOAT_TOP_PERCENT = 0.3f;

	private boolean autoRealName = true;
	private OnLogoutListener logoutListener;
	private FloatView floatView;

	public static SnailCommplatform getInstance() {
		return instance;
	}

	/** Whether the real-name form may open by itself; the channel turns it off. */
	public void setAutoRealName(boolean autoRealName) {
		this.autoRealName = autoRealName;
	}

	/** An ActivityInfo.SCREEN_ORIENTATION_* value for the SDK's screens. */
	public void snailSetScreenOrientation(int orientation) {
		SnailData.getInstance().setScreenOrientation(orientation);
	}

	/** Takes the game's app id and key, sets up the account layer and fetches the SDK configuration. */
	public void snailInit(Activity activity, SnailAppInfo info, OnInitCompleteListener listener) {
		SnailData data = SnailData.getInstance();
		data.setContext(activity);
		data.setAppId(info.getAppId());
		data.setAppKey(info.getAppKey());
		data.setPlatformAppId(String.valueOf(info.getAppId()));
		MyEngine.getEngine().setContext(activity);
		DataCache.getInstance().importParams.gameId = String.valueOf(info.getAppId());
		DataCache.getInstance().importParams.accessId = String.valueOf(GameConst.Access.PAY_ACCESS_ID);
		DataCache.getInstance().importParams.accessType = String.valueOf(GameConst.Access.PAY_ACCESS_TYPE);
		GameSDKServerUtil.queryConfig();
		GameSDKServerUtil.queryAppDetail();
		GiftPacksUtil.getInstance().initData(info.getAppId());
		activity.startService(new Intent(activity, UpdateService.class));
		if (listener != null) {
			listener.onComplete(0);
		}
	}

	public void snailSetLogoutListener(OnLogoutListener listener) {
		this.logoutListener = listener;
	}

	public boolean logoutListenerIsNull() {
		return logoutListener == null;
	}

	/** Whether the logged-in account has a phone bound: 0 yes, else the reason. */
	public void hasBindedPhone(final OnCommitCallback callback) {
		BindMobileLogic.getBindMobileNum(new OnGetBindMobileNumListener() {
			@Override
			public void onBind(String mobileNum) {
				callback.result(0);
			}

			@Override
			public void onFailure(int resultCode, String message) {
				callback.result(resultCode);
			}
		});
	}

	public String getLoginUin() {
		return SnailData.getInstance().getLoginUin();
	}

	public String getSessionId() {
		return SnailData.getInstance().getSessionId();
	}

	/** The account name of the login. */
	public String getAccount() {
		return new SharedReader().getPlainAccount();
	}

	public Context getContext() {
		return SnailData.getInstance().getContext();
	}

	/** Opens the login screens; the listener hears the login's end (0 after every check passed). */
	public void albeDex(Activity activity, OnLoginProcessListener listener) {
		if (getContext() == null) {
			listener.finishLoginProcess(LOGIN_NOT_INITIALISED);
			return;
		}
		SnailMiscCallbackListener.setOnLoginProcessListener(activity, listener);
		SnailLog.loginStartTime = System.currentTimeMillis();
		SnailMainActivity.actionStartForLogin(activity);
	}

	/**
	 * Adds the float button over the game, shown at once unless {@code show} is false, and fetches the
	 * count of unread notices that its icon shows.
	 */
	public void createFloatView(final Activity activity, final boolean show) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (floatView == null) {
					floatView = new FloatView(activity, FLOAT_TOP_PERCENT);
				}
				floatView.setVisibility(show ? View.VISIBLE : View.GONE);
				GameSDKServerUtil.getAnnouncementNum(new SnailOrdinaryListener() {
					@Override
					public void result(int unread) {
						SnailData.getInstance().setAnnouncementNum(unread);
						showFloatView(floatView != null && floatView.getVisibility() == View.VISIBLE);
					}
				});
			}
		});
	}

	public void showFloatView(boolean show) {
		if (floatView == null) {
			return;
		}
		floatView.refreshFloatView();
		floatView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** After a login: a short welcome with the account's name, at the top of the game. */
	public void changeAccountPopup(final Activity activity) {
		int layout = SnailUtil.getLayoutId(activity, "snail_changeaccount_popupwindow");
		if (layout == 0 || activity.isFinishing()) {
			return;
		}
		View content = View.inflate(activity, layout, null);
		TextView text = (TextView) content
				.findViewById(SnailUtil.getResId(activity, "snail_txt_tips1", "id"));
		text.setText(new SharedReader().getShowAlias() + "，欢迎回来");
		final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setAnimationStyle(
				SnailUtil.getResId(activity, "accountpopwindow_anim_style", "style"));
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popup.isShowing()) {
					popup.dismiss();
				}
			}
		}, 3000);
	}

	/** Ends the session: statistics and online time sent, the login forgotten, the float button gone; then the logout listener hears it. */
	public void snailLogout(Activity activity) {
		SnailData data = SnailData.getInstance();
		SnailLog.collectOut(activity, data.getAppId(), data.getSessionId(), new SharedReader().getUid());
		if (SnailLog.usedStartTime > 0) {
			long seconds = (System.currentTimeMillis() - SnailLog.usedStartTime) / 1000;
			SnailLog.collectLogout(activity, seconds);
			if (data.isLogin()) {
				new UpLoadRequest().snailOnlineTime(String.valueOf(seconds));
			}
			SnailLog.usedStartTime = 0;
		}
		SdkServerUtil.logout();
		if (floatView != null) {
			floatView.destroy();
			floatView = null;
		}
		if (logoutListener != null) {
			logoutListener.result();
		}
	}

	/** The exit dialog. */
	public void onLogout(Activity activity, OnCloseListener listener) {
		new LogoutDialog(activity, listener).show();
	}

	/**
	 * Asks before the user-centre logout; yes logs out (the game hears it through its logout
	 * listener) and closes the screen, or, without a logout listener, closes the game.
	 *
	 * @param exitGame whether the game closes even with a logout listener
	 */
	public void exitConfirm(final Activity activity, final boolean exitGame) {
		new AlertDialog.Builder(activity).setMessage(GameConst.ConstStringCN.USER_CENTER_DIALOG_MSG)
				.setNegativeButton("取消", null)
				.setPositiveButton(GameConst.ConstStringCN.USER_CENTER_LOGOUT, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Context game = getContext();
						boolean listening = logoutListener != null;
						snailLogout(activity);
						activity.finish();
						if ((exitGame || !listening) && game instanceof Activity) {
							((Activity) game).finish();
						}
					}
				}).show();
	}

	public void showRealName(Activity activity, boolean canClose, OnRealNameListener listener) {
		RealNameLogic.showRealName(activity, canClose, listener);
	}

	public void showAntiAddiction(Activity activity, String account, OnAntiAddictionListener listener) {
		AntiAddictionLogic.showAntiAddiction(activity, account, true, listener);
	}

	/**
	 * Starts paying for a purchase: vouchers and balance first, then a top-up where needed. 0 when
	 * the pay flow started, PAY_NOT_LOGGED_IN or PAY_BAD_INPUT when it did not.
	 */
	public int snailUniPay(SnailBuyInfo info, Activity activity, OnPayProcessListener listener) {
		if (!SnailData.getInstance().isLogin()) {
			return PAY_NOT_LOGGED_IN;
		}
		if (info == null || TextUtils.isEmpty(info.getSerial()) || info.getProductPrice() <= 0) {
			return PAY_BAD_INPUT;
		}
		SnailMiscCallbackListener.setOnPayProcessListener(listener);
		SnailBuy buy = new SnailBuy(info.getSerial(), info.getProductId(), info.getProductName(),
				info.getProductPrice(), info.getPayDescription());
		GameSDKServerUtil.getTicketList(activity, buy, true, false);
		return 0;
	}

	/** A payment of the web trade hall: paid like a purchase of the game, the result goes back to the page. */
	public void snailNetworkHallPay(final Activity activity, final String tradeNo, final String goodsTitle,
			final String goodsDesc, final String price, final String batchPayTag, int orderType,
			final OnPayProcessListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SnailBuyInfo info = new SnailBuyInfo();
				info.setSerial(tradeNo);
				info.setProductId(batchPayTag);
				info.setProductName(goodsTitle);
				info.setPayDescription(goodsDesc);
				try {
					info.setProductPrice(Float.parseFloat(price));
				} catch (Exception e) {
					info.setProductPrice(0);
				}
				int code = snailUniPay(info, activity, listener);
				if (code != 0) {
					listener.finishPayProcess(code);
				}
			}
		});
	}

	/** The game server the player is on, for uploads and the SDK's queries. */
	public void snailSetGameServerInfo(String serverId, String serverName) {
		UpLoadConst.SERVERID = serverId == null ? "" : serverId;
		UpLoadConst.SERVERNAME = serverName == null ? "" : serverName;
		SnailData.getInstance().setGameServerId(UpLoadConst.SERVERID);
		DataCache.getInstance().importParams.serverId = UpLoadConst.SERVERID;
	}

	public void snailLevelUpload(int level, String roleName, OnCommitCallback callback) {
		new UpLoadRequest().snailLevelUpload(level, roleName, callback);
	}

	public void snailSubmitTask(int taskId, String taskName, OnCommitCallback callback) {
		new UpLoadRequest().snailSubmitTask(taskId, taskName, callback);
	}

	public void snailCost(int cost, OnCommitCallback callback) {
		new UpLoadRequest().snailCost(cost, callback);
	}

	public void snailRank(int rank, OnCommitCallback callback) {
		new UpLoadRequest().snailRank(rank, callback);
	}

	public void snailFriendNum(int friends, OnCommitCallback callback) {
		new UpLoadRequest().snailFriendNum(friends, callback);
	}
}

/*
 * Presents a one-tap login screen for an account passed in through the fragment arguments, next to
 * the game's own icon and label. Pressing the login button writes the credentials from the
 * arguments to shared preferences. It then starts a quick login with this fragment as listener.
 * The outcome comes back through result, which opens role selection or the full login screen, or
 * closes the activity. Back press reports the login process finished with -2, and the SMS login
 * receiver is unregistered when the fragment is destroyed.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetro.mobilesdk.entry.AlbeDexListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.ResponseData;
import com.tortetro.sdkcore.open.MiscCallbackListener;
import com.tortetro.sdkcore.sms.SnailSms;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;

public class SnailFragmentStoreAccountLogin extends SnailFragment implements AlbeDexListener{
	private static final String TAG =SnailFragmentStoreAccountLogin.class.getSimpleName() ;
	/**
	 * Set in onActivityCreated. getGameIcon and getGameName return null while it is null.
	 */
	private ApplicationInfo appInfo;
	/**
	 * The fragment arguments. initViews reads "alias", "o_k" and the credential keys from it
	 * without a null check, so callers must always supply arguments.
	 */
	private Bundle loginData;
	/**
	 * Counts taps on the game icon. A byte is enough because the count is reset once it passes
	 * three.
	 */
	private byte clickCount;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView");
		View rootView = inflater.inflate(getResLayoutID("snail_storelogin_fragment"), container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.d(TAG,"onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Reset whenever the activity is created again, so taps never carry over from an earlier
		// view.
		clickCount = 0;
		
		appInfo = mActivity.getApplicationInfo();
		loginData = getArguments();
		
		initViews();
	 
	}
	
	@Override
	public void onDestroy() {
		SnailSms.unRegLoginSmsReceiver();
		super.onDestroy();
	}
	
	private void initViews() {
		String alias = loginData.getString("alias");
		TextView storeAccount = (TextView) getResView("text_storeaccount");
		// The text is replaced only when an alias is present; otherwise the layout's own text
		// stays.
		if(!TextUtils.isEmpty(alias) && storeAccount != null){
			storeAccount.setText(String.format("免商店账号:%s", alias));
			CharSequence cs = storeAccount.getText();
			SpannableString ss = new SpannableString(cs);
			ForegroundColorSpan prefixColorSpan = new ForegroundColorSpan( getResColor("editor_tip_color"));//前景色
			// The first six characters are the fixed prefix before the alias. For alias "abc" the
			// text has nine characters: 0 to 6 get the tip colour and 6 to 9 the button colour.
			ss.setSpan(prefixColorSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan aliasColorSpan = new ForegroundColorSpan( getResColor("login_btn"));//前景色
			ss.setSpan(aliasColorSpan, 6, cs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			storeAccount.setText(ss);
		} 
		
		getResView("view_back").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		
		ImageView gameIcon = (ImageView) getResView("game_icon");
		Drawable drawable = getGameIcon();
		if (drawable != null) {
			gameIcon.setImageDrawable(drawable);
		}
		gameIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every fourth tap shows the toast and resets the counter, so taps 4, 8 and 12
				// each show it once.
				clickCount++;
				if (clickCount > 3) {
					SnailUtil.showToast("3.2.8: 15");
					clickCount = 0;
				}
			}
		});
		
		TextView gameName = (TextView) getResView("game_name");
		CharSequence label = getGameName();
		if (!TextUtils.isEmpty(label)) {
			gameName.setText(label);
		}
		
		Button btnEasyLogin = (Button)getResView("btn_storelogin");
		btnEasyLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedWriter writer = new SharedWriter();
				
				// "o_k" picks which credentials from the arguments are stored before quick login.
				// When true it uses the "a_i" and "ca_u" pair; otherwise it uses "p_n" and "n_n_u"
				// together with the "i_f_r_r" flag.
				boolean O_K = loginData.getBoolean("o_k");
 
				if(O_K){
					String aid = loginData.getString("a_i");
					String ca_u = loginData.getString("ca_u");
					
					// "ca_u" is only checked here and is never stored. Both values must be
					// non-empty, or the attempt stops with a toast asking for another login
					// method.
					if(TextUtils.isEmpty(aid) || TextUtils.isEmpty(ca_u)){ //数据有误
						SnailUtil.showToast("数据有误，请使用其他登录方式！");
						return;
					}					
					writer.saveAid(aid);
				}else{//帐号 密码登录
					String account = loginData.getString("p_n");
					String password = loginData.getString("n_n_u");
					boolean fromRandomReg = loginData.getBoolean("i_f_r_r");
					
					if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){ //数据有误
						SnailUtil.showToast("数据有误，请使用其他登录方式！");
						return;
					}
					writer.saveAccount(account);
					writer.savePassword(password);
					writer.saveBoolFromRandomReg(fromRandomReg);
				}
				
				// Quick login works from what was just saved, so the writes above must come first.
				// Its outcome arrives in result on this fragment.
				new AlbeDexProgressDialog(mActivity).quickLogin(SnailFragmentStoreAccountLogin.this);
			}
		});
		
		Button btnOtherLogin = (Button)getResView("btn_otherlogin");
		btnOtherLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToLoginFragment();
			}
		});
		
		Button btnRegister = (Button)getResView("btn_register");
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.setCurrentFragment(SnailFragmentRegister.class);
			}
		});
	}

	@Override
	protected void snailFragmentBackPressed() {
		super.snailFragmentBackPressed();
		// The default back handling runs first, then the login process is reported as ended with
		// -2.
		MiscCallbackListener.finishLoginProcess(-2);
	}
 
	
	/**
	 * Loads the icon through the package manager. It returns null when appInfo is missing or
	 * loading throws, and the caller then keeps the layout's default image.
	 */
	private Drawable getGameIcon() {
		if (null != appInfo) {
			try {
				return appInfo.loadIcon(mActivity.getPackageManager());
			} catch (Exception e) {
				LogUtil.w(TAG, "can't load game icon");
				LogUtil.w(TAG, e);
			}
		}
		LogUtil.w(TAG, "getGameIcon appInfo is null!");
		return null;
	}
	
	/**
	 * Same pattern as getGameIcon, but for the application label. On null or empty, initViews
	 * leaves the layout's text in place.
	 */
	private CharSequence getGameName() {
		if (null != appInfo) {
			try {
				return appInfo.loadLabel(mActivity.getPackageManager());
			} catch (Exception e) {
				LogUtil.w(TAG, "can't load game label");
				LogUtil.w(TAG, e);
			}
		}
		LogUtil.w(TAG, "getGameName appInfo is null!");
		return null;
	}
 
	private void goToLoginFragment(){
		mActivity.setCurrentFragment(SnailFragmentLogin.class);
	}

	@Override
	public void result(int result, int type) {
		// 纪录日志
		long logtime = 0; 
		// A zero start time means no timing is pending. After the elapsed milliseconds are logged,
		// the start time is reset to zero so the same login is never logged twice.
		if (SnailLog.loginStartTime != 0) {
			logtime = System.currentTimeMillis() - SnailLog.loginStartTime;
			SnailLog.collectLogin(mActivity, logtime, 0);
			SnailLog.loginStartTime = 0;
		}

		// Cleared before routing, whatever the outcome.
		ResponseData.getInstance().clearData();
		// type picks the next screen. 3 opens role choice and 1 opens login. 0 opens login only
		// for result -19 or -21 and otherwise stays here. -1 finishes the activity, and any other
		// type does nothing.
		switch (type) {
		case 3:
			mActivity.setCurrentFragment(SnailFragmentChooseRole.class);
			break;
		case 0:
			if ((-19 == result) ||
					(-21 == result)) {
				goToLoginFragment();
			}
			break;
		case 1:
			goToLoginFragment();
			break;
		case -1:
			mActivity.finish();
			break;
		}
	}
}

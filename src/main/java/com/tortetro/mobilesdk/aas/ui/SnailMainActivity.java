/*
 * A single host activity that shows one SDK fragment at a time, chosen by class name. Each static
 * actionStart helper builds an intent with the fragment's class name under KEY and optional
 * arguments under DATA. onCreate reads both, creates the fragment by reflection and places it in
 * the layout_show container. Every placement is added to the back stack. Back presses may be
 * blocked by real-name or anti-addiction fragments, and the activity finishes instead of popping
 * when one entry or fewer remains. The static gameActivity is set by the login entry points and
 * read and cleared by AlbeDexProgressDialog.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tortetro.mobilesdk.active.SnailActiveFragment;
import com.tortetro.mobilesdk.antiaddiction.SnailAntiAddictionFragment;
import com.tortetro.mobilesdk.cardpay.TorteTroCardPay;
import com.tortetro.mobilesdk.cardpay.TorteTroCardPayFragment;
import com.tortetro.mobilesdk.notice.SnailNoticeFragment;
import com.tortetro.mobilesdk.pay.SnailFragmentChoosePaymentV2;
import com.tortetro.mobilesdk.realname.SnailRealNameFragment;
import com.tortetro.sdkcore.aas.logic.LoginDispatcher;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;

/**
 * 
 * @ClassName: SnailMainActivity
 * @Description: 跳转本地各个页面
 * 
 */
public class SnailMainActivity extends FragmentActivity {
	private static final String TAG = "SnailMainActivity";
	/**
	 * This intent extra holds the fully qualified name of the fragment class to show. onCreate
	 * finishes immediately when it is missing or empty.
	 */
	public static final String KEY = "FRA_CLASS";
	/**
	 * This intent extra holds the argument Bundle passed to the fragment. It is omitted when no
	 * data is given.
	 */
	public static final String DATA = "DATA_BUNDLE";
	/**
	 * The game activity is stored statically by the login entry points. The activation dialog
	 * later uses it as its owner.
	 */
	protected static Activity gameActivity;
	private FragmentManager fragmentManager;
	protected LoginDispatcher mDispatcher;

	public static void actionStartForLogin(Activity activity) {
		gameActivity = activity;
		startFragment(activity, SnailFragmentLaunch.class);
	}

	public static void actionStartForChooseRole(Context context) {
		startFragment(context, SnailFragmentChooseRole.class);
	}

	public static void actionStartForNotice(Context context) {
		startFragment(context, SnailNoticeFragment.class);
	}

	public static void actionStartForChangePwd(Context context) {
		startFragment(context, SnailFragmentChangePwd.class);
	}

	public static void actionStartForUserCenter(Context context) {
		startFragment(context, SnailFragmentUserCenter.class);
	}

	public static void actionStartForContact(Context context) {
		startFragment(context, SnailFragmentContact.class);
	}

	/**
	 * The fragment reads the address under the key "url".
	 */
	public static void actionStartForGiftWeb(Context context, String giftUrl) {
		Bundle giftBundle = new Bundle();
		giftBundle.putString("url", giftUrl);
		startFragment(context, SnailGiftWebFragment.class, giftBundle);
	}

	public static void actionStartForGameCardPay(Context context, TorteTroCardPay torteTroCardPay) {
		Bundle cardPayBundle = new Bundle();
		cardPayBundle.putParcelable("gameCardPay", torteTroCardPay);
		startFragment(context, TorteTroCardPayFragment.class, cardPayBundle);
	}
	
	public static void actionStartForChoosePayment(final Context context) {
		// 调用计费方式选择界面
		startFragment(context, SnailFragmentChoosePaymentV2.class);
	}

	public static void actionStartForStoreLogin(Activity activity,
			Bundle loginCallBackDataFromLogin) {
		gameActivity = activity;
		startFragment(activity, SnailFragmentStoreAccountLogin.class,
				loginCallBackDataFromLogin);
	}
	
	/**
	 * The fragment receives three keys: "state" for the passed info, "close" for whether leaving
	 * is allowed, and "if_from_fang_chen_mi" for the origin flag.
	 */
	public static void actionStartForRealName(Activity context, String disturbInfo, boolean isCanGoBack,boolean isFromFangChenMi) {
		Bundle data = new Bundle();
		data.putString("state", disturbInfo);
		data.putBoolean("close", isCanGoBack);
		data.putBoolean("if_from_fang_chen_mi", isFromFangChenMi);
		startFragment(context, SnailRealNameFragment.class, data);
	}
	
	public static void actionAntiAddiction(Context context, String disturbInfo, boolean isCanGoBack) {
		Bundle data = new Bundle();
		data.putString("account", disturbInfo);
		data.putBoolean("close", isCanGoBack);
		startFragment(context, SnailAntiAddictionFragment.class, data);
	}
	
	public static void actionActive(Context context){
		startFragment(context, SnailActiveFragment.class,null);
	}

	private static void startFragment(Context context, Class<?> cls) {
		startFragment(context, cls, null);
	}

	/**
	 * A null data argument leaves DATA off the intent, so getBundleExtra returns null and the
	 * fragment gets no arguments.
	 */
	private static void startFragment(Context context, Class<?> cls,
			Bundle data) {
		Intent intent = new Intent(context, SnailMainActivity.class);
		intent.putExtra(KEY, cls.getName());
		if (data != null) {
			intent.putExtra(DATA, data);
		}
		context.startActivity(intent);
	}
	
	/**
	 * This is launched for a result, so the calling activity receives requestCode when the bind
	 * screen finishes.
	 */
	public static void startBindMobileFragment(Activity context, int requestCode){
		Intent intent = new Intent(context, SnailMainActivity.class);
		intent.putExtra(KEY, SnailFragmentBindMobile.class.getName());
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String className = getIntent().getStringExtra(KEY);
		LogUtil.d(TAG, " loading class is" + className);
		if (TextUtils.isEmpty(className)) {
			finish();
		} else {
			mDispatcher = LoginDispatcher.getInstance();
			// Android requires the no-title feature to be requested before setContentView, so this
			// call must stay above the layout inflation.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(SnailData.getInstance()
					.getScreenOrientation());
			setContentView(SnailUtil.getLayoutId(this, "snail_activity_frame"));
			fragmentManager =  getSupportFragmentManager();
			setCurrentFragment(getIntent().getStringExtra(KEY), getIntent()
					.getBundleExtra(DATA));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The named class must be a SnailFragment with an accessible no-argument constructor. The
	 * three reflection exceptions caught here are only printed, and no fragment is shown.
	 */
	public void setCurrentFragment(String name, Bundle data) {
		try {
			LogUtil.d(TAG, "class name is " + name);
			SnailFragment snailFragment = (SnailFragment) Class.forName(name)
					.newInstance();
			// An empty Bundle is treated like null, so the fragment's arguments stay unset.
			if (data != null && data.size() > 0)
				snailFragment.setArguments(data);
			commitFragment(snailFragment);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void setCurrentFragment(Class<?> cls) {
		setCurrentFragment(cls, null);
	}

	public void setCurrentFragment(Class<?> cls, Bundle data) {
		try {
			LogUtil.d(TAG, "from class name is " + cls.getName());
			SnailFragment snailFragment = (SnailFragment) cls.newInstance();
			if (data != null && data.size() > 0)
				snailFragment.setArguments(data);
			commitFragment(snailFragment);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * replace swaps out whatever is in layout_show. addToBackStack makes the first fragment entry
	 * number one, which onBackPressed relies on. commitAllowingStateLoss lets the commit go
	 * through even after the activity state has been saved.
	 */
	private void commitFragment(SnailFragment snailFragment) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(getId("layout_show"), snailFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public void snailPopBackStack() {
		fragmentManager.popBackStack();
	}

	@Override
	public void onBackPressed() {
		// Consider two fragments shown in turn, giving a back stack count of 2. One back press
		// pops to the first fragment, and the next sees a count of 1 and finishes instead of
		// leaving an empty frame.
		Fragment fragment = fragmentManager.findFragmentById(getId("layout_show"));
		// A real-name or anti-addiction fragment whose canReturn is false consumes the key, so
		// nothing is popped.
		if(fragment instanceof SnailRealNameFragment && !((SnailRealNameFragment)fragment).canReturn){
			return;
		}
		if(fragment instanceof SnailAntiAddictionFragment && !((SnailAntiAddictionFragment)fragment).canReturn){
			return;
		}
		// The fragment's own handler runs first, and the stack is still popped or the activity
		// finished afterwards.
		if(fragment instanceof SnailFragment){
			((SnailFragment)fragment).snailFragmentBackPressed();
		}
		
		if (fragmentManager.getBackStackEntryCount() <= 1) {
			finish();
		} else {
			snailPopBackStack();
		}
	}

	/**
	 * A resource name is looked up as an id of type "id" through SnailUtil rather than a generated
	 * R constant.
	 */
	protected int getId(String string) {
		return SnailUtil.getResId(this, string, "id");
	}
}

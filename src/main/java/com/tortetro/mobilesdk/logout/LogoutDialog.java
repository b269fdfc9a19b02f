/*
 * Shows the logout confirmation dialog with a pager of ad images. The constructor inflates and
 * sizes the layout, then builds one page per LogoutData from LogoutDataManager, adding a dot
 * indicator when there is more than one page. Cancel and Logout call the listener's cancel or
 * close and then dismiss the dialog. Tapping an ad either goes to the store app through jumpStore,
 * which falls back to a custom-scheme URI and then to an install prompt, or opens a web page; both
 * paths report the click via commitAdEvent.
 */
package com.tortetro.mobilesdk.logout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.giftpacks.GiftDownLoadService;
import com.tortetro.mobilesdk.giftpacks.util.Helper;
import com.tortetro.mobilesdk.open.OnCloseListener;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LogoutDialog extends Dialog implements View.OnClickListener {
	public static final String SHOWDIALOGSCALE = "showdialogscale";

	/**
	 * %s is filled in jumpStore with the URL-encoded jump URL.
	 */
	private static final String URI_GOTO_FREESTORE_URL = "tortetro://gofreestore.vendor.example/_test/go_end.html?type=7&url=%s";
	private static final String URL_AD_EVENT = "http://apiapp1.vendor.example/store/platform/app/ad/stat";
	private static final String URL_DOWNLOAD_FREESTORE = "https://dlapp.vendor.example/snail/store/FreeStore_2035.apk";

	private Button logout;
	private Button cancelButton;
	private RadioGroup radiogroup;
	private View rootView;
	private View cover;
	private boolean isSmall = false;
	private ViewPager adViewPager;

	private OnCloseListener logoutListener;

	public LogoutDialog(Context context, OnCloseListener logoutListener) {
		// The dialog theme is looked up by name as a "style" resource.
		super(context, SnailUtil.getResId(context, SHOWDIALOGSCALE, "style"));
		initLayout(context);
		initAdViewPager(context);
		// The listener is assigned after the views are built; onClick calls it without a null
		// check, so a null listener fails when either button is tapped.
		this.logoutListener = logoutListener;
	}

	private void initLayout(Context context) {
		rootView = LayoutInflater.from(context).inflate(getLayoutId(context, "snail_logout_dialog"), null);
		adViewPager = (ViewPager) rootView.findViewById(getId(context, "snail_logout_viewpager"));
		radiogroup = (RadioGroup) rootView.findViewById(getId(context, "snail_logout_rg"));
		cover = rootView.findViewById(getId(context, "snail_getgift_cover"));
		cancelButton = (Button) rootView.findViewById(getId(context, "snail_logout_cancle"));
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		logout = (Button) rootView.findViewById(getId(context, "snail_logout_logoutbtn"));
		logout.setText("退出");
		logout.setOnClickListener(this);

		// Only in portrait is the screen checked for narrowness. If 360dp in pixels is at least
		// the screen width, isSmall is set; for example, if dpToPx gives 1080 and the screen is
		// 1080px wide, the dialog uses 320dp.
		if (!SnailData.getInstance().islandscape()) {
			try {
				int dpx = Helper.dpToPx(360, SnailData.getInstance().getContext());
				Resources resources = SnailData.getInstance().getContext().getResources();
				DisplayMetrics dm = resources.getDisplayMetrics();
				if (dpx >= dm.widthPixels) {
					isSmall = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (isSmall) {
			setContentView(rootView, new ViewGroup.LayoutParams(SnailUtil.dip2px(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			setContentView(rootView, new ViewGroup.LayoutParams(SnailUtil.dip2px(context, 360), ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity; only these two views use this listener, and both paths
		// dismiss the dialog afterwards.
		if (v == cancelButton) {
			logoutListener.cancel();
		} else if (v == logout) {
			logoutListener.close();
		}
		dismiss();
	}

	private void initAdViewPager(Context context) {
		// getDataList always returns at least one entry (the default image when nothing is
		// cached), so the size check below always passes.
		List<LogoutData> list = new LogoutDataManager().getDataList();
		
		if (list.size() > 0) {
			ArrayList<ImageView> imgList = new ArrayList<ImageView>();
			for (int i = 0; i < list.size(); i++) {
				final LogoutData logoutData = list.get(i);
				ImageView img = new ImageView(context);
				img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setImageBitmap(logoutData.getBitmap());
				// Entries with an empty jump URL, such as the default image, get no tap handler.
				if (!TextUtils.isEmpty(logoutData.getJumpUrl())) {
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = logoutData.getJumpUrl();
							// isLocal 1 sends the URL to the store app and reports the click only
							// if an activity was started; any other value opens it in
							// SnailMainActivity and always reports it.
							if(logoutData.getIsLocal() == 1){
								jumpStore(getContext(), url, true);
							}else{
								SnailMainActivity.actionStartForGiftWeb(getContext(), url);
								commitAdEvent(url);
							}
						}
					});
				}
				imgList.add(img);
				// Dots are added only for two or more pages; each radio's id is its page index, so
				// check(position) lights the matching dot.
				if (list.size() > 1) {
					addRadioButton(context, radiogroup, i);
				}
			}
			if(list.size() > 1){
				// Selects the radio whose id is 0, which is the first page's dot.
				radiogroup.check(0);
			}
			AdPagerAdapter adapter = new AdPagerAdapter(imgList);
			adViewPager.setAdapter(adapter);
			adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					if (radiogroup != null) {
						radiogroup.check(position);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

		}

	}

	class AdPagerAdapter extends PagerAdapter {
		/**
		 * Pages are prebuilt ImageViews, and instantiateItem returns the view itself, which is why
		 * isViewFromObject can compare by identity.
		 */
		ArrayList<ImageView> images = new ArrayList<>();

		public AdPagerAdapter(ArrayList<ImageView> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}

		/**
		 * The view is removed from the pager so instantiateItem can add it again later, since a
		 * view can have only one parent.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	public void addRadioButton(Context context, RadioGroup radiogroup, int num) {
		final RadioButton radio = (RadioButton) LayoutInflater.from(context).inflate(getLayoutId(context, "snail_radiobutton"), null);
		// Dots are not clickable, so they only reflect the current page and cannot change it.
		radio.setClickable(false);
		radio.setId(num);
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(Helper.dpToPx(8, context), Helper.dpToPx(8, context));
		lp.leftMargin = Helper.dpToPx(6, context);
		radio.setLayoutParams(lp);
		radio.setBackgroundResource(SnailUtil.getResId(context, "snail_dot", "drawable"));
		radiogroup.addView(radio);
	}

    /**
     * When the package "com.tortetro.cjg" is installed, an explicit intent carrying the app id,
     * uid, account, session id and jump URL is sent to it. If that throws, a VIEW intent with the
     * custom-scheme URI is tried; if that also throws, the install prompt is shown. The click is
     * reported only after a startActivity call returns.
     */
    public void jumpStore(Context context, String url , Boolean commit) {
        if (isAvailable(context, "com.tortetro.cjg")) {
            try {
    			SharedReader sharedReader = new SharedReader();
    			Intent intent = new Intent("com.tortetro.mobilesdk.jump");
    			intent.setPackage("com.tortetro.cjg");
    			intent.putExtra("appid", SnailData.getInstance().getAppId());
    			intent.putExtra("uid", sharedReader.getUid());
    			intent.putExtra("account", sharedReader.getPlainAccount());
    			intent.putExtra("sessionid", SnailCommplatform.getInstance().getSessionId());
    			intent.putExtra("jumpurl", url);
    			context.startActivity(intent);
    			if (commit) {
					commitAdEvent(url);
				}
    		} catch (Exception exception) {
				exception.printStackTrace();
				try {
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format(URI_GOTO_FREESTORE_URL, Uri.encode(url))));
					context.startActivity(intent);
					if (commit) {
						commitAdEvent(url);
					}
				} catch (Exception e) {
					showInstallDialog(context);
				}
	        }
		} else {
			showInstallDialog(context);
		}
    }
    
    private void commitAdEvent(String jumpurl){
    	// Posts the app id, login uin, IMEI and clicked URL to the stat endpoint; the response is
    	// only logged, and a failure is ignored.
    	AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		SnailData snailData = SnailData.getInstance();
		requestParams.put("iAppId", SnailData.getInstance().getAppId()+ "");
		requestParams.put("nUserId", snailData.getLoginUin());
		requestParams.put("cImei", SnailUtil.getCIMEI(getContext()));
		requestParams.put("cUrl", jumpurl);
		asyncHttpClient.post(URL_AD_EVENT, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					LogUtil.d("TAG","open url " + new String(responseBody, "UTF-8"));
				} catch (UnsupportedEncodingException exception) {
					exception.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
    }

	public void showInstallDialog(final Context context) {
		if (context == null) {
			return;
		}
		// The cover dims this dialog while the prompt is open, and the dismiss listener below
		// hides it again however the prompt closes.
		showCover();
		final Dialog installDialog = new Dialog(context, SnailUtil.getResId(context, SHOWDIALOGSCALE, "style"));
		View rootView = LayoutInflater.from(context).inflate(getLayoutId(context, "snail_install_freestore"), null);
		installDialog.setCanceledOnTouchOutside(false);
		if (isSmall) {
			// The prompt is 16dp narrower than the main dialog in both sizes: 304 against 320, and
			// 344 against 360.
			installDialog.setContentView(rootView, new ViewGroup.LayoutParams(SnailUtil.dip2px(context, 304), ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			installDialog.setContentView(rootView, new ViewGroup.LayoutParams(SnailUtil.dip2px(context, 344), ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		rootView.findViewById(getId(context, "snail_calcel")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (installDialog != null && installDialog.isShowing()) {
					installDialog.dismiss();
				}
			}
		});

		rootView.findViewById(getId(context, "snail_install")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (installDialog != null && installDialog.isShowing()) {
					installDialog.dismiss();
				}
				if (context == null) {
					return;
				}
				// The download of the store APK is handed to GiftDownLoadService rather than run
				// here.
				Intent intent = new Intent(context, GiftDownLoadService.class);
				intent.setAction("com.tortetro.giftdownload");
				intent.putExtra("url", URL_DOWNLOAD_FREESTORE);
				context.startService(intent);
			}
		});

		installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				hideCover();
			}
		});
		installDialog.show();
	}

	// 判断是否安装了指定包名的应用
	private boolean isAvailable(Context context, String packageName) {
		// Scans every installed package and compares names case-insensitively, returning on the
		// first match.
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	private void showCover() {
		if (cover != null)
			cover.setVisibility(View.VISIBLE);

	}

	private void hideCover() {
		if (cover != null)
			cover.setVisibility(View.GONE);
	}

	/**
	 * Layouts and view ids are resolved by name at runtime through SnailUtil.getResId instead of R
	 * constants.
	 */
	private int getLayoutId(Context context, String name) {
		return SnailUtil.getResId(context, name, "layout");
	}

	private int getId(Context context, String name) {
		return SnailUtil.getResId(context, name, "id");
	}

}

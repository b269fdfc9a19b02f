/*
 * Shows the signed-in user's account page: the display alias, the cached head icon, the balance,
 * and entries to the pay, binding, password, recommend, exchange, real-name, question and logout
 * screens. If no one is logged in, it backs out at once. The balance shows its last cached value
 * and, unless a refresh was suppressed, is queried again; the answer either updates it or, for an
 * expired session, leaves the page. Some entries are shown or hidden from global SDK data. The
 * alias-binding entry is re-evaluated on every resume.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.realname.SnailRealNameFragment;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.aas.logic.LoginDispatcher;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.QueryBalanceListener;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.albedex.SnailUIManager;

public class SnailFragmentUserCenter extends SnailFragment {

    private static final String TAG = "SnailFragmentUserCenter";
    
     ImageView account_imageView;
     /**
      * Assigned in onActivityCreated and read in onResume, which skips it while it is unwired
      * because the page left without a login.
      */
     View updateAccountUI;
     /**
      * When false, onActivityCreated skips the balance query and keeps the cached value. It is
      * cleared just before opening the bind-mobile or change-password screens.
      */
     private Boolean isNeedRefreshBalance = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(TAG, "SnailFragmentUserCenter onCreateView");
		View rootView = inflater.inflate(getResLayoutID("snail_user_center_layout"), container, false);
		return rootView;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        SharedReader reader = new SharedReader();
        String alias = reader.getAlias();
        String account = reader.getPlainAccount();
        // The alias-binding entry shows only for a plain account starting with "WN" that has no
        // saved alias. Because it is checked on every resume, it disappears after a successful
        // bind. For example, "WN123" with an empty alias makes it visible; once an alias is saved
        // it is hidden.
        if (updateAccountUI != null) {
            updateAccountUI.setVisibility(account.startsWith("WN") && TextUtils.isEmpty(alias) ? View.VISIBLE : View.GONE );
        }
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(TAG, "SnailFragmentUserCenter onActivityCreated");
        // When not logged in, the page leaves through back before any view is wired.
        if (!isLogined()) {
            mActivity.onBackPressed();
            return;
        }
		SharedReader reader = new SharedReader();
		TextView accountText = (TextView) getResView("account_textview");
		accountText.setText(reader.getShowAlias());

		account_imageView = (ImageView) getResView("account_imageView");

		Bitmap iconBitmap = reader.getHeadIcon();

		if (null != iconBitmap) {
			account_imageView.setImageBitmap(iconBitmap);
		}
        
        updateAccountUI = getResView("snail_user_center_update_account");
        updateAccountUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setCurrentFragment(SnailFragmentUpdateAccount.class);
            }
        });
        
        
        
		final TextView money = (TextView) getResView("snail_account_money");
		// Shows the last known balance, 0 at first, until the query answers.
		money.setText(String.valueOf(balance));
		if(isNeedRefreshBalance){
			 LoginDispatcher.getInstance().queryBalance(mActivity,new QueryBalanceListener(){
				@Override
				public void onResult(int resultCode, int balance, int bindBalance) {

                    // The answer may arrive after the user has left, in which case it is ignored.
                    if (null == getActivity() || mActivity.isFinishing()){
                        return;
                    }
                    // 1008: login session has expired
                    if (resultCode == 1008){
                        SnailUtil.showToast("登录状态已失效，请重新登录");
                        mActivity.onBackPressed();
                    }else{
                        // A negative balance is stored and shown as 0, so -5 displays as "0".
                        int setBalance = balance < 0 ? 0 : balance;
                        SnailFragmentUserCenter.this.balance = setBalance;
                        if (null != money) {
                            money.setText(String.valueOf(setBalance));
                        }
                        // The loading indicator is swapped for the content only when the query
                        // succeeds.
                        View progressBar = getResView("usercenter_progress");
                        if (null != progressBar) {
                            progressBar.setVisibility(View.GONE);
                        }
                        View scrollView = getResView("usercenter_scrollview");
                        if (null != scrollView) {
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    }
				}				
			 });
		}

        LinearLayout backBtn = (LinearLayout) getResView("back_btn");
        LinearLayout payBtn = (LinearLayout) getResView("snail_user_center_pay");
        LinearLayout bindMobileBtn = (LinearLayout) getResView("snail_user_center_bind_mobile");
        LinearLayout changePwdBtn = (LinearLayout) getResView("snail_user_center_change_pwd");
        LinearLayout bindEmailBtn = (LinearLayout) getResView("snail_user_center_bind_email");
        LinearLayout recommendBtn = (LinearLayout) getResView("snail_user_center_recommend");
        LinearLayout exchangeBtn = (LinearLayout) getResView("snail_user_center_exchange");
        LinearLayout realNameBtn = (LinearLayout) getResView("snail_user_center_realname");
        LinearLayout questionBtn = (LinearLayout) getResView("snail_user_center_question");
        
        // The question entry appears only when cSource is 0 and a game server ID is set.
        if (SnailData.getInstance().getcSource() == 0 &&
        		!TextUtils.isEmpty(SnailData.getInstance().getGameServerId())) {
        	questionBtn.setVisibility(View.VISIBLE);
        } else {
        	questionBtn.setVisibility(View.GONE);
        }
        
        Button logoutBtn = (Button) getResView("snail_user_center_logout");
        // The label is changed only when a logout listener is registered; otherwise the layout's
        // text stays.
        if (!SnailCommplatform.getInstance().logoutListenerIsNull()) {
        	logoutBtn.setText("注销");
        }

		if (!SnailData.getInstance().isPayOpen()) {
			payBtn.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(SnailData.getInstance().getGameServerId())) {
			exchangeBtn.setVisibility(View.GONE);
		}

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameSDKServerUtil.switchToPaySDK(mActivity);
			}
		});


        bindMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Suppresses the balance query if this same instance builds its view again later.
            	isNeedRefreshBalance = false;
                mActivity.setCurrentFragment(SnailFragmentBindMobile.class);
            }
        });

        changePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	isNeedRefreshBalance = false;
                mActivity.setCurrentFragment(SnailFragmentChangePwd.class);
            }
        });

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is handed to exitConfirm with false instead of being done here.
                SnailCommplatform.getInstance().exitConfirm(mActivity, false);
            }
        });

        bindEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setCurrentFragment(SnailFragmentBindEmail.class);
            }
        });

        recommendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String text = "";
            	// The resource lookup may throw when the string is absent. That case is treated
            	// like empty text and shows the "nothing to recommend" toast.
            	try {
					text= getResString("freestore_recommend_text");
				}catch (Exception e){
					LogUtil.w(TAG, "there is no recommend text");
				}
                if (TextUtils.isEmpty(text)) {
                    SnailUtil.showToast("暂无可推荐内容");
                } else {
                    mActivity.setCurrentFragment(SnailRecommendFragment.class);
                }
            }
        });

		exchangeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.setCurrentFragment(SnailFragmentExchange.class);
			}
		});

        realNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setCurrentFragment(SnailRealNameFragment.class);
            }
        });
        
        questionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The server and game IDs are registered before the question screen opens.
				SnailUIManager.addServerId(SnailData.getInstance().getGameServerId());
				SnailUIManager.addGameId(String.valueOf(SnailData.getInstance().getAppId()));				
				SnailUIManager.questionButton(mActivity);
			}
		});
	}
	
	/**
	 * The cached balance. It lives on this instance, survives view re-creation, and is written by
	 * the query callback.
	 */
	private int balance = 0;
}

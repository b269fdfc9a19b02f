/*
 * Runs the account and password login form, with links to registration and password recovery and a
 * drop-down of saved accounts. Picking or typing an account triggers a text watcher that fills the
 * password field from stored data. The drop-down is a PopupWindow built once on first use and then
 * reused. Its adapter can delete saved accounts, and it shrinks or hides the list as they go.
 * Login results come back through result(), which logs timing, clears ResponseData and moves to
 * role selection or closes the activity.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortetro.mobilesdk.entry.AlbeDexListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedDeleter;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.ResponseData;
import com.tortetro.sdkcore.model.AccountListCache;
import com.tortetro.sdkcore.model.AccountListCache.Account;
import com.tortetro.sdkcore.util.Const;
import com.tortetro.sdkcore.util.SnailUtil;

import java.util.List;

public class SnailFragmentLogin extends SnailFragment implements AlbeDexListener {

    @SuppressWarnings("unused")
    private static final String TAG = "SnailFragmentLogin";
    /**
     * Arrow icon that opens and closes the saved-account list; its image shows whether the list is
     * open.
     */
    private ImageView showMoreAccount;
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private Button registerButton;
    private Button forgetPwdButton;
    private TextView appStoreText;
    private View backButton,cutoff_rule;
    /**
     * Created on the first showPopWindowList call and reused afterwards; null until then.
     */
    private PopupWindow mPopWin;
    private AccountAdapter mAccountAdapter;
    private ListView listView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vLoginView = inflater.inflate(getResLayoutID("snail_login_layout"), container, false);
        return vLoginView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void goToRegisterFragment() {
        mActivity.setCurrentFragment(SnailFragmentRegister.class);
    }

    private void initViews() {
        backButton = getResView("back_btn");
        appStoreText = (TextView) getResView("app_store_text");
        showMoreAccount = (ImageView) this.getResView("show_more_account");
        if (appStoreText != null) {
            SpannableString spannableString = new SpannableString(appStoreText.getText());
            spannableString.setSpan(new ForegroundColorSpan(getResColor("title_background")), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            appStoreText.setText(spannableString);
        }
        loginButton = (Button) getResView("login_button");
        registerButton = (Button) getResView("register_button");
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        	// The underline is added only in portrait; in landscape the register text keeps its
        	// plain style.
        	registerButton.setText(Html.fromHtml("<u>" + registerButton.getText() + "</u>"));
		}
        
        cutoff_rule = getResView("cutoff_rule");
        accountInput = (EditText) getResView("account_input");
        passwordInput = (EditText) getResView("password_input");

        // Runs after every edit, including the setText calls made when an account is picked from
        // the list or prefilled, so the password field always follows the current account name.
        accountInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				SharedReader sharedReader = new SharedReader();
				// The account name is trimmed before the lookup, so extra spaces still match a
				// stored account.
				String storedPwd = sharedReader.getPassword(s.toString().trim());
				if (!TextUtils.isEmpty(storedPwd)) {
					// Shows at most Const.PWD_SHOW_LENGTH characters. A shorter stored password
					// lowers that shared static value to its own length, which also shortens what
					// later lookups show. For example, with a limit of 10, a 6-character password
					// sets it to 6, and a later 12-character password is then cut to 6.
					if (storedPwd.length() > Const.PWD_SHOW_LENGTH) {
						storedPwd = storedPwd.substring(0, Const.PWD_SHOW_LENGTH);
					} else {
						Const.PWD_SHOW_LENGTH = storedPwd.length();
					}
					passwordInput.setText(storedPwd);
				} else {
					// If no password is stored for the typed name, the field is cleared, so a
					// password left from another account is not kept.
					passwordInput.setText("");
				}
			}
		});
        
        SharedReader sharedReader = new SharedReader();
        // The reader is given true as the default, so when nothing is stored, the account field is
        // not prefilled.
        boolean isOneKey = sharedReader.getIsOneKey(true);
        if (!isOneKey){
        	if (sharedReader.checkAccount()) {
    	        // The prefilled alias is lowercased and the cursor is placed at the end of the
    	        // text. Setting this text also fires the watcher, which fills the password.
    	        accountInput.setText(sharedReader.getShowAlias().toLowerCase());
    	        accountInput.setSelection(sharedReader.getShowAlias().length());
    		}
        }
        
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String account = accountInput.getText().toString();
                String pwd = passwordInput.getText().toString();
                // Both fields must be non-empty. Otherwise only a toast asks for a user name and
                // password, and no request is sent.
                if (!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(pwd) ) {
                    AlbeDexProgressDialog dialog = new AlbeDexProgressDialog(mActivity);
                    dialog.generalLogin(SnailFragmentLogin.this, accountInput.getText().toString(),
                            passwordInput.getText().toString());
                } else {
                    SnailUtil.showToast("用户名密码不能为空");
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goToRegisterFragment();
            }
        });
        
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});

        showMoreAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPopwinShow()) {
					mPopWin.dismiss();
				} else {
					showPopWindowList();
				}
				
			}
		});

        forgetPwdButton = (Button) getResView("forgetpwd_button");
        forgetPwdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mActivity.setCurrentFragment(SnailRetrievePwdFragment.class);
            }
        });
        // The listener is attached, but the button is then hidden, so it cannot be tapped on this
        // screen.
        forgetPwdButton.setVisibility(View.GONE);
    }

	public void showPopWindowList() {
		List<Account> accounts = AccountListCache.getInstance(mActivity).getAccounts();
		// With no saved accounts it returns before the arrow icon changes, so the icon still shows
		// the closed state.
		if (accounts.size() == 0) {
			return;
		}
		if (showMoreAccount != null) {
			showMoreAccount.setImageResource(getResDrawableID("snail_more_account_up"));
		}
        // Width and height are fixed when the popup is first built: the width is the account
        // field's measured width, and the height comes from the account count at that moment.
        if (mPopWin == null) {
            listView = new ListView(mActivity);
            mAccountAdapter = new AccountAdapter();
            listView.setAdapter(mAccountAdapter);
            listView.setBackgroundColor(Color.WHITE);
            listView.setCacheColorHint(0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Sets the chosen account name after dismissing the popup. The text watcher
                    // then fills in the matching stored password.
                    mPopWin.dismiss();
                    String accountName = mAccountAdapter.getItem(position).accountName;
                    accountInput.setText(accountName);
                }
            });
            listView.setSelector(getResDrawableID("snail_account_list_seletor"));
            listView.setDivider(getResources().getDrawable(getResDrawableID("common_divider1")));
            listView.setDividerHeight(1);
            mPopWin =
                    new PopupWindow(listView, accountInput.getMeasuredWidth(), getPopwinHeight(accounts.size()));
            // A background is set so that touches outside the popup dismiss it.
            mPopWin.setBackgroundDrawable(new BitmapDrawable((Bitmap)null));
            mPopWin.setFocusable(true);
            mPopWin.setTouchable(true);
            mPopWin.setOutsideTouchable(true);
            // Every dismissal, whether by item click, outside touch or the arrow, puts back the
            // closed-arrow icon.
            mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					if (showMoreAccount != null) {
						showMoreAccount.setImageResource(getResDrawableID("snail_more_account_down"));
					}
				}
			});
        }
        mPopWin.showAsDropDown(cutoff_rule);
    }

	private void initPopwin(int count) {
		// Changes only the list's layout height; removeItem calls this when the account count
		// drops from five to four.
		android.view.ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		layoutParams.height = getPopwinHeight(count);
	}

	// More than four accounts: fixed height of four rows, otherwise wrap content
	private int getPopwinHeight(int count) {
		// For example, 6 accounts give 4 rows of dip2px(50) each, so the list scrolls, while 3
		// accounts give WRAP_CONTENT.
		return count > 4 ? dip2px(50.0F) * 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	public boolean isPopwinShow() {
		// False before the popup exists, which makes the first arrow tap build and show it.
		return mPopWin != null && mPopWin.isShowing();
	}


	@Override
	public void result(int code, int errCode) {
		if (SnailLog.loginStartTime != 0) {
			long second = System.currentTimeMillis() - SnailLog.loginStartTime;
			SnailLog.collectLogin(mActivity, second, 0);
			SnailLog.loginStartTime = 0;
		}
		ResponseData.getInstance().clearData();
		// Only errCode 3, which opens role selection, and -1, which closes the activity, change
		// anything. Every other code leaves the form as it is, after the logging and clearing
		// above.
		switch (errCode) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				mActivity.setCurrentFragment(SnailFragmentChooseRole.class);
				break;
			case -1:
				mActivity.finish();
				break;
			case 5:
			case 6:
				break;
			default:
				break;
		}
	}

    /**
     * The list is read from AccountListCache once, at construction; only removeItem reloads it.
     */
    class AccountAdapter extends BaseAdapter {

        private List<Account> accounts;

        public AccountAdapter() {
            accounts = AccountListCache.getInstance(mActivity).getAccounts();
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Account getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        public void removeItem(int position) {
        	// The count is taken before deletion, because the comparison below needs the old size.
        	int preCount = getCount();
			new SharedDeleter().removeAccount(getItem(position).accountName);
			// The removal goes through SharedDeleter, and the list is then read again from the
			// cache, so the adapter shows what the cache now holds.
			accounts = AccountListCache.getInstance(mActivity).getAccounts();
			// Dropping from five to four accounts switches the list back to wrap content
			if (preCount == 5) {
				initPopwin(getCount());
			}
			// When the last account is removed, the popup closes and the arrow is hidden, so the
			// list cannot be opened again while empty.
			if (accounts.size() == 0) {
				mPopWin.dismiss();
				showMoreAccount.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            View view = convertView;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mActivity).inflate(getResLayoutID("snail_account_list_item"), null);
                holder.delete = (ImageView) getResView(view, "snail_account_list_delete");
                holder.accountText = (TextView) getResView(view, "snail_account_list_text");
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // The position is stored again on every bind, because recycled rows keep the tag from
            // their earlier position. The click handler reads the tag when tapped, not when bound.
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int listPosition = (Integer) v.getTag();
					mAccountAdapter.removeItem(listPosition);
				}
			});
            holder.accountText.setText(getItem(position).accountName);
            return view;
        }

        class Holder {

            public ImageView delete;
            public TextView accountText;
        }

    }

}

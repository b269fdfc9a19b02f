/*
 * Base fragment for screens hosted by SnailMainActivity: onAttach stores the host, and every
 * helper resolves layouts, views, strings, drawables and colors by name through it, so they work
 * only after attachment. isLogined decides login state from saved preferences alone.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortetro.mobilesdk.util.TorteTroUtil;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.SnailTool;
import com.tortetro.sdkcore.util.SnailUtil;

public class SnailFragment extends Fragment {
	protected SnailMainActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type.
		mActivity = (SnailMainActivity) activity;
	}

	/**
	 * Does nothing in this class; subclasses override it for their own back handling.
	 */
	protected void snailFragmentBackPressed() {
		// 处理回退事件
	}

	protected int dip2px(float dipValue){
		return SnailTool.dip2px(mActivity, dipValue);
	}

	protected View inflate(String res, ViewGroup root) {
		LayoutInflater inflater =
				(LayoutInflater)mActivity.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		return inflater.inflate(getResLayoutID(res), root);
	}

	/**
	 * Layout ids come from TorteTroUtil, unlike the other helpers here, which use SnailUtil.
	 */
	protected int getResLayoutID(String layoutName) {
		return TorteTroUtil.getLayoutId(mActivity, layoutName);
	}

	protected int getResViewId(String res) {
		return SnailUtil.getResId(mActivity, res, "id");
	}

	/**
	 * Searches the whole activity window, not this fragment's own view; the overload below limits
	 * the search to a given parent.
	 */
	protected View getResView(String res) {
		return mActivity.findViewById(getResViewId(res));
	}

	protected View getResView(View grandparent, String res) {
		return grandparent.findViewById(getResViewId(res));
	}

	protected String getResString(String res) {
		return getString(SnailUtil.getResId(mActivity, res, "string"));
	}

	protected int getResDrawableID(String drawableName) {
		return SnailUtil.getDrawableId(mActivity, drawableName);
	}

	protected int getResColor(String colorName) {
		return getResources().getColor(SnailUtil.getResId(mActivity, colorName, "color"));
	}
	
	/**
	 * 判断当前是否登录
	 */
	protected Boolean isLogined() {
		// Logged in needs uid, session id and account all non-empty; any one missing returns
		// false, so a stored session without an account still counts as logged out.
		SharedReader sharedReader = new SharedReader();
		String uid = sharedReader.getUid();
		String sessionid = sharedReader.getSessionId();
		// 判断uid,session_id是否存在.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sessionid)) {
			return false;
		}
		String account = sharedReader.getAccount();
		if (TextUtils.isEmpty(account)) {
			return false;
		}

		return true;
	}
}

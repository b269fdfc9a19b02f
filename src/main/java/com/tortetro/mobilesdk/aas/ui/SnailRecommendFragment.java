/*
 * A screen that lists chosen contacts in a grid and sends them an SMS with a recommendation text.
 * The list comes from ContactCache. Tapping a grid cell removes that contact from the send list,
 * and the send button passes whatever remains to SendTeamSms. The add button queries contacts and
 * switches the host activity to SnailSecContactFragment when the query succeeds. On destroy, both
 * the contact cache and the SMS sender singletons are released.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tortetro.mobilesdk.contact.ContactCache;
import com.tortetro.mobilesdk.contact.SendTeamSms;
import com.tortetro.mobilesdk.contact.SnailQueryContactListener;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.TestLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @ClassName: SnailRecommendFragment
 * @Description: 推荐好友
 */
public class SnailRecommendFragment extends SnailFragment {
	private static final String TAG = "SnailRecommendFragment";

	private SimpleAdapter sAdapter;
	private GridView gridView;
	/**
	 * This list backs the grid adapter, and the send button reads the same list, so a removal
	 * affects both.
	 */
	private ArrayList<HashMap<String, String>> listData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView");
		View mainView = inflater.inflate(
				getResLayoutID("snail_recommend_fragment"), container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		// A null result from the cache is replaced by an empty list so the adapter and the send
		// check always have a list.
		listData = ContactCache.getInstance().getListSecCon();
		// 无结果返回空列表
		if (listData == null) {
			listData = new ArrayList<HashMap<String, String>>();
		}
		View backIV= getResView("back_btn");
		backIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.onBackPressed();
			}
		});
		final TextView textRec = (TextView) getResView("text_recommend");
		textRec.setText(getResString("freestore_recommend_text"));
		ImageView addSecFriBtn = (ImageView) getResView("img_secfri");
		addSecFriBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 查询通讯接口
				ContactCache.getInstance().queryContact(mActivity,
						new SnailQueryContactListener() {
							@Override
							public void result(boolean isOk) {
								// A contact query failure only shows a toast and stays on this
								// screen.
								if (isOk) {
									mActivity
											.setCurrentFragment(SnailSecContactFragment.class);
								} else {
									SnailUtil.showToast("无法获取通讯录信息");
								}
							}
						});
			}
		});
		View sendSmsBtn = getResView("btn_send_sms");
		sendSmsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 若还没选择联系人
				if (listData == null || listData.size() < 1) {
					SnailUtil.showToast("还未选择联系人");
					return;
				}
				// The message is whatever text_recommend currently shows, which initViews set from
				// freestore_recommend_text.
				SendTeamSms.getInstance().sendSms(listData,
						textRec.getText().toString(), mActivity);
			}
		});
		gridView = (GridView) getResView("gridview_friend");
		// Each row's "item_name" value is bound to the item_name view in the
		// snail_gridview_recommend cell layout.
		sAdapter = new SimpleAdapter(mActivity, listData,
				getResLayoutID("snail_gridview_recommend"),
				new String[] { "item_name" },
				new int[] { getResViewId("item_name") });
		gridView.setAdapter(sAdapter);
		// 点击联系人即从待发送列表中移除
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes straight into listData. For example, tapping the
				// third cell removes index 2, and notifyDataSetChanged redraws the shorter grid.
				listData.remove(position);
				sAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		TestLog.d(TAG, "=====onDestroy");
		// The contact cache and the SMS sender are released when this fragment is destroyed,
		// before the superclass cleanup.
		ContactCache.getInstance().releaseInstance();
		SendTeamSms.getInstance().autoRelease();
		super.onDestroy();
	}
}

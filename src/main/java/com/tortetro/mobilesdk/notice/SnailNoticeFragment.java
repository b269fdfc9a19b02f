/*
 * Shows a list of announcements as an expandable list in which each row expands to one detail
 * child. When the activity is created, it asks GameSDKServerUtil for the notice list, and its
 * callback calls initData. initData reads the notices from SnailNoticeCache and binds them through
 * MyExpandAdapter, or shows an empty layout if there are none. Expanding an unread row reports it
 * to the server and marks it read. Claim buttons call NoticeRequest.getAward and then refresh the
 * adapter. Leaving the screen refreshes the unread count before the activity finishes.
 */
package com.tortetro.mobilesdk.notice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.mobilesdk.giftpacks.GiftPacksUtil;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.TestLog;

import java.util.List;

public class SnailNoticeFragment extends SnailFragment {

	private final String TYPE = "cType";
	private final String TITLE = "sTitle";
	private final String DATE = "dSignTime";
	/**
	 * Notices shared by the whole adapter, indexed by group position; set only when the cache has
	 * data.
	 */
	private List<Notice> teamData;
	private ProgressBar progressBar;
	private static final String TAG = "SnailNoticeFragment";
	/**
	 * Assigned in initData and read by the group-expand listener to collapse the other rows.
	 */
	private ExpandableListView expandNotice;

	public SnailNoticeFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d("TAG", "SnailNoticeFragment onCreateView");
		return inflater.inflate(SnailUtil.getLayoutId(getActivity(), "snail_notice_fragment"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d("TAG", "SnailNoticeFragment onActivityCreated");
		// The back button is looked up in the host activity rather than the fragment view, so the
		// activity layout must contain it.
		getActivity().findViewById(SnailUtil.getResId(getActivity(), "back_btn", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						snailFragmentBackPressed();
					}
				});
		progressBar = (ProgressBar) getResView("progressbar");
		// The list is built only when this callback arrives; until then only the progress bar
		// shows. The integer result is not checked.
		GameSDKServerUtil.getNoticeList(new SnailOrdinaryListener() {

			@Override
			public void result(int code) {
				// The callback can arrive after the user has left, so views are touched only while
				// an activity is attached and not finishing.
				if (getActivity() != null && !mActivity.isFinishing()) {
					initData();
				}
			}
		});

	}
	
	/**
	 * 返回的时候读取下未读公告的数量
	 */
	@Override
	protected void snailFragmentBackPressed() {
		super.snailFragmentBackPressed();
        // The activity finishes only inside this callback. Until the unread-count request answers,
        // the screen stays open and the float view is not shown again.
        GameSDKServerUtil.getAnnouncementNum(new SnailOrdinaryListener(){

		@Override
		public void result(int code) {
			SnailData.getInstance().setAnnouncementNum(code);  //修改公告池未读封包数
			SnailCommplatform.getInstance().showFloatView(true);
			mActivity.finish();
		}
	});
	
}

	/**
	 * Either branch hides the progress bar. Exactly one of the list or the empty layout becomes
	 * visible.
	 */
	private void initData() {
		if (SnailNoticeCache.getInstance().hasData()) {
			teamData = SnailNoticeCache.getInstance().getNotices();
			expandNotice = (ExpandableListView) getResView("snail_expand_list");
			progressBar.setVisibility(View.GONE);
			expandNotice.setVisibility(View.VISIBLE);
			final MyExpandAdapter myAdapter = new MyExpandAdapter();
			expandNotice.setAdapter(myAdapter);
			expandNotice.setGroupIndicator(null);
			// Collapsing every other group on expand keeps at most one notice open at a time.
			expandNotice.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					for (int i = 0; i < myAdapter.getGroupCount(); i++) {
						if (i != groupPosition) {
							expandNotice.collapseGroup(i);
						}
					}
				}
			});

		} else {
			View empty = getResView("notice_empty_layout");
			progressBar.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Each group is one notice from teamData with exactly one child (see getChildrenCount). Group
	 * and child rows cache their views in MainHolder and ChildHolder tags.
	 */
	class MyExpandAdapter extends BaseExpandableListAdapter {

		final byte TYPE_NORMAL = 1;
		final byte TYPE_CD_TICKET = 2;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The single child always renders the notice of its group, so childPosition is
			// ignored.
			Notice notice = teamData.get(groupPosition);
			if (convertView == null) {
				convertView = initChildByType(notice.getCArticleType());
			} else {
				ChildHolder holder = (ChildHolder) convertView.getTag();
				// A recycled child view is inflated again when its holder type differs from what
				// getHolderType gives for this notice. The two layouts differ, and a button-less
				// view cannot show a ticket.
				if (holder.type != getHolderType(notice.getCArticleType())) {
					convertView = initChildByType(notice.getCArticleType());
				}
			}
			ChildHolder holder = (ChildHolder) convertView.getTag();
			// The mask is set before setText because TextView applies auto-linking when text is
			// assigned.
			holder.des.setAutoLinkMask(Linkify.ALL);
			String sContent = notice.getSContent();
			holder.des.setText(getClickableSpan(sContent));
			holder.des.setMovementMethod(LinkMovementMethod.getInstance());
			holder.date.setText("有效时间：" + notice.getDEffectTime());
			// An empty type is a plain notice with a signature line. "1" and "2" are claimable
			// tickets. For type "2" after a claim, the key and a copy button appear instead of the
			// claim button.
			if ("".equals(notice.getCArticleType())) {
				if (TextUtils.isEmpty(notice.getSSignature())) {
					holder.useTip.setText("运营小组");
				} else {
					holder.useTip.setText(notice.getSSignature());
				}
			} else if ("1".equals(notice.getCArticleType())) {
				holder.useTip.setText("使用方式：领取后返回游戏支付时选择即可");
				if (notice.isAward()) {
					holder.btnGet.setText("已领取");
					// Views are recycled across notices, so the enabled state is reset on every
					// bind. A button disabled for a claimed notice must not stay disabled for the
					// next one.
					if (holder.btnGet.isEnabled()) {
						holder.btnGet.setEnabled(false);
					}
				} else {
					if (!holder.btnGet.isEnabled()) {
						holder.btnGet.setEnabled(true);
					}
					holder.btnGet.setText("领取");
					holder.btnGet.setOnClickListener(new ClickGetCallback(
							notice));
				}
			} else if ("2".equals(notice.getCArticleType())) {
				// Type "2" keeps the button enabled in both states because, once claimed, it
				// becomes a copy button.
				if (!holder.btnGet.isEnabled()) {
					holder.btnGet.setEnabled(true);
				}
				if (notice.isAward()) {
					holder.useTip
							.setText("复制密钥：" + notice.getCCdkey());
					holder.btnGet.setText("复制");
					holder.btnGet.setOnClickListener(new ClickCopyCallback(
							notice.getCCdkey()));
				} else {
					holder.useTip.setText("使用方式：领取后返回游戏输入兑换码即可");
					holder.btnGet.setText("领取");
					
					holder.btnGet.setOnClickListener(new ClickGetCallback(
							notice));
				}

			}
			return convertView;
		}

		/**
		 * Any non-empty type, including "1" and "2", maps to the ticket holder type.
		 */
		private byte getHolderType(String type) {
			if ("".equals(type)) {
				return TYPE_NORMAL;
			} else {
				return TYPE_CD_TICKET;
			}

		}

		/**
		 * The same rule as getHolderType picks the layout, so holder type and layout stay in step.
		 */
		private String getXmlName(String type) {
			if ("".equals(type)) {
				TestLog.d(TAG, "getXmlName ======== Normal");
				return "snail_notice_expandchild_item";
			} else {
				TestLog.d(TAG, "getXmlName ======== quan");
				return "snail_notice_expandchild_select_item";
			}

		}

		private View initChildByType(String type) {
			View con = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(SnailUtil.getLayoutId(getActivity(), getXmlName(type)),
					null);
			if (SnailData.getInstance().islandscape()) {
				// Landscape uses 21 dp side padding against 10 dp in portrait. Vertical padding is
				// 10 dp in both.
				con.setPadding(dip2px(21), dip2px(10), dip2px(21), dip2px(10));
			} else {
				con.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
			}

			ChildHolder holder = new ChildHolder();
			holder.des = (TextView) getResView(con, "notice_text");
			holder.date = (TextView) getResView(con, "date");
			holder.useTip = (TextView) getResView(con, "useTip");
			holder.btnGet = (Button) getResView(con, "btn_get");
			con.setTag(holder);
			return con;

		}
		
		/**
		 * Parses the notice HTML and, for every URLSpan, adds a ClickableSpan over the same start,
		 * end and flags. Clicking then hands that span's URL to GiftPacksUtil.jumpStore with the
		 * fragment's activity.
		 */
		private CharSequence getClickableSpan(String content){
			Spanned htmlContent = Html.fromHtml(content);
			SpannableStringBuilder textSpan = new SpannableStringBuilder(htmlContent);
			int length = htmlContent.length();
			final URLSpan[] spans = textSpan.getSpans(0, length, URLSpan.class);
			for(final URLSpan span : spans){
				int start = textSpan.getSpanStart(span);
				int end = textSpan.getSpanEnd(span);
				int flag = textSpan.getSpanFlags(span);
				ClickableSpan clickableSpan = new ClickableSpan() {
					
					@Override
					public void onClick(View v) {
						GiftPacksUtil.getInstance().jumpStore(mActivity, span.getURL(), false);
					}
				};
				textSpan.setSpan(clickableSpan, start, end, flag);
			}
			
			
			return textSpan;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// Throws if called before initData has set teamData. The adapter is only created after
			// that.
			return teamData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(SnailUtil.getLayoutId(getActivity(), "snail_notice_expandmain_item"),
								null);
				convertView.setPadding(0, dip2px(15), 0, dip2px(15));
				MainHolder holder = new MainHolder();

				holder.title = (TextView) getResView(convertView, "title");
				holder.data = (TextView) getResView(convertView, "date");
				holder.indicator = (ImageView) getResView(convertView, "indicator");

				convertView.setTag(holder);

			}
			MainHolder holder = (MainHolder) convertView.getTag();
			// Expansion state is read on each bind. The first bind of an expanded unread notice
			// sends getAnnouncementDetail and flips isRead, so the request goes out once per
			// notice while this list lives.
			if (isExpanded) {
				holder.indicator.setBackgroundResource(getResDrawableID("snail_expandindicator_expand"));
				LogUtil.d(TAG, "currnt" + groupPosition + " is "
						+ teamData.get(groupPosition).isRead());
				if (!teamData.get(groupPosition).isRead()) {
					GameSDKServerUtil
							.getAnnouncementDetail(teamData.get(groupPosition)
									.getNAnnouncementId());
					teamData.get(groupPosition).setRead(true);

				}

			} else {
				holder.indicator.setBackgroundResource(getResDrawableID("snail_expandindicator_normal"));
			}

			int color = teamData.get(groupPosition).isRead() ? Color
					.parseColor("#c6c6c6") : Color.parseColor("#ff8c10");
			PaintDrawable selectedDrawable = new PaintDrawable(color);
			selectedDrawable.setCornerRadius(90f);
			holder.data.setText(teamData.get(groupPosition).getDSignTime());
			// Read titles are grey and unread titles black. Because isRead is set just above, an
			// expanded row shows as read on the same bind.
			if (teamData.get(groupPosition).isRead()) {
				holder.title.setTextColor(0xFF888888);
			} else {
				holder.title.setTextColor(0xFF000000);
			}

			holder.title.setText(teamData.get(groupPosition).getSTitle());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class MainHolder {
			TextView title;
			TextView data;
			ImageView indicator;

		}

		class ChildHolder {
			/**
			 * Compared with getHolderType results to decide whether a recycled child view fits the
			 * notice.
			 */
			byte type;
			TextView des;
			TextView date;
			TextView useTip;
			Button btnGet;

		}

		/**
		 * Holds the notice it was created for, so a recycled button's listener is replaced on
		 * every bind, not reused.
		 */
		class ClickGetCallback implements View.OnClickListener {
			Notice notice;

			public ClickGetCallback(Notice notice) {
				this.notice = notice;

			}

			@Override
			public void onClick(View v) {
				new NoticeRequest().getAward(notice.getNAnnouncementId(),
						new NoticeAwardListener() {

							@Override
							public void onSuccess(String cdkey) {
								// On success the notice is marked claimed, and for type "2" a
								// non-empty returned key is stored. notifyDataSetChanged then
								// rebinds the row, which for type "2" now shows "复制密钥" with the
								// key and a copy button. Failure leaves the row unchanged.
								notice.setAward(true);
								if (!TextUtils.isEmpty(cdkey)
										&& "2".equals(notice.getCArticleType())) {
									notice.setCCdkey(cdkey);
								}
								notifyDataSetChanged();
							}

							@Override
							public void onFailure() {

							}
						});

			}

		}

		class ClickCopyCallback implements View.OnClickListener {
			private String cdKey = "";

			ClickCopyCallback(String cdKey) {
				this.cdKey = cdKey;
			}

			@Override
			public void onClick(View v) {
				// On API levels above 11 the content ClipboardManager with ClipData is used.
				// Otherwise the older android.text.ClipboardManager takes the key as plain text.
				if (Build.VERSION.SDK_INT > 11) {
					ClipboardManager clipboard = (ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("newPlainTextLabel",
							cdKey);
					clipboard.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(cdKey);
				}
				// The toast is shown after either clipboard path runs.
				SnailUtil.showToast("复制成功");
				TestLog.d(TAG, "=========================CDKEY COPY");

			}

		}

	}

}

/*
 * Shows a small draggable button in its own application window, added through WindowManager, that
 * stays snapped to the left or right screen edge. Tapping it opens a horizontal popup menu of
 * feature buttons; dragging moves it, and on release onDraw slides it to the nearer edge frame by
 * frame. A delayed Runnable switches the icon to a gray variant once the view is idle, and every
 * touch, drag end or popup dismissal restarts that delay. The window position lives in
 * wLayoutParams, is pushed to the window by refresh, and is saved to default shared preferences. A
 * static list of weak references lets the hide confirmation reach every live instance.
 */
package com.tortetro.mobilesdk.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.aas.ui.WebUploadActivity;
import com.tortetro.mobilesdk.giftpacks.GiftPacksUtil;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.util.SnailUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class FloatView extends ImageView implements android.view.View.OnClickListener,
		HideEvent {
	/**
	 * Pixel size of the square window; 0 means it has not been computed yet, and getViewWidth
	 * fills it lazily.
	 */
	private int viewWidth;
	private final int viewDpWidth = 50;

	/**
	 * Indices 0 and 1 hold the ACTION_DOWN point in view coordinates for the drag threshold;
	 * indices 2 and 3 hold the touch offset from the view's left and top, which refreshView
	 * subtracts so the finger keeps its grip point while dragging.
	 */
	private float[] touchPoints = new float[4]; 
	private WindowManager mWindowManager;

	/**
	 * x and y are the window's top-left corner in screen pixels; every move writes here first, and
	 * refresh then applies it.
	 */
	private WindowManager.LayoutParams wLayoutParams;
	/**
	 * Makes refresh call addView only once and updateViewLayout afterwards.
	 */
	private boolean viewAdded = false;
	private int screenWidth;
	private int screenHeight;
	/**
	 * 0 means not measured yet: refreshView measures it once, while showPopWindow measures it
	 * again on every open.
	 */
	private int statusBarHeight = 0;
	/**
	 * Movement in pixels, on either axis, that turns a press into a drag; anything smaller still
	 * counts as a tap.
	 */
	private int minMove = 10;
	private int lastAction;
	private float toTopPercent;
	private final String FLOAT_X = "float_x";
	private final String FLOAT_Y = "float_Y";
	/**
	 * Static, so it is shared by all instances; once false, setVisibility forces GONE whatever
	 * visibility is requested.
	 */
	public static boolean isShow = true; 
	private PopupWindow mPopWin;
	LinearLayout poplayout;
	LinearLayout layout, buttonBar;
	HorizontalScrollView scrollView;
	int popWidth, popHeight, hsvWidth, commonWidth, imageWidth;
	private ImageView[] buttons;
	ImageView imageLeft, imageRight, hideRight, hideLeft;
	/**
	 * Milliseconds of idleness before run grays the icon.
	 */
	private long delay = 5000;
	/**
	 * Popup anchor; it stays null when the context is not an Activity, and showPopWindow then
	 * anchors on this view instead.
	 */
	private View contentview;
	
	/**
	 * Parallel lists: the id at index i pairs with the drawable at index i. The left pair is used
	 * when the view sits at x == 0, the right pair otherwise.
	 */
	private ArrayList<Integer> leftIds;
	private ArrayList<Integer> rightIds;
	private ArrayList<Integer> leftdrawRes;
	private ArrayList<Integer> rightdrawRes;

	/**
	 * Static registry filled by refresh and pruned by removeHideEvent; weak references keep a
	 * destroyed view from being held by this list.
	 */
	private static ArrayList<WeakReference<HideEvent>> mEventHideList = new ArrayList<WeakReference<HideEvent>>();

	/**
	 * wLayoutParams must exist before init writes x and y and refresh adds the window, and the id
	 * must be set because onClick dispatches this view's own taps by that id.
	 */
	public FloatView(Context context, float toTopPercent) {
		super(context);
		if (context instanceof Activity) {
			contentview = ((Activity) context).findViewById(android.R.id.content);
		}
		this.toTopPercent = toTopPercent;
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wLayoutParams = new WindowManager.LayoutParams();
		// Width and height are equal, so getWidth() is used elsewhere as the view's size along
		// both axes.
		wLayoutParams.width = getViewWidth();
		wLayoutParams.height = getViewWidth();
		wLayoutParams.format = PixelFormat.TRANSLUCENT;
		wLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		/**
		 * FLAG_NOT_FOCUSABLE: the float window never takes key input focus
		 */
		wLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		setId(FloatId.FLOAT_IMAGE_ID);
		setImageFloat();
		init();
	}

	/**
	 * refrush value by time
	 */
	public void refreshFloatView() {
		// removeCallbacks before postDelayed keeps a single gray timer pending, so the delay
		// always counts from the last call.
		setImageFloat();
		removeCallbacks(run);
		postDelayed(run, delay);
	}

	/**
	 * Shows the unread icon when the announcement count is positive or when both red packet
	 * strings are non-empty; otherwise it shows the normal icon.
	 */
	private void setImageFloat(){
		if(SnailData.getInstance().getAnnouncementNum() > 0){
			setImageResource(SnailUtil.getResId(getContext(), "float_image_unread", "drawable"));
		}else{
			if(!TextUtils.isEmpty(SnailData.getInstance().getRedPacketId())
					&& !TextUtils.isEmpty(SnailData.getInstance().getRedPacket())){
				setImageResource(SnailUtil.getResId(getContext(), "float_image_unread", "drawable"));
			}else{
				setImageResource(SnailUtil.getResId(getContext(), "float_image", "drawable"));
			}
		}
	}

	/**
	 * Applies the gray variant of whichever icon setImageFloat would choose, but only while the
	 * popup is closed, so an open menu keeps its pressed image.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			if (!isPopwinShow()) {
				if(SnailData.getInstance().getAnnouncementNum() > 0){
					setImageResource(SnailUtil.getResId(getContext(), "float_image_unread_gray", "drawable"));
				}else{
					if(!TextUtils.isEmpty(SnailData.getInstance().getRedPacketId())
							&& !TextUtils.isEmpty(SnailData.getInstance().getRedPacket())){
						setImageResource(SnailUtil.getResId(getContext(), "float_image_unread_gray", "drawable"));
					}else {
						setImageResource(SnailUtil.getResId(getContext(), "float_image_gray", "drawable"));
					}
				}
			}
		}
	};

	private int getDrawRes(String name) {
		return SnailUtil.getResId(getContext(), name, "drawable");
	}

	/**
	 * Example: 50 dp at a density of 2.0 gives 100 px, which is then cached for the life of the
	 * view.
	 */
	private int getViewWidth() {
		if (viewWidth == 0) {
			viewWidth = dpToPx(viewDpWidth, getContext());
		}
		return viewWidth;
	}

	/**
	 * Order matters: the menu lists come first, then the screen size, then the start position;
	 * refresh adds the window, and only after that is the gray timer scheduled.
	 */
	private void init() {
		initRes();
		screenWidth = getResources().getDisplayMetrics().widthPixels; 
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
		int x = sp.getInt(FLOAT_X, 0);
		int y = 0;
		// A stored y is used once a position has been set or when no positive percent was given,
		// defaulting to the bottom edge. Otherwise the percent scales the free height: 0.5 on a
		// 1920 px screen with a 100 px view gives 910, and the flag is saved so later runs read
		// the stored y instead.
		if (new SharedReader().getHasSetFloatPosition() || toTopPercent <= 0) {
			y = sp.getInt(FLOAT_Y, screenHeight - getViewWidth());
		} else {
			if (toTopPercent >= 1) {
				toTopPercent = 1.0f;
			}
			y = (int) (toTopPercent * (screenHeight - getViewWidth()));
			new SharedWriter().saveSetFloatPosTrue();
		}
		// Any positive saved x becomes the right edge and 0 stays at the left, so the view always
		// starts snapped to a side.
		if(x > 0 && x != screenWidth - getViewWidth()){
			x = screenWidth - getViewWidth();
		}
		// A stored y beyond the current height, for instance one saved in the other orientation,
		// falls back to the bottom edge.
		if(y > screenHeight){
			y = screenHeight - getViewWidth();
		}
		wLayoutParams.x = x;
		wLayoutParams.y = y;
		refresh();
		postDelayed(run, delay);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// The side is judged against the old screenWidth, before the new metrics are read, so the
		// view re-snaps to the same edge in the new width while y is left unchanged.
		boolean isLeft = wLayoutParams.x <= screenWidth / 2;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		if (isLeft) {
			wLayoutParams.x = 0;
		} else {
			wLayoutParams.x = screenWidth - getWidth();
		}
		refresh();
		super.onConfigurationChanged(newConfig);
	}

	public void destroy() {
		// The position is saved before the window is removed; any exception from the removal is
		// printed and ignored.
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
		edit.putInt(FLOAT_X, wLayoutParams.x);
		edit.putInt(FLOAT_Y, wLayoutParams.y);
		edit.commit();
		try {
			if (isPopwinShow()) {
				mPopWin.dismiss();
			}
			removeHideEvent();
			mWindowManager.removeViewImmediate(this);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the iterator's own remove so the static list can be changed while it is walked; only
	 * this instance's entry goes, and entries whose referent has been cleared stay.
	 */
	private void removeHideEvent() {
		Iterator<WeakReference<HideEvent>> iterator = mEventHideList.iterator();
		while (iterator.hasNext()) {
			WeakReference<HideEvent> weakReference = iterator
					.next();
			HideEvent hideEvent = weakReference.get();
			if (hideEvent == this) {
				iterator.remove();
			}
		}

	}

	/**
	 * Every live instance reapplies its visibility; with isShow already false, setVisibility turns
	 * that into GONE.
	 */
	private void hideAllView() {
		for (WeakReference<HideEvent> weakReference : mEventHideList) {
			HideEvent hideEvent = weakReference.get();
			if (hideEvent != null) {
				hideEvent.onHide();
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getVisibility() == View.VISIBLE) {
			// Touches are swallowed while the snap animation runs, so a drag cannot fight onDraw
			// over wLayoutParams.x.
			if (isAnim) {
				return true;
			}
			// Any press restores the colored icon and cancels the pending gray switch.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				setImageFloat();
				removeCallbacks(run);
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchPoints[0] = event.getX();
				touchPoints[1] = event.getY();
				touchPoints[2] = event.getX() - getLeft();
				touchPoints[3] = event.getY() - getTop();
				lastAction = MotionEvent.ACTION_DOWN;
				break;
			case MotionEvent.ACTION_MOVE:
				// Still in the press phase: the move becomes a drag only after passing minMove
				// from the down point, and an open popup is closed as the drag begins.
				if (lastAction == MotionEvent.ACTION_DOWN) {
					if (Math.abs(event.getX() - touchPoints[0]) > minMove
							|| Math.abs(event.getY() - touchPoints[1]) > minMove) {
						lastAction = MotionEvent.ACTION_MOVE;
						if (isPopwinShow()) {
							mPopWin.dismiss();
						}
						// Raw coordinates are screen coordinates, which is what the window
						// position needs.
						refreshView((int) event.getRawX(), (int) event.getRawY());
					} else {
						return super.onTouchEvent(event);
					}
					return super.onTouchEvent(event);
				} else {
					refreshView((int) event.getRawX(), (int) event.getRawY());
					return super.onTouchEvent(event);
				}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				// No drag happened, so the release counts as a tap and toggles the menu through
				// onClick with this view's id.
				if (lastAction == MotionEvent.ACTION_DOWN) {
					onClick(FloatView.this);
				} else {
					// Released already at an edge: just restart the gray timer. Anywhere else, set
					// isAnim and let onDraw slide the view.
					if (wLayoutParams.x == 0
							|| wLayoutParams.x == (screenWidth - getWidth())) {
						postDelayed(run, delay);
					} else {
						isAnim = true;
						postInvalidate();
					}
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * True while onDraw is stepping the window toward an edge; onTouchEvent ignores input during
	 * that time.
	 */
	boolean isAnim = false;

	@Override
	protected void onDraw(Canvas canvas) {
		// Each frame moves the window 30 px toward the edge of the half it is in, clamps it, and
		// invalidates to request the next frame. Example: x = 400 on a 1080 px screen steps
		// through 370, 340 and so on down to 10, then clamps to 0, which takes 14 frames. The next
		// draw then clears the flag, saves the position and restarts the gray timer.
		if (isAnim) {
			if (wLayoutParams.x == 0
					|| wLayoutParams.x == (screenWidth - getWidth())) {
				isAnim = false;
				SharedPreferences.Editor edit = PreferenceManager
						.getDefaultSharedPreferences(getContext()).edit();
				edit.putInt(FLOAT_X, wLayoutParams.x);
				edit.putInt(FLOAT_Y, wLayoutParams.y);
				edit.commit();
				postDelayed(run, delay);
			} else {
				if (wLayoutParams.x < screenWidth / 2) {
					wLayoutParams.x = wLayoutParams.x - 30;
					if (wLayoutParams.x <= 0) {
						wLayoutParams.x = 0;
					}
					refresh();
				} else {
					wLayoutParams.x = wLayoutParams.x + 30;
					if (wLayoutParams.x > (screenWidth - getWidth())) {
						wLayoutParams.x = screenWidth - getWidth();
					}
					refresh();
				}
				invalidate();
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * Turns a raw finger position into the window's top-left corner by removing the touch offset,
	 * and for y also the status bar height, since raw y includes it; the result is then clamped
	 * inside the screen.
	 */
	private void refreshView(int x, int y) {
		if (statusBarHeight == 0) {
			View v = getRootView();
			Rect r = new Rect();
			v.getWindowVisibleDisplayFrame(r);
			statusBarHeight = r.top;
		}
		wLayoutParams.x = x - (int) touchPoints[2];
		// A negative raw y leaves the vertical position as it was.
		if (y >= 0) {
			wLayoutParams.y = y - statusBarHeight - (int) touchPoints[3];
		}
		if (wLayoutParams.x < 0) {
			wLayoutParams.x = 0;
		}
		if (wLayoutParams.x > (screenWidth - getWidth())) {
			wLayoutParams.x = screenWidth - getWidth();
		}
		if (wLayoutParams.y < 0) {
			wLayoutParams.y = 0;
		}
		if (wLayoutParams.y > screenHeight - getWidth() - statusBarHeight) {
			wLayoutParams.y = screenHeight - getWidth() - statusBarHeight;
		}
		refresh();
	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding the view also closes its menu, so the popup is never left floating without its
		// button.
		if (visibility != View.VISIBLE) {
			if (isPopwinShow()) {
				mPopWin.dismiss();
			}
		}
		super.setVisibility(isShow ? visibility : View.GONE);
	}

	/**
	 * The first call sets visibility so that isShow applies before the window appears, adds the
	 * window, registers this view for hide events and sets the icon; later calls only move the
	 * window. Exceptions are printed and swallowed, and viewAdded stays false when addView fails.
	 */
	private void refresh() {
		try {
			if (viewAdded) {
				mWindowManager.updateViewLayout(this, wLayoutParams);
			} else {
				setVisibility(getVisibility());
				mWindowManager.addView(this, wLayoutParams);
				mEventHideList.add(new WeakReference<HideEvent>(this));
				viewAdded = true;
				setImageFloat();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onClick(View v) {
        // Menu buttons carry ids taken from FloatId, and this view carries FLOAT_IMAGE_ID, so one
        // listener serves both. Every menu action closes the popup before it opens its screen.
        switch (v.getId()) {
            case FloatId.FLOAT_IMAGE_ID:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                } else {
                    showPopWindow();
                }
                break;
            case FloatId.FLOAT_ACCOUNT_ID:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                SnailMainActivity.actionStartForUserCenter(getContext());
                break;
            case FloatId.FLOAT_PAY_ID:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                if (getContext() instanceof Activity) {
                    GameSDKServerUtil.goToPaySDK((Activity) getContext());
                }
                break;
            case FloatId.FLOAT_CONTACT_ID:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                SnailMainActivity.actionStartForContact(getContext());
                break;
            case FloatId.FLOAT_HIDE_ID:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                // The hide takes effect only after confirmation, and it hides every registered
                // instance, not just this one.
                new AlertDialog.Builder(getContext())
                        .setTitle(SnailUtil.getResId(getContext(), "snail_prompt", "string"))
                        .setMessage(SnailUtil.getResId(getContext(), "snail_hint_float_view", "string"))
                        .setPositiveButton(SnailUtil.getResId(getContext(), "snail_sure", "string"),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        isShow = false;
                                        hideAllView();
                                    }
                                })
                        .setNegativeButton(SnailUtil.getResId(getContext(), "snail_pay_cancel", "string"),
                                null).create().show();
                break;
            case FloatId.FLOAT_GIFT_ID:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                GiftPacksUtil.getInstance().showGiftDialog(getContext(), true);
                break;
            case FloatId.FLOAT_TRADE_ID:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
			// The app id from SnailData is appended to the query string as the game parameter.
			WebUploadActivity.actionStart(getContext(), "http://api.gamevendor.example/cms/web/trade/search.html?game=" + SnailData.getInstance().getAppId());
                break;
            case FloatId.FLOAT_NOTIFICATION_ID:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                SnailMainActivity.actionStartForNotice(getContext());
                break;
            case FloatId.FLOAT_REDPACKET_ID:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                if (getContext() instanceof Activity) {
                    GameSDKServerUtil.analyseRedPacketJson((Activity) getContext(), SnailData.getInstance()
                            .getRedPacket());
                }
                break;
            default:
                break;
        }
    }

	/**
	 * Also false before the first showPopWindow, when mPopWin is still null.
	 */
	private boolean isPopwinShow() {
		return mPopWin != null && mPopWin.isShowing();
	}

	/**
	 * Ids for this view and the menu buttons; both hide buttons share FLOAT_HIDE_ID, so onClick
	 * treats them alike.
	 */
	interface FloatId {
		static final int FLOAT_IMAGE_ID = 0x6f000001;
		static final int FLOAT_ACCOUNT_ID = 0x6f000002;
		static final int FLOAT_PAY_ID = 0x6f000003;
		static final int FLOAT_CONTACT_ID = 0x6f000004;
		static final int FLOAT_HIDE_ID = 0x6f000005;
		static final int FLOAT_NOTIFICATION_ID = 0x6f000008;
		static final int FLOAT_GIFT_ID = 0x6f000006;
		static final int FLOAT_TRADE_ID = 0x6f000007;
		static final int FLOAT_REDPACKET_ID = 0x6f000009;
	}
	
	/**
	 * Builds the four lists from the SnailData feature switches. Each right list is its left list
	 * in reverse, which keeps the account button nearest the float view on either side. A feature
	 * added to one list must be added to all four at matching positions, or the index pairing
	 * breaks.
	 */
	private void initRes(){
		leftIds = new ArrayList<Integer>();
		leftIds.add(FloatId.FLOAT_ACCOUNT_ID);
		if(SnailData.getInstance().isPayOpen()){
			leftIds.add(FloatId.FLOAT_PAY_ID);
		}
		leftIds.add(FloatId.FLOAT_CONTACT_ID);
		if(!TextUtils.isEmpty(SnailData.getInstance().getRedPacketId())
				&& !TextUtils.isEmpty(SnailData.getInstance().getRedPacket())){
			leftIds.add(FloatId.FLOAT_REDPACKET_ID);
		}
		if(SnailData.getInstance().isTradeOpen()){
			leftIds.add(FloatId.FLOAT_TRADE_ID);
		}
		leftIds.add(FloatId.FLOAT_NOTIFICATION_ID);
		if(SnailData.getInstance().isGiftPacksOpen()){
			leftIds.add(FloatId.FLOAT_GIFT_ID);
		}
		
		

		rightIds = new ArrayList<Integer>();
		if(SnailData.getInstance().isGiftPacksOpen()){
			rightIds.add(FloatId.FLOAT_GIFT_ID);
		}
		rightIds.add(FloatId.FLOAT_NOTIFICATION_ID);
		if(SnailData.getInstance().isTradeOpen()){
			rightIds.add(FloatId.FLOAT_TRADE_ID);
		}
		if(!TextUtils.isEmpty(SnailData.getInstance().getRedPacketId())
				&& !TextUtils.isEmpty(SnailData.getInstance().getRedPacket())){
			rightIds.add(FloatId.FLOAT_REDPACKET_ID);
		}
		rightIds.add(FloatId.FLOAT_CONTACT_ID);
		if(SnailData.getInstance().isPayOpen()){
			rightIds.add(FloatId.FLOAT_PAY_ID);
		}
		rightIds.add(FloatId.FLOAT_ACCOUNT_ID);
		
		//左右要换顺序
		leftdrawRes = new ArrayList<Integer>(); 
		leftdrawRes.add(getDrawRes("float_acount_selector"));
		if(SnailData.getInstance().isPayOpen()){
			leftdrawRes.add(getDrawRes("float_pay_selector"));
		}
		leftdrawRes.add(getDrawRes("float_contact_selector"));
		if(!TextUtils.isEmpty(SnailData.getInstance().getRedPacketId())
				&& !TextUtils.isEmpty(SnailData.getInstance().getRedPacket())){
			leftdrawRes.add(getDrawRes("float_redpacket"));
		}
		if(SnailData.getInstance().isTradeOpen()){
			leftdrawRes.add(getDrawRes("float_trade"));
		}
		leftdrawRes.add(getDrawRes("float_notification"));
		if(SnailData.getInstance().isGiftPacksOpen()){
			leftdrawRes.add(getDrawRes("float_gift_selector"));
		}
		
		
		rightdrawRes = new ArrayList<Integer>(); 
		if(SnailData.getInstance().isGiftPacksOpen()){
			rightdrawRes.add(getDrawRes("float_gift_selector"));
		}
		rightdrawRes.add(getDrawRes("float_notification"));
		if(SnailData.getInstance().isTradeOpen()){
			rightdrawRes.add(getDrawRes("float_trade"));
		}
		if(!TextUtils.isEmpty(SnailData.getInstance().getRedPacketId())
				&& !TextUtils.isEmpty(SnailData.getInstance().getRedPacket())){
			rightdrawRes.add(getDrawRes("float_redpacket"));
		}
		rightdrawRes.add(getDrawRes("float_contact_selector"));
		if(SnailData.getInstance().isPayOpen()){
			rightdrawRes.add(getDrawRes("float_pay_selector"));
		}
		rightdrawRes.add(getDrawRes("float_acount_selector"));
		
	}
	
	private void showPopWindow(){
		// The menu opens only while the view is snapped to an edge, never during a drag or a snap.
		if (wLayoutParams.x == 0
				|| wLayoutParams.x == (screenWidth - getWidth())) {
		} else {
			return;
		}
		
		// When SnailData reports a change, the cached popup is dropped and the lists rebuilt, so
		// the block below rebuilds the layout with the new button count.
		if(SnailData.getInstance().isChangedFloatView()){
			mPopWin = null;
			initRes();
		}
		
		// The extra one accounts for the hide button. Example with a 100 px view, a 10 px padding
		// and 7 ids: imageWidth is 23, commonWidth is 83, popWidth is 8*83 + 10*9 + 23 = 777
		// (under the 993 px cap on a 1080 px screen), and hsvWidth is 661.
		int buttonSum = leftIds.size() + 1;
		closeInput();// 关闭键盘
		int wp = LinearLayout.LayoutParams.WRAP_CONTENT;
		int padding = dpToPx(5, getContext());
		int imageWidth = getViewWidth() * 34 / 144;
		popHeight = commonWidth = getViewWidth() * 120 / 144;
		popWidth = buttonSum * commonWidth + padding * (buttonSum + 1)
				+ imageWidth;
		// 最大宽度为 screenWidth - viewWidth + imageWidth - padding
		if (popWidth > screenWidth - getViewWidth() + imageWidth - padding) {
			popWidth = screenWidth - getViewWidth() + imageWidth
					- padding;
		}
		// hsvWidth is the room left for the scrolling row after the hide button, its margin and
		// the edge image; when popWidth is capped, the buttons scroll.
		hsvWidth = popWidth - commonWidth - padding - imageWidth;
		
		// The layout is built only once and reused. buttons is sized from leftIds at build time,
		// and later shows fill it from either side's lists, which rely on both having the same
		// length.
		if (mPopWin == null) {
			layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.HORIZONTAL);

			buttons = new ImageView[buttonSum - 1];

			imageLeft = new ImageView(getContext());
			int id_left = SnailUtil.getResId(getContext(), "float_bg_l", "drawable");
			imageLeft.setImageResource(id_left);
			imageLeft.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					imageWidth, popHeight);
			int margin = getViewWidth() * 12 / 144;
			para.setMargins(0, margin, 0, margin);
			layout.addView(imageLeft, para);

			// 构建左侧view

			buttonBar = new LinearLayout(getContext());
			buttonBar.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					popWidth - imageWidth, popHeight);
			p.setMargins(0, margin, 0, margin);
			layout.addView(buttonBar, p);

			// 隐藏

			hideRight = new ImageView(getContext());
			hideRight.setId(FloatId.FLOAT_HIDE_ID);
			hideRight.setImageResource(getDrawRes("float_hide_selector"));
			hideRight.setPadding(0, 5, 0, 5);
			hideRight.setOnClickListener(FloatView.this);
			hideRight.setFocusable(true);
			hideRight.setBackgroundResource(getDrawRes("float_pressed"));

			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
					commonWidth, popHeight);
			pa.setMargins(padding, 0, 0, 0);
			buttonBar.addView(hideRight, pa);

			scrollView = new HorizontalScrollView(getContext());
			scrollView.setHorizontalFadingEdgeEnabled(false);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

			LinearLayout.LayoutParams paramsHSV = new LinearLayout.LayoutParams(
					hsvWidth, popHeight);

			buttonBar.addView(scrollView, paramsHSV);

			poplayout = new LinearLayout(getContext());
			poplayout.setOrientation(LinearLayout.HORIZONTAL);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(hsvWidth,
					popHeight);

			scrollView.addView(poplayout, params);

			// 按钮
			for (int i = 0; i < buttons.length; i++) {
				buttons[i] = new ImageView(getContext());
				buttons[i].setId(leftIds.get(i));
				buttons[i].setImageResource(leftdrawRes.get(i));
				buttons[i].setPadding(0, 5, 0, 5);
				buttons[i].setOnClickListener(FloatView.this);
				buttons[i].setFocusable(true);
				buttons[i].setBackgroundResource(getDrawRes("float_pressed"));
				
				LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
						commonWidth, popHeight);
				if (i == (buttons.length - 1)) {
					p1.setMargins(padding, 0, padding, 0);
					poplayout.addView(buttons[i], p1);
				} else {
					p1.setMargins(padding, 0, 0, 0);
					poplayout.addView(buttons[i], p1);
				}
			}

			hideLeft = new ImageView(getContext());
			hideLeft.setId(FloatId.FLOAT_HIDE_ID);
			hideLeft.setImageResource(getDrawRes("float_hide_selector"));
			hideLeft.setPadding(0, 5, 0, 5);
			hideLeft.setOnClickListener(FloatView.this);
			hideLeft.setFocusable(true);
			hideLeft.setBackgroundResource(getDrawRes("float_pressed"));

			LinearLayout.LayoutParams para4 = new LinearLayout.LayoutParams(
					commonWidth, popHeight);
			para4.setMargins(0, 0, padding, 0);
			buttonBar.addView(hideLeft, para4);

			imageRight = new ImageView(getContext());
			int id_right = SnailUtil.getResId(getContext(), "float_bg_r", "drawable");
			imageRight.setImageResource(id_right);
			imageRight.setScaleType(ImageView.ScaleType.FIT_XY);

			LinearLayout.LayoutParams para5 = new LinearLayout.LayoutParams(
					imageWidth, popHeight);
			para5.setMargins(0, margin, 0, margin);
			layout.addView(imageRight, para5);
			imageRight.setVisibility(View.GONE);
			// Width is fixed and height wraps. Focusable and outside-touchable, together with a
			// background drawable, let a tap outside the menu dismiss it.
			mPopWin = new PopupWindow(layout, popWidth, wp);
			mPopWin.setAnimationStyle(android.R.style.Animation);
			mPopWin.setFocusable(true);
			mPopWin.setTouchable(true);
			mPopWin.setOutsideTouchable(true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			// Closing the menu, by any route, restores the icon and restarts the gray timer.
			mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setImageFloat();
					postDelayed(run, delay);
				}
			});
		}

		// Measured again on every show, because the popup's y adds it back to the window y that
		// refreshView stored without it.
		View v = getRootView();
		Rect r = new Rect();
		v.getWindowVisibleDisplayFrame(r);
		statusBarHeight = r.top;
		// Left edge: left ids and drawables are assigned and the left edge image and left hide
		// button are shown. The popup starts at viewWidth - imageWidth (77 px in the example), so
		// its edge image overlaps the float view.
		if (wLayoutParams.x == 0) {
			setImageResource(getDrawRes("float_image_pressed"));
			for (int i = 0; i < this.buttons.length; i++) {
				this.buttons[i].setId(leftIds.get(i));
				this.buttons[i].setImageResource(leftdrawRes.get(i));
			}
			int id_bg_l2 = SnailUtil.getResId(getContext(), "float_bg_l2", "drawable");
			buttonBar.setBackgroundResource(id_bg_l2);
			imageRight.setVisibility(View.GONE);
			hideRight.setVisibility(View.GONE);
			imageLeft.setVisibility(View.VISIBLE);
			hideLeft.setVisibility(View.VISIBLE);
			if(contentview != null){
				mPopWin.showAtLocation(contentview, Gravity.TOP | Gravity.LEFT, getViewWidth()
						- imageWidth, wLayoutParams.y + statusBarHeight);
			} else {
				mPopWin.showAtLocation(FloatView.this, Gravity.TOP | Gravity.LEFT, getViewWidth()
						* 110 / 144, 0);
			}

		} else {
			// Right edge: the buttons take the reversed lists. x = screenWidth - viewWidth -
			// popWidth + imageWidth, for example 1080 - 100 - 777 + 23 = 226, so the popup ends 23
			// px past the view's left side.
			setImageResource(getDrawRes("float_image_pressed_r"));
			for (int i = 0; i < this.buttons.length; i++) {
				this.buttons[i].setId(rightIds.get(i));
				this.buttons[i].setImageResource(rightdrawRes.get(i));
			}
			int id_bg_r2 = SnailUtil.getResId(getContext(), "float_bg_r2", "drawable");
			buttonBar.setBackgroundResource(id_bg_r2);
			imageLeft.setVisibility(View.GONE);
			hideLeft.setVisibility(View.GONE);
			imageRight.setVisibility(View.VISIBLE);
			hideRight.setVisibility(View.VISIBLE);
			if(contentview != null){
				mPopWin.showAtLocation(contentview, Gravity.TOP | Gravity.LEFT,screenWidth - getViewWidth() - popWidth
						+ imageWidth, wLayoutParams.y + statusBarHeight);
			} else {
				mPopWin.showAtLocation(FloatView.this, Gravity.TOP | Gravity.LEFT, -popWidth
						+ imageWidth, 0);
			}
		}
		// findViewById resolves to whichever button currently holds the notification id, on either
		// side.
		if (isPopwinShow() && poplayout != null) {
			if (SnailData.getInstance().getAnnouncementNum() > 0) {
				ImageView imageView = (ImageView) poplayout
						.findViewById(FloatId.FLOAT_NOTIFICATION_ID);
				imageView.setImageResource(getDrawRes("float_notification_unread"));
			}
		}
		// Assumes at least one menu button; initRes always adds account, contact and notification.
		buttons[0].requestFocus();
	}

	/**
	 * 关闭键盘
	 */
	public void closeInput() {
		// Hides the soft keyboard only when the focused view of the Activity is an EditText.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (getContext() instanceof Activity) {
			View currentFocus = ((Activity) getContext()).getCurrentFocus();
			if (currentFocus != null && currentFocus instanceof EditText) {
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
		}
	}

    /**
     * dp值转换px值
     */
    public static int dpToPx(float dpValue, Context ctx) {
        // Truncates toward zero, so fractional pixel results round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                ctx.getResources().getDisplayMetrics());
    }

    @Override
    public void onHide() {
        // Reapplying the current visibility routes it through setVisibility, which turns it into
        // GONE once isShow is false.
        setVisibility(getVisibility());
    }

    public void onFloatViewClick() {
        // Entry point for toggling the menu from outside the view; it will not open the menu after
        // the user has chosen to hide it.
        if (isPopwinShow()) {
            mPopWin.dismiss();
        } else if (isShow) {
            showPopWindow();
        }
    }

	/**
	 * Places the view at the chosen edge; a y beyond the screen height falls back to the bottom
	 * edge. Nothing is saved here; the position is stored by destroy or at the end of a snap.
	 */
	public void moveTo(boolean isLeft, int y) {
		if (wLayoutParams != null) {
			if (isLeft) {
				wLayoutParams.x = 0;
			} else {
				wLayoutParams.x = screenWidth - getViewWidth();
			}
			if(y > screenHeight){
				y = screenHeight - getViewWidth();
			}
			wLayoutParams.y = y;
			refresh();
		}
	}
}

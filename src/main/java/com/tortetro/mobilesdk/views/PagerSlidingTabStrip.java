/*
 * setViewPager wires everything: it registers a page listener that records the selected page,
 * restyles the tabs and passes each event on to the delegate, then builds one TextView per adapter
 * page. updateTabStyles sets the size, colour and background of every tab and invalidates, and
 * onDraw paints the underline, the indicator under the selected tab and the dividers between tabs.
 * Setters for drawing-only values just invalidate, text and background setters restyle, and
 * setShouldExpand rebuilds the tabs.
 */
package com.tortetro.mobilesdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab row over a ViewPager: one tab per page title, a tap selects the page, and the selected
 * tab is drawn larger, in its own colour and with an indicator line above the underline.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	/**
	 * May be set before or after setViewPager, since the listener reads this field on each event.
	 */
	private ViewPager.OnPageChangeListener delegate;
	private int selected;
	private boolean shouldExpand;
	/**
	 * ARGB ints: 0x1A000000 is black at alpha 0x1A, about 10 % opaque.
	 */
	private int dividerColor = 0x1A000000;
	private int underlineColor = 0x1A000000;
	/**
	 * Heights and text sizes here are raw pixels, not dp; text sizes reach setTextSize as
	 * COMPLEX_UNIT_PX.
	 */
	private int underlineHeight = 2;
	private int underlinePaddingBottom;
	private int indicatorHeight = 8;
	private int indicatorColor = 0xFF666666;
	/**
	 * textSize applies to the selected tab, tabTextSizeNormal to the others.
	 */
	private int textSize = 12;
	private int tabTextSizeNormal = 12;
	private int textColor = Color.DKGRAY;
	private int selectedTextColor = Color.BLACK;
	private int tabBackground;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to at least the strip's width, so tabs with weights can share the
		// whole width.
		setFillViewport(true);
		// Makes sure onDraw runs for this container, which paints the lines under the tabs.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegate = listener;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (delegate != null) {
					delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Must be set before updateTabStyles, which reads it.
				selected = position;
				updateTabStyles();
				if (delegate != null) {
					delegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null) {
					delegate.onPageScrollStateChanged(state);
				}
			}
		});
		// Builds the tabs at once, so the pager needs its adapter before this call; otherwise the
		// count is 0 and no tabs appear.
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// A final copy of the index for the click listener to capture.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// When expanding, each tab gets width 0 and weight 1, so the tabs share the width
			// equally: 3 tabs across 360 px are 120 px each.
			LinearLayout.LayoutParams params = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabsContainer.addView(tab, params);
		}
		// Takes the pager's current page, so the styles match it before any page event arrives.
		selected = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Sets the background on every pass, so setting tabBackground back to 0 removes one
			// already applied.
			if (tabBackground != 0) {
				tab.setBackgroundResource(tabBackground);
			} else {
				tab.setBackground(null);
			}
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, i == selected ? textSize : tabTextSizeNormal);
			tab.setTextColor(i == selected ? selectedTextColor : textColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		// All lines rest on a baseline raised by underlinePaddingBottom: a 48 px strip with 4 px
		// of padding puts it at 44.
		int height = getHeight() - underlinePaddingBottom;
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// Clamps the selected index to the last tab, in case the page index is past the tab count.
		View tab = tabsContainer.getChildAt(Math.min(selected, tabsContainer.getChildCount() - 1));
		paint.setColor(indicatorColor);
		// Drawn after the underline on the same baseline, so it covers it under the selected tab;
		// at the default 8 px it also rises higher than the 2 px underline.
		canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
		paint.setColor(dividerColor);
		// One divider at the right edge of each tab but the last, over the middle half of the
		// height: a 48 px strip gets lines from 12 to 36.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View child = tabsContainer.getChildAt(i);
			canvas.drawLine(child.getRight(), getHeight() / 4f, child.getRight(), getHeight() * 3 / 4f, paint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Before setViewPager there are no tabs; the new value is used when they are built.
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
		invalidate();
	}

	public void setUnderlinePaddingBottom(int px) {
		underlinePaddingBottom = px;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setTextSize(int px) {
		textSize = px;
		updateTabStyles();
	}

	public void setTabTextSizeNormal(int px) {
		tabTextSizeNormal = px;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	/** A drawable for every tab; 0 for none. */
	public void setTabBackground(int resId) {
		tabBackground = resId;
		updateTabStyles();
	}
}

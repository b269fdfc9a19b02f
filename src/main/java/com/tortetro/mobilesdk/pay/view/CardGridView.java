/*
 * Shows a grid of card choices, each bound as a RadioButton that displays price and amount, and
 * tracks one chosen position. The chosen index lives in cardsPosition, which the adapter's click
 * and focus listeners, requestSelectItem, clearAllSelected and getCard all read or write. Every
 * change is reported through the OnGridViewFocuslistener. setAdapter must be called before getCard
 * because it supplies the data list, and selection reaches child views through posted delays.
 */
package com.tortetro.mobilesdk.pay.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tortetro.mobilesdk.pay.entry.Cards.Card;
import com.tortetro.sdkcore.util.LogUtil;

import java.math.BigDecimal;
import java.util.List;

public class CardGridView extends GridView implements AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, android.view.View.OnFocusChangeListener {
    private static String TAG = "SNAILSDK_CardGridView";
    private CommonAdapter<Card> adapter;
    /**
     * -1 means nothing has been chosen yet; while the value is negative, binding assigns the first
     * card priced 100 as the default.
     */
    private int cardsPosition = -1;
    private List<Card> datas;
    private int backgroundResId = 0;
    /**
     * Index into the styleable array resolved by name from CardView: 0 is the background and 1 the
     * text colours.
     */
    private static final int CardView_backgroundResId = 0;
    private static final int CardView_textColorResId = 1;
    private ColorStateList textColorResId;
    private String CardView = "CardView";
    private OnGridViewFocuslistener call;

    public enum PriceMode {
        rmb,
        tutubi
    }

    public enum Pattern {
        focus,
        select
    }

    public CardGridView(Context context) {
        super(context);
    }

    /**
     * Reads background and text-colour resources from the CardView attributes, falling back to the
     * named default drawables. If the styleable cannot be resolved, the fields stay 0 and null,
     * and binding leaves item styling alone.
     */
    public CardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] attrsArray = ResUtil.getResourceDeclareStyleableIntArray(context, CardView);
        if (attrsArray == null || attrsArray.length <= 0) {
            return;
        }
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, attrsArray, 0, 0);

        try {
            int defBgResId = ResUtil.getDrawableId(context, "snailpay_item_card_selectors"); // 资源ID
            backgroundResId = ta.getResourceId(CardView_backgroundResId, defBgResId);
            int defColorResId = ResUtil.getDrawableId(context, "snailpay_item_card_text_colors"); // 资源ID
            textColorResId = ResUtil.getColorStateList(context, ta.getResourceId(CardView_textColorResId, defColorResId));
            LogUtil.i(TAG,
                    String.format("backgroundResId-%s  textColorResId-%s", backgroundResId, textColorResId));
        } catch (Exception e) {
            LogUtil.e(TAG, String.format("CardGridView - %s", e.getMessage()));
        } finally {
            // Recycled in finally, so the TypedArray is returned even when a resource lookup
            // throws.
            ta.recycle();
        }
    }

    public CardGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height of Integer.MAX_VALUE >> 2 lets the grid measure every row instead of a
        // scrolling viewport. The shift keeps the size within the bits MeasureSpec reserves for
        // it.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param context
     * @param cardsPosition
     * @param memery            是否记忆位置
     * @param mode
     * @param datas
     * @param pos
     */
    public void setAdapter(final Context context, int cardsPosition,
                           final boolean memery,
                           final Pattern mode,
                           final PriceMode pri, final List<Card> datas,
                           final OnGridViewFocuslistener pos) {
        // Only the first call builds the adapter. Later calls reuse it, so the mode, pri, memery
        // and pos captured by its listeners stay as they were on that first call, while datas and
        // the position are refreshed.
        this.cardsPosition = cardsPosition;
        this.call = pos;
        this.datas = datas;
        if (adapter == null) {
            this.adapter = new CommonAdapter<Card>(
                    context, this.datas, ResUtil.getLayoutId(context, "snailpay_pay_card_item")) {

                @Override
                public void convert(final ViewHolder holder, final Card card, final int position) {
                    final RadioButton t = (RadioButton) holder.getView(ResUtil.getViewId(mContext, "snailpay_one_text"));
                    // Binding order decides the default: the first bound card whose price compares
                    // equal to 100 becomes the position, but only if none was set.
                    if (CardGridView.this.cardsPosition < 0 && card.getPrice().compareTo(new BigDecimal(100)) == 0)
                        CardGridView.this.cardsPosition = position;
                    // In rmb mode, a card priced 30 with money 300 shows "30元" on the first line
                    // and "300" plus the currency name on the second. stripTrailingZeros drops the
                    // .0 that BigDecimal.valueOf added and keeps a price such as 30.5 whole.
                    if (pri == PriceMode.rmb)
                        t.setText(String.format("%s元\n%s%s", card.getPrice().stripTrailingZeros().toPlainString(), card.getMoney(), card.getCurrencyName()));
                    else
                        t.setText(card.getMoney() + card.getCurrencyName());

                    if (backgroundResId > 0) {
                        t.setBackgroundResource(backgroundResId);
                    }

                    if (textColorResId != null)
                        t.setTextColor(textColorResId);

                    t.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clicking the card that is already chosen does nothing, so the
                            // listener is not notified twice.
                            if (CardGridView.this.cardsPosition == position)
                                return;
                            clearAllSelected();
                            LogUtil.d(TAG, String.format("onClick 当前焦点位置 %s", CardGridView.this.cardsPosition));
                            v.requestFocus();
                            if (v instanceof RadioButton) {
                                CardGridView.this.cardsPosition = position;
                                if (pos != null) {
                                    pos.onItemFocus(CardGridView.this.cardsPosition);
                                }
                                requestSelectItem(CardGridView.this.cardsPosition);
                            }
                        }
                    });

                    // In focus mode, gaining focus chooses the card and losing it clears every
                    // check. In select mode the buttons cannot take focus, so only clicks choose a
                    // card.
                    if (mode == Pattern.focus)
                        t.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                            @Override
                            public void onFocusChange(android.view.View v, boolean hasFocus) {
                                if (hasFocus && v instanceof RadioButton) {
                                    CardGridView.this.cardsPosition = position;
                                    LogUtil.d(TAG, String.format("onFocusChange 当前焦点位置 %s", CardGridView.this.cardsPosition));
                                    if (pos != null) {
                                        pos.onItemFocus(CardGridView.this.cardsPosition);
                                    }
                                    requestSelectItem(CardGridView.this.cardsPosition);
                                } else {
                                    clearAllSelected();
                                }
                            }
                        });
                    else {
                        t.setFocusable(false);
                        t.setFocusableInTouchMode(false);
                    }
                }
            };
            setAdapter(this.adapter);
            // Without memory, the stored position is reselected after 100 ms. Passing -1 defers
            // the choice to whatever cardsPosition holds at that moment, including a default set
            // during binding.
            if (!memery)
                requestSelectItem(-1, 100);
        } else {
            // On the reuse path, checks are cleared, the data is swapped and the passed position
            // is reselected after the same delay.
            clearAllSelected();
            adapter.notifyDataSetChanged(this.datas);
            requestSelectItem(cardsPosition, 100);
        }
    }

    /**
     * @param context
     * @param cardsPosition 当前选中点卡
     * @param memery
     */
    public void setAdapter(final Context context, int cardsPosition,
                           final boolean memery, final List<Card> datas,
                           final OnGridViewFocuslistener pos) {
        setAdapter(context, cardsPosition, memery, Pattern.focus, datas, pos);
    }

    /**
     * @param context
     * @param cardsPosition 当前选中点卡
     * @param memery
     * @param mode
     */

    public void setAdapter(final Context context, int cardsPosition,
                           final boolean memery, final Pattern mode, final List<Card> datas,
                           final OnGridViewFocuslistener pos) {
        setAdapter(context, cardsPosition, memery, mode, PriceMode.tutubi, datas, pos);
    }

    /**
     * A delay of zero or less does nothing, so callers must pass a positive delay. A negative
     * position is resolved when the runnable runs, not when it is posted.
     */
    public void requestSelectItem(final int position, long delayMillis) {
        if (0 < delayMillis)
            this.postDelayed(new Runnable() {

                @Override
                public void run() {
                    LogUtil.d(TAG, String.format("当前焦点位置 %s", CardGridView.this.cardsPosition));
                    requestSelectItem(position < 0 ? cardsPosition : position);
                }
            }, delayMillis);
    }

    /**
     * Positions at or below zero are clamped to 0, so the first card is chosen when nothing was
     * set. The listener is told even when no child view exists yet at that index.
     */
    public void requestSelectItem(int cardsPosition) {
        if (cardsPosition <= 0)
            cardsPosition = 0;
        this.cardsPosition = cardsPosition;
        if (call != null)
            call.onItemFocus(cardsPosition);
        final View v = this.getChildAt(cardsPosition);
        if (v == null)
            return;
        v.requestFocus();
        if (v instanceof RadioButton) {
            // The checked button is made unclickable so a second tap cannot uncheck it;
            // clearAllSelected makes it clickable again.
            v.setClickable(false);
            ((RadioButton) v).setChecked(true);
        }
    }

    public void clearAllSelected() {
        if (this.getAdapter() == null)
            return;
        // Loops up to the adapter's count but touches only children that exist, unchecking
        // RadioButtons and clearing selection on other views.
        for (int i = 0; i < this.getAdapter().getCount(); i++) {
            View t = this.getChildAt(i);
            if (t != null) {
                if (t instanceof RadioButton) {
                    t.setClickable(true);
                    ((RadioButton) t).setChecked(false);
                } else
                    t.setSelected(false);
            }
        }
    }

    public Card getCard() {
        // Returns null when no valid card is chosen, for example while cardsPosition is still -1.
        if (cardsPosition >= 0 && cardsPosition < this.datas.size())
            return this.datas.get(cardsPosition);
        return null;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (call != null && position >= 0)
            call.onItemFocus(position);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View t = parent.getChildAt(i);
            if (t == null)
                continue;
            if (t instanceof TextView) {
                TextView tv = (TextView) t;
                String text = tv.getText().toString();
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // Colours each child's first line red, up to and including the newline. For
                // "30元\n300X", indexOf gives 3, so the span ends at 4; text with no newline gives
                // an empty span.
                builder.setSpan(new ForegroundColorSpan(Color.RED), 0, text.indexOf("\n") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(builder);
            }
        }
        this.cardsPosition = position;
        // The selected view then gets all of its text in white, overriding the red just applied,
        // and its position becomes the stored choice.
        TextView tv = (TextView) view;
        String text = tv.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // When selection is lost, restores the red first line on the child at the stored position.
        View child = this.getChildAt(cardsPosition);
        if (child != null && child instanceof TextView) {
            TextView tv = (TextView) child;
            String text = tv.getText().toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(Color.RED), 0, text.indexOf("\n") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the position and forwards it to the listener as a click rather than a focus.
        this.cardsPosition = position;
        if (call != null) {
            call.onItemClick(position);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On gaining focus, the grid passes focus to the stored card through the delayed path,
            // posted after 1 ms.
            CardGridView.this.requestSelectItem(CardGridView.this.cardsPosition, 1);
        }
    }

}

/*
 * A floating banner added directly to the window manager that plays queued texts one at a time
 * through MarqeenSpan. The queue lives in the default SharedPreferences: TEXT_SIZE holds the
 * count, and each entry is stored under TEXT_KEY plus a 1-based index. setFloatText pushes an
 * entry, and startMarqeenText pops the newest one and inflates a layout for it. The span's over()
 * callback then removes that layout and either starts the next entry or hides the view. isStart
 * stops a second start from stacking a layout onto one that is playing.
 */
package com.tortetro.mobilesdk.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;

/**
 * 跑马灯样式的悬浮窗
 */
@SuppressWarnings("deprecation")
public class MarqeenFloatView extends LinearLayout {

    private static final String TEXT_KEY = "text_key_";
    private static final String TEXT_SIZE = "text_size";
    private MarqeenSpan marqeenSpan;
    // 跑马灯布局
    private LinearLayout linearlayout;
    // 跑马灯 TextView
    private TextView marqeenTextView;
    // 视图管理类
    private WindowManager windowManager;
    // 是否启动来播放广播
    private boolean isStart;
    // 自定义浮动视图布局参数
    private WindowManager.LayoutParams params;

    @SuppressWarnings("ResourceType")
    public MarqeenFloatView(Context context) {

        // super needs a non-null context, so a null argument falls back to SnailData's. The view
        // is still built, but it is never attached and windowManager stays null.
        super(context == null ? SnailData.getInstance().getContext() : context);
        if (context == null) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 设置浮动窗体参数
        params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.TOP;

        // 设置 flag 让 view 不会抢占焦点
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // getWidth() is still 0 before layout, so x is 0. y places the banner 100 px below the
        // top.
        params.x = getWidth() / 2;
        params.y = 100;

        // The empty window exists from construction onward; content appears only once
        // startMarqeenText adds a layout.
        windowManager.addView(this, params);

    }

    /**
     * 隐藏走马灯控件
     */
    private void hideMarqeenText() {
        setVisibility(GONE);
    }

    /**
     * 显示走马灯控件
     */
    private void showMarqeenText() {
        setVisibility(VISIBLE);
    }


    /**
     * 销毁
     */
    public void destroy() {
        try {
            // 释放内存资源
            if (null != marqeenSpan) {
                // The listener is detached before the animation ends, so an over() call can no
                // longer reach this view and restart the queue during teardown.
                marqeenSpan.setEasySpanListener(null);
                marqeenSpan.endAnimation();
            }
            // Throws if the view was never attached, for example after a null context; the catch
            // keeps that from leaving destroy.
            windowManager.removeViewImmediate(this);
            System.gc();
            LogUtil.d("MarqeenFloatView", "destorydestorydestory!!!");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开始显示走马灯
     */
    public void startMarqeenText() {

        if (isStart) {
            LogUtil.d("MarqeenFloatView", "isStart！！！！!!!");
            return;
        }
        // 获取是否有可显示的文本,如果没有就返回
        Context viewContext = getContext();
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(viewContext);
        // For example, after setFloatText("a") and setFloatText("b") the count is 2. This call
        // reads text_key_2 ("b") and stores 1, so the newest text plays first.
        int textSize = pre.getInt(TEXT_SIZE, 0);
        if (textSize == 0) {
            return;
        }
        String text = pre.getString(TEXT_KEY + textSize, "");
        // The count drops even when the entry is empty. Such an entry is used up without being
        // shown, and the remaining entries wait for the next start call.
        pre.edit().putInt(TEXT_SIZE, textSize - 1).commit();

        // 取到跑标文本,就显示该控件
        if (!TextUtils.isEmpty(text)) {
            // The layout and ids are resolved against SnailData's context, not the view's own.
            Context context = SnailData.getInstance().getContext();
            linearlayout = (LinearLayout) inflate(context,
                    SnailUtil.getLayoutId(context, "snail_push_float_layout"), null);
            // 初始化走马灯 View

            marqeenTextView = (TextView) linearlayout.findViewById(SnailUtil.getResId(context,
                    "snail_marqeen_text", "id"));
            SpannableString ss = new SpannableString(text);
            marqeenSpan = new MarqeenSpan(context, marqeenTextView);
            marqeenSpan.setEasySpanListener(new MarqeenSpan.EasySpanListener() {

                @Override
                public void over() {
                    // Rereads the count from storage because setFloatText may have queued more
                    // texts while this one was playing.
                    int textSize = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(
                            TEXT_SIZE, 0);
                    removeView(linearlayout);
                    // Must be cleared before the recursive start call, or its isStart guard would
                    // return at once.
                    isStart = false;
                    if (textSize > 0) {
                        startMarqeenText();
                    } else {
                        hideMarqeenText();
                    }
                }
            });
            ss.setSpan(marqeenSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            marqeenTextView.setText(ss, TextView.BufferType.SPANNABLE);
            showMarqeenText();
            // Set before addView, so any start call from now on is rejected until over() clears
            // the flag.
            isStart = true;
            addView(linearlayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }


    public static void setFloatText(String text) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(SnailData.getInstance().getContext());
        int textSize = pre.getInt(TEXT_SIZE, 0);
        // commit writes synchronously, so the new count and its entry are stored before returning.
        // Popped entries are never deleted, so an old entry at the same index is overwritten.
        pre.edit().putInt(TEXT_SIZE, textSize + 1).putString(TEXT_KEY + (textSize + 1), text).commit();
    }

}

/*
 * A process-wide singleton that owns at most one MarqeenFloatView. initMarqeen creates the
 * window-attached view, start asks it to play the next queued text, and destroy tears both down.
 * setFloatText only writes to the stored queue, so texts can be queued before any view exists.
 */
package com.tortetro.mobilesdk.views;

import android.app.Activity;

/**
 * MarqeenFloatManager
 */
public class MarqeenFloatManager {

    // 单例工具类对象
    private static MarqeenFloatManager marqeenFloatManager;
    // 自定义浮动视图
    private MarqeenFloatView marqeenFloatView;

    /**
     * 获取单例工具类对象
     */
    public static synchronized MarqeenFloatManager getInstance() {
        if (null == marqeenFloatManager) {
            marqeenFloatManager = new MarqeenFloatManager();
        }

        return marqeenFloatManager;
    }

    /**
     * 实例化并初始化悬浮广播
     */
    public MarqeenFloatManager initMarqeen(Activity activity) {

        if (marqeenFloatView != null) {
            marqeenFloatView.destroy();
        }
        marqeenFloatView = new MarqeenFloatView(activity);
        return marqeenFloatManager;
    }

    /**
     * 启动 MarqueenView 通知
     */
    public void start() {

        // Does nothing until initMarqeen has run.
        if (marqeenFloatView != null) {
            marqeenFloatView.startMarqeenText();
        }
    }

    /**
     * 设置悬浮广播内容
     */
    public static void setFloatText(String text) {

        // 设置浮标内容,添加到队列中
        MarqeenFloatView.setFloatText(text);
    }

    /**
     * 销毁视图
     */
    public void destroy() {

        // Clearing the static field lets the next getInstance build a fresh manager, and the old
        // view is removed from its window.
        if (null != marqeenFloatManager) {
            marqeenFloatManager = null;
            if (marqeenFloatView != null) {
                marqeenFloatView.destroy();
            }
        }
    }
}

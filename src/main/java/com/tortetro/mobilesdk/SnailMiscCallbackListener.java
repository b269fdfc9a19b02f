/*
 * Runs the checks that follow a login and forwards login and pay results to the listeners
 * registered at SDK init. A login code of 0 from the core SDK starts a callback chain: an
 * activation check, a second activation query, the activation window if still needed, then the
 * FangChenMi check with a real-name window as its fallback. Each branch ends in
 * finishLoginProcessResult. Non-zero codes skip the chain and go straight to the listener. Both
 * listeners are shared static state, so the matching setter must run before the core SDK reports a
 * result, or the result is dropped.
 */
package com.tortetro.mobilesdk;

import android.app.Activity;

import com.tortetro.mobilesdk.active.ActiveLogic;
import com.tortetro.mobilesdk.antiaddiction.AntiAddictionLogic;
import com.tortetro.mobilesdk.fangchenmi.FangChenMiLogic;
import com.tortetro.mobilesdk.open.OnActiveListener;
import com.tortetro.mobilesdk.open.OnAntiAddictionListener;
import com.tortetro.mobilesdk.update.UpdateDialogUtil;
import com.tortetro.mobilesdk.util.TorteTroUtil;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.LoginProcessListener;
import com.tortetro.sdkcore.open.MiscCallbackListener;
import com.tortetro.sdkcore.open.PayProcessListener;
import com.tortetro.sdkcore.util.SnailUtil;

public class SnailMiscCallbackListener {
    /**
     * Receives every login result in the end; while it is null, results from the check chain are
     * discarded and the success steps do not run.
     */
    private static OnLoginProcessListener sOnLoginProcessListener;
    private static OnPayProcessListener sOnPayProcessListener;

    /**
     * 登录过程回调
     * 
     * @param onLoginProcessListener
     *            初始化SDK时的登录过程接口
     */
    static void setOnLoginProcessListener(final Activity activity, OnLoginProcessListener onLoginProcessListener) {

        // Stored before the core callback is registered, so a result reported at once still finds
        // a listener.
        sOnLoginProcessListener = onLoginProcessListener;

        // The captured activity is the one every later check and window in the chain uses.
        MiscCallbackListener.setOnLoginProcessListener(new LoginProcessListener() {
            @Override
            public void finishLoginProcess(int code) {
                SnailMiscCallbackListener.finishLoginProcess(activity, code);
            }
        });
    }

    /**
     * Trace for code 0: checkActive, pass(true), checkFangChenMi, pass,
     * finishLoginProcessResult(activity, 0). A non-zero code reaches the listener without the
     * checks and without the success steps in doLoginSuccessLogic.
     */
    public static void finishLoginProcess(final Activity activity, int code) {
        if (code == 0) {
            checkActive(activity);
        } else if (sOnLoginProcessListener != null) {
            sOnLoginProcessListener.finishLoginProcess(code);
        }

    }

    private static void checkActive(final Activity activity) {

        // An inactive result is queried again through getActiveInfo before any window is shown; a
        // failure ends the login with the failure's code.
        ActiveLogic.check(activity, new ActiveLogic.CallBack() {
            @Override
            public void pass(boolean isActive) {
                if (isActive) {
                    checkFangChenMi(activity);
                } else {
                    getActiveInfo(activity);
                }
            }

            @Override
            public void fail(int code, String message) {
                finishLoginProcessResult(activity, code);
            }
        });
    }

    private static void getActiveInfo(final Activity activity) {

        // Only if this second query also reports inactive does the activation window open.
        ActiveLogic.getActiveInfo(activity, new ActiveLogic.CallBack() {
            @Override
            public void pass(boolean isActive) {
                if (isActive) {
                    checkFangChenMi(activity);
                } else {
                    showActiveWindow(activity);
                }
            }

            @Override
            public void fail(int code, String message) {
                finishLoginProcessResult(activity, code);
            }
        });
    }

    private static void checkFangChenMi(final Activity activity) {

        // Every account passes through here before success is reported, whether it was active
        // already or was activated in the window.
        FangChenMiLogic.check(activity, new FangChenMiLogic.CallBack() {
            @Override
            public void pass() {
                finishLoginProcessResult(activity, 0);
            }

            @Override
            public void fail(int code, String message) {
                // A real-name requirement opens a window instead of ending the login; any other
                // failure code is passed on as the result.
                if (code == FangChenMiLogic.NEEDS_REAL_NAME) {
                    showRealNameWindow(activity);
                } else {
                    finishLoginProcessResult(activity, code);
                }
            }
        });

    }

    private static void showActiveWindow(final Activity activity) {
        ActiveLogic.showActive(activity, new OnActiveListener() {
            @Override
            public void onSuccess() {
                // Activation in the window resumes the chain at the FangChenMi check rather than
                // reporting success directly.
                checkFangChenMi(activity);
            }

            @Override
            public void onFailure(int code, String message) {
                finishLoginProcessResult(activity, code);
            }
        });
    }

    private static void showRealNameWindow(final Activity activity) {
        // The account name read from shared preferences identifies the user to the anti-addiction
        // window.
        String username = new SharedReader().getPlainAccount();
        AntiAddictionLogic.showAntiAddiction(activity, username, false, new OnAntiAddictionListener() {
            @Override
            public void onSuccess() {
                // Success here reports 0 directly and does not repeat the FangChenMi check.
                finishLoginProcessResult(activity, 0);
            }

            @Override
            public void onFailure(int code, String message) {
                // The failure message is shown to the user before its code is forwarded.
                SnailUtil.showToast(message);
                finishLoginProcessResult(activity, code);
            }
        });
    }

    /**
     * 支付过程回调
     * 
     * @param onPayProcessListener
     *            初始化SDK时的支付过程接口
     */
    static void setOnPayProcessListener(OnPayProcessListener onPayProcessListener) {

        sOnPayProcessListener = onPayProcessListener;

        // Pay results from the core SDK are passed on unchanged, with no checks in between.
        MiscCallbackListener.setOnPayProcessListener(new PayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                SnailMiscCallbackListener.finishPayProcess(code);
            }
        });

    }

    private static void finishPayProcess(int code) {
        // A result that arrives before a listener is set is dropped.
        if (sOnPayProcessListener != null) {
            sOnPayProcessListener.finishPayProcess(code);
        }
    }

    /**
     * Every branch of the check chain ends here, and the success steps run only for code 0.
     */
    public static void finishLoginProcessResult(Activity activity, int code) {
        if (sOnLoginProcessListener == null)
            return;

        if (code != 0) {
            sOnLoginProcessListener.finishLoginProcess(code);
            return;
        }
        doLoginSuccessLogic(activity, code);
    }

    /**
     * The listener hears of success first; the login time, account popup, cookie sync and update
     * dialog follow in that order on the same activity. The code is always 0 here.
     */
    private static void doLoginSuccessLogic(Activity activity, int code) {
        sOnLoginProcessListener.finishLoginProcess(code);
        SnailData.getInstance().setLoginTime(System.currentTimeMillis());
        SnailCommplatform.getInstance().changeAccountPopup(activity);

        TorteTroUtil.synCookies(SnailCommplatform.getInstance().getContext(),"http://api.vendor.example/cms/web/trade/search.html?game=");

        new UpdateDialogUtil().showUpdateDialog(activity);
    }
}

/*
 * Runs the email binding screen, where one shared form serves three steps: binding a first email,
 * proving ownership of the currently bound email, and binding a replacement. onActivityCreated
 * attaches this instance to three static countdown timers, wires the views, then asks the server
 * for bind info and shows either the bound-email panel or the bind form. The get-code and submit
 * handlers branch on currOperation, which only the show*Layout methods change. Each show method
 * also restores that step's countdown from its timer. Timer ticks arrive through notifyUIRefresh
 * and notifyCountFinish, tagged with the step string passed to startTimer.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailTool;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.TimerCountTask;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

/**
 * Implements the timer listener so the three countdowns can drive the get-code label while this
 * fragment is showing.
 */
public class SnailFragmentBindEmail extends SnailFragment implements TimerCountTask.OnTimerTaskListener {
    /**
     * Format for the cooldown label, filled with the seconds remaining; for example 60 produces
     * "60秒后再获取".
     */
    String timer_str = "%s秒后再获取";

    private ProgressBar progressBar;
    private Button snail_changebind_btn;
    private TextView tobindGetCodeTxt;
    private TextView bindedShowTips;
    private TextView snail_bind_phone_txt;
    private LinearLayout bindedshowLayout;
    private LinearLayout tobindLayout;
    private LinearLayout backLayoutBtn;

    private EditText tobindEditTxt;
    private Button tobindGetCodeBtn;
    private EditText tobindCodeEditTxt;
    private Button tobindSubmitBtn;

    /**
     * Static so a running countdown outlives this fragment instance. A reopened screen reads
     * sTimeLeft and isRun in the show methods and keeps the get-code button hidden until the
     * cooldown ends. There is one timer per step so each step keeps its own cooldown.
     */
    private static TimerCountTask timeTask_toBind;
    private static TimerCountTask timeTask_unBind;
    private static TimerCountTask timeTask_reBind;
    /**
     * Step tags used for currOperation and passed to startTimer, so timer callbacks can be matched
     * back to their step.
     */
    private static String TOBIND = "tobind";
    private static String UNBIND = "unbind";
    private static String REBIND = "rebind";

    /**
     * Email last fetched or entered. It is cleared in initViews, set by showBindedShowLayout and
     * the get-code handler, and used to prefill the form in showUnbindLayout and showTobindLayout.
     */
    private static String accountSave;
    // Step the shared input form currently serves: TOBIND, UNBIND or REBIND
    private String currOperation = TOBIND;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtil.d("TAG", "SnailFragmentBindEmail onCreateView");
        // The layout is looked up by resource name through getResLayoutID, so it must exist under
        // that name in the host app's resources.
        return inflater.inflate(getResLayoutID("snail_user_center_bind_account"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("TAG", "SnailFragmentBindEmail onActivityCreated");
        // Each timer is created only once, but the listener is set again on every activity
        // creation so ticks reach the current fragment rather than an earlier one.
        if (null == timeTask_toBind) {
            timeTask_toBind = new TimerCountTask();
        }
        timeTask_toBind.setTimeTaskListener(this);
        if (null == timeTask_unBind) {
            timeTask_unBind = new TimerCountTask();
        }
        timeTask_unBind.setTimeTaskListener(this);
        if (null == timeTask_reBind) {
            timeTask_reBind = new TimerCountTask();
        }
        timeTask_reBind.setTimeTaskListener(this);

        // initViews must run first because showProgressBar and every callback below use the fields
        // it assigns.
        initViews();
        showProgressBar();
        // Routing of the reply: msgcode 1 with isEmailAuthed 1 and a non-empty email shows the
        // bound panel. Any other parsed reply shows the bind form. A parse error or a failed
        // request closes the screen and shows a toast.
        AlbeDexManager.requestBindInfo(mActivity, new SnailSDK.Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] strs, String process) {
                if (success) {
                    try {
                        JSONObject response = new JSONObject(msg);
                        if (response.optInt("msgcode", 0) == 1) {
                            // getJSONObject throws when "info" is missing, which sends the flow to
                            // the catch block and closes the screen.
                            JSONObject jsonObject = response.getJSONObject("info");
                            if (jsonObject.optInt("isEmailAuthed", 0) == 1) {
                                String mail = jsonObject.optString("email", "");
                                if (!TextUtils.isEmpty(mail))
                                    showBindedShowLayout(mail);
                                else showTobindLayout();
                            } else {
                                showTobindLayout();
                            }
                        } else {
                            showTobindLayout();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Leaving the screen is the only way out here, since the progress bar has
                        // hidden both layouts.
                        mActivity.onBackPressed();
                        SnailUtil.showToast("服务器返回数据异常" + SnailUtil.appendCode(110));
                    }
                } else {
                    LogUtil.w("SnailFragmentBindEmail", "requestBindInfo failed====== " + process);
                    mActivity.onBackPressed();
                    // The process string from the callback is shown as the error message.
                    SnailUtil.showToast(process);
                }
            }
        });
    }

    private void initViews() {
        // Reset because the static field would otherwise carry an email from an earlier visit into
        // the prefill logic.
        accountSave = "";
        backLayoutBtn = (LinearLayout) getResView("back_btn");
        bindedshowLayout = (LinearLayout) getResView("snail_user_center_bindedshow_lloyout");
        tobindLayout = (LinearLayout) getResView("snail_user_center_tobind_lloyout");
        progressBar = ((ProgressBar) getResView("bindaccount_progress"));

        tobindGetCodeBtn = (Button) getResView("snail_user_center_tobind_account_getcode");
        tobindSubmitBtn = (Button) getResView("snail_user_center_unbind_tobind_submit");

        tobindGetCodeTxt = (TextView) getResView("snail_user_center_tobind_account_getcode_timer");
        bindedShowTips = (TextView) getResView("snail_user_center_binded_show_tips");

        tobindCodeEditTxt = (EditText) getResView("snail_user_center_tobind_account_code");
        tobindEditTxt = (EditText) getResView("snail_user_center_tobind_account");

        snail_bind_phone_txt = (TextView) getResView("snail_bind_phone_txt");
        snail_changebind_btn = (Button) getResView("snail_user_center_changebind_submit");
        backLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        // Changing the bound email starts with the UNBIND step, which proves ownership of the old
        // email before a new one can be entered.
        snail_changebind_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindLayout();
            }
        });
        tobindGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reader is used only by the UNBIND and REBIND branches, to get the plain
                // account name for the request.
                SharedReader sharedReader = new SharedReader();
                if (TextUtils.isEmpty(tobindEditTxt.getText().toString())) {
                    SnailUtil.showToast("邮箱不能为空！");
                    return;
                }
                if (currOperation == TOBIND) {
                    if (!SnailTool.isMailFormat(tobindEditTxt.getText().toString())) {
                        SnailUtil.showToast("您输入的邮箱格式不正确！");
                        return;
                    }
                    accountSave = tobindEditTxt.getText().toString();
                    // The countdown starts before the code request is sent, so the button is
                    // hidden at once and cannot be pressed twice while the request is pending.
                    tobindGetCodeTxt.setText(String.format(timer_str, SnailData.getInstance().getSmsTimeout()));
                    setCodeEnabled(false);
                    timeTask_toBind.isRun = true;
                    timeTask_toBind.startTimer(SnailData.getInstance().getSmsTimeout(), currOperation);
                    AlbeDexManager.requestCodeForBindEmail(mActivity, accountSave, new SnailSDK.Callback() {
                        @Override
                        public void onCallback(boolean success, String msg, String[] strs, String process) {

                            if (success) {
                                try {
                                    JSONObject response = new JSONObject(msg);
                                    // getString throws when sessionId is absent, so such a reply
                                    // lands in the catch block and is reported as a send failure.
                                    String sessionId = response.getString("sessionId");
                                    if (!TextUtils.isEmpty(sessionId))
                                        new SharedWriter().saveSsoSessionId(sessionId);
                                    SnailUtil.showToast(response.getString("message"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Clearing isRun on failure makes the next show method bring
                                    // the get-code button back instead of restoring the countdown
                                    // label.
                                    timeTask_toBind.isRun = false;
                                    SnailUtil.showToast("验证码发送失败！");
                                }
                            } else {
                                timeTask_toBind.isRun = false;
                                SnailUtil.showToast("验证码发送失败！");
                            }
                        }
                    });

                } else if (currOperation == UNBIND) {
                    // No format check in this branch, since the field holds the prefilled bound
                    // email and is disabled. The request itself is keyed by the stored plain
                    // account, not by the field text.
                    accountSave = tobindEditTxt.getText().toString();
                    tobindGetCodeTxt.setText(String.format(timer_str, SnailData.getInstance().getSmsTimeout()));
                    setCodeEnabled(false);
                    timeTask_unBind.isRun = true;
                    timeTask_unBind.startTimer(SnailData.getInstance().getSmsTimeout(), currOperation);
                    AlbeDexManager.requestCodeForVerifyOldEmail(mActivity, sharedReader.getPlainAccount(), new SnailSDK.Callback() {
                        @Override
                        public void onCallback(boolean success, String msg, String[] strs, String process) {
                            if (success) {
                                try {
                                    JSONObject response = new JSONObject(msg);
                                    SnailUtil.showToast(response.getString("message"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    timeTask_unBind.isRun = false;
                                    SnailUtil.showToast("验证码发送失败！");
                                }
                            } else {
                                timeTask_unBind.isRun = false;
                                SnailUtil.showToast("验证码发送失败！");
                            }
                        }
                    });


                } else if (currOperation == REBIND) {
                    // REBIND validates the new email the same way as TOBIND, because the user
                    // types it into a fresh, enabled field.
                    if (!SnailTool.isMailFormat(tobindEditTxt.getText().toString())) {
                        SnailUtil.showToast("您输入的邮箱格式不正确！");
                        return;
                    }
                    accountSave = tobindEditTxt.getText().toString();
                    tobindGetCodeTxt.setText(String.format(timer_str, SnailData.getInstance().getSmsTimeout()));
                    setCodeEnabled(false);
                    timeTask_reBind.isRun = true;
                    timeTask_reBind.startTimer(SnailData.getInstance().getSmsTimeout(), currOperation);
                    // The request carries both the plain account and the new email, so the server
                    // can tie the new address to the verified account.
                    AlbeDexManager.requestCodeForVerifyNewEmail(mActivity, sharedReader.getPlainAccount(), accountSave, new SnailSDK.Callback() {
                        @Override
                        public void onCallback(boolean success, String msg, String[] strs, String process) {
                            if (success) {
                                try {
                                    JSONObject response = new JSONObject(msg);
                                    SnailUtil.showToast(response.getString("message"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    timeTask_reBind.isRun = false;
                                    SnailUtil.showToast("验证码发送失败！");
                                }
                            } else {
                                timeTask_reBind.isRun = false;
                                SnailUtil.showToast("验证码发送失败！");
                            }
                        }
                    });

                }
            }
        });
        tobindSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedReader sharedReader = new SharedReader();
                // Both fields are checked for null and empty before any step-specific validation,
                // so all three steps need a non-empty email and code.
                if (tobindEditTxt == null || TextUtils.isEmpty(tobindEditTxt.getText().toString())) {
                    SnailUtil.showToast("邮箱不能为空！");
                    return;
                }
                if (tobindCodeEditTxt == null || TextUtils.isEmpty(tobindCodeEditTxt.getText().toString())) {
                    SnailUtil.showToast("验证码不能为空！");
                    return;
                }

                if (currOperation == TOBIND) {
                    if (!SnailTool.isMailFormat(tobindEditTxt.getText().toString())) {
                        SnailUtil.showToast("您输入的邮箱格式不正确！");
                        return;
                    }
                    // Only TOBIND shows the progress bar. showProgressBar hides the form, so every
                    // path in this callback either leaves the screen or calls showTobindLayout to
                    // bring the form back.
                    showProgressBar();
                    AlbeDexManager.verifyEmailByCode(mActivity, tobindEditTxt.getText().toString(), tobindCodeEditTxt.getText().toString(), new SnailSDK.Callback() {
                        @Override
                        public void onCallback(boolean success, String msg, String[] strs, String process) {
                            if (success) {
                                try {
                                    JSONObject response = new JSONObject(msg);
                                    String sessionId = response.optString("sessionId", "");
                                    if (!TextUtils.isEmpty(sessionId))
                                        new SharedWriter().saveSsoSessionId(sessionId);
                                    SnailUtil.showToast(response.getString("message"));
                                    // TOBIND judges success by "msgcode", while the UNBIND and
                                    // REBIND replies are judged by "code". getInt throws if the
                                    // key is missing, which ends in the catch branch.
                                    if (response.getInt("msgcode") == 1) {
                                        // A successful first binding closes the screen instead of
                                        // switching to the bound panel.
                                        mActivity.onBackPressed();
                                    }
                                    else showTobindLayout();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showTobindLayout();
                                    SnailUtil.showToast("绑定邮箱失败");
                                }
                            } else {
                                showTobindLayout();
                                SnailUtil.showToast("绑定邮箱失败");
                            }
                        }
                    });
                } else if (currOperation == UNBIND) {
                    AlbeDexManager.verifyOldEmailByCode(mActivity, sharedReader.getPlainAccount(), tobindCodeEditTxt.getText().toString(), new SnailSDK.Callback() {
                        @Override
                        public void onCallback(boolean success, String msg, String[] strs, String process) {
                            if (success) {
                                try {
                                    JSONObject response = new JSONObject(msg);
                                    // A code of 1 means the old email is verified. The flow moves
                                    // on to REBIND, where the user enters the new email.
                                    if (response.getInt("code") == 1) {
                                        // operation success!
                                        tobindEditTxt.setText("");
                                        showRebindLayout();
                                    } else {
                                        // Staying on UNBIND keeps the old email locked in the
                                        // field, so the user can request another code and retry.
                                        showUnbindLayout();
                                        SnailUtil.showToast(response.getString("message"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showUnbindLayout();
                                    SnailUtil.showToast("绑定邮箱失败");
                                }
                            } else {
                                showUnbindLayout();
                                SnailUtil.showToast("绑定邮箱失败");
                            }
                        }
                    });
                } else if (currOperation == REBIND) {
                    if (!SnailTool.isMailFormat(tobindEditTxt.getText().toString())) {
                        SnailUtil.showToast("您输入的邮箱格式不正确！");
                        return;
                    }
                    // The submitted code is checked against the new email typed in the field,
                    // together with the stored plain account.
                    AlbeDexManager.verifyNewEmailByCode(mActivity, sharedReader.getPlainAccount(), tobindEditTxt.getText().toString(), tobindCodeEditTxt.getText().toString(), new SnailSDK.Callback() {
                        @Override
                        public void onCallback(boolean success, String msg, String[] strs, String process) {
                            if (success) {
                                try {
                                    JSONObject response = new JSONObject(msg);
                                    SnailUtil.showToast(response.getString("message"));
                                    // A successful rebind closes the screen. Any other code keeps
                                    // the REBIND form, and showRebindLayout clears both fields.
                                    if (response.getInt("code") == 1) {
                                        // operation success
                                        mActivity.onBackPressed();
                                    } else {
                                        showRebindLayout();
                                    }
                                } catch (Exception e) {
                                    // No layout change is needed after a parse error here, because
                                    // this branch never showed the progress bar and the form is
                                    // still visible.
                                    e.printStackTrace();
                                    SnailUtil.showToast("绑定邮箱失败");
                                }
                            } else {
                                showRebindLayout();
                                SnailUtil.showToast("绑定邮箱失败");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides both layouts while a request is pending. The caller must later call one of the show
     * methods, or leave the screen, to make the content visible again.
     */
    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        tobindLayout.setVisibility(View.GONE);
        bindedshowLayout.setVisibility(View.GONE);
    }

    private void showBindedShowLayout(String account) {
        // Saving the bound email here is what lets showUnbindLayout prefill it and lock the field
        // when the change button is pressed.
        accountSave = account;
        progressBar.setVisibility(View.GONE);
        bindedshowLayout.setVisibility(View.VISIBLE);
        tobindLayout.setVisibility(View.GONE);
        // The section title is set from a literal here, while the other show methods read it from
        // the resource string snail_bind_email.
        snail_bind_phone_txt.setText("绑定的邮箱号");
        bindedShowTips.setText("绑定的邮箱 : " + account);
    }

    private void showUnbindLayout() {
        progressBar.setVisibility(View.GONE);
        bindedshowLayout.setVisibility(View.GONE);
        tobindLayout.setVisibility(View.VISIBLE);
        currOperation = UNBIND;
        // The field is locked to the saved email only when one exists. With an empty accountSave
        // the field keeps whatever text and enabled state it had before.
        if (!TextUtils.isEmpty(accountSave)) {
            tobindEditTxt.setText(accountSave);
            tobindEditTxt.setEnabled(false);
        }
        tobindCodeEditTxt.setText("");
        tobindSubmitBtn.setText(getResString("snail_bind_change_btn"));
        snail_bind_phone_txt.setText(getResString("snail_bind_email"));
        tobindEditTxt.setHint(getResString("snail_common_hint_email"));
        // The countdown is restored only when time is left and the step is still marked running.
        // For example, sTimeLeft 42 with isRun true shows "42秒后再获取" and hides the button, while a
        // failed send (isRun false) shows the button even with time left.
        if (timeTask_unBind.sTimeLeft > 0 && timeTask_unBind.isRun) {
            tobindGetCodeTxt.setText(String.format(timer_str, timeTask_unBind.sTimeLeft));
            setCodeEnabled(false);
        } else {
            setCodeEnabled(true);
        }
    }

    private void showTobindLayout() {
        progressBar.setVisibility(View.GONE);
        bindedshowLayout.setVisibility(View.GONE);
        tobindLayout.setVisibility(View.VISIBLE);
        currOperation = TOBIND;

        // Unlike the UNBIND step, the prefilled email stays editable, so the user can correct it
        // before requesting a code.
        if (!TextUtils.isEmpty(accountSave)) {
            tobindEditTxt.setText(accountSave);
            tobindEditTxt.setEnabled(true);
        }
        tobindCodeEditTxt.setText("");

        tobindSubmitBtn.setText(getResString("snail_bind_btn"));
        snail_bind_phone_txt.setText(getResString("snail_bind_email"));
        tobindEditTxt.setHint(getResString("snail_common_hint_email"));
        // Same restore rule as in showUnbindLayout, applied to the TOBIND timer.
        if (timeTask_toBind.sTimeLeft > 0 && timeTask_toBind.isRun) {
            tobindGetCodeTxt.setText(String.format(timer_str,  timeTask_toBind.sTimeLeft));
            setCodeEnabled(false);
        } else {
            setCodeEnabled(true);
        }
    }

    private void showRebindLayout() {
        progressBar.setVisibility(View.GONE);
        bindedshowLayout.setVisibility(View.GONE);
        tobindLayout.setVisibility(View.VISIBLE);
        currOperation = REBIND;
        // The REBIND step always starts blank, because the field may still hold the old email from
        // the UNBIND step.
        tobindEditTxt.setText("");
        tobindEditTxt.setEnabled(true);
        tobindCodeEditTxt.setText("");
        tobindSubmitBtn.setText(getResString("snail_bind_btn"));
        snail_bind_phone_txt.setText(getResString("snail_bind_email"));
        tobindEditTxt.setHint(getResString("snail_common_hint_email"));

        // Same restore rule as in the other show methods, applied to the REBIND timer.
        if (timeTask_reBind.sTimeLeft > 0 && timeTask_reBind.isRun) {
            tobindGetCodeTxt.setText(String.format(timer_str, timeTask_reBind.sTimeLeft));
            setCodeEnabled(false);
        } else {
            setCodeEnabled(true);
        }

    }

    /**
     * Exactly one of the countdown label and the get-code button is visible: enabled shows the
     * button, disabled shows the label.
     */
    private void setCodeEnabled(Boolean enabled) {
        if (enabled) {
            tobindGetCodeTxt.setVisibility(View.GONE);
            tobindGetCodeBtn.setVisibility(View.VISIBLE);
        } else {
            tobindGetCodeTxt.setVisibility(View.VISIBLE);
            tobindGetCodeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        timeTask_toBind.setTimeTaskListener(null);
        timeTask_unBind.setTimeTaskListener(null);
        timeTask_reBind.setTimeTaskListener(null);
        super.onDestroy();
    }

    @Override
    public void notifyUIRefresh(int secondsLeft, String operateType) {
        // Only ticks from the current step's timer update the label. Timers of the other steps
        // keep counting without touching the screen.
        if (operateType == currOperation) {
            tobindGetCodeTxt.setText(String.format(timer_str, secondsLeft));
        }
    }

    @Override
    public void notifyCountFinish(String operateType) {
        // Only the current step's timer shows the button again.
        if (operateType == currOperation) {
            setCodeEnabled(true);
        }
        // Marking the finished step as not running makes a later show method for that step show
        // the button instead of a stale countdown.
        if (operateType == TOBIND) {
            timeTask_toBind.isRun = false;
        } else if (operateType == UNBIND) {
            timeTask_unBind.isRun = false;
        } else if (operateType == REBIND) {
            timeTask_reBind.isRun = false;
        }

    }
}

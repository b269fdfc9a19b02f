/*
 * Runs the SMS-verification step of a voucher purchase. The user asks for a code sent to the phone
 * number in SnailTicketCache, types it in and pays. The constructor sizes the window, inflates the
 * layout and wires the buttons through initViews. The request button starts a TimerCountTask
 * countdown, whose callbacks relabel the button and finally re-enable it. Paying passes the cached
 * selected tickets, voucher id and space-stripped code to GameSDKServerUtil.buy. Back reopens
 * DialogSnailTicket with the same purchase arguments.
 */
package com.tortetro.mobilesdk.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.entry.SnailBuy;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.TimerCountTask;

public class DialogSnailSms extends Dialog implements TimerCountTask.OnTimerTaskListener {

  private EditText editSmsCode;
  private Button btnGetCode;

  private boolean isSynchronous;
  private SnailBuy snailBuy;
  private Activity mActivity;

  private TimerCountTask timer;
  private SnailTicketCache ticketCache;

  public DialogSnailSms(Activity activity, boolean isSynchronous, SnailBuy snailBuy) {
    super(activity, SnailUtil.getResId(activity, "SnailBuyActivity", "style"));
    Display display = activity.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams lp = this.getWindow().getAttributes();


    Point point = new Point();
    display.getSize(point);
    // Landscape screens get 60% of the width and 83% of the height, portrait ones 90% by 50%; a
    // 1920x1080 display gives (int)1152.0 by (int)896.4, a 1152x896 window.
    if(point.x > point.y){
      lp.width = (int)(point.x * ((float) 0.6));
      lp.height = (int)(point.y * ((float) 0.83));
    }
    else{
      lp.width = (int)(point.x * ((float) 0.9));
      lp.height = (int)(point.y * ((float) 0.5));
    }

    LogUtil.d("TAG", "DialogSnailSms width is "+lp.width +"height is "+lp.height);

    this.getWindow().setAttributes(lp);
    this.setContentView(SnailUtil.getLayoutId(activity, "snail_sms_dialog"));

    // The cache must be assigned before initViews, because the tip text reads the ticket name and
    // phone number from it.
    ticketCache = SnailTicketCache.getInstance();
    this.snailBuy = snailBuy;
    this.isSynchronous = isSynchronous;
    this.mActivity = activity;

    initViews();
  }

  private void initViews(){
    TextView tvTip = (TextView) this.findViewById(SnailUtil.getResId(getContext(), "text_tip_sms", "id"));
    tvTip.setText(String.format(
        "为了保护您的账号安全,在使用%s时,请点击获取验证码按钮向您的手机(%s)发送验证码!", ticketCache.getSecSMSTicName(),ticketCache.getTel()));

    editSmsCode = (EditText) this.findViewById(SnailUtil.getResId(getContext(), "txt_code", "id"));
    btnGetCode = (Button) this.findViewById(SnailUtil.getResId(getContext(), "btn_send_sms", "id"));

    btnGetCode.setText(SnailUtil.getResId(mActivity, "snail_gain_check", "string"));
    btnGetCode.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The button is disabled and the countdown started before the request answers, so repeated
        // taps cannot fire several requests; only the failure branches below re-enable it early.
        btnGetCode.setEnabled(false);
        // The countdown length comes from SnailData's SMS timeout, and each tick arrives in
        // notifyUIRefresh.
        timer.startTimer(SnailData.getInstance().getSmsTimeout());
        GameSDKServerUtil.getSmsCode(ticketCache.getTel(), new SnailOrdinaryListener() {

          @Override
          public void result(int errCode) {
            String message;
            // Only 0 keeps the countdown running. -16 and -7 show the same text with different
            // codes appended by appendCode, and any other value shows a generic failure; every
            // non-zero case clears timer.isRun and re-enables the button.
            switch (errCode) {
              case 0:
                message = "验证码发送成功！";
                SnailUtil.showToast(message);
                break;

              case -16:
                timer.isRun = false;
                message = "服务器返回数据异常" + SnailUtil.appendCode(1122);
                SnailUtil.showToast(message);
                btnGetCode.setEnabled(true);
                break;

              case -7:
                timer.isRun = false;
                message = "服务器返回数据异常" + SnailUtil.appendCode(1121);
                SnailUtil.showToast(message);
                btnGetCode.setEnabled(true);
                break;

              default:
                timer.isRun = false;
                message = "获取验证码失败！";
                SnailUtil.showToast(message);
                btnGetCode.setEnabled(true);
            }
          }
        });
      }
    });
    // The click handler reads the timer field only when clicked, so creating the timer after
    // attaching the listener still works; isRun starts true and the failure branches clear it.
    timer = new TimerCountTask();
    timer.setTimeTaskListener(this);
    timer.isRun = true;
    Button btnBack = (Button) this.findViewById(SnailUtil.getResId(getContext(), "btn_back", "id"));
    btnBack.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Going back closes this dialog and builds a new ticket chooser with the same activity,
        // purchase and mode.
        DialogSnailSms.this.dismiss();
        new DialogSnailTicket(mActivity, snailBuy, isSynchronous).show();
      }
    });

    Button btnPay = (Button) this.findViewById(SnailUtil.getResId(getContext(), "btn_pay", "id"));
    btnPay.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Editable editCode = editSmsCode.getEditableText();
        String smsCode = editCode.toString();
        // An empty code only shows a toast and leaves the dialog open. Otherwise the dialog closes
        // before buy runs, and spaces are removed from the code, so "12 34" is sent as "1234".
        if (TextUtils.isEmpty(smsCode)) {
          String message = "验证码不能为空！";
          SnailUtil.showToast(message);
        } else {
          DialogSnailSms.this.dismiss();
          String tickets = ticketCache.getSecTickets();
          String iVoucherId = ticketCache.getIVoucherId();
          smsCode = smsCode.replace(" ", "");
          GameSDKServerUtil.buy(mActivity, isSynchronous, snailBuy, tickets, smsCode, iVoucherId);
        }
      }
    });
  }

  @Override
  protected void onStop() {
    // The countdown is stopped whenever the dialog stops, so it does not keep running past the
    // window.
    this.timer.stopCount();
    super.onStop();
  }

  @Override
  public void notifyUIRefresh(int count, String tag) {
    // Every tick writes the remaining count into the button label.
    this.btnGetCode.setText(String.format("%s秒后再获取", count));
  }

  @Override
  public void notifyCountFinish(String tag) {
    // When the countdown ends the button is enabled again and gets back its original label.
    btnGetCode.setEnabled(true);
    btnGetCode.setText(SnailUtil.getResId(this.mActivity, "snail_gain_check", "string"));
  }



}

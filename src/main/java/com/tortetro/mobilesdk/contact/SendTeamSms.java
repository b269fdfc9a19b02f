/*
 * Sends one text message to each selected contact, strictly one at a time. sendSms copies the
 * selection maps into a queue without duplicates, registers a broadcast receiver and starts the
 * first send. Each message carries a PendingIntent whose broadcast reaches SendStatusReceiver: on
 * success it sends the next entry, on failure it empties the queue. A 15-second timer per message
 * ends the batch as failed if no broadcast arrives. The singleton is dropped and its receiver
 * unregistered either at once by autoRelease when the queue is empty, or when the batch drains or
 * fails if autoRelease was called while messages were still queued.
 */
package com.tortetro.mobilesdk.contact;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.TestLog;

import java.util.ArrayList;
import java.util.HashMap;

public class SendTeamSms {
    private static final String TAG = "SendTeamSms";
    private static SendTeamSms me;

    /**
     * These keys are put on the sent-status intent so the receiver can name the contact in its
     * toast.
     */
    private final String KEY_NUM = "key_num";
    private final String KEY_NAME = "key_name";

    private SendSms sendSms;
    private SendStatusReceiver sendStatusReceiver;
    /**
     * Set by autoRelease when messages are still queued. It is reset by every registerSmsReceiver,
     * so starting a new batch cancels a pending release.
     */
    private boolean needClear;

    private SendTeamSms() {
        sendSms = new SendSms();
        needClear = false;
    }

    public static synchronized SendTeamSms getInstance() {

        if (me == null) {
            me = new SendTeamSms();
        }

        return me;
    }

    private void initRelease() {
        needClear = false;
        TestLog.d(TAG, "=========initRelease");
    }

    private void releaseInstance() {
        if (me != null) {
            me.sendSms.unRegisterSmsReceiver();
            me = null;
        }
        TestLog.d(TAG, "=========releaseInstance");
    }

    /**
     * With nothing queued or outstanding this releases immediately; otherwise it leaves the
     * release to executeRelease when the batch ends.
     */
    public void autoRelease() {
        if ((sendSms.listSmsCon != null && sendSms.listSmsCon.size() >= 1) || sendSms.isSending) {
            needClear = true;
        } else {
            releaseInstance();
        }

    }

    public void sendSms(ArrayList<HashMap<String, String>> listSecCon, String text, Context context) {
        // Only the application context is kept. The first caller's context serves all later
        // batches of this instance.
        if (sendSms.context == null) {
            sendSms.context = context.getApplicationContext();
        }

        // The receiver is registered before the first send so that message's status broadcast has
        // somewhere to arrive.
        sendSms.registerSmsReceiver();

        SmsContact smsCon;
        for (HashMap<String, String> map : listSecCon) {
            String phoneNum = map.get("item_phonenum");
            String name = map.get("item_name");
            smsCon = new SmsContact(name, phoneNum, text);
            sendSms.addSmsContact(smsCon);
        }
        // If a batch is already sending, startSend returns at once, and the new entries are picked
        // up as the running batch reaches them.
        sendSms.startSend();
    }

    private class SmsContact {
        private String name;
        private String phoneNum;
        private String text;

        public SmsContact(String name, String phoneNum, String text) {
            this.name = name;
            this.phoneNum = phoneNum;
            this.text = text;
        }

        /**
         * This overloads rather than overrides Object.equals and ignores the name. The same number
         * with the same text counts as a duplicate even under another name.
         */
        public boolean equals(SmsContact smsCon) {
            if (TextUtils.equals(this.phoneNum, smsCon.phoneNum) && TextUtils.equals(this.text, smsCon.text)) {
                return true;
            }
            return false;
        }
    }

    private class SendSms {
        private ArrayList<SmsContact> listSmsCon;
        private SmsManager smsManager;
        private Context context;
        private IntentFilter intentFilter;
        private boolean isSending;
        private Handler handler;
        private Runnable timeOut;

        public SendSms() {
            listSmsCon = new ArrayList<SmsContact>();
            smsManager = SmsManager.getDefault();
            isSending = false;
            // A Handler created without arguments binds to the creating thread's looper, so
            // getInstance must first be called from a looper thread such as the main thread.
            handler = new Handler();
            timeOut = new Runnable() {
                public void run() {
                    endWithError();
                }
            };
        }

        public void executeRelease() {
            TestLog.d(TAG, "sendSms ==begin==executeRelease");
            if (needClear) {
                releaseInstance();
            }
        }

        public void addSmsContact(SmsContact smsCon) {

            boolean need2add = true;
            // Entries that were already sent have been removed from the queue, so the same message
            // can be queued again after it has gone out.
            for (SmsContact temp : listSmsCon) {
                if (temp.equals(smsCon)) {
                    need2add = false;
                }
            }

            if (need2add) {
                listSmsCon.add(smsCon);
            }
        }

        public void registerSmsReceiver() {
            initRelease();
            if (intentFilter == null || sendStatusReceiver == null) {
                intentFilter = new IntentFilter();
                intentFilter.addAction("com.snail.mobile.SEND_REG_SMS");
                sendStatusReceiver = new SendStatusReceiver();
                context.registerReceiver(sendStatusReceiver, intentFilter);
                TestLog.d(TAG, "sendSms ======registerSmsReceiver");
            }
        }

        public void startSend() {
            TestLog.d(TAG, "sendSms =====startSend");
            // isSending stays true from the moment a message is handed to SmsManager until
            // continueSend or endWithError clears it. This keeps only one message outstanding at a
            // time.
            if (isSending) {
                TestLog.d(TAG, "sendSms =====isSending");
                return;
            }

            if (listSmsCon != null && listSmsCon.size() > 0) {
                try {
                    isSending = true;
                    // The head is removed before it is sent, so a skipped head moves the queue on.
                    // If sending throws, endWithError clears the rest of the queue.
                    sendSms(listSmsCon.remove(0));
                } catch (Exception e) {
                    LogUtil.w(TAG, "sendSms err");
                    LogUtil.w(TAG, e);
                    SnailUtil.showToast("短信发送失败");
                    this.endWithError();
                }
            } else {
                isSending = false;
                TestLog.d(TAG, "sendSms =====startSend=====End");
                // executeRelease acts only if autoRelease asked for a release while the batch was
                // running.
                this.executeRelease();
            }
        }

        public void continueSend() {
            isSending = false;
            TestLog.d(TAG, "sendSms =====continueSend");
            startSend();
        }

        public void startCount() {
            // 15000 ms: if no status broadcast arrives by then, the batch ends as failed.
            handler.postDelayed(timeOut, 15000);
        }

        public void finishCount() {
            handler.removeCallbacks(timeOut);
        }

        public void endWithError() {
            finishCount();
            isSending = false;
            // The remaining unsent contacts are dropped, so a single failure stops the whole
            // batch.
            if (listSmsCon != null && listSmsCon.size() > 0) {
                listSmsCon.clear();
            }
            this.executeRelease();
        }

        private void sendSms(SmsContact smsCon) {
            sendSms(smsCon.phoneNum, smsCon.name, smsCon.text);
        }

        public void sendSms(String phoneNum, String name, String content) {
            // Entries with an empty number or empty text are skipped without starting a timer,
            // moving straight to the next one.
            if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(content)) {
                Intent intent = new Intent("com.snail.mobile.SEND_REG_SMS");
                intent.putExtra(KEY_NUM, phoneNum);
                intent.putExtra(KEY_NAME, name);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras each time. This works because at most one message is outstanding.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Only a sent intent is supplied and no delivery intent, so success means the
                // message left the device.
                smsManager.sendTextMessage(phoneNum, null, content, pendingIntent, null);
                this.startCount();
            } else {
                this.continueSend();
            }

        }

        public void unRegisterSmsReceiver() {
            TestLog.d(TAG, "sendSms =====unRegisterSmsReceiver ===begin");
            try {
                if (sendStatusReceiver != null && context != null) {
                    context.unregisterReceiver(sendStatusReceiver);
                    TestLog.d(TAG, "sendSms ===do===unRegisterSmsReceiver");
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "unRegisterSmsReceiver has exception");
                LogUtil.w(TAG, e);
            }
        }

    }

    private class SendStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendSms.finishCount();

            if ("com.snail.mobile.SEND_REG_SMS".equals(intent.getAction())) {
                String phoneNum = intent.getStringExtra(KEY_NUM);
                String name = intent.getStringExtra(KEY_NAME);
                TestLog.d(TAG, "callback phoneNum is " + phoneNum);
                TestLog.d(TAG, "callback name is " + name);

                LogUtil.d(TAG, "send sms callback code is " + getResultCode());
                // The result code is the sent status that SmsManager set on the broadcast. Any
                // value other than RESULT_OK ends the batch.
                if (getResultCode() == Activity.RESULT_OK) {
                    SnailUtil.showToast(name + " 短信已发送成功");
                    sendSms.continueSend();
                } else {
                    SnailUtil.showToast(name + " 短信发送失败");
                    sendSms.endWithError();
                }
            }

        }
    }
}

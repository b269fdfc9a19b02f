/*
 * Shows a red-packet share invitation as a dialog with a background bitmap, an HTML description
 * and cancel and share buttons. The constructor sizes the window to keep the bitmap's aspect
 * ratio, then inflates the layout and wires the buttons. Sharing removes the red packet identified
 * by orderRedJson from SnailData before dismissing and opening the share view; both buttons
 * dismiss, and every dismissal shows the floating view again.
 */
package com.tortetro.mobilesdk.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.snail.share.ShareInfo;
import com.snail.share.SnailShare;
import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.util.TorteTroUtil;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.SnailUtil;

public class SnailShareRedDialog extends Dialog {

    private Activity myActivity;
    private Bitmap bg;
    private ShareInfo shareInfo;
    private String orderRedJson;
    private String desc;
    private static final String TAG = "SnailShareRedDialog";

    public SnailShareRedDialog(Activity activity, Bitmap bg,
                               String orderRedJson, ShareInfo shareInfo, String desc) {
        super(activity, SnailUtil.getResId(activity,"SnailShareRedDialog","style"));
        // The back key cannot close the dialog, so only the two buttons dismiss it.
        this.setCancelable(false);
        myActivity = activity;
        this.bg = bg;
        this.orderRedJson = orderRedJson;
        this.shareInfo = shareInfo;
        this.desc = desc;

        Display d = myActivity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float window_width;
        float window_height;
        Point p = new Point();
        d.getSize(p);
        // Landscape takes 80% of the screen height and derives the width from the bitmap's ratio;
        // portrait takes 90% of the width. Example: a 1920x1080 screen with a 600x800 bitmap gives
        // height 864 and width 600*864/800 = 648.
        if(p.x > p.y) {
            //横屏
            window_height = p.y * 0.8f;
            window_width = bg.getWidth() * window_height / bg.getHeight();
        } else {
            //竖屏
            window_width = 0.9f * p.x;
            window_height = bg.getHeight() * window_width / bg.getWidth();
        }

        lp.width = (int) window_width;
        lp.height = (int) window_height;
        getWindow().setAttributes(lp);

        setContentView(SnailUtil.getLayoutId(myActivity, "snail_dialog_sharered"));
        initViews();

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, from either button, and shows the floating view again.
                SnailCommplatform.getInstance().showFloatView(true);
            }
        });
    }

    /**
     * Looks views up by resource name through TorteTroUtil instead of generated ids.
     */
    private View getView(String name){
        return findViewById(TorteTroUtil.getViewId(getContext(), name));
    }

    private void initViews() {
        ImageView img = (ImageView)getView("img_bg");
        img.setImageBitmap(bg);

        TextView txt = (TextView) getView("text_desc");
        // desc is parsed as HTML, so tags in it are rendered rather than shown as text.
        txt.setText(Html.fromHtml(desc));

        Button btnCancel = (Button) getView("btn_cancel");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnailShareRedDialog.this.dismiss();
            }
        });
        Button btnShareRed = (Button) getView("btn_share");
        btnShareRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the packet is removed first, dismissing then shows the floating
                // view again, and only then does the share view open over the activity.
                SnailData.getInstance().removeRedPacket(orderRedJson);
                SnailShareRedDialog.this.dismiss();
                //分享
                SnailShare.getInstance().ShowSnailShareView(myActivity,
                        shareInfo);
            }
        });
    }

}

/*
 * Fetches two gift packs over HTTP, keeps them in one shared instance, and shows them in a dialog
 * with an ad pager on top and a gift list below. initData starts a chain: the request for pack id
 * 36 always leads to the request for the caller's app id, on success, parse error or failure
 * alike. Only the end of that second request sets hasInit, and showGiftDialog does nothing until
 * then. A popup count for each pack id is kept in shared preferences and is cleared when the
 * server's dUpdate value changes. Tapping a gift posts a claim, falls back to the list of earlier
 * claims on code 6018, and shows the code in a second dialog. The context field is set by
 * showGiftDialog and cleared when that dialog closes, so the child dialogs and handlers that read
 * it only work while the gift dialog is up.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.giftpacks.util.Helper;
import com.tortetro.mobilesdk.giftpacks.util.ImageWorker;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.ShareUtil;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single instance created on the first getInstance call. Its packs, flags, current dialog and
 * context live as long as the process does.
 */
public class GiftPacksUtil {

    /**
     * The %s is filled by requestGift with the pack id as a decimal string, so id 36 requests
     * sdkPackList_36.json.
     */
    private static final String URL_GIFT = "http://api.platform.example/cms/freestore/platform/activity/sdkPackage/sdkPackList_%s.json";

    /**
     * Endpoint that commitAdEvent posts ad clicks to.
     */
    private static final String URL_AD_EVENT = "http://api.platform.example/store/platform/app/ad/stat";

    private static GiftPacksUtil instance;


    /**
     * Context from the latest showGiftDialog call. It is used for inflating views, the child
     * dialogs and the adapters, and it is set back to null when the gift dialog is dismissed.
     */
    private Context context;

    /**
     * In portrait only, isSmall is set when Helper.dpToPx(360) of the SnailData context is at
     * least the screen width in pixels. Landscape leaves it false. Any exception during this check
     * is only printed, and isSmall stays false.
     */
    private GiftPacksUtil() {
        if (!SnailData.getInstance().islandscape()) {
            try {
                if (Helper.dpToPx(360, SnailData.getInstance().getContext()) >= SnailData.getInstance().getContext().getResources().getDisplayMetrics().widthPixels) {
                    isSmall = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * The size check in the constructor runs once, on this first call, so isSmall reflects the
     * orientation and screen at that moment.
     */
    public static GiftPacksUtil getInstance() {
        if (instance == null) {
            instance = new GiftPacksUtil();
        }
        return instance;
    }

    /**
     * When the store package is installed, an explicit intent carries the app id, uid, account,
     * session id and target url to it. If starting that intent throws, a VIEW intent with the deep
     * link is tried next, and if that also throws, the install dialog is shown. The click is
     * reported only after a start call returns without throwing. When the package is missing, the
     * install dialog is shown at once.
     */
    public void jumpStore(Context context, String url, Boolean commitEvent) {
        if (isAvailable(context, "com.tortetro.cjg")) {
            try {
                SharedReader sr = new SharedReader();
                Intent intent = new Intent("com.tortetro.mobilesdk.jump");
                intent.setPackage("com.tortetro.cjg");
                intent.putExtra("appid", SnailData.getInstance().getAppId());
                intent.putExtra("uid", sr.getUid());
                intent.putExtra("account", sr.getPlainAccount());
                intent.putExtra("sessionid", SnailCommplatform.getInstance().getSessionId());
                intent.putExtra("jumpurl", url);
                context.startActivity(intent);
                if (commitEvent) commitAdEvent(url);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Uri.encode escapes the target so the whole url fits into the single url
                    // query value of the deep-link template.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(URI_GOTO_FREESTORE_URL, Uri.encode(url))));
                    context.startActivity(intent);
                    if (commitEvent) commitAdEvent(url);
                } catch (Exception ee) {
                    showInstallDialog(context);
                }

            }
        } else {
            showInstallDialog(context);
        }
    }


    /**
     * Stores the app id used for the second request and clears both show flags, so an old result
     * can't trigger a popup. Both packs are then fetched, id 36 first.
     */
    public void initData(int appId) {
        mAppid = appId;
        publicAdShow = false;
        gameAdShow = false;
        requestGift(36);
    }

    /**
     * The parameter is the pack id being fetched, which is either 36 or mAppid. A result for 36
     * goes into mPublicGiftPack and sets publicAdShow. Any other id fills mGiftPack and sets
     * gameAdShow.
     */
    private void requestGift(final int appid) {
        LogUtil.d("TAG", "gift init start:" + appid);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = String.format(URL_GIFT, appid + "");

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                try {
                    // A missing "item" object or a bad body throws, and the catch below keeps the
                    // same chaining as a success.
                    String data = new String(binaryData, "UTF-8");
                    LogUtil.d("TAG", "gift data id " + data);
                    JSONObject object = new JSONObject(data).getJSONObject("item");
                    if (appid == 36) {
                        mPublicGiftPack = GiftPacksModel.createByJson(object);
                    } else {
                        mGiftPack = GiftPacksModel.createByJson(object);
                    }

                    // When the stored dUpdate for this id differs from the server's value, the
                    // popup count is cleared and the new value is saved. A new version of the pack
                    // therefore starts counting again from zero.
                    String update = ShareUtil.read(SnailData.getInstance().getContext(), "snailgiftupdate" + appid, "");
                    if (!update.equals(object.optString("dUpdate"))) {
                        ShareUtil.clear(SnailData.getInstance().getContext(), "snailgifttimes" + appid);
                        ShareUtil.save(SnailData.getInstance().getContext(), "snailgiftupdate" + appid, object.optString("dUpdate"));
                    }
                    int times = ShareUtil.read(SnailData.getInstance().getContext(), "snailgifttimes" + appid, 0);
                    int iPopupInterval = object.optInt("iPopupInterval");
                    // A popup is flagged when cPopupType is nonzero and either iPopupInterval is
                    // 0, which the code treats as no limit, or the count is still below it. For
                    // example, with an interval of 3, a count of 2 flags the popup and a count of
                    // 3 does not.
                    if (object.optInt("cPopupType") != 0 && (iPopupInterval == 0 || iPopupInterval > times)) {
                        if (appid == 36) {
                            publicAdShow = true;
                        } else {
                            gameAdShow = true;
                        }
                    }
                    // The id-36 step hands over to the app-id request, and only the app-id step
                    // ends initialisation.
                    if (appid != 36) {
                        setInitEnd();
                    } else {
                        requestGift(mAppid);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (appid == 36) {
                        requestGift(mAppid);
                    } else {
                        setInitEnd();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                super.onFailure(statusCode, headers, binaryData, error);
                error.printStackTrace();
                try {
                    LogUtil.d("TAG", new String(binaryData, "UTF-8") + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (appid != 36) {
                    setInitEnd();
                } else {
                    requestGift(mAppid);
                }
            }
        });
    }


    /**
     * The only place hasInit is set. It gates showGiftDialog.
     */
    private void setInitEnd() {
        hasInit = true;
    }


    /**
     * Uses the context passed in rather than the field. It dims the gift dialog through the cover
     * while it is open and hides the cover again on dismiss. Install starts GiftDownLoadService
     * with the download url as an extra.
     */
    public void showInstallDialog(final Context context) {

        if (context == null) return;
        showCover();
        final Dialog dialog = new Dialog(context, getStyle(context, SHOWDIALOGSCALE));
        // Inflated with no parent, so its width comes from the layout params given to
        // setContentView: 304dp on small screens and 344dp otherwise.
        View view = LayoutInflater.from(context).inflate(getLayoutId(context, SNAIL_INSTALL_FREESTORE), null);
        dialog.setCanceledOnTouchOutside(false);
        if (isSmall) {
            dialog.setContentView(view, new ViewGroup.LayoutParams(SnailUtil.dip2px(context, 304), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            dialog.setContentView(view, new ViewGroup.LayoutParams(SnailUtil.dip2px(context, 344), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        view.findViewById(getId(context, SNAIL_CALCEL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        view.findViewById(getId(context, SNAIL_INSTALL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (context == null) return;
                Intent intent = new Intent(context, GiftDownLoadService.class);
                intent.setAction("com.tortetro.giftdownload");
                intent.putExtra("url", URL_DOWNLOAD_FREESTORE);
                context.startService(intent);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideCover();
            }
        });
        dialog.show();
    }

    /**
     * Scans every installed package and compares names ignoring case. It returns false when none
     * matches.
     */
    private boolean isAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    /**
     * Dimming view inside the current gift dialog. It is set in showGiftDialog and nulled on
     * dismiss, so show and hide do nothing when no gift dialog is open.
     */
    private View cover;

    private void showCover() {
        if (cover != null) {
            cover.setVisibility(View.VISIBLE);
        }
    }

    private void hideCover() {
        if (cover != null) {
            cover.setVisibility(View.GONE);
        }
    }


    /**
     * succ picks the message: true after a fresh claim and false when the code came from the list
     * of earlier claims. Does nothing unless a gift dialog has set the context field.
     */
    public void showGetGiftDialog(final String cdkey, boolean succ) {
        if (context == null) return;
        showCover();
        final Dialog giftDialog = new Dialog(context, getStyle(context, SHOWDIALOGSCALE));

        View view = LayoutInflater.from(context).inflate(getLayoutId(context, SNAIL_GETGIFT_SUCCESS), null);
        giftDialog.setCanceledOnTouchOutside(false);
        if (isSmall)
            giftDialog.setContentView(view, new ViewGroup.LayoutParams(SnailUtil.dip2px(context, 304), ViewGroup.LayoutParams.WRAP_CONTENT));
        else
            giftDialog.setContentView(view, new ViewGroup.LayoutParams(SnailUtil.dip2px(context, 344), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = (TextView) view.findViewById(getId(context, SNAIL_GET_SUCCESS_TEXT));
        if (succ) {
            textView.setText("恭喜您，领取成功！");
        } else {
            textView.setText("您已领取过该礼包！");
        }
        textView = (TextView) view.findViewById(getId(context, SNAIL_GIFT_CODE));
        textView.setText(String.format("兑换码：%s", cdkey));
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideCover();
            }
        });
        view.findViewById(getId(context, SNAIL_CALCEL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftDialog != null && giftDialog.isShowing()) {
                    giftDialog.dismiss();
                }
            }
        });

        view.findViewById(getId(context, SNAIL_COPY_CODE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) return;

                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The code is trimmed of surrounding whitespace before it goes to the clipboard,
                // and the dialog then closes.
                cmb.setText(cdkey.trim());
                if (giftDialog != null && giftDialog.isShowing()) {
                    giftDialog.dismiss();
                }
            }
        });
        giftDialog.show();
    }

    /**
     * Current gift dialog. isGiftShow reads it to stop a second dialog from opening, and it is
     * nulled on dismiss.
     */
    private Dialog giftDialog;


    public void showGiftDialog(Context context) {
        showGiftDialog(context, false);
    }

    /**
     * The context is stored before the null check, so a null argument also clears it. In manual
     * mode the game pack is shown as fetched, without its ads. In automatic mode a merged pack is
     * built from the flagged packs. A second call while the dialog is open returns early.
     */
    public void showGiftDialog(Context context, boolean isManual) {

        this.context = context;
        if (context == null) return;

        if (!hasInit) return;
        if (isGiftShow()) return;
        final GiftPacksModel packs;
        if (isManual) {
            packs = mGiftPack;
        } else {
            packs = new GiftPacksModel();
            // Each flagged pack adds its content and raises its own stored count by one. The flags
            // are not cleared here, so every automatic call in the same run shows the dialog again
            // and counts again.
            if (!publicAdShow && !gameAdShow) return;
            if (publicAdShow) {
                packs.addAds(mPublicGiftPack.getmAds());
                int times = ShareUtil.read(context, "snailgifttimes36", 0);
                ShareUtil.save(context, "snailgifttimes36", ++times);
            }
            if (gameAdShow) {

                packs.addAds(mGiftPack.getmAds());
                packs.addGifts(mGiftPack.getGifts());
                int times = ShareUtil.read(context, "snailgifttimes" + mAppid, 0);
                ShareUtil.save(context, "snailgifttimes" + mAppid, ++times);
            }
            // Marks the merged pack as a popup, so the type check below lets it through.
            packs.setcPopupType(1);
        }
        // In manual mode, mGiftPack is still null when its request failed, and a cPopupType of 0
        // also suppresses the dialog.
        if (packs == null) return;
        if (packs.getcPopupType() == 0) return;


        giftDialog = new Dialog(context, getStyle(context, SHOWDIALOGSCALE));
        View view = LayoutInflater.from(context).inflate(getLayoutId(context, SNAIL_GETGIFT_DIALOG), null);

        ViewPager vp = (ViewPager) view.findViewById(getId(context, SNAIL_GETGIFT_VIEWPAGER));
        final RadioGroup rg = (RadioGroup) view.findViewById(getId(context, SNAIL_GETGIFT_RG));
        ListView listView = (ListView) view.findViewById(getId(context, SNAIL_GIFT_LIST));

        // Taken from this dialog's own view, so showCover and hideCover from the child dialogs act
        // on the dialog that is currently open.
        cover = view.findViewById(getId(context, SNAIL_GETGIFT_COVER));

        // Transparent cache hint and selector, with a translucent black divider 1dp high.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable(0x20000000));
        listView.setDividerHeight(Helper.dpToPx(1, context));
        listView.setSelector(new ColorDrawable(0));
        RelativeLayout adllayout = (RelativeLayout) view.findViewById(getId(context, SNAIL_AD_LAYOUT));
        // The ad area is cut to 136dp high on small screens. The cast assumes its parent in the
        // layout is a LinearLayout.
        if (isSmall) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adllayout.getLayoutParams();
            params.height = Helper.dpToPx(136, getContext());
        }
        ImageView ivClose = (ImageView) view.findViewById(getId(context, SNAIL_GETGIFT_CLOSE));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGiftDialog();
            }
        });

        giftDialog.setCanceledOnTouchOutside(false);
        if (isSmall) {
            // The dialog is 320dp wide on small screens and 360dp otherwise.
            giftDialog.setContentView(view, new ViewGroup.LayoutParams(SnailUtil.dip2px(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            giftDialog.setContentView(view, new ViewGroup.LayoutParams(SnailUtil.dip2px(context, 360), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Ads appear only in automatic mode. Otherwise the ad area is hidden entirely.
        if (packs.getAdSize() > 0 && !isManual) {


            ArrayList<ImageView> imageViews = new ArrayList<>();
            for (int i = 0; i < packs.getAdSize(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                final GiftPacksModel.AdModel ad = packs.getmAds().get(i);
                // Each page image is requested at 360 by 154 dp in pixels and stretched with
                // FIT_XY.
                ImageWorker.getInstance().loadImage(ad.getImage(), imageView, 0, Helper.dpToPx(360, context), Helper.dpToPx(154, context));
                // Ads without a url get no click handler. jumpType 1 goes through jumpStore, which
                // reports the click itself. Any other type opens the in-app web page and reports
                // the click here.
                if (!TextUtils.isEmpty(ad.getUrl())) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = ad.getUrl();
                            if (ad.getJumpType() == 1) {
                                jumpStore(getContext(), url, true);
                            } else {
                                SnailMainActivity.actionStartForGiftWeb(getContext(), url);
                                commitAdEvent(url);
                            }
                        }
                    });
                }
                imageViews.add(imageView);
                // Dots are added only when there are two or more ads. Each dot's id equals its
                // page index, so rg.check(position) marks the matching dot.
                if (packs.getAdSize() > 1)
                    addRadioButton(rg, i);
            }
            if (packs.getAdSize() > 1)
                rg.check(0);
            vp.setAdapter(new AdPagerAdapter(imageViews));
            vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (rg != null)
                        rg.check(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            adllayout.setVisibility(View.GONE);

        }
        GiftAdapter adapter = new GiftAdapter(packs);

        listView.setAdapter(adapter);

        giftDialog.show();
        // Closing the dialog drops the dialog, the cover and the context. After that,
        // showGetGiftDialog and the list click handlers return early until the dialog is shown
        // again.
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GiftPacksUtil.this.giftDialog = null;
                cover = null;
                GiftPacksUtil.this.context = null;
            }
        });


    }

    public boolean isGiftShow() {
        return giftDialog != null && giftDialog.isShowing();
    }

    private void dismissGiftDialog() {

        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    private Context getContext() {
        return this.context;
    }


    /**
     * Gift list adapter that is also the click listener for each row's get button. An empty gift
     * list becomes one placeholder row that opens the store.
     */
    class GiftAdapter extends BaseAdapter implements View.OnClickListener {
        GiftPacksModel giftPacks;

        public GiftAdapter(GiftPacksModel giftPacks) {
            this.giftPacks = giftPacks;
        }


        @Override
        public int getCount() {
            // For example, 0 gifts gives 1 placeholder row and 3 gifts give 3 rows.
            return giftPacks.getGifts().size() == 0 ? 1 : giftPacks.getGifts().size();
        }

        @Override
        public GiftPacksModel.Gift getItem(int position) {
            // Returns null only in the empty case, which is how getView and onClick tell the
            // placeholder row apart.
            if (giftPacks.getGifts().size() > 0)
                return giftPacks.getGifts().get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftHolder holder;
            // Rows are recycled, and the holder keeps the child views so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new GiftHolder();
                convertView = LayoutInflater.from(context).inflate(getLayoutId(context, SNAIL_GETGIFT_ITEM), null);
                holder.icon = (ImageView) convertView.findViewById(getId(context, SNAIL_GIFT_ICON));
                holder.gameName = (TextView) convertView.findViewById(getId(context, SNAIL_GAME_NAME));
                holder.giftName = (TextView) convertView.findViewById(getId(context, SNAIL_GIFT_NAME));
                holder.getGift = (TextView) convertView.findViewById(getId(context, SNAIL_GET_GIFT));
                convertView.setTag(holder);
            } else {
                holder = (GiftHolder) convertView.getTag();
            }
            GiftPacksModel.Gift gift = getItem(position);
            if (gift != null) {

                ImageWorker.getInstance().loadImage(gift.getGiftImage(), holder.icon, 0, Helper.dpToPx(60, context), Helper.dpToPx(60, context));
                holder.gameName.setText(gift.getGameName());
                holder.giftName.setText(gift.getGiftName());
            } else {
                // The placeholder hides the gift name and puts a fixed line in place of the game
                // name.
                holder.giftName.setVisibility(View.GONE);
                holder.gameName.setText("更多礼包，尽在免商店！");
            }
            // The row position is stored as the button's tag, so the single shared listener knows
            // which gift was tapped.
            holder.getGift.setOnClickListener(this);
            holder.getGift.setTag(position);

            return convertView;
        }

        /**
         * A real gift is claimed only when the store package is installed, and the install dialog
         * is shown otherwise. The placeholder opens the store deep link and falls back to the
         * install dialog if no activity handles it.
         */
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Integer) {
                if (context == null) return;
                int pos = (int) tag;
                if (getItem(pos) != null) {
                    if (isAvailable(context, "com.tortetro.cjg")) {
                        GiftPacksModel.Gift gift = getItem(pos);
                        getGift(gift.getGiftId());
                    } else {
                        showInstallDialog(getContext());
                    }


                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URI_GOTO_FREESTORE));
                        context.startActivity(intent);
                    } catch (Exception ee) {
                        showInstallDialog(getContext());
                    }

                }

            }
        }

        class GiftHolder {
            ImageView icon;
            TextView gameName;
            TextView giftName;
            TextView getGift;
        }
    }

    /**
     * Posts the login uin, app id, session id, gift id, source "1" and IMEI. On code 0 the "item"
     * string is the code. Code 6018 leads to a search of earlier claims, and other codes and parse
     * errors are dropped silently.
     */
    private void getGift(final int giftid) {


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SnailData sd = SnailData.getInstance();
        params.put("nUserId", sd.getLoginUin());
        params.put("nAppId", "" + sd.getAppId());
        params.put("cIdentity", sd.getSessionId());
        params.put("iSId", "" + giftid);
        params.put("source", "1");
        params.put("imei", SnailUtil.getCIMEI(getContext()));

        client.post("http://api.platform.example/store/platform/article/user/spree", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] binaryData) {
                try {

                    String data = new String(binaryData, "UTF-8");
                    JSONObject object = new JSONObject(data);
                    int key = object.getInt("code");
                    switch (key) {
                        case 0:
                            String cdkkey = object.getString("item");
                            showGetGiftDialog(cdkkey, true);
                            break;
                        case 6018://已领取
                            getOldGift(giftid);
                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }


    /**
     * The response is a table: "header" names the columns and each row in "data" is an array in
     * that order. For example, header ["cCdkey","iArticleId"] maps cCdkey to 0 and iArticleId to
     * 1, so the row ["ABC",12] matches gift 12 and shows ABC. A missing column makes head.get
     * return null, and unboxing it throws into the catch.
     */
    private void getOldGift(final int giftid) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SnailData sd = SnailData.getInstance();
        params.put("nUserId", sd.getLoginUin());
        params.put("nAppId", "" + sd.getAppId());
        params.put("iAppId", "" + sd.getAppId());
        params.put("cIdentity", sd.getSessionId());

        client.get("http://api.platform.example/store/platform/article/user/app/spree/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] binaryData) {
                try {

                    String data = new String(binaryData, "UTF-8");
                    LogUtil.d("TAG", data);
                    JSONObject jobject = new JSONObject(data);
                    JSONObject object = jobject.getJSONObject("list");
                    JSONArray header = object.getJSONArray("header");
                    JSONArray array = object.getJSONArray("data");
                    HashMap<String, Integer> head = new HashMap<>();
                    for (int k = 0; k < header.length(); k++) {
                        head.put(header.getString(k), k);
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONArray item = array.getJSONArray(i);
                        // Only the first matching row with a non-empty code is shown. When no row
                        // matches, nothing happens.
                        if (item.getInt(head.get("iArticleId")) == giftid) {
                            String cdk = item.getString(head.get("cCdkey"));
                            if (!TextUtils.isEmpty(cdk)) {
                                showGetGiftDialog(cdk, false);
                                return;
                            }
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                super.onFailure(statusCode, headers, binaryData, error);

            }

        });

    }


    /**
     * The pages are the ImageViews built in advance by showGiftDialog. Each page object is the
     * view itself, which is why isViewFromObject compares by identity.
     */
    class AdPagerAdapter extends PagerAdapter {

        ArrayList<ImageView> images = new ArrayList<>();

        public AdPagerAdapter(ArrayList<ImageView> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(images.get(position));
            return images.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * Resources are looked up by name and type at runtime through SnailUtil.getResId, so the
     * string constants below must match resource names in the host app.
     */
    private int getLayoutId(Context context, String key) {
        return SnailUtil.getResId(context, key, "layout");
    }

    private int getId(Context context, String key) {
        return SnailUtil.getResId(context, key, "id");
    }

    private int getStyle(Context context, String key) {
        return SnailUtil.getResId(context, key, "style");
    }


    /**
     * Dots are 8dp squares with a 6dp left margin and can't be clicked, so the selection changes
     * only when the pager moves. Inflation reads the context field, so this works only while
     * showGiftDialog has set it.
     */
    public void addRadioButton(RadioGroup rg, int index) {
        RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(getLayoutId(context, SNAIL_RADIOBUTTON), null);
        rb.setClickable(false);
        rb.setId(index);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(Helper.dpToPx(8, context), Helper.dpToPx(8, context));
        params.leftMargin = Helper.dpToPx(6, context);
        rb.setLayoutParams(params);
        rb.setBackgroundResource(SnailUtil.getResId(context, SNAIL_DOT, "drawable"));
        rg.addView(rb);

    }

    // Reports an ad click to the statistics endpoint
    private void commitAdEvent(String url) {
        // Sends mAppid, the login uin, the IMEI read through the current context and the clicked
        // url. The response is only logged.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SnailData sd = SnailData.getInstance();
        params.put("iAppId", "" + mAppid);
        params.put("nUserId", sd.getLoginUin());
        params.put("cImei", SnailUtil.getCIMEI(getContext()));
        params.put("cUrl", url);

        client.post(URL_AD_EVENT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                super.onSuccess(statusCode, headers, binaryData);
                try {
                    LogUtil.d("TAG", "open url " + new String(binaryData, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                super.onFailure(statusCode, headers, binaryData, error);
            }
        });
    }


    /**
     * Game pack from the app-id request. It stays null until that request parses.
     */
    private GiftPacksModel mGiftPack;
    /**
     * Pack from the id-36 request, merged into the automatic popup when publicAdShow is set.
     */
    private GiftPacksModel mPublicGiftPack;
    private int mAppid;
    /**
     * Set once the app-id request has finished, whatever its result.
     */
    private boolean hasInit = false;
    /**
     * Chosen in the constructor and used to shrink every dialog and the ad area.
     */
    private boolean isSmall = false;
    /**
     * Set during init when a pack's popup rules allow a showing. Read only by automatic
     * showGiftDialog calls.
     */
    private boolean publicAdShow = false;
    private boolean gameAdShow = false;

    /**
     * Resource names resolved at runtime through getLayoutId, getId and getStyle.
     */
    public static final String SHOWDIALOGSCALE = "showdialogscale";
    public static final String SNAIL_INSTALL_FREESTORE = "snail_install_freestore";
    public static final String SNAIL_RADIOBUTTON = "snail_radiobutton";
    public static final String SNAIL_DOT = "snail_dot";
    public static final String SNAIL_INSTALL = "snail_install";
    public static final String SNAIL_CALCEL = "snail_calcel";
    public static final String SNAIL_COPY_CODE = "snail_copy_code";
    public static final String SNAIL_GIFT_CODE = "snail_gift_code";
    public static final String SNAIL_GET_SUCCESS_TEXT = "snail_get_success_text";
    public static final String SNAIL_GETGIFT_SUCCESS = "snail_getgift_success";
    public static final String SNAIL_GETGIFT_DIALOG = "snail_getgift_dialog";
    public static final String SNAIL_GIFT_ICON = "snail_gift_icon";
    public static final String SNAIL_GAME_NAME = "snail_game_name";
    public static final String SNAIL_GIFT_NAME = "snail_gift_name";
    public static final String SNAIL_GET_GIFT = "snail_get_gift";
    public static final String SNAIL_GIFT_LIST = "snail_gift_list";
    public static final String SNAIL_GETGIFT_ITEM = "snail_getgift_item";
    public static final String SNAIL_GETGIFT_COVER = "snail_getgift_cover";
    public static final String SNAIL_GETGIFT_VIEWPAGER = "snail_getgift_viewpager";
    public static final String SNAIL_GETGIFT_RG = "snail_getgift_rg";
    public static final String SNAIL_AD_LAYOUT = "snail_ad_layout";
    public static final String SNAIL_GETGIFT_CLOSE = "snail_getgift_close";


    /**
     * Download url handed to GiftDownLoadService by the install button.
     */
    private static final String URL_DOWNLOAD_FREESTORE = "https://dl.platform.example/app/store/FreeStore_2035.apk";
    private static final String URI_GOTO_FREESTORE = "tortetro://gofreestore.platform.example/_test/go_end.html?type=4";
    private static final String URI_GOTO_FREESTORE_URL = "tortetro://gofreestore.platform.example/_test/go_end.html?type=7&url=%s";

}

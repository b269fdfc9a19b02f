/*
 * Hosts a WebView page and bridges it to the SDK: the page calls AndroidInterface methods from
 * JavaScript, and the activity answers by running page callbacks such as OnImageChooser,
 * OnUploadProgress and OnSnailNetworkHallPay through evaluateJavascript. Picking an image goes
 * from openImageChooser to the system chooser, then onActivityResult, then ImageAsyncTask, which
 * scales and saves a copy under savePath, and finally addChooseImage. addChooseImage records the
 * copy's path in chooseImages and hands the page an index and a localhost URL.
 * shouldInterceptRequest serves the saved file for that URL, and the page later passes the index
 * to uploadImage. chooseImages and the bitmap limits are state shared by these steps, and
 * onDestroy deletes the saved copies.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tortetro.mobilesdk.OnLoginProcessListener;
import com.tortetro.mobilesdk.OnPayProcessListener;
import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.FileUtils;
import com.tortetro.sdkcore.util.ImageUtils;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.PhoneUtil;
import com.tortetro.sdkcore.util.SnailTool;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.UploadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebUploadActivity extends SnailBasicActivity {
    private WebView mWebView;
    public static final String EXTRA_URL = "url";
    /**
     * Prefix of the URLs handed to the page for chosen images; everything after it is the local
     * file path, which is what shouldInterceptRequest expects.
     */
    private final String localUrlHead = "http://localhost";
    private String loadUrl = "";
    /**
     * Bitmap limits passed to ImageUtils when a picked image is processed; only
     * initBitmapAttribute from the page sets them, and they are 0 until then.
     */
    private int width;
    private int height;
    private int size;
    /**
     * Cache subfolder where processed images are written; it stays null if onCreate finishes
     * early, which onDestroy checks.
     */
    private String savePath;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    final int FILECHOOSER_RESULTCODE = 10;
    final int BINDPHONENUM_RESULTCODE = 11;

    /**
     * Paths of processed images; an image's index here is the id the page uses for it. The list is
     * synchronized because the WebView's request thread and upload background work read it, while
     * the UI thread adds to it.
     */
    private List<String> chooseImages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Opens the page at url; an empty or missing url makes onCreate finish at once.
     */
    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, WebUploadActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getIntent() != null) {
            loadUrl = getIntent().getStringExtra(EXTRA_URL);
        }

        // Without a URL there is nothing to show, so the activity closes before any WebView is
        // created.
        if (TextUtils.isEmpty(loadUrl)) {
            finish();
            return;
        }

        savePath = getCacheDir() + "/snailsdkimage/";

        mWebView = new WebView(this);
        // father is the container from the base class; the WebView fills it.
        father.addView(mWebView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        setWebViewSettings();

        mWebView.loadUrl(loadUrl);
    }

    private void setWebViewSettings() {
        // 启用JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 关闭内置缩放控件
        mWebView.getSettings().setBuiltInZoomControls(false);
        // 设置DOM缓存
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        // The page reaches the native methods under the JavaScript name AndroidInterface.
        mWebView.addJavascriptInterface(new AndroidInterface(), "AndroidInterface");

        String ua = mWebView.getSettings().getUserAgentString();
        // Appends a fixed token to the default user agent string sent with every request.
        mWebView.getSettings().setUserAgentString(ua + " FreeStoreGame");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Another site opens in the browser, away from the page's JavaScript interface.
                String host = Uri.parse(url).getHost();
                // Hosts are compared case-insensitively with the start URL's host, and a URL with
                // no host, such as a mailto: link, also goes to the external browser. Same-host
                // links load here and keep the bridge.
                if (host == null || !host.equalsIgnoreCase(Uri.parse(loadUrl).getHost())) {
                    SnailTool.openExternalBrowser(WebUploadActivity.this, url);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // 本地图片地址以localUrlHead开头，后面是文件路径
                if (url.indexOf(localUrlHead) == 0) {
                    WebResourceResponse res = null;
                    String filePath = url.substring(localUrlHead.length());
                    // Only paths recorded in chooseImages are served. The raw path is tried first,
                    // then its percent-decoded form. Anything else returns null, which lets the
                    // WebView load the request itself.
                    if (!chooseImages.contains(filePath)) {
                        filePath = Uri.decode(filePath);
                        if (!chooseImages.contains(filePath)) {
                            return null;
                        }
                    }
                    try {
                        FileInputStream fis = new FileInputStream(new File(filePath));
                        // Served as PNG whatever the saved format; if the file can't be opened,
                        // res stays null and the WebView handles the URL normally.
                        res = new WebResourceResponse("image/png", "UTF-8", fis);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return res;
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected View findViewById(String id) {
        return findViewById(this.getId(id));
    }

    @Override
    protected int getId(String name) {
        return SnailUtil.getResId(this, name, "id");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel, missing data, an unresolved path or an exception all fall through to
        // OnImageChooser(-1,''), so the page hears back in each case.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            if (result != null) {
                try {
                    String path = FileUtils.getPath(this, result);
                    if (path != null) {
                        // Scaling runs off the UI thread; the task reports to the page through
                        // addChooseImage.
                        new ImageAsyncTask().execute(path);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            evaluateJavascript("javascript:OnImageChooser(-1,'')");
        } else if (requestCode == BINDPHONENUM_RESULTCODE) {
            if (resultCode == RESULT_OK && mWebView != null) {
                // Reloads only when binding returned RESULT_OK.
                mWebView.reload();
            }
        }
    }

    public void startChooseImage() {
    }

    public void addChooseImage(ImageUtils.ImageModel image) {
        if (image == null || TextUtils.isEmpty(image.getNewPath())) {
            evaluateJavascript("javascript:OnImageChooser(-1,'')");
            return;
        }

        // The list only grows, so each index stays tied to its image until the activity ends; the
        // first image gets id 0, the second id 1.
        chooseImages.add(image.getNewPath());
        int id = chooseImages.size() -1;
        //低于3.0的版本不返回本地图片地址
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            evaluateJavascript("javascript:OnImageChooser(" + id + ",'" + localUrlHead + image.getNewPath() + "')");
        } else {
            evaluateJavascript("javascript:OnImageChooser(" + id + ",'" + "')");
        }
    }

    class UploadAsyncTask extends AsyncTask<String, Integer, String> implements
            UploadUtil.OnUploadListener {

        /**
         * id indexes chooseImages; progress holds the last percent sent to the page so repeats can
         * be skipped.
         */
        int id;
        int progress = 0;

        public UploadAsyncTask(int id) {
            this.id = id;
        }

        @Override
        protected String doInBackground(String... params) {
            // A missing URL or an id outside the list gives null, which onPostExecute reports as a
            // failure.
            if (params.length <= 0) {
                return null;
            }
            if (id < 0 || id >= chooseImages.size()) {
                return null;
            }
            try {
                String filePath = chooseImages.get(id);
                String uploadUrl = params[0];
                File file = new File(filePath);
                SnailData data = SnailData.getInstance();
                // The login identity from SnailData travels as query parameters nUserId, cIdentity
                // and nAppId.
                uploadUrl += "?nUserId=" + data.getLoginUin() + "&cIdentity="
                        + data.getSessionId() + "&nAppId=" + data.getAppId();

                // This task is the listener, so UploadUtil's progress arrives at onUploadProgress;
                // the returned string goes to the page unchanged.
                return UploadUtil.uploadFile(file, uploadUrl, this);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null, empty and cancelled results all count as failures: the page gets
            // OnUploadFailed(id) and a toast appears.
            if (!isCancelled() && !TextUtils.isEmpty(result)) {
                LogUtil.d("TAG", result);
                // The server's result is placed inside single quotes as the second callback
                // argument.
                evaluateJavascript("javascript:OnUploadSuccess(" + id + ",'"
                        + result + "')");
            } else {
                evaluateJavascript("javascript:OnUploadFailed(" + id + ")");
                SnailUtil.showToast("上传失败！");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Repeated values are dropped; for example 40, 40, 55 reaches the page as 40 then 55.
            if (values.length > 0 && !isCancelled() && progress != values[0]) {
                progress = values[0];
                evaluateJavascript("javascript:OnUploadProgress(" + id + ","
                        + progress + ")");
            }
        }

        @Override
        public void onUploadProgress(int progress) {
            // publishProgress moves the value from the upload's thread to onProgressUpdate on the
            // UI thread.
            publishProgress(progress);
        }
    }

    class ImageAsyncTask extends AsyncTask<String, Void, ImageUtils.ImageModel> {

        @Override
        protected ImageUtils.ImageModel doInBackground(String... params) {
            if (params.length > 0) {
                // Uses the current width, height and size and writes the processed copy into
                // savePath.
                return ImageUtils.getImageFromPath(params[0], width, height, size, savePath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ImageUtils.ImageModel imageModel) {
            super.onPostExecute(imageModel);
            // A null model is reported to the page as -1 inside addChooseImage.
            addChooseImage(imageModel);
        }
    }

    /**
     * Methods exposed to the page's JavaScript. Bridge calls arrive on a WebView background
     * thread, so those that finish, navigate or start tasks post their work to the UI thread.
     */
    final class AndroidInterface {
        public AndroidInterface() {
        }

        // js调用
        @JavascriptInterface
        public void finish() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });

        }

        @JavascriptInterface
        public String getLoginInfo() {
            // Reads user id and session from stored preferences rather than SnailData and returns
            // a query-style string such as nAppId=1&nUserId=2&cIdentity=abc.
            SharedReader reader = new SharedReader();
            return "nAppId=" + SnailData.getInstance().getAppId() +
                    "&nUserId" + "=" + reader.getUid() +
                    "&cIdentity" + "=" + reader.getSessionId();
        }

        @JavascriptInterface
        public String getAccount() {
            SharedReader reader = new SharedReader();
            return reader.getShowAlias();
        }

        @JavascriptInterface
        public String getNickName() {
            SharedReader reader = new SharedReader();
            return reader.getNickName();
        }

        @JavascriptInterface
        public boolean getBssAccount() {
            return false;
        }

        @JavascriptInterface
        public String getPhoneNumber() {
            return "";
        }

        @JavascriptInterface
        public void login() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Result code 0 counts as success: the session is copied into cookies for the
                    // current page's domain and the page is reloaded. Other codes leave the page
                    // untouched.
                    SnailCommplatform.getInstance().albeDex(getActivity(), new OnLoginProcessListener() {
                        @Override
                        public void finishLoginProcess(int resultCode) {
                            if (resultCode == 0) {
                                synCookies(getActivity(), mWebView.getUrl());
                                if (mWebView != null) {
                                    mWebView.reload();
                                }
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void bindPhoneNum() {
            LogUtil.d("TAG", "Role Trade need bindPhone!");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                            // The result comes back in onActivityResult under
                            // BINDPHONENUM_RESULTCODE.
                            SnailMainActivity.startBindMobileFragment(getActivity(), BINDPHONENUM_RESULTCODE);
                }
            });
        }

        @JavascriptInterface
        public String getDeviceId() {
            return PhoneUtil.getDeviceUUID(getActivity());
        }

        @JavascriptInterface
        public void initBitmapAttribute(int width, int height, int size) {
            setBitmapAttribute(width, height, size);
        }

        @JavascriptInterface
        public void openImageChooser() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    // The picked image returns through onActivityResult under
                    // FILECHOOSER_RESULTCODE.
                    getActivity().startActivityForResult(Intent.createChooser(i, null), FILECHOOSER_RESULTCODE);
                }
            });
        }

        @JavascriptInterface
        public void uploadImage(final int id, final String url) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The AsyncTask is started from the UI thread; id should be an index the page
                    // received through OnImageChooser, because other values end in OnUploadFailed.
                    new UploadAsyncTask(id).execute(url);
                }

            });
        }

        @JavascriptInterface
        public void snailNetworkHallPay(String tradeNo, String goodsTitle,
                                        String goodsDesc, String price, String batchPayTag, int orderType) {
            // Called directly on the bridge thread; the outcome goes back to the page as
            // OnSnailNetworkHallPay(resultCode).
            SnailCommplatform.getInstance().snailNetworkHallPay(getActivity(), tradeNo, goodsTitle, goodsDesc, price,
                    batchPayTag, orderType, new OnPayProcessListener() {

                        @Override
                        public void finishPayProcess(final int resultCode) {
                            if (mWebView != null) {
                                evaluateJavascript("javascript:OnSnailNetworkHallPay("
                                        + resultCode + ")");
                            }
                        }
                    });
        }

        @JavascriptInterface
        public void createTradeSuccess() {
            // The dialog can't be cancelled, so it closes only through its button, which runs
            // logout.
            new AlertDialog.Builder(WebUploadActivity.this).setTitle("提示").setMessage("交易创建成功")
                    .setPositiveButton("完成", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    }).setCancelable(false).create().show();

        }
    }

    /**
     * Ends the whole app session: it sends logout logs, finishes this activity and the one
     * SnailData holds, logs out on the server and then kills the process.
     */
    private void logout() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        // Proceeds only if the base activity of the foremost task belongs to this package;
        // otherwise the button just closes the dialog.
        if (rti.isEmpty() ||
                !rti.get(0).baseActivity.getPackageName().equals(getPackageName())) {
            return; // 如果栈顶不是自己，返回。
        }

        SnailLog.collectOut(this, SnailData.getInstance().getAppId(),
                SnailData.getInstance().getSessionId(), new SharedReader().getUid());
        long cutoffTime = System.currentTimeMillis();
        // Usage time is logged in whole seconds; a start 90500 ms before cutoff logs 90. It is
        // skipped when no start time was set or the start lies after the cutoff.
        if (SnailLog.usedStartTime > 0 && SnailLog.usedStartTime < cutoffTime) {
            SnailLog.collectLogout(this, (cutoffTime - SnailLog.usedStartTime) / 1000);
        }

        // Closes this screen and the activity SnailData holds, if it is one that is still open,
        // before the server logout.
        finish();

        Context context = SnailData.getInstance().getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }

        SdkServerUtil.logout();
        // The 1000 ms delay lets the queued finish work run before the process is killed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000);

    }

    private void setBitmapAttribute(int width, int height, int size) {
        this.width = width;
        this.height = height;
        // A non-positive size keeps the previous value, while width and height are always
        // replaced.
        if (size > 0)
            this.size = size;
    }

    @Override
    protected void onDestroy() {
        // savePath is null when onCreate ended early; otherwise the whole image cache folder and
        // its copies are removed.
        if (savePath != null) {
            File file = new File(savePath);
            if (file.exists())
                deleteFile(file);
        }
        super.onDestroy();
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory. When listFiles returns null, only the directory delete is attempted.
     */
    public void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                deleteFile(childFile);
            }
            file.delete();
        }
    }

    public void evaluateJavascript(String JsUrl) {
        if (mWebView == null) {
            return;
        }
        // From KitKat on, the script runs through evaluateJavascript with no result callback;
        // older versions load it as a javascript: URL, which is why callers keep that prefix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(JsUrl, null);
        } else {
            mWebView.loadUrl(JsUrl);
        }
    }

    @SuppressWarnings("deprecation")
    private void synCookies(Context context, String url) {
        // Sets the three session cookies on the value getDomain derives from the page URL, then
        // syncs them for the WebView.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        SnailData data = SnailData.getInstance();
        cookieManager.setCookie(getDomain(url),"nUserId=" + data.getLoginUin());
        cookieManager.setCookie(getDomain(url),"cIdentity=" + data.getSessionId());
        cookieManager.setCookie(getDomain(url),"nAppId=" + data.getAppId());
        CookieSyncManager.getInstance().sync();
    }

    public static String getDomain(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        int index = 0;
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                // 第一个单独的'/'之前的部分即为域名
                if ((i < url.length() - 1) && url.charAt(i + 1) != '/') {
                    index = i;
                    return url.substring(0, index);
                }
                if ((i < url.length() - 1) && url.charAt(i + 1) == '/')
                    i++;
            }
        }
        return url;
    }

    /**
     * Gives the inner classes the activity instance.
     */
    private Activity getActivity() {
        return WebUploadActivity.this;
    }
}

/*
 * Runs a started service that downloads one APK from a URL given in the start intent into the
 * app's external cache directory, shows progress in an ongoing notification, and reports start,
 * completion and install to a remote endpoint. onStartCommand prepares the notification, launches
 * DownLoadTask and posts status 0. The task streams the file on a background thread, sends
 * progress to updateProgress, and hands the file to endDownload. endDownload posts status 1 and
 * replaces the notification with one that opens the installer, or shows an error notice. The
 * install receiver posts status 2 and stops the service. All these notifications share id 1.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * 下载服务
 */

public class GiftDownLoadService extends Service {
    /**
     * onStartCommand only starts a download for this intent action and ignores every other action.
     */
    public static final String ACTION_DOWNLOAD = "com.tortetro.giftdownload";
    public static final String EXTRA_URL = "url";
    /**
     * Registered in onCreate and unregistered in onDestroy, and these two calls must stay paired;
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    ApplicationInstallReceiver receiver;
    /**
     * Set from the start intent on the main thread and read later by DownLoadTask on its
     * background thread.
     */
    private String url;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Non-null while a download runs, which lets onStartCommand refuse a second one; onPostExecute
     * sets it back to null.
     */
    private DownLoadTask mDownLoadTask;

    /**
     * Evaluated once, when the service instance is created, so later start commands do not see a
     * storage state that changes after that.
     */
    private boolean hasExternalStorage = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

    @Override
    public void onCreate() {
        super.onCreate();
        //监听安装广播
        receiver = new ApplicationInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED broadcasts carry a package: URI, so without this data scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Because of the null check, a download intent that arrives while a download is
            // running does nothing, and only one file is written at a time.
            if (mDownLoadTask == null && ACTION_DOWNLOAD.equals(intent.getAction())) {
                url = intent.getStringExtra(EXTRA_URL);
                // With no URL or no mounted external storage, the service stops at once and posts
                // no notification or report.
                if (TextUtils.isEmpty(url) || !hasExternalStorage) {
                    stopSelf();
                } else {
                    //通知栏准备
                    setupNotification();
                    //下载取件
                    mDownLoadTask = new DownLoadTask();
                    // The argument is ignored because doInBackground reads the url field.
                    mDownLoadTask.execute("");

                    //服务器数据
                    requestDownLoadInfo(0);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Builds the ongoing notification but does not post it; it first appears when updateProgress
     * calls notify. The resource ids are looked up by name at runtime, so a layout and ids with
     * these names must exist in the app's resources.
     */
    private void setupNotification() {
        int titleId = SnailUtil.getResId(this, "title", "id");
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        int logoId = SnailUtil.getResId(this, "snail_notification_smail", "drawable");
        mNotification = new Notification(logoId, "开始下载", System.currentTimeMillis());
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(), SnailUtil.getLayoutId(this, "snail_download_progress"));
        contentView.setTextViewText(titleId, String.format("正在下载%s", "免商店"));
        mNotification.contentView = contentView;
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = contentIntent;
    }


    /**
     * Runs on the main thread from onProgressUpdate, and progress is a percent from 0 to 100 to
     * match the bar maximum of 100. Posting again under id 1 replaces the previous view instead of
     * adding a new notification.
     */
    private void updateProgress(int progress) {
        int ptId = SnailUtil.getResId(this, "pt", "id");
        int pbId = SnailUtil.getResId(this, "pb", "id");
        mNotification.contentView.setTextViewText(ptId, progress + "%");
        mNotification.contentView.setProgressBar(pbId, 100, progress, false);
        mNotificationManager.notify(1, mNotification);
    }


    class DownLoadTask extends AsyncTask<String, Integer, File> {

        @Override
        protected File doInBackground(String... params) {
            // The file name is fixed, so each run overwrites the file from any earlier download.
            File file = startDownload(url, getExternalLocalPathRoot() + "freestore.apk");
            return file;
        }

        private File startDownload(String url, String fileName) {
            if (url.equals("")) {
                return null;
            }
            File file = null;
            HttpResponse response = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                file = new File(fileName);
                fos = new FileOutputStream(file);
                HttpParams httpParams = new BasicHttpParams();
                httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
                HttpClient client = new DefaultHttpClient(httpParams);
                HttpGet httpGet = new HttpGet(url);
                response = client.execute(httpGet);
                // The body is read only for a 200 status; any other status returns null, which
                // endDownload treats as a failure.
                if (response != null && response.getStatusLine().getStatusCode() == 200) {
                    //判断连接是否有效
                    is = response.getEntity().getContent();
                } else {
                    return null;
                }
                int count;
                int length = 0;
                int per;
                int pro = 0;
                byte[] buffer = new byte[4096];
                // getContentLength returns -1 when the length is unknown; then total is not
                // positive, per stays 0 and no progress is ever published.
                int total = (int) response.getEntity().getContentLength();
                while ((count = is.read(buffer)) != -1) {

                    length += count;
                    // The long cast keeps length * 100 from overflowing int after about 21 MB has
                    // been read. Example: total 200000 and length 8192 give 819200 / 200000 = 4.
                    per = total > 0 ? (int) ((long) length * 100 / total) : 0;
                    // Progress is published only when the percent rises to an even value, which
                    // halves the number of notification updates. Because pro holds the last
                    // computed percent, a jump from 3 to 5 publishes nothing, and the next publish
                    // comes at 6.
                    if (per % 2 == 0 && per > pro) {
                        publishProgress(per);
                    }
                    pro = per;

                    fos.write(buffer, 0, count);
                }
            } catch (IOException e) {
                // IOExceptions from the request, the read or the write all end here, and the
                // result is then null.
                e.printStackTrace();
                return null;
            } finally {
                // Errors while closing are swallowed, so they cannot change a result that has
                // already been decided.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // Runs on the main thread. Clearing the task before endDownload lets the next download
            // intent start a new task.
            mDownLoadTask = null;
            endDownload(file);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length != 0) {
                updateProgress(values[0]);
            }
        }
    }

    /**
     * A null file means failure. Both branches cancel id 1 and then post a replacement under the
     * same id with FLAG_AUTO_CANCEL, so a tap dismisses it.
     */
    private void endDownload(File file) {

        int logoId = SnailUtil.getResId(this, "snail_notification_smail", "drawable");
        // The target path always ends in "freestore.apk", so in practice any non-null file takes
        // this branch.
        if (file != null && file.toString().endsWith("apk")) {
            requestDownLoadInfo(1);

            mNotificationManager.cancel(1);
            Notification n = new Notification();
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.icon = logoId;
            n.tickerText = "免商店";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A file URI to the APK with the package-archive MIME type makes ACTION_VIEW open the
            // system package installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the activity is started from a service context, not from
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The value 1 is Notification.DEFAULT_SOUND and -1 is Notification.STREAM_DEFAULT, so
            // completion plays the default sound on the default stream.
            n.defaults = 1;
            n.audioStreamType = -1;
            n.setLatestEventInfo(getBaseContext(), "免商店", "下载已完成，请点击安装", pi);
            mNotificationManager.notify(1, n);
            Toast.makeText(getApplicationContext(), "下载已完成，您可以点击通知栏进行安装。", Toast.LENGTH_SHORT).show();
        } else {
            mNotificationManager.cancel(1);
            Notification n = new Notification(logoId, "网络发生错误，已经取消下载,请重新下载", 0);
            n.setLatestEventInfo(getBaseContext(), "免商店", "网络发生错误，已经取消下载,请重新下载", null);
            n.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(1, n);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The manager is null when no download was ever started, because only setupNotification
        // assigns it.
        if (mNotificationManager != null) {
            // Only the notification is removed when the user clears the app's task; the running
            // download task is not cancelled here.
            mNotificationManager.cancel(1);
        }

        super.onTaskRemoved(rootIntent);
    }

    /**
     * APK下载路径
     */
    private String getExternalLocalPathRoot() {

        // getExternalCacheDir returns null when shared storage is unavailable, and the fallback
        // builds the conventional cache path by hand. Both branches end with a separator, so the
        // caller can append a file name directly.
        File downLoadFile = getExternalCacheDir();
        String path;
        if (downLoadFile == null) {
            path = android.os.Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/cache/";
        } else {
            path = downLoadFile.getPath();
            path += File.separator;
        }
        return path;
    }

    /**
     * 安装广播接受者
     */
    private class ApplicationInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For PACKAGE_ADDED the data is package:<name>, and the scheme-specific part is the
            // bare package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            // Installs of other packages are ignored. Only this package ends the flow with status
            // 2 and stops the service.
            if (packageName.equals("com.tortetro.cjg")) {
                requestDownLoadInfo(2);
                stopSelf();
            }
        }
    }

    /**
     * 上传服务器数据
     *
     * @param status 下载状态：0开始，1完成，2安装
     */
    private void requestDownLoadInfo(int status) {
        // Each report uses a new client and is fire-and-forget: a success is only logged and a
        // failure is ignored, so reporting never affects the download or the notifications.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("iAppId", "36");
        params.put("cImei", SnailUtil.getCIMEI(this));
        params.put("cStatus", String.valueOf(status));
        params.put("iNetCate", getNetworkConnection(this));
        params.put("iPlatformId", SdkServerUtil.getPlatformId());
        params.put("cChannel", SdkServerUtil.getChannel());
        // Appending the empty string turns the app id into a String whatever its declared type.
        params.put("source", SnailData.getInstance().getAppId() + "");

        client.post("https://api.download.example/store/platform/app/user/download", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                try {
                    LogUtil.d("TAG", "downloadinfo  " + new String(bytes, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }


    /**
     * Returns "0" when mobile data is connected, "1" for Wi-Fi and "2" otherwise. Mobile is
     * checked first, so with both connected the result is "0". Any exception, such as a
     * SecurityException when the network-state permission is missing, also gives "2".
     */
    public static String getNetworkConnection(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                return "0";
            }
            NetworkInfo wifiInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                return "1";
            }
        } catch (Exception e) {
        }
        return "2";//未连接
    }
}

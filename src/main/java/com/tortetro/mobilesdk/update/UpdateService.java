/*
 * Checks a server for a newer build of the running app and, on request, downloads it, preferring a
 * binary patch against the installed APK when the installed file's MD5 matches the patch's
 * expected base. onCreate resolves the file paths and posts the version query. The response
 * handler keeps the list entry whose package matches this app and shares it, with a ready or
 * not-ready state, through static fields on UpdateDialogUtil. A later start with ACTION_DOWNLOAD
 * builds a progress notification and runs DownLoadTask, whose result endDownload checks by MD5 and
 * signing certificate before offering it for install. A download start assumes the query response
 * has already set updateModel.
 */
package com.tortetro.mobilesdk.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tortetro.fastdev.util.PatchUtils;
import com.tortetro.sdkcore.aas.logic.BillingRequestParams;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.MD5;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateService extends Service {
    
    /**
     * Only intents carrying this action start a download in onStartCommand; any other start only
     * reaches the default handling.
     */
    public static final String ACTION_DOWNLOAD = "com.tortetro.download";
    
    public static final String TAG = "UpdateService";
    
    /**
     * Server entry whose package equals this app's; null until the query response arrives, and it
     * stays null if no row matches.
     */
    private UpdateModel updateModel = null;
    
    /**
     * Evaluated once when the instance is constructed; if storage is not mounted then, onCreate
     * stops the service before any path or request is set up.
     */
    private boolean hasExternalStorage = Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);
    
    private NotificationManager mNotificationManager;
    
    private Notification mNotification;
    
    private Bitmap mAppicon;
    
    /**
     * Target of a full download and also the output of patching, so both routes end in the same
     * file.
     */
    private String mNewApkPath;
    
    /**
     * Downloaded diff file; it is deleted right after patching is attempted.
     */
    private String mPatchPath;
    
    /**
     * Path of the installed APK, used both for the base MD5 check and as the patch input.
     */
    private String mOldApkPath;
    
    private String packageName;
    
    /**
     * Started service only; binding is refused by returning null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        if (!hasExternalStorage) {
            stopSelf();
            return;
        }
        // getExternalLocalPathRoot ends with a separator, so file names are appended directly.
        mNewApkPath = getExternalLocalPathRoot() + "update.apk";
        mPatchPath = getExternalLocalPathRoot() + "update.patch";
        mOldApkPath = getApplicationContext().getPackageResourcePath();
        // 获取当前应用包名
        packageName = getPackageName();
        // The query runs once per service instance, from onCreate, not once per start command.
        requestUpdateInfo();
    }

    private void requestUpdateInfo() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo pkginfo = manager.getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
            String iVersioncode = pkginfo.versionCode + "";
            Drawable d = manager.getApplicationIcon(packageName);
            // Only bitmap icons are kept; other drawable types leave mAppicon null and the
            // notifications skip the icon view.
            if (d instanceof BitmapDrawable) {
                mAppicon = ((BitmapDrawable) d).getBitmap();
            }
            AsyncHttpClient httpClient = new AsyncHttpClient();
            BillingRequestParams params = new BillingRequestParams();
            params.verifyPut("cPackages", packageName);
            params.verifyPut("iVersioncodes", iVersioncode);
            params.verifyPut("iPlatformId", SdkServerUtil.getPlatformId());
            params.verifyPut("cAppType", "1");
            
            params.commitAll();
            String url = "http://api.store.example/store/platform/app/patch/list";
            LogUtil.d(TAG, "update data is " + params.toString());
            
            // The client returns immediately, so onCreate finishes before updateModel is known;
            // everything below runs in the callback.
            httpClient.post(url, params, new AsyncHttpResponseHandler() {
                
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            String response = new String(responseBody, "UTF-8");
                            LogUtil.d(TAG, response);
                            JSONObject jsonContentObj = new JSONObject(response);
                            // The list is a table: header names the columns and data holds rows as
                            // arrays, so headMap maps each column name to its index for
                            // UpdateModel.createFromJsonArray. Example: header ["cPackage","cMd5"]
                            // gives {cPackage=0, cMd5=1}; a repeated name keeps its last index
                            // because put overwrites.
                            JSONObject jsonList = jsonContentObj.getJSONObject("list");
                            JSONArray jArrayHeader = jsonList.getJSONArray("header");
                            Map<String, Integer> headMap = new HashMap<String, Integer>();
                            for (int i = 0; i < jArrayHeader.length(); i++) {
                                headMap.put(jArrayHeader.getString(i), i);
                            }
                            JSONArray jArrayObj = jsonList.getJSONArray("data");
                            for (int i = 0; i < jArrayObj.length(); i++) {
                                JSONArray jObj = jArrayObj.getJSONArray(i);
                                // This local shadows the field; only the first row whose package
                                // matches is copied to the field and to UpdateDialogUtil.
                                UpdateModel updateModel = UpdateModel.createFromJsonArray(jObj, headMap);
                                if(packageName.equals(updateModel.getcPackage())) {
                                    UpdateService.this.updateModel = updateModel;
                                    UpdateDialogUtil.updateModel = UpdateService.this.updateModel;
                                    break;
                                }
                            }
                            // From here updateModel is the field again, since the loop's local is
                            // out of scope.
                            File installPkgFile = new File(mNewApkPath);
                            // When an update is flagged, an APK left by an earlier run is reused
                            // only if its MD5 equals the expected one and it is signed like the
                            // installed app. State 1 plus newApkFile lets UpdateDialogUtil install
                            // at once; state 0 means a download is needed. The service keeps
                            // running in both branches, so a later ACTION_DOWNLOAD reaches this
                            // instance and its updateModel.
                            if (updateModel != null && updateModel.getcUpdate() == 1) {
                                if (installPkgFile.exists()
                                        && getMD5(installPkgFile).equals(updateModel.getcMd5())
                                        && hasMatchingSignature(installPkgFile)) {
                                    UpdateDialogUtil.updateState = 1;
                                    UpdateDialogUtil.newApkFile = installPkgFile;
                                } else {
                                    UpdateDialogUtil.updateState = 0;
                                }
                            } else {
                                //删除已下载的安装包
                                if(installPkgFile.exists()) {
                                    // No update offered, or no matching row: a leftover APK is
                                    // removed and the service stops.
                                    installPkgFile.delete();
                                }
                                //停止服务
                                stopService();
                            }
                        } catch (Exception e) {
                            // Missing keys or malformed JSON also stop the service, leaving any
                            // field already set as it was.
                            e.printStackTrace();
                            stopService();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // Network or HTTP errors stop the service; UpdateDialogUtil keeps whatever
                        // it held before.
                        stopService();
                    }
             });
        } catch (PackageManager.NameNotFoundException e) {
            // Reached when this app's own package info cannot be read; no request is sent.
            LogUtil.e(TAG, e.getMessage(), e);
            stopService();
        }
    }
    
    private void stopService() {
        stopSelf();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a redelivered restart, never starts a download. Each
        // ACTION_DOWNLOAD builds a fresh notification and a fresh task.
        if (intent != null && UpdateService.ACTION_DOWNLOAD.equals(intent.getAction())) {
            setupNotification();
            new DownLoadTask().execute("");
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removes the download notification, id 1, when the app's task is removed; the manager is
        // null if no download was ever started.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(1);
        }
        super.onTaskRemoved(rootIntent);
    }
    
    /**
     * Builds the notification without posting it; the first post comes from updateProgress when
     * the task publishes 0. Resource ids are resolved by name at runtime instead of through R. Id
     * 1 is shared by every later notify and cancel, so each post replaces the previous one.
     */
    private void setupNotification() {
        int id_title = SnailUtil.getResId(this, "title", "id");
        int id_content_tv = SnailUtil.getResId(this, "content_tv", "id");
        int id_time_tv = SnailUtil.getResId(this, "time_tv", "id");
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        int drawable_id_n_icon = SnailUtil.getResId(this, "snail_notification_smail", "drawable");
        mNotification = new Notification(drawable_id_n_icon, "开始下载", System.currentTimeMillis());
        // Ongoing flag keeps the notification from being swiped away while the download runs.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        int layout_id = SnailUtil.getLayoutId(this, "snail_download_progress");
        RemoteViews remoteViews = new RemoteViews(getPackageName(), layout_id);
        if (mAppicon != null) {
            remoteViews.setImageViewBitmap(SnailUtil.getResId(this, "n_icon","id"), mAppicon);
        }
        remoteViews.setTextViewText(id_title, updateModel.getsAppName());
        remoteViews.setTextViewText(id_content_tv, "准备下载中...");
        remoteViews.setTextViewText(id_time_tv, new SimpleDateFormat("HH:mm").format(new Date()));
        mNotification.contentView = remoteViews;
        Intent intent = new Intent();
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = pIntent;
    }

    /**
     * Edits the shared RemoteViews in place and reposts under id 1. Progress 0 shows an
     * indeterminate bar; any other value shows a determinate bar out of 100.
     */
    private void updateProgress(int progress) {
        int id_pt = SnailUtil.getResId(this, "pt", "id");
        int id_pb = SnailUtil.getResId(this, "pb", "id");
        mNotification.contentView.setTextViewText(id_pt, progress + "%");
        mNotification.contentView.setProgressBar(id_pb, 100, progress, progress == 0);
        mNotificationManager.notify(1, mNotification);
    }
    
    /**
     * Runs on the main thread from onPostExecute. A null file, a name not ending in apk, an MD5
     * mismatch or a different signature all give the same auto-cancelling error notice and leave
     * updateState unchanged.
     */
    private void endDownload(File file) {
        int drawable_id_n_icon = SnailUtil.getResId(this, "snail_notification_smail", "drawable");
        if (file == null || !file.toString().endsWith("apk")
                || !getMD5(file).equals(updateModel.getcMd5())
                || !hasMatchingSignature(file)) {
            mNotificationManager.cancel(1);
            Notification notification = new Notification(drawable_id_n_icon,
                    "网络发生错误，已经取消下载,请重新下载", 0);
            notification
            .setLatestEventInfo(getBaseContext(), updateModel.getsAppName(),
                    "网络发生错误，已经取消下载,请重新下载", null);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(1, notification);
            return;
        }
        // On success the file is handed to UpdateDialogUtil so the dialog can install without
        // downloading again, then the progress notification is replaced by an install
        // notification.
        UpdateDialogUtil.updateState = 1;
        UpdateDialogUtil.newApkFile = file;
        mNotificationManager.cancel(1);
        int id_title = SnailUtil.getResId(this, "title", "id");
        int id_content_tv = SnailUtil.getResId(this, "content_tv", "id");
        int id_time_tv = SnailUtil.getResId(this, "time_tv", "id");
        int id_pt = SnailUtil.getResId(this, "pt", "id");
        int id_pb = SnailUtil.getResId(this, "pb", "id");
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(drawable_id_n_icon, "下载完成", System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        int layout_id = SnailUtil.getLayoutId(this, "snail_download_progress");
        RemoteViews remoteViews = new RemoteViews(getPackageName(), layout_id);
        if (mAppicon != null) {
            remoteViews.setImageViewBitmap(SnailUtil.getResId(this, "n_icon", "id"), mAppicon);
        }
        remoteViews.setTextViewText(id_title,updateModel.getsAppName());
        remoteViews.setTextViewText(id_content_tv, "下载已完成，请点击安装");
        remoteViews.setTextViewText(id_time_tv, new SimpleDateFormat("HH:mm").format(new Date()));
        // Progress text and bar are hidden because the download is finished.
        remoteViews.setViewVisibility(id_pt, View.GONE);
        remoteViews.setViewVisibility(id_pb, View.GONE);
        notification.contentView = remoteViews;
        // ACTION_VIEW with the package-archive MIME type opens the system installer; NEW_TASK is
        // needed because the activity is started from a service context.
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        notification.contentIntent = pIntent;
        mNotificationManager.notify(1, notification);
        Toast.makeText(getApplicationContext(), "下载已完成，您可以点击通知栏或重启应用进行安装。", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Turns a null hash into an empty string so callers can compare with equals without a null
     * check.
     */
    private String getMD5(File file) {
        String md5 = MD5.getMD5(file);
        return md5 == null ? "" : md5;
    }

    /**
     * Requires the archive to declare this app's package name and a non-empty signature array
     * equal, element by element and in order, to the installed app's. Any failed lookup yields
     * false.
     */
    private boolean hasMatchingSignature(File file) {
        PackageManager manager = getPackageManager();
        PackageInfo archiveInfo = manager.getPackageArchiveInfo(file.getPath(),
                PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !packageName.equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = manager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * doInBackground runs off the main thread, while onProgressUpdate and onPostExecute run on the
     * main thread, so all notification changes happen there. The patch route is tried first, with
     * a full download as fallback.
     */
    class DownLoadTask extends AsyncTask<String, Integer,File> {
                
        @Override
        protected File doInBackground(String... params) {
            // First post of the notification, with an indeterminate bar.
            publishProgress(0);
            if (updateModel.getcUpdate() == 1) {
                String installPkg = mOldApkPath;
                File checkFile = new File(installPkg);
                String oldMd5 = getMD5(checkFile);
                // The patch route is taken only when the server offers a patch built from exactly
                // the installed APK, matched by MD5. If not, or the patch hash differs, or
                // patching fails or yields a wrong MD5, control falls through to the full download
                // below.
                if ((updateModel.getcPatch() == 1) && (updateModel.getcPreMd5().equals(oldMd5))) {
                    String updateUrl = updateModel.getcDiffUrl();
                    File downloadFile = startDownload(updateUrl, mPatchPath);
                    // The pair (100, -1) switches the notification to the verifying text and hides
                    // the bar.
                    publishProgress(100,-1);
                    String diffMd5 = updateModel.getcDiffMd5();
                    String newMd5 = getMD5(downloadFile);
                    if (diffMd5.equals(newMd5)) {
                        // A result code of 0 together with the expected full-APK MD5 counts as
                        // success; the patch file is deleted whatever the outcome.
                        int resultCode = PatchUtils.patch(mOldApkPath, mNewApkPath, mPatchPath);
                        File newfile = new File(mNewApkPath);
                        File patchfile = new File(mPatchPath);
                        patchfile.delete();
                        String md5 = getMD5(newfile);
                        if ((resultCode == 0)
                                && (md5.equals(updateModel.getcMd5()))) {
                            return newfile;
                        }
                    }
                    else {
                        // A bad patch hash shows a toast and continues to the full download.
                        SnailUtil.showToast("差分包下载错误，即将重新下载安装文件");
                    }
                }
                String updateUrl = updateModel.getcDownloadUrl();
                return startDownload(updateUrl, mNewApkPath);
            }
            // No update flagged: endDownload receives null and shows the error notice.
            return null;
        }
        
        //publishProgress 长度为2表示：1.下载进度 2.阶段 -1：下载增量更新包（进度100时为验证中）、-2：下载完整安装包
        //publishProgress 长度为1表示下载进度
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Examples: (0, -2) sets the downloading text, then updateProgress(0) shows an
            // indeterminate bar; (100, -1) shows the verifying text and returns without
            // updateProgress; (50, -1) only makes the views visible and then updates to 50.
            super.onProgressUpdate(values);
            if (values == null || values.length == 0) {
                return;
            }
            if (values.length == 2) {
                int id_content_tv = SnailUtil.getResId(UpdateService.this, "content_tv", "id");
                int id_pt = SnailUtil.getResId(UpdateService.this, "pt", "id");
                int id_pb = SnailUtil.getResId(UpdateService.this, "pb", "id");
                mNotification.contentView.setViewVisibility(id_pt, View.VISIBLE);
                mNotification.contentView.setViewVisibility(id_pb, View.VISIBLE);
                if (values[1] == -1) {
                    if (values[0] == 0) {
                        mNotification.contentView.setTextViewText(id_content_tv, "正在下载增量更新包");
                    }
                    else if (values[0] == 100) {
                        mNotification.contentView.setTextViewText(id_content_tv, "正在验证...");
                        mNotification.contentView.setViewVisibility(id_pt, View.GONE);
                        mNotification.contentView.setViewVisibility(id_pb, View.GONE);
                        mNotificationManager.notify(1, mNotification);
                        return;
                    }
                }
                else if (values[1] == -2) {
                    mNotification.contentView.setTextViewText(id_content_tv, "正在下载中...");
                }
            }
            updateProgress(values[0]);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            endDownload(file);
        }
        
        /**
         * Returns the written file on HTTP 200, or null on an empty URL, a non-200 status or an IO
         * error. The stage shown is chosen by suffix: a URL ending in .apk reports -2, anything
         * else -1.
         */
        private File startDownload(String updateUrl, String filename) {
            if (updateUrl.equals(""))
                return null;
            LogUtil.d(TAG, "updateUrl:" + updateUrl);
            if (updateUrl.endsWith(".apk")) {
                publishProgress(0,-2);
            }
            else {
                publishProgress(0,-1);
            }
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                File file = new File(filename);
                // Creates the cache directory so opening the stream does not fail on a fresh
                // install.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // Opening the stream truncates any earlier file at this path before the request is
                // made.
                fos = new FileOutputStream(file);
                HttpParams httpParameters = new BasicHttpParams();
                HttpProtocolParams.setVersion(httpParameters,HttpVersion.HTTP_1_1);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpGet httpGet = new HttpGet(updateUrl);
                HttpResponse res = httpClient.execute(httpGet);
                // The finally block still closes the output stream on this early return.
                if (res == null || res.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                is = res.getEntity().getContent();
                byte[] buf = new byte[4096];
                int len = -1;
                int progress = 0, lastProgress = -1;
                long count = 0;
                // Percent is computed in long arithmetic, so count * 100 does not overflow for
                // large files. Example: contentLength 200000 after one 4096-byte read gives 409600
                // / 200000 = 2.
                long contentLength = res.getEntity().getContentLength();
                while ((len = is.read(buf)) != -1) {
                    count += len;
                    int pro = (int)(count * 100 / contentLength);
                    // Publishes only when the integer percent rises, so at most about 100 updates
                    // reach the main thread.
                    if (lastProgress != pro && pro > progress) {
                        progress = pro;
                        publishProgress(progress);
                    }
                    lastProgress = pro;
                    fos.write(buf, 0, len);
                }
                // Returned even if the stream ended early; the callers' MD5 checks reject an
                // incomplete file.
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    // 关闭流失败时忽略
                }
            }
            return null;
        }
    }
    
    /**
     * Prefers the app-specific external cache directory; when that is null, builds the
     * conventional Android/data/<package>/cache path on primary external storage. Both results end
     * with a separator.
     */
    private String getExternalLocalPathRoot() {
        String path;
        File externalFile = getExternalCacheDir();
        if (externalFile == null) {
            path = Environment.getExternalStorageDirectory() + "/Android/data/"+ getPackageName() + "/cache/";
        } else {
            path = externalFile.getPath() + File.separator;
        }
        return path;
    }
}

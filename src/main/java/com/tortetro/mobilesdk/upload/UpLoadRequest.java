/*
 * Sends per-user game statistics (level, task, cost, rank, friend count, online time) to the
 * upload endpoints as signed POST requests. Each method checks login in SnailData, builds an
 * UpLoadParams with the shared identity fields, adds its own signed fields and calls buildSign. It
 * then posts asynchronously with a new AsyncHttpClient. The handler reduces the reply to one int
 * for the OnCommitCallback: the server's "code", -7 for an unreadable body, -16 for a failed
 * request, or -1001 before sending when not logged in. The online-time upload takes no callback
 * and only logs.
 */
package com.tortetro.mobilesdk.upload;

import android.text.TextUtils;

import com.tortetro.mobilesdk.OnCommitCallback;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadRequest {
    private final String TAG ="UpLoadRequest";
    /**
     * Lets every upload accept a null callback; the result is then dropped.
     */
    private void commitCallBack(OnCommitCallback commit, int result) {
        if (commit != null) {
            commit.result(result);
        }
    }

    /**
     * Reports the role's level and name, signed in that order after the shared fields.
     */
    public void snailLevelUpload(final int gameLevel, final String roleName, final OnCommitCallback callback){
        SnailData data = SnailData.getInstance();

        // Stops before any network work and reports -1001, since the shared fields need the login
        // uin and session.
        if (!data.isLogin()) {
            commitCallBack(callback, -1001);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // A fresh params object per call keeps the signed string from carrying values over from an
        // earlier upload.
        UpLoadParams params = new UpLoadParams();
        params.putEncryptedValue("iGameLevel", String.valueOf(gameLevel));
        params.putEncryptedValue("sRoleName", roleName);
        // Must follow both field additions so the level and role name are covered by the sign.
        params.buildSign();
        LogUtil.d(TAG, "snailLevelUpload params are built");
        // Returns at once; the callback fires later from the handler, not within this method.
        client.post(UpLoadConst.LEVEL_URL, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    // The body is decoded as UTF-8 and must be a JSON object with an integer
                    // "code". For example, a body of {"code":0} passes 0 to the callback.
                    String result = new String(responseBody, "UTF-8");
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    commitCallBack(callback, code);

                } catch(UnsupportedEncodingException e){
                    // A missing or non-integer "code" or a body that is not JSON lands here and is
                    // also reported as -7.
                    commitCallBack(callback, -7);
                    e.printStackTrace();
                } catch(JSONException e){
                    commitCallBack(callback, -7);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                // Any transport failure or non-success HTTP status is reported as -16, whatever
                // the status code.
                commitCallBack(callback, -16);
                LogUtil.e(TAG, "snailLevelUpload error is "+error.getMessage(),error);
            }
            
        });
     
    }
   
    
    /**
     * Same flow as the level upload, with the task id and task name as the signed fields.
     */
    public void snailSubmitTask(int taskId, String taskName, final OnCommitCallback callback){
        SnailData data = SnailData.getInstance();

        if (!data.isLogin()) {
            commitCallBack(callback, -1001);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        UpLoadParams params = new UpLoadParams();
        params.putEncryptedValue("iTaskID", String.valueOf(taskId));
        params.putEncryptedValue("sTaskName", taskName);
        // Signs the shared fields, then the task id, then the task name, for example "...12Boss"
        // for task 12 named "Boss".
        params.buildSign();

        LogUtil.d(TAG, "snailSubmitTask params are built");
        client.post(UpLoadConst.TASK_URL, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
         
                try{
                    String result = new String(responseBody, "UTF-8");
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    commitCallBack(callback, code);
                } catch(UnsupportedEncodingException e){
                    commitCallBack(callback, -7);
                    e.printStackTrace();
                } catch(JSONException e){
                    commitCallBack(callback, -7);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                commitCallBack(callback, -16);
                LogUtil.e(TAG, "snailSubmitTask error is "+error.getMessage(),error);
            }
            
        });
    }
    /**
     * Uploads a single cost amount after the shared fields and reports through the callback with
     * the same result codes.
     */
    public void snailCost( int cost, final OnCommitCallback callback){
        SnailData data = SnailData.getInstance();

        if (!data.isLogin()) {
            commitCallBack(callback, -1001);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        UpLoadParams params = new UpLoadParams();
        params.putEncryptedValue("iCost", String.valueOf(cost));
        params.buildSign();

        LogUtil.d(TAG, "snailCost params are built");
        client.post(UpLoadConst.COST_URL, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    String result = new String(responseBody, "UTF-8");
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    commitCallBack(callback, code);
                } catch(UnsupportedEncodingException e){
                    commitCallBack(callback, -7);
                    e.printStackTrace();
                } catch(JSONException e){
                    commitCallBack(callback, -7);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                commitCallBack(callback, -16);
                LogUtil.e(TAG, "snailCost error is "+error.getMessage(),error);
            }
            
        });
        
    }
    /**
     * Uploads the player's rank as one signed field. Results map exactly as in the other
     * callback-based uploads.
     */
    public void snailRank(int rank, final OnCommitCallback callback){
        SnailData data = SnailData.getInstance();

        if (!data.isLogin()) {
            commitCallBack(callback, -1001);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        UpLoadParams params = new UpLoadParams();
        params.putEncryptedValue("iRank", String.valueOf(rank));
        params.buildSign();
        LogUtil.d(TAG, "snailRank params are built");

        client.post(UpLoadConst.RANK_URL,params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode,Header[] headers,byte[] responseBody) {
                try{
                    String result = new String(responseBody, "UTF-8");
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    commitCallBack(callback, code);
                } catch(UnsupportedEncodingException e){
                    commitCallBack(callback, -7);
                    e.printStackTrace();
                } catch(JSONException e){
                    commitCallBack(callback, -7);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                commitCallBack(callback, -16);
                LogUtil.e(TAG, "snailRank error is "+error.getMessage(),error);
            }
            
        });
       
    }
    

    /**
     * Uploads a friend count under "iFriends" with the same login check and result mapping.
     */
    public void snailFriendNum(int num, final OnCommitCallback callback){
        SnailData data = SnailData.getInstance();

        if (!data.isLogin()) {
            commitCallBack(callback, -1001);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        UpLoadParams params = new UpLoadParams();
        params.putEncryptedValue("iFriends", String.valueOf(num));
        params.buildSign();

        LogUtil.d(TAG,"snailFriendNum params are built");
        client.post(UpLoadConst.FRI_URL, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    String result = new String(responseBody, "UTF-8");
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    commitCallBack(callback, code);
                } catch(UnsupportedEncodingException e){
                    commitCallBack(callback, -7);
                    e.printStackTrace();
                } catch(JSONException e){
                    commitCallBack(callback, -7);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                commitCallBack(callback, -16);
                LogUtil.e(TAG, "snailFriendNum error is "+error.getMessage(),error);
                
            }

        });
        
    }

    /**
     * A fire-and-forget upload: it has no callback, so callers never learn the outcome.
     */
    public void snailOnlineTime(final String time) {
        SnailData data = SnailData.getInstance();

        // An empty or null time, or no login, returns quietly with no request and no error
        // reported.
        if (TextUtils.isEmpty(time) || !data.isLogin()) {
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        UpLoadParams params = new UpLoadParams();
        // time is already a String, so it is signed as passed, with no numeric check.
        params.putEncryptedValue("iOnline", String.valueOf(time));
        params.buildSign();
        LogUtil.d(TAG, "snailOnlineTime params are built");
        client.post(UpLoadConst.ONLINE_URL, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    String result = new String(responseBody, "UTF-8");
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // The server's code is only logged here; nothing else reacts to it.
                    LogUtil.d(TAG, "online code："+code);
                } catch(UnsupportedEncodingException e){
                    e.printStackTrace();
                } catch(JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                // Failures are only logged; there is no retry.
                LogUtil.e(TAG, "snailOnlineTime error is "+error.getMessage(),error);
            }
            
        });
    }

}

/*
 * Holds the endpoint addresses used by the upload requests and the server id and name that every
 * upload sends. SERVERID and SERVERNAME start empty and must be set by the caller. canUpload
 * reports whether both have been set.
 */
package com.tortetro.mobilesdk.upload;

import android.text.TextUtils;

public class UpLoadConst {

    static String LEVEL_URL         = "https://api.uploadhost.example/store/platform/sdk/extend/user/level/v2";
    static String TASK_URL          = "https://api.uploadhost.example/store/platform/sdk/extend/user/task/v2";
    static String COST_URL          = "https://api.uploadhost.example/store/platform/sdk/extend/user/cost/v2";
    static String RANK_URL          = "https://api.uploadhost.example/store/platform/sdk/extend/user/rank/v2";
    static String FRI_URL           = "https://api.uploadhost.example/store/platform/sdk/extend/user/friend/v2";
    static String ONLINE_URL        = "https://api.uploadhost.example/store/platform/sdk/extend/user/line";

    /**
     * Read by UpLoadParams when each request is built, so a change here affects only requests
     * built afterwards.
     */
    public static String SERVERID   = "";
    public static String SERVERNAME = "";

    /**
     * True only when both fields are non-null and non-empty; TextUtils.isEmpty treats null and ""
     * alike.
     */
    public static boolean canUpload() {
        return !TextUtils.isEmpty(SERVERID) && !TextUtils.isEmpty(SERVERNAME);
    }

}

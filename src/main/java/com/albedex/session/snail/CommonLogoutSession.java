/*
 * Builds a logout request for the current account and device, and offers refreshData to clear the
 * local login state once the server replies. The caller passes the raw response string to
 * refreshData. Only a reply with code 1 resets the cached Account, clears the current account and
 * deletes the account file.
 */
package com.albedex.session.snail;

import com.albedex.data.Account;
import com.albedex.data.AccountFile;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.session.response.BaseResponse;

/**
 * 通用登出接口
 */
public class CommonLogoutSession extends BuzHttpSession{

    public CommonLogoutSession(String uuid){
        setAddress(String.format("%s/passport/oneKeyToLogout.do"
                , DataCache.getInstance().hostParams.hostBusiness));

        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("aid", "" + DataCache.getInstance().account.aid);
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
        // extendValue is added with addParam after buildParamPair, as in CommonLoginSession.
        addParam("extendValue", "AN");
    }

    /**
     * 刷新本地缓存
     * @param str 返回值
     */
    public static void refreshData(String str){
        BaseResponse response = new BaseResponse(str);
        // Any other code, including a failure, leaves the cached account and the file untouched.
        if(response.getCode() == 1) {
            DataCache.getInstance().account = new Account();
            AccountManager.clearCurrentAccount();
            AccountFile.delAccountFile();
        }
    }
}

/*
 * Builds a signed GET request that asks for anti-addiction info for one game, one account and this
 * device. The constructor picks credentials through getSecurity and puts each credential, a
 * seconds timestamp and the sign version into the headers and also into a map. It signs that map
 * together with the path, without the host, using the credential seed, and sends the result as the
 * accessVerify header. The address is set last, after all headers exist.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpSession;
import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BillingSecurity;
import com.albedex.utils.CommonUtil;
import com.albedex.utils.SignatureUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷查询 anti-addiction
 */
public class AntiIndulgenceQuerySession extends HttpSession{

    public AntiIndulgenceQuerySession(String aid,String gameId){
        setHttpMethod(HttpMethod.GET);

        String host = DataCache.getInstance().hostParams.hostSafe;
        // The path holds the game, then the account, then an MD5 of the device ID, so the raw
        // device ID never appears in the URL.
        String urlPath =
                String.format("/AntiAddiction/V2/info/%s/%s/%s",
                        gameId, aid, BillingEncode.MD5(CommonUtil.getDeviceID()));
        String address = host + urlPath;

        BillingSecurity security = getSecurity();
        String accId = security.accessId;
        String accType = security.accessType;
        String accPwd = security.accessPasswd;
        String seed = security.seed;

        // Integer division drops the milliseconds, so an epoch time of 12,345 ms becomes "12".
        String second = (System.currentTimeMillis() / 1000) + "";
        // Each header below is mirrored into this map because the signature covers only the map; a
        // header added without a matching entry would not be covered by accessVerify.
        Map<String, String> params = new HashMap<String, String>();
        addHeader("accessId", accId);
        params.put("accessId", accId);

        addHeader("accessType", accType);
        params.put("accessType", accType);

        addHeader("accessPasswd", accPwd);
        params.put("accessPasswd", accPwd);

        addHeader("second", second);
        params.put("second", second);

        String signVersion = "1.0";
        addHeader("signVersion", signVersion);
        params.put("signVersion", signVersion);


        // 生成accessVerify
        String method = "GET";
        // The method string must match the GET set at the start, and the path is signed without
        // the host.
        String accessVerify = SignatureUtils.signature(urlPath, method, null, params, null, seed);
        addHeader("accessVerify", accessVerify);

        setAddress(address);
    }

    /**
     * Sandbox mode uses the second sandbox credential set; otherwise the production credentials
     * are used.
     */
    public BillingSecurity getSecurity() {
        if(DataCache.getInstance().isSandbox) {
            return BillingSecurity.securitySandbox2;
        }else {
            return BillingSecurity.security;
        }
    }
}

/*
 * Builds the POST parameters for an upload and signs them. The constructor adds the shared
 * identity fields, callers then add their own fields with putEncryptedValue, and buildSign must
 * come last. Every signed value is also appended to sb in call order, and that joined string is
 * encrypted with a device-derived 16-character key to form the "sign" parameter.
 */
package com.tortetro.mobilesdk.upload;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.SnailUtil;
import com.loopj.android.http.RequestParams;

public class UpLoadParams extends RequestParams {
    /**
     * Accumulates signed values in the exact order they were added, with no separators, so sender
     * and server must agree on field order.
     */
    private StringBuilder sb = new StringBuilder();
    protected UpLoadParams(){
        SnailData data = SnailData.getInstance();

        // These four go first in every request, so the signed string always begins with app id,
        // login uin, server id and server name.
        putEncryptedValue("nAppId", String.valueOf(data.getAppId()));
        putEncryptedValue("nUserId", data.getLoginUin());
        putEncryptedValue("iServerId", String.valueOf(UpLoadConst.SERVERID));
        putEncryptedValue("sServerName", UpLoadConst.SERVERNAME);
        // Uses plain put, so the session id is sent but is not part of the signed string.
        put("cIdentity", data.getSessionId());

    }
    public void putEncryptedValue(String key, String value){
        //the value is also appended to the source of the sign.
        super.put(key, value);
        // For example, after values "30" and "Ann" are added, sb ends with "30Ann".
        sb.append(value);
    }

    /**
     *
     * @return 16位的密钥字符串，超过16位截取前16位，不足16位在后面补@（半角）
     */
    private String getEncryptionKey() {
        // The padding and truncation below make this always exactly 16 characters. A 12-character
        // id gets four "@" added, and a 20-character id keeps its first 16.
        String ret = SnailUtil.getCIMEI(SnailData.getInstance().getContext());

        int len = ret.length();

        if (len > 16) {
            ret = ret.substring(0, 16);
        } else if (len < 16) {
            for (int i=0; i<16 - len; i++) {
                ret += "@";
            }
        }

        return ret;
    }

    /**
     * Must be called after the last putEncryptedValue, because values added later are sent but are
     * not covered by the sign.
     */
    public void buildSign(){
        String skey = getEncryptionKey();
        // Encrypts the whole concatenated value string, naming "AES" as the algorithm. The key is
        // recomputed from the device id on each call.
        String sign = UpLoadEncrypt.encrypt(sb.toString(), skey, "AES");
        put("sign", sign);
    }
}

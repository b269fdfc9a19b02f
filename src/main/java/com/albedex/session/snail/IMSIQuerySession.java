/*
 * Asks which phone number the SIM of this device has logged in with.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.DataInfoHttpSession;
import com.albedex.utils.CommonUtil;

public class IMSIQuerySession extends DataInfoHttpSession {

    public IMSIQuerySession() {
        setAddress(String.format("%s/fbi/passport/oneKeyToLogin/queryImsi.do", DataCache.getInstance().hostParams.hostSMS));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        addBillingPair("imsi", BillingEncode.enCode(CommonUtil.getIMSICode(), "GBK"));
        buildParamPair();
    }
}

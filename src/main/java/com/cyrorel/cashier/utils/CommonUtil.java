/*
 * Static helpers for the cashier screens: money formatting and rounding, dp/sp/px conversion,
 * checks on ID, password, phone and e-mail input, masking of contact details for display, device
 * and network identifiers, and building the MD5 request signature and the ext JSON text. The
 * methods keep no state of their own and do not call one another except getUUID, isValidPwd,
 * getExtContent and mergeJson. Helpers that need an Android Context but take none read it from
 * MyEngine.getEngine(), so that engine must be set up before they run. getDeviceID stores the
 * identifier it picks through CommonConfiguration, and sign reads DataCache to decide whether to
 * log.
 */
package com.cyrorel.cashier.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.PaymentConst;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.net.base.BillingEncode;
import com.cyrorel.os.MyEngine;
import com.unionpay.UPConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具组件
 */
public class CommonUtil {

    /**
     * 格式保留两位小数
     */
    public static String cashFormat(Double mon) {
        // Unboxes mon, so a null argument throws. Zero returns the fixed text at once; any other
        // value is formatted by DecimalFormat with its default half-even rounding, so 12.5 gives
        // "12.50".
        if (mon == 0) {
            return "0.00";
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(mon);
        }
    }

    /**
     * Rounds half-up to two decimals. BigDecimal.valueOf goes through the double's shortest
     * decimal string, so 2.345 becomes exactly 2.345 and rounds to 2.35 rather than being judged
     * by the binary value just below it.
     */
    public static Double roundCash(Double mon) {
        BigDecimal bigDe = BigDecimal.valueOf(mon);
        BigDecimal bigValue = bigDe.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigValue.doubleValue();
    }

    /**
     * 清除按钮监听
     */
    public static void editTextDeleteListener(final EditText et, final ImageView del) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field's current text rather than the editable argument and trims it,
                // so input made only of spaces hides the clear icon just as empty input does.
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    del.setVisibility(View.GONE);
                } else {
                    del.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * 输入流转字符串
     */
    public static String inputStream2String(InputStream inputStream) {
        // Copies the stream in 1024-byte chunks until read returns -1. On an IOException the bytes
        // read so far are still returned. The stream is not closed here, and the bytes are decoded
        // with the platform default charset.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(out.toByteArray());
    }

    /**
     * 比较两个金额大小
     *
     * @return -1/0/1
     */
    public static int compareMoney(Double money1, Double money2) {
        // Returns the sign of money1 minus money2 as -1, 0 or 1. Both arguments are unboxed, so
        // neither may be null.
        BigDecimal bd1 = new BigDecimal(money1);
        BigDecimal bd2 = new BigDecimal(money2);
        return bd1.compareTo(bd2);
    }

    /**
     * 修改背景图片
     */
    public static void setImageViewBackground(View imageView,int resid){

        // The drawable comes from the engine's context, not from the view's own context.
        // setBackground exists from API 16 (JELLY_BEAN); older releases use the deprecated
        // setBackgroundDrawable.
        Drawable drawable = MyEngine.getEngine().getContext().getResources().getDrawable(resid);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            imageView.setBackground(drawable);
        }else{
            imageView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Delegates to getDeviceID, so it returns the same identifier that method picks and stores.
     */
    public static String getUUID() {
        return getDeviceID();
    }

    /**
     * Picks an identifier in this order: a value already stored in CommonConfiguration, then
     * Build.SERIAL when it is longer than four characters, otherwise a random UUID. Whichever of
     * the last two is chosen is passed to setUUID, so later calls can take the first branch.
     */
    public static String getDeviceID(){
        CommonConfiguration conf = new CommonConfiguration(MyEngine.getEngine().getContext());
        String deviceID = conf.getUUID();
        if(!TextUtils.isEmpty(deviceID)){
            return deviceID;
        }else{
            deviceID = Build.SERIAL;
            if(!TextUtils.isEmpty(deviceID) && deviceID.length()>4){
                conf.setUUID(deviceID);
                return deviceID;
            }else{
                deviceID = UUID.randomUUID().toString();
                conf.setUUID(deviceID);
                return deviceID;
            }
        }
    }


    public static Long getCurrentSecond() {
        // Milliseconds since the epoch divided by 1000, truncated to whole seconds.
        return new Date().getTime()/1000;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. At density
        // 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so the result is 21 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        // Uses scaledDensity, which includes the user's font size setting. The sp results
        // therefore differ from the dp helpers when font scaling is not 1.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
    /**
     * 验证身份证是否合法
     */
    public static Boolean isValidIdentity(String identity) {
        // Lower-cases the number so that a trailing check letter X is passed on as x. A null
        // argument throws here. The result is true only when IDCardUtil returns the string "YES".
        identity = identity.toLowerCase();
        return IDCardUtil.IDCardValidate(identity).equals("YES");
    }

    /**
     * 验证护照号
     */
    public static Boolean isValidPassport(String identity) {
        // The second pattern also accepts every letters-only string, so the net rule is 5 to 17
        // ASCII letters or digits.
        return (Pattern.compile("^[a-zA-Z]{5,17}$").matcher(identity).matches())
                || (Pattern.compile("^[a-zA-Z0-9]{5,17}$").matcher(identity).matches());
    }

    /**
     * 验证港澳通行证
     */
    public static Boolean isValidHKAndMacaoPassport(String identity) {
        // Requires one H or M in either case followed by exactly 8 or 10 digits. "H12345678"
        // passes and "H1234567" does not.
        return Pattern.compile("^[HMhm]{1}([0-9]{10}|[0-9]{8})$").matcher(identity).matches();
    }

    /**
     * 验证台湾通行证
     */
    public static Boolean isValidTWPassport(String identity) {
        // Digits only, exactly 8 or exactly 10 of them.
        return (Pattern.compile("^[0-9]{8}$").matcher(identity).matches())
                || (Pattern.compile("^[0-9]{10}$").matcher(identity).matches());
    }


    /**
     * The checks run in order. Empty input fails. A strictly consecutive run such as "123456" or
     * "fedcba" fails. A single repeated character such as "aaaaaa" fails. Only then must the text
     * be 6 to 20 ASCII letters or digits.
     */
    public static boolean isValidPwd( String pwd){

        if(TextUtils.isEmpty(pwd)){
            return false;
        }

        if(isAscOrDesc(pwd,1) || isAscOrDesc(pwd,-1)){
            return false;
        }

        //定义2个表达式，一个限定字符和长度,一个匹配aaaaaa这种重复的
        Pattern constPattern = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
        // ([\w])\1+ matches two or more copies of the first character and nothing else. \w also
        // covers the underscore, which the length pattern rejects anyway.
        Pattern repeatPattern = Pattern.compile("^([\\w])\\1+$");

        Matcher constMatcher = constPattern.matcher(pwd);
        Matcher repeatMatcher = repeatPattern.matcher(pwd);

        if(repeatMatcher.matches()){
            return false;
        }

        return constMatcher.matches();
    }

    /**
     * True when every character equals the first. An empty or one-character string is true because
     * the loop never runs.
     */
    public static boolean isSame(String item){
        char[] arr = item.toCharArray();
        for (int i = 1; i < arr.length; i++) {
            if(arr[i]!=arr[0]){
                return false;
            }
        }
        return true;
    }

    /**
     * True when each character is the previous one shifted by offset, so offset 1 accepts "abc"
     * and -1 accepts "cba". Strings shorter than two characters always return true.
     */
    public static boolean isAscOrDesc(String item,int offset){
        char[] arr = item.toCharArray();
        for (int i = 1; i < arr.length; i++) {
            char cc = (char) (arr[i-1]+offset);
            if(cc!=arr[i]){
                return false;
            }
        }

        return true;
    }

    public static boolean isValidMobile(String mobile){
        if(TextUtils.isEmpty(mobile)){
            return false;
        }

        // Exactly 11 digits with a leading 1. Spaces, a plus sign or a country prefix make it
        // fail.
        Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    public static boolean isValidEmail(String email){
        if(TextUtils.isEmpty(email)){
            return false;
        }

        // The local part and the domain allow word characters, dots and hyphens. The address must
        // end in at least one dot followed by two or more letters or digits, so a domain with no
        // dot fails.
        String regex = "^[\\w.-]+@[\\w.-]+(\\.[A-Za-z0-9]{2,})+$";
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(email);
        return matcher.matches();
    }

    /**
     * Keeps the first three and last three characters and masks the rest. An 11-digit number keeps
     * indices 0-2 and 8-10, with five asterisks in between. Strings of six characters or fewer
     * come back unmasked, because no index meets both bounds.
     */
    public static String showMobile(String mobile){
        if(TextUtils.isEmpty(mobile)){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        char[] arr = mobile.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            if(i>=3 && i<=arr.length-4){
                sb.append("*");
            }else{
                sb.append(arr[i]);
            }
        }
        return sb.toString();
    }

    public static String showEmail(String email){
        if(TextUtils.isEmpty(email)){
            return "";
        }

        // The text must contain '@', since e[1] is read without a check. Only the first three
        // characters of the part before the first '@' stay visible, so "abcdef" becomes "abc***".
        String[] e = email.split("@");
        StringBuilder sb = new StringBuilder();
        char[] arr = e[0].toCharArray();
        for (int i = 0; i < arr.length; i++) {
            if(i<3){
                sb.append(arr[i]);
            }else{
                sb.append("*");
            }
        }
        sb.append("@").append(e[1]);
        return sb.toString();
    }



    /**
     * 格式保留两位小数
     */
    public static String showPrice(BigDecimal mon) {
        // Shifts two decimal places and truncates toward zero, so 12.349 becomes 1234 and prints
        // as "12.34" without rounding. The sign is taken from t and both parts from absolute
        // values, so -0.05 gives t = -5, "-0" and "5", padded below to "-0.05".
        long t = mon.movePointRight(2).longValue(); // 内部的精度控制
        String integer = (t < 0 ? "-" : "") + Math.abs(t / 100); // 整数部分
        String fractional = String.valueOf(Math.abs(t % 100)); // 小数部分
        if (fractional.length() == 1) {
               fractional = "0" + fractional;
        }
        return integer + "." + fractional;
    }

    /**
     * 在ext的json内容中追加sdk版本和支付渠道版本
     */
    public static String getExtContent(String extContent,int platformId){
        // Builds JSON text by splicing strings, not by parsing. getPlatformVersion returns fields
        // followed by a closing brace, so this method supplies the opening brace or reuses the one
        // in extContent.
        StringBuilder sb = new StringBuilder();
        try {
            // With no ext content, the result is a new object that holds only the two version
            // fields.
            if(TextUtils.isEmpty(extContent)){
                sb.append("{");
                sb.append(getPlatformVersion(platformId));
            }else{
                // When the text ends in a brace, that brace is dropped and the version fields
                // follow a comma, so {"a":1} becomes
                // {"a":1,"sdkversion":...,"channelversion":...}. Text that does not end in a brace
                // is returned unchanged.
                if(extContent.substring(extContent.length()-1).equals("}")){
                    sb.append(extContent.substring(0, extContent.length()-1));
                    sb.append(",");
                    sb.append(getPlatformVersion(platformId));
                }else{
                    sb.append(extContent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one raised while asking a payment SDK for its version,
            // falls back to the untouched input.
            return extContent;
        }
        return sb.toString();
    }

    /**
     * Returns two fields and a closing brace but no opening brace, so it only fits into
     * getExtContent. The channel version comes from the Alipay PayTask for platform 2002 and from
     * UPConfig for UnionPay platforms. WeChat platforms get a fixed value, and all others get an
     * empty string.
     */
    private static String getPlatformVersion(int platformId) {
        StringBuilder sb = new StringBuilder();
        sb.append("\"sdkversion\":\"version: 2.5.15\"");
        sb.append(",");
        sb.append("\"channelversion\":");
        if (platformId == 2002) {
            // Creating a PayTask needs the engine's current activity.
            sb.append("\"" + new PayTask(MyEngine.getEngine().getActivity()).getVersion() + "\"");
        } else if (PaymentConst.isUPOMP(platformId)) {
            sb.append("\""+ UPConfig.version +"\"");
        } else if (PaymentConst.isWeChat(platformId)) {
          sb.append("\"570490883\"");
        }else{
            sb.append("\"\"");
        }
        sb.append("}");
        return sb.toString();
    }


    public static String getLocalIp() {
        try {
            // Walks the interfaces in the order the system lists them. Returns the first non-IPv6
            // address of the first interface that is up, not loopback, not virtual and not named
            // ppp0. Returns an empty string when none is found or enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                if (intf.isLoopback() || intf.isVirtual() || !intf.isUp() ||
                        intf.getName().equals("ppp0")) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!(inetAddress instanceof Inet6Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取SIM卡编码
     */
    public static String getSimSerialCode() {
        // Any exception, such as a SecurityException when the phone-state permission is missing,
        // is caught and gives an empty string.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MyEngine.getEngine().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSimSerialNumber(); // Sim卡序列号
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取IMEI编码
     */
    public static String getIMEICode() {
        // Same failure handling as getSimSerialCode: an exception yields an empty string.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MyEngine.getEngine().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId(); // 获取用户手机IMEI
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取IMSI编码
     */
    public static String getIMSICode() {
        // Same failure handling as getSimSerialCode: an exception yields an empty string.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MyEngine.getEngine().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSubscriberId(); // 获取用户手机IMSI
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 返回2位月份+后两位年，即MMyy
     */
    public static String formatTimeForYibaoThru(int t){
        // Formats with a four-digit year, then keeps the first two and last two characters. The
        // result is the month plus a two-digit year, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MMyyyy");
        // t is in seconds. Multiplying by 1000L widens to long first, so millisecond values beyond
        // the int range do not overflow.
        Date d = new Date(t*1000L);
        String dstr = sdf.format(d);
        int l = dstr.length();

        dstr = dstr.substring(0, 2) + dstr.substring(l-2, l);
        return dstr;
    }

    /**
     * A sign already on the params is returned as is. Otherwise each non-null field goes into a
     * TreeMap, so keys come out in alphabetical order. Each key is followed directly by its value
     * with no separators, pp.key is appended, and the whole string is MD5-hashed. For example,
     * money=10 and orderno=A1 give money10ordernoA1 followed by the key.
     */
    public static String sign(PaymentParams pp){

        if(pp.sign!=null){
            return pp.sign;
        }

        StringBuilder sb = new StringBuilder();

        Map<String, String> map = new TreeMap<String, String>();
        if(pp.orderno!=null){
            map.put("orderno", pp.orderno);
        }
        if(pp.merchantid!=null){
            map.put("merchantid", pp.merchantid);
        }
        if(pp.money!=null){
            map.put("money", pp.money);
        }
        if(pp.clientip!=null){
            map.put("clientip", pp.clientip);
        }
        if(pp.productname!=null){
            map.put("productname", pp.productname);
        }
        if(pp.backendurl!=null){
            map.put("backendurl", pp.backendurl);
        }
        if(pp.fontendurl!=null){
            map.put("fontendurl", pp.fontendurl);
        }
        if(pp.gameid!=null){
            map.put("gameid", pp.gameid);
        }
        if(!TextUtils.isEmpty(pp.account)){
            map.put("account", pp.account);
        }
        // ext is included when either ext or createMobileOrderExt is set, and its value comes from
        // getExt rather than from the raw field.
        if (pp.ext != null || pp.createMobileOrderExt != null) {
            map.put("ext", pp.getExt());
        }
        if(pp.imprestmode!=null){
            map.put("imprestmode", pp.imprestmode);
        }
        if(pp.mode!=null){
            map.put("mode", pp.mode);
        }
        if(pp.showhead!=null){
            map.put("showhead", pp.showhead);
        }
        // This put reuses the account key, so account is signed whenever it is non-null, even when
        // it is empty.
        if(pp.account!=null){
            map.put("account", pp.account);
        }
        if(pp.aid!=null){
            map.put("aid", pp.aid);
        }

        Set<String> keys = map.keySet();
        for(String key : keys){
            sb.append(key).append(map.get(key));
        }
        // 日志中只输出不含密钥的部分
        String unsigned = sb.toString();
        sb.append(pp.key);

        if(DataCache.getInstance().isSandbox){
            Log.d("@CyroRel.", "原串："+unsigned);
        }

        String sign = BillingEncode.MD5(sb.toString());

        return sign;
    }


    /**
     * Deep-merges two values whose toString is JSON text. Keys from added overwrite those of orig,
     * except that when both sides hold a JSONObject the two are merged recursively. For example,
     * {"a":{"x":1,"y":2}} and {"a":{"y":3},"c":4} give {"a":{"x":1,"y":3},"c":4}.
     */
    public static JSONObject mergeJson(Object orig, Object added) {

        // Returns null when both are null or when either text fails to parse. If only one is null,
        // the other is parsed and returned alone.
        if (orig==null && added==null) {
            return null;
        }

        try {
            if (orig==null) {
                return new JSONObject(added.toString());
            }

            if (added==null) {
                return new JSONObject(orig.toString());
            }

            // Both inputs are re-parsed from their text, so the result is a new object and the
            // arguments are left unchanged.
            JSONObject json = new JSONObject(orig.toString());
            JSONObject addedJson = new JSONObject(added.toString());

            Iterator<String> it = addedJson.keys();
            while (it.hasNext()) {
                String k = it.next();
                Object value = addedJson.get(k);

                if (json.has(k)) {
                    Object originalValue = json.get(k);

                    if (originalValue instanceof JSONObject && value instanceof JSONObject) {
                        JSONObject merged = mergeJson(originalValue, value);
                        json.put(k, merged);
                    } else {
                        json.put(k, value);
                    }
                } else {
                    json.put(k, value);
                }
            }

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        // Looks up the system dimension by name in the android package and returns it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }



    /**
     * Same lookup as getStatusBarHeight, using the navigation bar dimension.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * True for a null list or an empty one.
     */
    public static boolean isListNull(List list){
        if(list==null || list.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

}

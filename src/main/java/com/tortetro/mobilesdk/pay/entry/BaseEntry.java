/*
 * Parses a UTF-8 JSON response body into a status code, a message and the parsed object, which
 * subclasses then read further. parseEntry must run before getJson, isOk or the getters return
 * anything; subclasses call it first and then read their own fields from jsonObject.
 */
package com.tortetro.mobilesdk.pay.entry;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEntry {

    /**
     * Searched in this order, and the first key present supplies the code, so
     * {"status":"-1","code":"0"} yields "0" because "code" comes before "status". If no key
     * matches, code and message keep their earlier values.
     */
    protected static final String[] ResponseCodeTypes = {"result", "code", "msgcode", "status", "msg", "version"};

    protected JSONObject jsonObject;
    protected String code;
    protected String message;
    protected Header[] headers;
    protected String result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void parseEntry(byte[] values, Header[] headers) throws JSONException {
        try {
            this.headers = headers;
            String value = new String(values, "UTF-8");
            setResult(value);
            jsonObject = new JSONObject(value);
            for (String type : ResponseCodeTypes) {
                if (jsonObject.has(type)) {
                    setCode(jsonObject.getString(type));
                    if (jsonObject.has("message")) {
                        setMessage(jsonObject.getString("message"));
                        break;
                    } else if (jsonObject.has("msg")) {
                        setMessage(jsonObject.getString("msg"));
                        break;
                    }
                    // Reached only when neither "message" nor "msg" exists; for {"status":"-1"}
                    // the code becomes "-1" and this default text becomes the message.
                    setMessage("获得数据成功");
                    break;
                }
            }
        } catch (Exception e) {
            // Encoding, parse and type errors all surface as JSONException, so callers handle a
            // single failure type.
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * A null code, where no status key was found, still counts as ok; only "-1" or a body that was
     * never parsed fails.
     */
    protected boolean isOk() {
        return !"-1".equals(getCode()) && jsonObject != null;
    }

    public JSONObject getJson() {
        return jsonObject;
    }
}

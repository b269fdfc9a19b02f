/*
 * Asks which area the configured server belongs to with a plain request to the imprest host, and
 * parses the reply through the nested Response. Response looks for areaId and areaName only when
 * the base code is 1. On any other code, a missing key or unparsable JSON, the getters return
 * null.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpSession;
import com.albedex.data.DataCache;
import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询分区接口
 */
public class QueryAreaSession extends HttpSession{

    public QueryAreaSession(){
        DataCache dataCache = DataCache.getInstance();
        // The server id goes into the path, so host "h" with serverId "12" gives
        // "h/m/ajax/query/area/12".
        setAddress(String.format("%s/m/ajax/query/area/%s", dataCache.hostParams.hostImprest,
                dataCache.importParams.serverId));
    }

    public static class Response extends BaseResponse{
        private String areaId;
        private String areaName;

        public Response(String str){
            super(str);
            try{
                if(getCode() == 1) { // code == 1时才解析分区信息
                    JSONObject json = new JSONObject(str);

                    // Each key is optional, and a missing one leaves its field null instead of
                    // throwing.
                    if(json.has("areaId")) {
                        areaId = json.getString("areaId");
                    }

                    if(json.has("areaName")) {
                        areaName = json.getString("areaName");
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        public String getAreaId(){
            return areaId;
        }

        public String getAreaName(){
            return areaName;
        }
    }
}

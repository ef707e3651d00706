/*
 * Fetches area details for the configured server from the imprest host and parses them with the
 * nested Response. getSecurity() returns null, so no credentials are supplied. Response reuses
 * BaseResponse's code handling and reads areaId and areaName only when the code is 1.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryAreaSession extends BaseHttpSession {

    public QueryAreaSession() {
        DataCache cache = DataCache.getInstance();
        // serverId from the import parameters is the only variable part of the address; no
        // parameters or headers are added.
        setAddress(String.format("%s/m/ajax/query/area/%s", cache.hostParams.hostImprest, cache.importParams.serverId));
    }

    @Override
    public BillingSecurity getSecurity() {
        return null;
    }

    public static class Response extends BaseResponse {

        private String areaId;
        private String areaName;

        public Response(String httpResponseStr) {
            super(httpResponseStr);

            try {
                // The body is parsed a second time here. On any code other than 1, or if parsing
                // fails, areaId and areaName stay null.
                if (this.getCode() == 1) {
                    JSONObject object = new JSONObject(httpResponseStr);
                    if (object.has("areaId")) {
                        areaId = object.getString("areaId");
                    }
                    if (object.has("areaName")) {
                        areaName = object.getString("areaName");
                    }
                }
            } catch (JSONException jsonerror) {
                jsonerror.printStackTrace();
            }
        }

        public String getAreaId() {
            return this.areaId;
        }

        public String getAreaName() {
            return this.areaName;
        }
    }
}

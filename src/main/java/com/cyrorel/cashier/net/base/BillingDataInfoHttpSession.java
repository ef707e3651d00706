/*
 * Turns the collected billing pairs into a flat JSON string sent as dataInfo, and builds
 * securityInfo around an MD5 over the access credentials, that dataInfo, the return type and the
 * seed. buildParamPair must run after all billing pairs are added. It also stores verifyStr, which
 * the base class later uses to add udd and uddv when the request parameters are read.
 */
package com.cyrorel.cashier.net.base;

import com.cyrorel.net.http.HttpPair;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingDataInfoHttpSession extends BillingHttpSession {
    @Override
    public void buildParamPair() {
        BillingSecurity security = getSecurity();

        String dataInfo = buildDataInfo(getBillingPairList());
        addParam("dataInfo", dataInfo);
        // dataInfo is built first because the MD5 inside securityInfo covers it.
        addParam("securityInfo", bulidSecurityInfo(security, dataInfo));
    }

    protected String buildDataInfo(List<HttpPair> pairs) {
        List<String> list = new ArrayList<String>();
        for (HttpPair pair : pairs) {
            list.add(pair.getName());
            list.add(pair.getValue());
        }

        String json = bulidJson(list);
        return json;
    }

    protected String bulidSecurityInfo(BillingSecurity security, String dataInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(security.accessId).append(security.accessPasswd)
                .append(security.accessType).append(dataInfo).append(BillingHttpSession.JSON)
                .append(security.seed);

        List<String> list = new ArrayList<String>();
        list.add("accessId");
        list.add(security.accessId);
        list.add("accessPasswd");
        list.add(security.accessPasswd);
        list.add("accessType");
        list.add(security.accessType);
        list.add("returnType");
        list.add(BillingHttpSession.JSON);
        list.add("verifyStr");
        // The digest is kept in the inherited verifyStr field, so it feeds the udd and uddv step
        // in getRequestParams.
        verifyStr = BillingEncode.MD5(sb.toString());
        list.add(verifyStr);
        String json = bulidJson(list);
        return json;
    }

    protected String bulidJson(List<String> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // Entries are read as alternating key and value, so an odd-sized list fails at get(i + 1);
        // for example [a, 1, b, 2] gives {"a":"1","b":"2"}.
        for (int i = 0; i < list.size(); i += 2) {
            String key = list.get(i);
            String value = list.get(i + 1);
            if (i != 0) {
                sb.append(",");
            }
            sb.append("\"");
            sb.append(key);
            sb.append("\":\"");
            sb.append(value);
            sb.append("\"");
        }
        sb.append("}");
        return sb.toString();
    }
}

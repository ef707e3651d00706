/*
 * Queries the user's TTB balances for the current merchant and tgt with a POST, and parses the
 * reply into message fields plus shared state in DataCache. Each entry of the nested data array
 * becomes a TTBParams. The entry with type id "o" is stored as ttbLeftParams and sets ttbIsSMS,
 * and the rest replace ttbVoucherParamsList. The amounts of all entries are summed into
 * userTotalmoney.
 */
package com.cyrorel.cashier.net.session;

import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.TTBParams;
import com.cyrorel.cashier.net.base.BaseResponse;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTBPayTypeSession extends HttpSession {
    public TTBPayTypeSession() {
        String urlString = String.format("%s/api/tgt/ttb/query/json",DataCache.getInstance().hostParams.hostCashier);
        setAddress(urlString);
        setHttpMethod(HttpMethod.POST);

        // merchantId, tgt and callback come from the cached payment params, which must be set
        // before construction.
        String merchantId = DataCache.getInstance().getPaymentParams().merchantid;
        String tgt = DataCache.getInstance().getPaymentParams().tgt;
        String callback = DataCache.getInstance().getPaymentParams().callback;

        addParam("merchantId", merchantId);
        addParam("tgt", tgt);
        addParam("callback", callback);
    }

    public static class Response extends BaseResponse {
        private String dataPhoneNum;

        /**
         * Starts at 0, so the total stays 0 when no entry has an amount or the code is not 1.
         */
        private Double userTotalmoney = 0d;
        private int dataMsgCode;
        private String dataMsg = "";
        private int dataAid;

        public Response(String result) {
            super(result);
            try {
                // On code 1, msgcode, message and aid are read from the outer data object, and the
                // balance entries come from the data array nested inside it.
                if(getCode() == 1){
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("data")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if(dataObject.has("msgcode")){
                            dataMsgCode = dataObject.getInt("msgcode");
                        }
                        if(dataObject.has("message")){
                            dataMsg = dataObject.getString("message");
                        }
                        if(dataObject.has("aid")){
                            dataAid = dataObject.getInt("aid");
                        }

                        if(dataObject.has("data")){
                            List<TTBParams> list = new ArrayList<TTBParams>();
                            JSONArray dataArray = dataObject.getJSONArray("data");
                            JSONObject object;
                            for(int i=0; i< dataArray.length();i++){
                                object = dataArray.getJSONObject(i);
                                TTBParams ttbParams = new TTBParams();
                                if(object.has("amount")){
                                    // Every entry's amount is added, including the "o" entry; for
                                    // example, amounts "10.5" and "4" give 14.5. A non-numeric
                                    // amount raises NumberFormatException, which the JSONException
                                    // catch does not cover.
                                    userTotalmoney = userTotalmoney + Double.valueOf(object.getString("amount"));
                                    ttbParams.setAmount(object.getString("amount"));
                                }
                                if(object.has("endTime")){
                                    ttbParams.setEndTime(object.getString("endTime"));
                                }
                                if(object.has("payTypeId")){
                                    ttbParams.setTypeID(object.getString("payTypeId"));
                                }
                                if(object.has("payTypeName")){
                                    ttbParams.setTypeName(object.getString("payTypeName"));
                                }
                                ttbParams.setUsageAmount("");
                                // The entry with type id "o" becomes ttbLeftParams instead of a
                                // voucher, and if several carry it, the last one wins.
                                if(ttbParams.getTypeID().equals("o")){
                                    if(object.has("sms")){
                                        ttbParams.setIsSMS(object.getString("sms"));
                                        DataCache.getInstance().ttbIsSMS = object.getString("sms").equals("1");
                                        LogUtil.i("@CyroRel.","ttb isSMS: " + object.getString("sms"));
                                    }else {
                                        // 无 sms 字段时不需要短信验证码
                                        DataCache.getInstance().ttbIsSMS = false;
                                    }
                                    DataCache.getInstance().ttbLeftParams = ttbParams;
                                }else{
                                    list.add(ttbParams);
                                }
                            }
                            // The shared voucher list is cleared and refilled so it reflects only
                            // this response, and an empty list leaves it empty. addAll expects
                            // ttbVoucherParamsList to be non-null.
                            if(DataCache.getInstance().ttbVoucherParamsList != null && DataCache.getInstance().ttbVoucherParamsList.size() > 0){
                                DataCache.getInstance().ttbVoucherParamsList.clear();
                            }
                            DataCache.getInstance().ttbVoucherParamsList.addAll(list);
                        }
                    }
                }else{
                    // For any other code, only msgcode and message are read. A reply without data
                    // throws here, and the caught exception leaves the defaults in place.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if(dataObject.has("msgcode")){
                        dataMsgCode = dataObject.getInt("msgcode");
                    }
                    if(dataObject.has("message")){
                        dataMsg = dataObject.getString("message");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the msgcode inside data, not the top-level code checked through getCode.
         */
        public int getDataCode(){
            return dataMsgCode;
        }

        public Double getUserTotalMoney(){
            return userTotalmoney;
        }

        public int getDataAid(){
            return dataAid;
        }

        public String getDataMessage(){
            return dataMsg;
        }
    }
}

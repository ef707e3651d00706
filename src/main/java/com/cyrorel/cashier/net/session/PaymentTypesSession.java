/*
 * Asks the cashier host which payment methods are available for the current order and parses the
 * reply into three lists. The constructor reads the URL host and parameters from the shared
 * DataCache, so those must be filled before construction. The Response moves card entries of type
 * AQ and AM into their own lists, puts one summary entry for each group in the main list, and
 * appends the first fcbList entry. Reading getList also publishes the AQ list to DataCache.
 */
package com.cyrorel.cashier.net.session;

import com.cyrorel.cashier.BillingService;
import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.PaymentConst;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.data.PaymentPlatform;
import com.cyrorel.cashier.net.base.BaseResponse;
import com.cyrorel.cashier.utils.CommonUtil;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.os.MyEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTypesSession extends HttpSession {
    public PaymentTypesSession() {
        String urlString = String.format("%s/payments/android",DataCache.getInstance().hostParams.hostCashier);
        setAddress(urlString);

        PaymentParams params = DataCache.getInstance().getPaymentParams();

        addParam("packagename",MyEngine.getEngine().getContext().getPackageName());
        addParam("orderno", params.orderno);
        addParam("merchantid", params.merchantid);
        addParam("gameid", params.gameid);
        addParam("account", params.account);
        addParam("ext", getExt(params));
    }

    private String getExt(PaymentParams params){
        // If merging ext with createMobileOrderExt yields null, an empty object is used so sdkVer
        // is still added.
        JSONObject jsonObject = CommonUtil.mergeJson(params.ext, params.createMobileOrderExt);

        if(jsonObject == null){
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("sdkVer",BillingService.SDK_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static class Response extends BaseResponse {
        private Boolean hasSnailCard = false;

        private Boolean hasMobileCard = false;

        private List<PaymentPlatform> list = new ArrayList<PaymentPlatform>();

        private List<PaymentPlatform> snailCardList = new ArrayList<PaymentPlatform>();

        private List<PaymentPlatform> mobileCardList = new ArrayList<PaymentPlatform>();

        public Response(String result) {
            super(result);
            try {
                // Only code 1 is parsed; any other code leaves all three lists empty and both
                // flags false.
                if(getCode() == 1){
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("data")) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = json.getJSONArray("payments");
                        list.clear();
                        snailCardList.clear();
                        mobileCardList.clear();

                        hasSnailCard = false;
                        hasMobileCard = false;
                        for(int i=0;i<jsonArray.length();i++){
                            PaymentPlatform platform = new PaymentPlatform();
                            JSONObject object = jsonArray.getJSONObject(i);
                            if(object.has("type")){
                                // AQ entries go to snailCardList with id, name and content. Only
                                // the first also adds a summary entry named
                                // PAYMENT_NAME_SNAIL_CARD to the main list, reusing its
                                // bankPlatformId. For example, two AQ entries with ids 5 and 6
                                // give snailCardList [5, 6] and one summary entry with id 5.
                                if(object.getString("type").equals("AQ")){
                                    if(object.has("bankPlatformId"))
                                        platform.setPlatformId(Integer.valueOf(object.getString("bankPlatformId")));
                                    if(object.has("name"))
                                        platform.setPlatformName(object.getString("name"));
                                    if(object.has("content"))
                                        platform.setContent(object.getString("content"));
                                    snailCardList.add(platform);
                                    if(!hasSnailCard) {
                                        hasSnailCard = true;
                                        PaymentPlatform snPlatform = new PaymentPlatform();
                                        // Unlike the guarded read above, this getString has no
                                        // has() check, so a first AQ entry without bankPlatformId
                                        // throws JSONException and parsing stops with the lists
                                        // partly filled.
                                        snPlatform.setPlatformId(Integer.valueOf(object.getString("bankPlatformId")));
                                        snPlatform.setPlatformName(PaymentConst.PAYMENT_NAME_SNAIL_CARD);
                                        list.add(snPlatform);
                                    }
                                }else if(object.getString("type").equals("AM")){
                                    if(object.has("bankPlatformId"))
                                        platform.setPlatformId(Integer.valueOf(object.getString("bankPlatformId")));
                                    if(object.has("name"))
                                        platform.setPlatformName(object.getString("name"));
                                    mobileCardList.add(platform);
                                    if(!hasMobileCard) {
                                        hasMobileCard = true;
                                        PaymentPlatform platformMobile = new PaymentPlatform();
                                        platformMobile.setPlatformId(Integer.valueOf(object.getString("bankPlatformId")));
                                        platformMobile.setPlatformName(PaymentConst.PAYMENT_NAME_MOBILE_CARD);
                                        list.add(platformMobile);
                                    }
                                }
                                else{
                                    // Any other type takes its id from content rather than
                                    // bankPlatformId and goes straight into the main list. Entries
                                    // with no type are skipped. A non-numeric value raises
                                    // NumberFormatException, which the JSONException catch does
                                    // not handle.
                                    if(object.has("content"))
                                        platform.setPlatformId(Integer.valueOf(object.getString("content")));
                                    if(object.has("name"))
                                        platform.setPlatformName(object.getString("name"));
                                    list.add(platform);
                                }
                            }
                        }

                        // Once data is present, fcbList must exist or getJSONArray throws. Only
                        // its first element is used, appended after all payment entries.
                        JSONArray fcbArray = json.getJSONArray("fcbList");
                        if(fcbArray.length()!=0){
                            JSONObject object = fcbArray.getJSONObject(0);
                            PaymentPlatform platform = new PaymentPlatform();
                            platform.setPlatformId(Integer.valueOf(object.getString("bankPlatformId")));
                            platform.setPlatformName(object.getString("name"));
                            list.add(platform);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public List<PaymentPlatform> getList(){
            // Calling getList replaces DataCache's snailCardList with this response's list as a
            // side effect; getSnailCardList does not do this.
            DataCache.getInstance().snailCardList = snailCardList;
            return list;
        }

        public List<PaymentPlatform> getSnailCardList(){
            return snailCardList;
        }

        public List<PaymentPlatform> getMobileCardList(){
            return mobileCardList;
        }
    }
}

/*
 * Builds and posts billing gateway requests for placing, querying and confirming orders and for
 * reading a balance, and turns caller-supplied order JSON into a PayPackage. Each request method
 * reads the gateway URL, log id, and the channel and promoter ids through YouYunConfigHelper, and
 * fills a form map. It then posts the map with YouYunHttpHelper to the gateway URL plus an
 * endpoint name. Finally it parses the data string of the resulting HpsResponse as JSON. payQuery
 * is receiveOrder called with the PAY_QUERY channel, which also fills the query-only fields of
 * PayOrderResponse.
 */
package com.belvatro.android.youyun.service.util;

import android.util.Log;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunHpsHelper;
import com.belvatro.android.youyun.api.util.YouYunHttpHelper;
import com.belvatro.android.youyun.service.pay.PayOrderResponse;
import com.belvatro.android.youyun.service.pay.PayPackage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class YouYunBillingHelper {
    private final static String logTag = YouYunBillingHelper.class.getSimpleName();

    /**
     * Values passed to receiveOrder as payChannel and sent unchanged; PAY_QUERY (9), declared
     * further down, uses the same parameter.
     */
    public static final int PAY_DQ = 0;
    public static final int PAY_MOBILE = 1;
    public static final int PAY_BANK = 2;
    public static final int PAY_ZFB_SDK = 3;
    public static final int PAY_ZFB_WAP = 4;
    public static final int PAY_MOBILE_CARD = 5;

    /***
     * 查询订单/支付信息
     *
     * @param ticket [用户登录凭证]
     * @param payPackage [订单/消费包]
     * @return  订单查询的结果
     */

    public static PayOrderResponse payQuery(String ticket, PayPackage payPackage,
                                            YouYunDbAdapter dbAdapter, int testMode) {
        // With no payer id or sign, payerId is put into the map as null and payInfo is left out.
        return receiveOrder(ticket, null, payPackage, null, PAY_QUERY, dbAdapter, testMode);
    }

    /***
     * 提交订单
     *
     * @param ticket [用户登录凭证]
     * @param payerId [指定的支付Id]
     * @param payPackage [订单/消费包]
     * @param payChannel [支付渠道]
     * @param sign [支付信息，作为payInfo提交]
     * @return  订单提交结果(带支付信息)
     */

    public static PayOrderResponse receiveOrder(String ticket, String payerId, PayPackage payPackage,
                                                String sign, int payChannel,
                                                YouYunDbAdapter dbAdapter, int testMode) {

        String gwUrl = YouYunConfigHelper.getGatewayUrl(testMode, dbAdapter);
        String logId = YouYunConfigHelper.getLogId(dbAdapter);

        // Channel and promoter ids are looked up by the calling app's package name, which parsePP
        // stores in the PayPackage.
        String channelId = YouYunConfigHelper.getChannelId(payPackage.appPackageName, dbAdapter);
        String promoterId = YouYunConfigHelper.getPromoterId(payPackage.appPackageName, dbAdapter);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ticket", ticket);
        paramsMap.put("traceNo", payPackage.traceNo);
        paramsMap.put("payerId", payerId);
        // amount carries rmbPayAmount and orderAmount carries rmbAmount. parsePP sets only
        // rmbAmount, copying amount, so a package built by parsePP alone with amount 600 sends
        // orderAmount "600" and amount "0".
        paramsMap.put("amount", payPackage.rmbPayAmount + "");
        paramsMap.put("orderAmount", payPackage.rmbAmount + "");
        paramsMap.put("payChannel", payChannel + "");
        paramsMap.put("bizType", payPackage.bizType + "");
        paramsMap.put("appId", payPackage.appId);
        paramsMap.put("areaId", payPackage.areaId);
        paramsMap.put("subject", payPackage.subject);
        // Optional fields are put only when non-empty. The required ones above are put as they
        // are, even when null.
        if (!StringUtils.isEmpty(payPackage.itemDetail))
            paramsMap.put("itemDetail", payPackage.itemDetail);
        if (!StringUtils.isEmpty(payPackage.notifyUrl))
            paramsMap.put("notifyUrl", payPackage.notifyUrl);
        if (!StringUtils.isEmpty(payPackage.memo))
            paramsMap.put("memo", payPackage.memo);
        // The sign travels as payInfo; payQuery passes null, so query requests carry no payInfo.
        if (!StringUtils.isEmpty(sign))
            paramsMap.put("payInfo", sign);
        paramsMap.put("logId", logId);
        if (StringUtils.isNotEmpty(channelId))
            paramsMap.put("channelId", channelId);
        if (StringUtils.isNotEmpty(promoterId))
            paramsMap.put("promoterId", promoterId);

        // No separator is added, so the gateway URL is joined directly to the endpoint name.
        String url = gwUrl + "payPrepare";

        String js = YouYunHttpHelper.post(url, paramsMap);
        YouYunHpsHelper.HpsResponse hpsResponse = YouYunHpsHelper.convertHpsResponse(js);
        PayOrderResponse poResp = null;

        Log.v(logTag, "receiveOrder  " + js);

        // Returns null when convertHpsResponse gives null, when the data is null, or when the data
        // is not a JSON object. Otherwise it returns a response whose missing keys take the
        // defaults below; for example, a missing resultCode gives code -1.
        if (hpsResponse != null) {
            String data = hpsResponse.getData();
            if (data != null) {
                try {
                    JSONObject jo = new JSONObject(data);

                    poResp = new PayOrderResponse();
                    poResp.code = jo.optInt("resultCode", -1);
                    poResp.msg = jo.optString("resultMsg", "");
                    poResp.payOrderNo = jo.optString("payOrderNo", "");
                    poResp.paymentUrl = jo.optString("paymentUrl", "");

                    // for query cgi
                    if (payChannel == PAY_QUERY) {
                        // Only the query call fills these; for other channels the strings stay
                        // null and the ints stay 0.
                        poResp.payTypeName = jo.optString("payTypeName", "");     //支付类型名称
                        poResp.ptBalance = jo.optInt("ptBalance", 0);             //平台币
                        poResp.balance = jo.optInt("balance", 0);
                        poResp.rmbAmount = jo.optInt("rmbAmount", 0);

                        poResp.sndaId = jo.optString("sndaId", "");
                        poResp.displayAccount = jo.optString("displayAccount", "");
                        // -1 marks a missing billingType, distinct from BILLING_TYPE__T1 (1) and
                        // BILLING_TYPE__T2 (2).
                        poResp.billingType = jo.optInt("billingType", -1);        //计费模型（1 - T1模型; 2 - T2模型 )
                    }

                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw here, before poResp is created, so
                    // a bad payload makes the method return null.
                    Log.e(logTag, "json convert error: " + data);
                }
            }
        }

        return poResp;
    }

    /**
     * 确认已经完成了支付，并提交签名到后台
     *
     * @param ticket    [用户登录凭证]
     * @param payOrderNo    [支付订单号]
     * @param sign  [签名]
     * @param payPackage [订单/消费包]
     * @return 确认结果
     */

    public static PayOrderResponse confirmOrder(String ticket, String payOrderNo, String sign,
                                                PayPackage payPackage,
                                                YouYunDbAdapter dbAdapter, int testMode) {

        // Same configuration lookups as receiveOrder, keyed by the package's app package name.
        String gwUrl = YouYunConfigHelper.getGatewayUrl(testMode, dbAdapter);
        String logId = YouYunConfigHelper.getLogId(dbAdapter);
        String channelId = YouYunConfigHelper.getChannelId(payPackage.appPackageName, dbAdapter);
        String promoterId = YouYunConfigHelper.getPromoterId(payPackage.appPackageName, dbAdapter);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ticket", ticket);
        paramsMap.put("traceNo", payPackage.traceNo);
        // The sign goes under orderConfirm here, not payInfo; memo is put even when empty or null,
        // unlike in receiveOrder.
        paramsMap.put("orderConfirm", sign);      // 签名
        paramsMap.put("payOrderNo", payOrderNo);
        paramsMap.put("memo", payPackage.memo);
        paramsMap.put("logId", logId);
        if (StringUtils.isNotEmpty(channelId))
            paramsMap.put("channelId", channelId);
        if (StringUtils.isNotEmpty(promoterId))
            paramsMap.put("promoterId", promoterId);

        String url = gwUrl + "payConfirm";
        String js = YouYunHttpHelper.post(url, paramsMap);
        YouYunHpsHelper.HpsResponse hpsResponse = YouYunHpsHelper.convertHpsResponse(js);
        PayOrderResponse poResp = null;

        Log.v(logTag, "confirmOrder  " + hpsResponse);

        if (hpsResponse != null) {
            String data = hpsResponse.getData();
            if (data != null) {
                try {
                    JSONObject jo = new JSONObject(data);

                    // Only resultCode and resultMsg are read, so payOrderNo and paymentUrl stay
                    // null in the returned object.
                    poResp = new PayOrderResponse();
                    poResp.code = jo.optInt("resultCode", -1);
                    poResp.msg = jo.optString("resultMsg", "");

                } catch (JSONException e) {
                    Log.e(logTag, "json convert error: " + data);
                }
            }
        }

        return poResp;
    }


    /**
     * Returns null for text that is not a JSON object, or when a required field is missing, empty
     * or not positive. ext, payTypeName, billingType and rmbPayAmount are not read.
     */
    public static PayPackage parsePP(String packageName, String params) {
        JSONObject jo;
        try {
            jo = new JSONObject(params);
        } catch (JSONException e) {
            return null;
        }

        PayPackage pp = new PayPackage();

        // optString without a fallback returns an empty string for a missing key, never null.
        pp.traceNo = jo.optString("traceNo");
        // The -1 default makes a missing or non-numeric amount or bizType fail the positive check
        // below.
        pp.amount = jo.optInt("amount", -1);
        pp.bizType = jo.optInt("bizType", -1);
        pp.appId = jo.optString("appId");
        pp.areaId = jo.optString("areaId");
        pp.subject = jo.optString("subject");
        pp.itemDetail = jo.optString("itemDetail");
        pp.notifyUrl = jo.optString("notifyUrl");
        pp.memo = jo.optString("memo");

        pp.appPackageName = packageName;

        // rmbAmount starts equal to amount, and rmbPayAmount stays 0.
        pp.rmbAmount = pp.amount;

        // traceNo, amount, bizType, appId, areaId, subject and the package name are required. For
        // example,
        // {"traceNo":"t1","amount":100,"bizType":1,"appId":"a","areaId":"1","subject":"s"} passes,
        // while the same object with amount 0 gives null.
        if (StringUtils.isEmpty(pp.traceNo) || pp.amount <= 0 || pp.bizType <= 0 || StringUtils.isEmpty(pp.appId) || StringUtils.isEmpty(pp.areaId)
                || StringUtils.isEmpty(pp.subject) || StringUtils.isEmpty(pp.appPackageName)) {

            pp = null;
        }

        return pp;
    }

    /**
     * Pseudo-channel used by payQuery, outside the 0 to 5 range of the payment channels above;
     * receiveOrder checks for it to parse the query-only fields.
     */
    public static final int PAY_QUERY = 9;

    /**
     * Posts to queryBalance and returns the balance. It returns 0 when the response cannot be
     * converted, the return code is non-zero, or the data is missing, not JSON or has no balance,
     * so 0 alone does not tell these cases apart.
     */
    public static int accountQuery(String ticket, String appId, String areaId,
                                   String packageName, YouYunDbAdapter dbAdapter, int testMode) {
        String gwUrl = YouYunConfigHelper.getGatewayUrl(testMode, dbAdapter);
        String logId = YouYunConfigHelper.getLogId(dbAdapter);
        String channelId = YouYunConfigHelper.getChannelId(packageName, dbAdapter);
        String promoterId = YouYunConfigHelper.getPromoterId(packageName, dbAdapter);

        // Each call gets a new trace number of 32 hex characters: a UUID's 36-character text minus
        // its four hyphens.
        String traceNo = UUID.randomUUID().toString().replaceAll("-", "");

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ticket", ticket);
        paramsMap.put("traceNo", traceNo);
        paramsMap.put("appId", appId);
        paramsMap.put("areaId", areaId);
        paramsMap.put("logId", logId);
        if (StringUtils.isNotEmpty(channelId))
            paramsMap.put("channelId", channelId);
        if (StringUtils.isNotEmpty(promoterId))
            paramsMap.put("promoterId", promoterId);

        String url = gwUrl + "queryBalance";
        String js = YouYunHttpHelper.post(url, paramsMap);
        YouYunHpsHelper.HpsResponse hpsResponse = YouYunHpsHelper.convertHpsResponse(js);
        int balance = 0;

        // the login ticket is kept out of the log
        Map<String, String> logParams = new HashMap<String, String>(paramsMap);
        logParams.remove("ticket");
        Log.v(logTag, "accountQuery " + url + " " + logParams + " " + js);

        // Unlike receiveOrder and confirmOrder, this method accepts the reply only when the
        // gateway return code is 0.
        if (hpsResponse != null && hpsResponse.getReturn_code() == 0) {
            String data = hpsResponse.getData();
            if (data != null) {
                try {
                    JSONObject jo = new JSONObject(data);
                    // optInt without a fallback gives 0 when balance is missing or not numeric.
                    balance = jo.optInt("balance");
                } catch (JSONException e) {
                    Log.e(logTag, "json convert error: " + data);
                }
            }
        }

        return balance;
    }
}

/*
 * Carries the details of one payment order the caller wants placed: the caller's own trace number,
 * amount, area, business type, item name and description, memo and the URL to notify on success.
 * It is a plain mutable Serializable bean with no checks, so each field stays null or 0 until set.
 * toString renders all eight fields and prints unset strings as null.
 */
package com.belvatro.android.youyun.api.model;

import java.io.Serializable;

public class PayRequest implements Serializable {

    // 外部订单号
    private String traceNo;
    // 账单金额
    private int amount;
	// 游戏区服ID
    private String areaId;
    // 业务类型
    private int bizType;	
	// 购买的商品名称
    private String subject;	
	// 购买的商品描述
    private String itemDetail;
	// 备注
    private String memo;
	// 充值成功，通知URL
    private String notifyUrl;

    /**
     * Fields print in a fixed order that differs from declaration order, with bizType before
     * areaId and notifyUrl before memo.
     */
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("traceNo[");
        sb.append(traceNo);
        sb.append("] amount[");
        sb.append(amount);
        sb.append("] bizType[");
        sb.append(bizType);
        sb.append("] areaId[");
        sb.append(areaId);
        sb.append("] subject[");
        sb.append(subject);
        sb.append("] itemDetail[");
        sb.append(itemDetail);
        sb.append("] notifyUrl[");
        sb.append(notifyUrl);
        sb.append("] memo[");
        sb.append(memo);
        sb.append("]");
        return sb.toString();
    }

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * Stored unchanged; zero and negative amounts are not rejected here.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getBizType() {
		return bizType;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getItemDetail() {
		return itemDetail;
	}

	public void setItemDetail(String itemDetail) {
		this.itemDetail = itemDetail;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}

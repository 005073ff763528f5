/*
 * Describes a payment order as returned to the caller: the same eight order fields as the request,
 * plus payOrderNo, the number assigned on the platform side. Like the request, it is a mutable
 * Serializable bean with no validation, and each field is set on its own. toString lists all nine
 * fields and prints null for any string that was never set.
 */
package com.belvatro.android.youyun.api.model;

import java.io.Serializable;

public class PayResponse implements Serializable {

	/**
	 * 开放平台订单号
	 */
	private String payOrderNo;
	
	/**
	 * 外部订单号
	 */
	private String traceNo;
	
	/**
	 * 订单金额
	 */
	private int amount;
	
	/**
	 * 接入方的业务类型id
	 */
	private int bizType;
	
	/**
	 * 分区ID
	 */
	private String areaId;
	
	/**
	 * 商品名称
	 */
	private String subject;
	
	/**
	 * 商品描述
	 */
	private String itemDetail;
	
	/**
	 * 通知url
	 */
	private String notifyUrl;
	
	/**
	 * 备注
	 */
	private String memo;
	
	
   /**
    * Starts with payOrderNo, then prints the other fields in the same order as the request's
    * toString, so the two log lines can be compared side by side.
    */
   @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("payOrderNo[");
        sb.append(payOrderNo);
        sb.append("] traceNo[");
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

   /**
    * Null until set; this is the platform-side number, while traceNo keeps the caller's own order
    * number.
    */
   public String getPayOrderNo() {
		return payOrderNo;
	}

	public void setPayOrderNo(String payOrderNo) {
		this.payOrderNo = payOrderNo;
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
	 * The amount is a plain int copied as given, with no unit conversion or range check.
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

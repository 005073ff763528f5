/*
 * Plain result holder filled by YouYunBillingHelper: code and msg for every gateway reply,
 * payOrderNo and paymentUrl from receiveOrder, and the query-only fields below from payQuery.
 */
package com.belvatro.android.youyun.service.pay;

public class PayOrderResponse {
	public static final int BILLING_TYPE__T1 = 1;
	public static final int BILLING_TYPE__T2 = 2;

	public int code;
	public String msg;
	public String payOrderNo;
	public String paymentUrl;

	/*专供查询接口的返回数据
	 *payTypeName[支付类型名称],
	 *ptBalance[平台币余额],
	 *balance[余额],
	 *rmbAmount[待支付金额],
	 *sndaId[账号ID],
	 *displayAccount[显示的账号],
	 *billingType[计费模式(BILLING_TYPE__T1 / BILLING_TYPE__T2)]
	 * */
	public String payTypeName;
	public int ptBalance;
	public int balance;
	public int rmbAmount;

	public String sndaId;
	public String displayAccount;
	public int billingType;

}

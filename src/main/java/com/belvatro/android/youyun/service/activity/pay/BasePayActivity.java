/*
 * Base activity for pay screens, holding what they share: a database adapter opened in onStart, a
 * progress handler, a parameter-error dialog, and config lookups for amount lists, discounts,
 * amount length and a mobile number pattern. Pay outcomes go out as broadcasts. Each sendPayResult
 * variant maps the PAY_SUCC, PAY_CANCEL or failure code to a YouYunResultEnum code and puts it as
 * JSON in the "result" extra. Config reads go through youYunDbAdapter, so they belong between
 * onStart and onStop.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunPackageHelper;
import com.belvatro.android.youyun.service.authen.YouYunAuthenHelper;
import com.belvatro.android.youyun.service.pay.PayPackage;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;
import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePayActivity extends Activity {
	private static final String TAG = BasePayActivity.class.getSimpleName();
	protected YouYunDbAdapter youYunDbAdapter;

	protected Context mContext;
	protected final int SHOW = 0x00;
	protected final int SHOW_PAY = 0x02;
	/**
	 * Dialog id for which onCreateDialog builds the parameter-error alert.
	 */
	protected final int CANCEL = 0x01;
	/**
	 * Outcome codes for sendPayResult. Any value other than PAY_SUCC or PAY_CANCEL is treated as a
	 * failure.
	 */
	protected final int PAY_SUCC = 0x65;
	protected final int PAY_FAIL = 0x66;
	protected final int PAY_CANCEL = 0x67;
	protected ProgressDialog mPd;
	protected View mBtnBack;
	/**
	 * Always two decimals plus the 元 suffix, for example 3 formats as "3.00元".
	 */
	protected DecimalFormat df = new DecimalFormat("0.00元");
	protected Handler mHandler = new ProgressHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Application context used for resource lookups, such as the OK label in onCreateDialog.
		mContext = this.getApplicationContext();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only CANCEL gets a custom dialog; any other id goes to the framework.
		if (id == CANCEL) {
			return new AlertDialog.Builder(this).setMessage("支付参数错误")
					.setPositiveButton(
							YouYunResourceHelper.getId(mContext, "R.string.youyun_ok"),
							new CancelClickListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The adapter is set only between onStart and onStop. Config and ticket lookups outside
		// that window receive a null adapter. onStop leaves the shared connection open: the
		// service's thread may be using it.
		youYunDbAdapter = new YouYunDbAdapter(this);
		youYunDbAdapter.open(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (youYunDbAdapter != null) {
			youYunDbAdapter = null;
		}
	}

	/**
	 * Always sends the exit_pay_success action, whatever the outcome. Success and cancel carry the
	 * order number, while a failure carries only the PAY_FAILURE code.
	 */
	protected void sendPayResult(int mit, String merchantOrderNo) {
		Intent broadCast = new Intent();
		broadCast.setAction("com.belvatro.android.youyun.api.exit_pay_success");
		if (mit != PAY_SUCC) {
			if (mit == PAY_CANCEL) {
				String payResult = makeJsonResult(
						YouYunResultEnum.PAY_CANCELED.getCode(), merchantOrderNo);
				broadCast.putExtra("result", payResult);
			} else {
				String payResult = makeResultCodeJson(YouYunResultEnum.PAY_FAILURE
						.getCode());
				broadCast.putExtra("result", payResult);
			}
		} else {
			String payResult = makeJsonResult(YouYunResultEnum.SUCCESS.getCode(),
					merchantOrderNo);
			broadCast.putExtra("result", payResult);
		}
		sendBroadcast(broadCast);
	}

	/**
	 * Same mapping with an action chosen by the caller. When mit is PAY_FAIL and isAccountUpgrade
	 * is set, ACCOUNT_NEED_UPGRADE replaces PAY_FAILURE; other failure codes ignore the flag.
	 */
	protected void sendPayResult(int mit, String merchantOrderNo, String action,
			boolean isAccountUpgrade) {
		Intent broadCast = new Intent();
		broadCast.setAction(action);
		if (mit != PAY_SUCC) {
			if (mit == PAY_CANCEL) {
				String payResult = makeJsonResult(
						YouYunResultEnum.PAY_CANCELED.getCode(), merchantOrderNo);
				broadCast.putExtra("result", payResult);
			} else {
				if (mit == PAY_FAIL && isAccountUpgrade) {
					String payResult = makeResultCodeJson(YouYunResultEnum.ACCOUNT_NEED_UPGRADE
							.getCode());
					broadCast.putExtra("result", payResult);
				} else {
					String payResult = makeResultCodeJson(YouYunResultEnum.PAY_FAILURE
							.getCode());
					broadCast.putExtra("result", payResult);
				}
			}
		} else {
			String payResult = makeJsonResult(YouYunResultEnum.SUCCESS.getCode(),
					merchantOrderNo);
			broadCast.putExtra("result", payResult);
		}
		sendBroadcast(broadCast);
	}

	/**
	 * Extends the upgrade case with hasTicket: PAY_FAIL with isAccountUpgrade reports NOT_LOGIN
	 * when no ticket is held, and ACCOUNT_NEED_UPGRADE otherwise.
	 */
	protected void sendPayResult(int mit, String merchantOrderNo, String action,
			boolean isAccountUpgrade, boolean hasTicket) {
		Intent broadCast = new Intent();
		broadCast.setAction(action);
		if (mit != PAY_SUCC) {
			if (mit == PAY_CANCEL) {
				String payResult = makeJsonResult(
						YouYunResultEnum.PAY_CANCELED.getCode(), merchantOrderNo);
				broadCast.putExtra("result", payResult);
			} else {
				if (mit == PAY_FAIL && isAccountUpgrade) {
					if (!hasTicket) {
						String payResult = makeResultCodeJson(YouYunResultEnum.NOT_LOGIN
								.getCode());
						broadCast.putExtra("result", payResult);
					} else {
						String payResult = makeResultCodeJson(YouYunResultEnum.ACCOUNT_NEED_UPGRADE
								.getCode());
						broadCast.putExtra("result", payResult);
					}
				} else {
					String payResult = makeResultCodeJson(YouYunResultEnum.PAY_FAILURE
							.getCode());
					broadCast.putExtra("result", payResult);
				}
			}
		} else {
			String payResult = makeJsonResult(YouYunResultEnum.SUCCESS.getCode(),
					merchantOrderNo);
			broadCast.putExtra("result", payResult);
		}
		sendBroadcast(broadCast);
	}

	/**
	 * rmbAmount is divided by 100 for display, so 1250 gives "12.50元".
	 */
	protected String amountString(int rmbAmount, int amount, String payTypeName,
			int billingType, int bizType) {
		StringBuilder amountSB = new StringBuilder();
		// Multiplying by 1.0 forces floating-point division. Without it, 1234 / 100 would give 12
		// instead of 12.34.
		amountSB.append(df.format(rmbAmount * 1.0 / 100));
		// The suffix, amount then payTypeName in parentheses, is added only when
		// billingType and bizType are both 2 and payTypeName is non-empty.
		if (billingType == 2 && bizType == 2 && StringUtils.isNotEmpty(payTypeName)) {
			amountSB.append("(" + amount + payTypeName + ")");
		}
		return amountSB.toString();
	}

	/**
	 * Any exception, including a null payPackageInfo, is logged and turned into a null return, so
	 * callers must treat null as no ticket.
	 */
	protected String getTicket(PayPackage payPackageInfo) {
		String ticket = null;
		try {
			ticket = YouYunAuthenHelper.getTicketString(payPackageInfo.appPackageName,
					"", youYunDbAdapter);
		} catch (Exception e) {
			Log.e("E", "e", e);
		}
		return ticket;
	}

	/**
	 * Reads a comma-separated amount list from config by card type. Type 0 uses the general list,
	 * and types 1 to 3 use the CM, UC and CT lists, each with a built-in default.
	 */
	public int[] getAmountArray(int cardType) {
		String amountArrayStr = "";

		switch (cardType) {
		case 0:
			amountArrayStr = YouYunConfigHelper.getConfigValue("YOUYUN_PAY_AMOUNT_ARRAY",
					"2,5,10,15,20,30,50,100", youYunDbAdapter);
			break;
		case 1:
			amountArrayStr = YouYunConfigHelper.getConfigValue(
					"YOUYUN_PAY_MOBILE_CARD_CM_AMOUNT_ARRAY", "10,20,30,50,100,300,500",
					youYunDbAdapter);
			break;
		case 2:
			amountArrayStr = YouYunConfigHelper.getConfigValue(
					"YOUYUN_PAY_MOBILE_CARD_UC_AMOUNT_ARRAY", "20,30,50,100,200",
					youYunDbAdapter);
			break;
		case 3:
			amountArrayStr = YouYunConfigHelper.getConfigValue(
					"YOUYUN_PAY_MOBILE_CARD_CT_AMOUNT_ARRAY", "20,30,50,100",
					youYunDbAdapter);
			break;
		default:
			break;
		}

		// For example, "20,30,50,100" becomes {20, 30, 50, 100}. An unknown card type leaves the
		// string empty, which splits into one empty element, and parseInt then throws
		// NumberFormatException, as it also does for entries padded with spaces.
		String[] amountStrs = amountArrayStr.split(",");
		int[] amounts = new int[amountStrs.length];
		for (int i = 0; i < amountStrs.length; i++) {
			amounts[i] = Integer.parseInt(amountStrs[i]);
		}
		return amounts;
	}

	/**
	 * Card types 0 and 1 read their own discount key with a default of 0.6; any other type returns
	 * 1.0.
	 */
	public double getAmountDiscount(int cardType) {
		String discount = "1";
		switch (cardType) {
		case 0:
			discount = YouYunConfigHelper.getConfigValue("YOUYUN_PAY_AMOUNT_DISCOUNT",
					"0.6", youYunDbAdapter);
			break;
		case 1:
			discount = YouYunConfigHelper
					.getConfigValue("YOUYUN_PAY_MOBILE_CARD_AMOUNT_DISCOUNT", "0.6",
							youYunDbAdapter);
			break;
		default:
			break;
		}
		// A stored value that is not a number makes parseDouble throw NumberFormatException.
		return Double.parseDouble(discount);
	}

	public int getAmountLen() {
		String amountLen = YouYunConfigHelper.getConfigValue(
				"YOUYUN_PAY_AMOUNT_LENGTH", "4", youYunDbAdapter);
		// Throws NumberFormatException if the stored length is not an integer.
		return Integer.parseInt(amountLen);
	}

	/**
	 * Returns the pattern text from config. The default matches one of the listed three-digit
	 * prefixes followed by eight digits.
	 */
	public String getMobileReg() {
		String mobileReg = YouYunConfigHelper
				.getConfigValue(
						"YOUYUN_PAY_MOBILE_REG",
						"(134(\\d){8})|(135(\\d){8})|(136(\\d){8})|(137(\\d){8})|(138(\\d){8})|(139(\\d){8})|(147(\\d){8})|(150(\\d){8})|(151(\\d){8})|(152(\\d){8})|(157(\\d){8})|(158(\\d){8})|(159(\\d){8})|(182(\\d){8})|(183(\\d){8})|(184(\\d){8})|(187(\\d){8})|(188(\\d){8})",
						youYunDbAdapter);
		return mobileReg;
	}

	/**
	 * Returns null if the put fails, and the broadcast then carries a null result extra.
	 */
	private String makeResultCodeJson(int resultCode) {
		JSONObject jsonResult = new JSONObject();
		try {
			jsonResult.put("resultCode", resultCode);
		} catch (JSONException e) {
			Log.e(TAG, "makeJsonResult error", e);
			return null;
		}
		return jsonResult.toString();
	}

	protected String makeJsonResult(int resultCode, String payOrderNo) {
		JSONObject jsonResult = new JSONObject();
		try {
			jsonResult.put("resultCode", resultCode);
			// With a null payOrderNo, JSONObject.put removes the key, so the JSON then holds only
			// resultCode.
			jsonResult.put("payOrderNo", payOrderNo);
		} catch (JSONException e) {
			Log.e(TAG, "makeJsonResult error", e);
			return null;
		}
		return jsonResult.toString();
	}

	/**
	 * Checks the package only when getRemote reports true for it. The detection and update results
	 * are only logged; nothing else is changed.
	 */
	protected void checkVersion(final Activity mActivity, String packageName,
			YouYunDbAdapter dbAdapter) {
		boolean productServer = YouYunConfigHelper.getRemote(packageName, dbAdapter);
		if (productServer) {
			int YouYunServerPortNumber = YouYunConfigHelper.getDebug(packageName,
					dbAdapter);
			boolean detected = new YouYunPackageHelper(mActivity).detectYouYunPackage(null,
					false, YouYunServerPortNumber);
			Log.d(TAG, "detectYouYunPackage: " + detected);
			if (!detected || YouYunPackageHelper.needYouYunUpdate(mActivity, YouYunServerPortNumber)) {
				Log.d(TAG, "needYouYunUpdate");
			}
		}
	}
}

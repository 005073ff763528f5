/*
 * Runs a two-step mobile payment: the user picks an amount, an order request sends a text code,
 * and a confirmation step completes the order. onCreate reads the PayPackage and payer from the
 * intent, and onStart rebuilds the grid of amount buttons, disabling any whose discounted value is
 * below the package's rmbAmount and showing the split for the selected one. ReceiveOrderTask and
 * ConfirmOrderTask call YouYunBillingHelper off the main thread, each bracketed by SHOW_PAY and
 * CANCEL handler messages. A successful receive switches to the confirmation layout and starts a
 * 60-second retry countdown, and a successful confirm returns result code 101 with a JSON result.
 * The activity's payPackage, selectedAmount and payOrderNo carry state between these steps and the
 * click listeners built from this activity.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.pay.PayOrderResponse;
import com.belvatro.android.youyun.service.pay.PayPackage;
import com.belvatro.android.youyun.service.util.YouYunBillingHelper;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

/**
 * mContext, mHandler, mBtnBack, df, youYunDbAdapter and helpers such as getAmountArray, getTicket
 * and amountString are not declared here, so they come from BasePayActivity or its ancestors.
 */
public class PayMobileActivity extends BasePayActivity {

	private static final String logTag = PayMobileActivity.class.getSimpleName();

	private TextView usernameView;
	private TextView itemNameView;
	private TextView moneyValueView;
	private TextView infoView;
	private View receiveOrderLayout;
	private View confirmOrderLayout;
	private TextView confirmUsernameView;
	private TextView payAmountView;
	private TextView codeSentView;
	private TextView orderAmountView;
	private TextView channelAmountView;
	private TextView dcAmountView;
	
	ViewGroup amountContainer;
	Button payButton;
	TextView retryTimeView;
	private TextView retryView;
	EditText codeEdit;
	private Button codePayButton;

	private View.OnClickListener payClickListener = new SubmitPayClickListener(this);

	private View.OnClickListener amountClickListener = new MobileAmountSelectListener(this);

	private View.OnClickListener codePayClickListener = new VerifyCodeClickListener(this);
	
	private View.OnClickListener retryClickListener = new CodeRetryClickListener(this);

	/**
	 * Each flag is cleared on the main thread when its task delivers a result, whether the result
	 * is a success or a failure.
	 */
	boolean receivingOrder = false;
	boolean confirmingOrder = false;
	/**
	 * Empty until showCodeSent stores the order number from a successful receive.
	 */
	String payOrderNo = "";
	private String payerId;
	PayPackage payPackage;
	/**
	 * Whole yuan; zero until showAmountInfo first runs, which is how buildAmountButtons tells a
	 * first build from a rebuild.
	 */
	int selectedAmount;
	/**
	 * Null until the first code is sent, so onStop cancels and resets only after a countdown has
	 * been started.
	 */
	private CountdownTask countdownTask;
	private LayoutInflater layoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = getLayoutInflater();
		// Layouts, views and colors are looked up by resource name through YouYunResourceHelper
		// rather than through generated R constants.
		setContentView(YouYunResourceHelper.getId(mContext, "R.layout.youyun_pay_mobile"));
		mBtnBack = findViewById(YouYunResourceHelper.getId(mContext, "R.id.btn_back"));
		receiveOrderLayout = findViewById(YouYunResourceHelper.getId(mContext, "R.id.lay_receiveorder"));
		usernameView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_username"));
		itemNameView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_itemname"));
		moneyValueView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_money_value"));
		amountContainer = (ViewGroup)findViewById(YouYunResourceHelper.getId(mContext, "R.id.lay_amount"));
		infoView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_info"));
		payButton = (Button)findViewById(YouYunResourceHelper.getId(mContext, "R.id.btn_pay"));
		confirmOrderLayout = findViewById(YouYunResourceHelper.getId(mContext, "R.id.lay_confirmorder"));
		confirmUsernameView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_username2"));
		payAmountView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_payamount"));
		codeEdit = (EditText)findViewById(YouYunResourceHelper.getId(mContext, "R.id.et_code"));
		codePayButton = (Button)findViewById(YouYunResourceHelper.getId(mContext, "R.id.btn_code_pay"));
		codeSentView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_code_hassend"));
		retryTimeView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_code_retrytime"));
		retryView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_code_retry"));
		orderAmountView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_order_amount"));
        channelAmountView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_order_channel_amount"));
        dcAmountView = (TextView)findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_order_dc_amount"));
		
		// The activity always opens on the amount step; showCodeSent later swaps the two layouts.
		receiveOrderLayout.setVisibility(View.VISIBLE);
		confirmOrderLayout.setVisibility(View.GONE);
		payButton.setOnClickListener(payClickListener);
		retryView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		codePayButton.setOnClickListener(codePayClickListener);
		retryView.setOnClickListener(retryClickListener);
		mBtnBack.setOnClickListener(new MobileCloseClickListener(this));
		
		// A missing package ends setup early, so payerId stays null and onStart skips building the
		// buttons.
		payPackage = getIntent().getParcelableExtra("payPackage");
		if(payPackage == null) {
			showDialog(CANCEL);
			return;
		}
		payerId = getIntent().getStringExtra("payerId");
		bindPackage();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(payPackage != null) buildAmountButtons();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// cancel(true) interrupts the sleep, and the loop then returns on isCancelled.
		// onPostExecute does not run for a cancelled task, so resetRetry is called here.
		if(countdownTask != null) {
			countdownTask.cancel(true);
			resetRetry();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void bindPackage() {
		usernameView.setText(payerId);
		itemNameView.setText(payPackage.subject);
		moneyValueView.setText(amountString(payPackage.rmbAmount, payPackage.amount,payPackage.payTypeName, payPackage.billingType, payPackage.bizType));
	}

	private void buildAmountButtons() {
		int[] amounts = getAmountArray(0);
		int len = getAmountLen();
        double discount = getAmountDiscount(0);

		// Cleared first because onStart runs each time the activity returns to the foreground, and
		// the grid would otherwise grow.
		amountContainer.removeAllViews();
		LinearLayout rowLayout = null;
		for (int i = 0; i < amounts.length; i++) {
			// A new row opens every len buttons, and i = 0 always opens one, so rowLayout is set
			// before its first use; with len 3 and six amounts, rows start at i 0 and 3. len must
			// be positive for the modulo.
			if (i % len == 0) {
				rowLayout = (LinearLayout) layoutInflater.inflate(YouYunResourceHelper.getId(mContext, "R.layout.youyun_pay_mobile_line"), amountContainer, false);
				amountContainer.addView(rowLayout);
			}

			TextView button = (TextView) layoutInflater.inflate(YouYunResourceHelper.getId(mContext, "R.layout.youyun_pay_mobile_amount"), rowLayout, false);
			button.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.color.youyun_btn_blue"));
			button.setText(amounts[i] + "元");
			button.setTextColor(getResources().getColor(YouYunResourceHelper.getId(mContext, "R.color.youyun_text_white")));
			button.setOnClickListener(amountClickListener);
			AmountTag tag = new AmountTag();
			tag.amount = amounts[i];
			// Amounts are whole yuan and rmbAmount is in hundredths; with discount 0.9 and
			// rmbAmount 800, an amount of 10 gives 900 and is usable, while 5 gives 450 and is
			// disabled.
			if ((amounts[i] * 100 * discount) < payPackage.rmbAmount) {
				markDisabled(button);
				tag.usable = false;
			} else {
				// The first usable amount is selected while selectedAmount is not yet positive;
				// showAmountInfo sets it, so on a later start the chosen amount stays selected
				// and every other usable amount is left unselected.
				if (selectedAmount <= 0 || selectedAmount == amounts[i]) {
					markSelected(button);
					showAmountInfo(amounts[i]);
				} else {
					markUnselected(button);
				}
				tag.usable = true;
			}
			button.setTag(tag);
			rowLayout.addView(button);
		}
	}

	void showAmountInfo(int amount) {
	    double discount = getAmountDiscount(0);
		// Converts whole yuan to hundredths so the figures match rmbAmount.
		int rmb = amount * 100;
		String[] infos = getResources().getStringArray(YouYunResourceHelper.getId(mContext, "R.array.youyun_pay_mobile_info"));
		// The channel share and the remainder are both in hundredths; with amount 10, discount 0.9
		// and rmbAmount 800, ratioRMB is 100 and dcRMB is 900 - 800 = 100, each shown as 1.0
		// before df formats it.
		double ratioRMB = amount * 100.0 * (1.0 - discount);
		double dcRMB = amount * 100.0 * discount - payPackage.rmbAmount;
		String ratioRMBString = df.format(ratioRMB / 100.0);
		String dcRMBString = df.format(dcRMB / 100.0);
		
        // The string array must hold at least three entries; the two figures are placed between
        // them.
        SpannableStringBuilder builder = new SpannableStringBuilder(infos[0] + ratioRMBString + infos[1] + dcRMBString + infos[2]);
		int ratioStart = infos[0].length();
		int ratioEnd = ratioStart + ratioRMBString.length();
		// This equals ratioEnd + infos[1].length(), the start of the second value.
		int dcStart = (infos[0] + ratioRMBString + infos[1]).length();
		int dcEnd = dcStart + dcRMBString.length();
		// Both figures are colored blue by character ranges computed from the pieces just joined.
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(
				YouYunResourceHelper.getId(mContext, "R.color.youyun_text_blue"))), ratioStart, ratioEnd,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(
                YouYunResourceHelper.getId(mContext, "R.color.youyun_text_blue"))), dcStart, dcEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		// rmb / 100 gives back the amount passed in, making it the current selection.
		selectedAmount = rmb / 100;
		infoView.setText(builder);
	}

	private void startCountdown() {
		retryView.setTextColor(getResources().getColor(YouYunResourceHelper.getId(mContext, "R.color.youyun_text_gray1")));
		retryTimeView.setVisibility(View.VISIBLE);
		countdownTask = new CountdownTask();
		// THREAD_POOL_EXECUTOR lets the countdown run in parallel instead of waiting behind other
		// tasks on the default serial executor.
		countdownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void updateCountdown(String time) {
		retryTimeView.setText(time + "秒");
	}

	private void resetRetry() {
		retryTimeView.setVisibility(View.GONE);
		retryView.setTextColor(getResources().getColor(YouYunResourceHelper.getId(mContext, "R.color.youyun_text_blue")));
	}
	
	class ReceiveOrderTask extends AsyncTask<String, Object, Object> {
		String mobile;
		/**
		 * Shadows the activity's payPackage; receiveOrder reads both, but the request itself is
		 * sent with the activity's package.
		 */
		PayPackage payPackage;
		int amount;

		ReceiveOrderTask(PayPackage payPackage, String mobile, int amount) {
			this.payPackage = payPackage;
			this.amount = amount;
			this.mobile = mobile;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paired with sendEmptyMessage(CANCEL) in onReceiveResult.
			mHandler.sendEmptyMessage(SHOW_PAY);
		}

		@Override
		protected PayOrderResponse doInBackground(String... params) {
			return receiveOrder(params);
		}

		protected PayOrderResponse receiveOrder(String... values) {
			String ticket = getTicket(payPackage);
			// A missing ticket is logged and sent as an empty string rather than stopping the
			// request.
			if (StringUtils.isEmpty(ticket)) {
				Log.e(logTag, "no ticket");
				ticket = "";
			}
			// This local mobile is the payer shown on screen and goes second to receiveOrder,
			// separate from the task's own mobile field passed fourth.
			String mobile = usernameView.getText().toString();
			int debug = YouYunConfigHelper.getDebug(payPackage.appPackageName, youYunDbAdapter);
			// Writes the chosen amount in hundredths to the activity's package before the request
			// reads it; an amount of 10 becomes 1000.
			PayMobileActivity.this.payPackage.rmbPayAmount = amount * 100;
			PayOrderResponse response = YouYunBillingHelper.receiveOrder(ticket, mobile, PayMobileActivity.this.payPackage, this.mobile, 1, youYunDbAdapter, debug);
			return response;
		}

		@Override
		protected void onPostExecute(Object result) {
			onReceiveResult((PayOrderResponse) result);
		}

		protected void onReceiveResult(PayOrderResponse response) {
			receivingOrder = false;
			mHandler.sendEmptyMessage(CANCEL);

			// A response without an order number counts as a failure even when its code is 0,
			// because the confirmation step needs that number.
			if (response == null || response.code != 0 || StringUtils.isEmpty(response.payOrderNo)) {
				Toast.makeText(
						PayMobileActivity.this,
						response == null || StringUtils.isEmpty(response.msg) ? "支付失败，请稍后再试"
								: response.msg, Toast.LENGTH_SHORT).show();
				return;
			}
			showCodeSent(response.payOrderNo);
			Toast.makeText(PayMobileActivity.this, "短信已发送", Toast.LENGTH_SHORT).show();
		}
	}
	
	class ConfirmOrderTask extends AsyncTask<String, Object, Object> {
		String orderNo;
		String payType;

		ConfirmOrderTask(String orderNo, String payType) {
			this.orderNo = orderNo;
			this.payType = payType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mHandler.sendEmptyMessage(SHOW_PAY);
		}

		@Override
		protected PayOrderResponse doInBackground(String... params) {
			return confirmOrder(params);
		}

		protected PayOrderResponse confirmOrder(String... values) {
			// This task has no payPackage field, so this reads the activity's package, which
			// carries the rmbPayAmount set during the receive step.
			String ticket = getTicket(payPackage);
			if (StringUtils.isEmpty(ticket)) {
				Log.e(logTag, "no ticket");
				ticket = "";
			}
			int debug = YouYunConfigHelper.getDebug(payPackage.appPackageName, youYunDbAdapter);
			PayOrderResponse response = YouYunBillingHelper.confirmOrder(ticket, orderNo,
					payType, payPackage, youYunDbAdapter, debug);
			return response;
		}

		@Override
		protected void onPostExecute(Object result) {
			onConfirmResult((PayOrderResponse) result);
		}

		protected void onConfirmResult(PayOrderResponse response) {
			confirmingOrder = false;
			mHandler.sendEmptyMessage(CANCEL);
			
			// Only code 0 is success; on failure the activity stays open so the user can retry.
			if (response == null || response.code != 0) {
				Toast.makeText(PayMobileActivity.this, response == null ? "支付失败，请稍后再试" : response.msg, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("result",
					makeJsonResult(YouYunResultEnum.SUCCESS.getCode(), orderNo));
			// Result code 101 with a SUCCESS JSON result holding the order number is what the
			// caller receives once the payment is confirmed.
			setResult(101, intent);
			finish();
		}
	}

	class CountdownTask extends AsyncTask<Object, Object, Object> {
		private CountdownTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Each pass sleeps first, then publishes 60 - i, so the label reads 60 after one
			// second and 1 after sixty, and onPostExecute then resets it. An interrupted sleep
			// skips that second's update and the next isCancelled check ends the loop.
			for (int i = 0; i < 60; i++) {
				if (isCancelled())
					return null;
				try {
					Thread.sleep(1000);
					publishProgress((60 - i) + "");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			// Progress arrives as a string, and the label adds the seconds suffix.
			updateCountdown(values[0] + "");
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			resetRetry();
		}
	}

	private void showCodeSent(String orderNo) {
	    // Relies on selectedAmount having been set by showAmountInfo, which buildAmountButtons
	    // calls for the first usable amount.
	    double discount = getAmountDiscount(0);
		payOrderNo = orderNo;
		receiveOrderLayout.setVisibility(View.GONE);
		confirmOrderLayout.setVisibility(View.VISIBLE);
		confirmUsernameView.setText(payerId);
		// Shows the amount chosen on the first step, in whole yuan.
		payAmountView.setText(selectedAmount + "元");
		codeSentView.setVisibility(View.VISIBLE);
		retryTimeView.setVisibility(View.VISIBLE);
		orderAmountView.setText(amountString(payPackage.rmbAmount,
				payPackage.amount, payPackage.payTypeName, payPackage.billingType, payPackage.bizType));

        // Unlike showAmountInfo, both values here are in yuan. With selectedAmount 10,
        // discount 0.9 and rmbAmount 800, dcRMB is 9.0 - 8.0 = 1.0 and ratioRMB is 1.0.
        double dcRMB = selectedAmount * 100 * discount / 100.0 - payPackage.rmbAmount * 1.0 / 100;
        double ratioRMB = selectedAmount * 100 * (1.0 - discount) / 100.0;
        channelAmountView.setText(df.format(ratioRMB));
        // The figure in brackets is dcRMB in hundredths, so 1.0 shows as 100; the long cast
        // truncates toward zero rather than rounding.
        dcAmountView.setText(df.format(dcRMB) + "(" + (long) (dcRMB * 100) + "点)");
		
		// The retry link stays gray until the countdown finishes or onStop resets it.
		startCountdown();
	}

	/**
	 * Uses the same colors that buildAmountButtons applies to each new button before marking it.
	 */
	void markSelected(TextView button) {
		button.setTextColor(getResources().getColor(YouYunResourceHelper.getId(mContext, "R.color.youyun_text_white")));
		button.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.color.youyun_btn_blue"));
	}

	void markUnselected(TextView button) {
		button.setTextColor(getResources().getColor(YouYunResourceHelper.getId(mContext, "R.color.youyun_text_black2")));
		button.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.color.youyun_text_gray2"));
	}

	/**
	 * Disabled buttons keep the shared click listener; their AmountTag has usable set to false.
	 */
	private void markDisabled(TextView button) {
		button.setTextColor(getResources().getColor(YouYunResourceHelper.getId(mContext, "R.color.youyun_text_notuse")));
		button.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.color.youyun_btn_notuse"));
	}

	/**
	 * Stored on each amount button through setTag, holding its whole-yuan amount and whether its
	 * discounted value covers the package's rmbAmount.
	 */
	class AmountTag {
		int amount;
		boolean usable;

		private AmountTag() {
		}
	}
}

/*
 * Validates the card-payment form and starts a PayTask. Taps are ignored while a submission is in
 * flight. The selected amount must be positive, and the card number and password must be
 * non-empty; a toast names the first item that fails. It then builds the card string and sets the
 * activity's submitting flag.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.View;
import android.widget.Toast;

import com.belvatro.android.youyun.api.util.StringUtils;

class CardSubmitClickListener implements View.OnClickListener {

	final PayMobileCardActivity activity;

	CardSubmitClickListener(final PayMobileCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (activity.submitting) {
			return;
		}

		if (activity.selectedAmount <= 0) {
			Toast.makeText(activity, "请选择充值金额", Toast.LENGTH_SHORT).show();
			return;
		}

		if (StringUtils.isEmpty(activity.cardNumberInput.getText().toString())) {
			Toast.makeText(activity, "请输入充值卡卡号", Toast.LENGTH_SHORT).show();
			return;
		}

		if (StringUtils.isEmpty(activity.cardPassInput.getText().toString())) {
			Toast.makeText(activity, "请输入充值卡密码", Toast.LENGTH_SHORT).show();
			return;
		}

		// Card type, number and password are joined by underscores, e.g. type T, number 123 and
		// password 456 give "T_123_456".
		String cardInfo = PayMobileCardActivity.cardTypeOf(activity.cardTab)
				+ "_" + activity.cardNumberInput.getText().toString() + "_"
				+ activity.cardPassInput.getText().toString();

		// The flag is set before the task starts, so a second tap returns early; nothing here
		// clears it.
		activity.submitting = true;

		activity.new PayTask(activity.payPackage, cardInfo, activity.selectedAmount)
				.execute(new String[0]);
	}
}

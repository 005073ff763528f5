/*
 * Checks the phone number and region label before requesting an SMS check code, then disables the
 * button and starts its countdown. It records the typed number and the fact that the button was
 * clicked in shared operation fields. The submit listener later compares against those fields.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;

class GetCheckCodeListener implements View.OnClickListener {
    final MobileOperation operation;

    GetCheckCodeListener(MobileOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        YouYunDataReportHelper.getInstance().postDataItem("key16");
        String phone = operation.mUserIdEdit.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            operation.showErrorMessage(operation.getString("R.string.youyun_empty_phone_number"));
            return;
        }
        // These fields are set before the format check. As a result, even a badly formatted number
        // counts as requested and is saved as the last number.
        operation.mLastUserId = phone;
        operation.mGetCheckCodeBtnClicked = true;
        if (!operation.isValidPhoneNumberFormat()) {
            operation.showErrorMessage(operation.getString("R.string.youyun_hint_phone_number_format_error"));
            return;
        }
        String regionLabel = operation.mRegionCodeLabel.getText().toString();
        if (StringUtils.isEmpty(regionLabel)) {
            operation.showErrorMessage(operation.getString("R.string.youyun_error_phone_country"));
            return;
        }
        // Only the text before the first space is kept, so a label of "+86" or "+86" followed by a
        // name both give the prefix "+86", which is put in front of the typed number.
        String regionPrefix = regionLabel.split(" ")[0];
        operation.mUserId = regionPrefix + phone;
        // The button is disabled before the request goes out, so taps made during the countdown do
        // nothing.
        operation.mGetCheckCodeBtn.setEnabled(false);
        operation.mGetCheckCodeBtnEnabled = false;
        operation.clearGetCheckCodeBtnBg();
        operation.startTimerTask();
        operation.onGetPhoneCheckCode();
    }
}

package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;

/**
 * The report item is posted before any validation.
 */
class PhoneSubmitListener implements View.OnClickListener {
    final MobileOperation operation;

    PhoneSubmitListener(MobileOperation mobileoperation) {
        operation = mobileoperation;
    }

    @Override
    public void onClick(View view) {
        YouYunDataReportHelper.getInstance().postDataItem("key17");
        // mUserId holds the bare number through the format check and gets the prefix only
        // afterwards. s keeps the bare number for the comparison with mLastUserId.
        operation.mUserId = operation.mUserIdEdit.getText().toString();
        if (StringUtils.isEmpty(operation.mUserId)) {
            operation.showErrorMessage(operation.getString("R.string.youyun_empty_phone_number"));
            return;
        }
        String s = operation.mUserId;
        if (!operation.isValidPhoneNumberFormat()) {
            operation.showErrorMessage(operation.getString("R.string.youyun_hint_phone_number_format_error"));
            return;
        }
        String s1 = operation.mRegionCodeLabel.getText().toString();
        if (StringUtils.isEmpty(s1)) {
            operation.showErrorMessage(operation.getString("R.string.youyun_error_phone_country"));
            return;
        }
        String s2 = s1.split(" ")[0];
        operation.mUserId = (new StringBuilder(String.valueOf(s2))).append(operation.mUserId).toString();
        String s3 = operation.mCheckCodeEdit.getText().toString();
        if (StringUtils.isEmpty(s3)) {
            operation.showErrorMessage(operation.getString("R.string.youyun_empty_phone_checkcode"));
            return;
        }
        // Only the length is checked. Any six characters pass.
        if (s3.length() != 6) {
            operation.showErrorMessage(operation.getString("R.string.youyun_phone_checkcode_format_error"));
            return;
        }
        if (!operation.mGetCheckCodeBtnClicked) {
            operation.showErrorMessage(operation.getString("R.string.youyun_hint_not_get_checkcode"));
            return;
        }
        // The number must equal the one the code was requested for, compared without the region
        // prefix.
        if (!s.equals(operation.mLastUserId)) {
            operation.showErrorMessage(operation.getString("R.string.youyun_hint_phone_mismatched"));
            return;
        } else {
            operation.onSubmitPhoneCheckCode();
            return;
        }
    }
}

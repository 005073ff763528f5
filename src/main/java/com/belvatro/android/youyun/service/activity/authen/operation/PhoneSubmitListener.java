/*
 * Checks the phone login form before submitting the SMS check code and stops with a message at the
 * first failed rule. The rules run in this order: the number is present, the number format is
 * valid, the region label is present, the check code is present, the code is exactly six
 * characters, a code was requested, and the typed number still equals the one the code was
 * requested for.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;

class PhoneSubmitListener implements View.OnClickListener {
    final MobileOperation operation;

    PhoneSubmitListener(MobileOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        YouYunDataReportHelper.getInstance().postDataItem("key17");
        // mUserId holds the bare number through the format check and gets the prefix only
        // afterwards. phone keeps the bare number for the comparison with mLastUserId.
        operation.mUserId = operation.mUserIdEdit.getText().toString();
        if (StringUtils.isEmpty(operation.mUserId)) {
            operation.showErrorMessage(operation.getString("R.string.youyun_empty_phone_number"));
            return;
        }
        String phone = operation.mUserId;
        if (!operation.isValidPhoneNumberFormat()) {
            operation.showErrorMessage(operation.getString("R.string.youyun_hint_phone_number_format_error"));
            return;
        }
        String regionLabel = operation.mRegionCodeLabel.getText().toString();
        if (StringUtils.isEmpty(regionLabel)) {
            operation.showErrorMessage(operation.getString("R.string.youyun_error_phone_country"));
            return;
        }
        // The prefix is the part of the label before the first space. For example, a typed "12345"
        // under the label "+86" gives mUserId "+8612345".
        String regionPrefix = regionLabel.split(" ")[0];
        operation.mUserId = regionPrefix + operation.mUserId;
        String checkCode = operation.mCheckCodeEdit.getText().toString();
        if (StringUtils.isEmpty(checkCode)) {
            operation.showErrorMessage(operation.getString("R.string.youyun_empty_phone_checkcode"));
            return;
        }
        // Length is the only check on the code here, and its characters are not tested, so
        // "abcdef" also passes.
        if (checkCode.length() != 6) {
            operation.showErrorMessage(operation.getString("R.string.youyun_phone_checkcode_format_error"));
            return;
        }
        // The get-code listener sets mGetCheckCodeBtnClicked, so this blocks a submit made before
        // any code was requested.
        if (!operation.mGetCheckCodeBtnClicked) {
            operation.showErrorMessage(operation.getString("R.string.youyun_hint_not_get_checkcode"));
            return;
        }
        // mLastUserId holds the bare number saved when the code was requested. Changing the number
        // after that blocks the submit even when the code has six characters.
        if (!phone.equals(operation.mLastUserId)) {
            operation.showErrorMessage(operation.getString("R.string.youyun_hint_phone_mismatched"));
            return;
        } else {
            operation.onSubmitPhoneCheckCode();
            return;
        }
    }
}

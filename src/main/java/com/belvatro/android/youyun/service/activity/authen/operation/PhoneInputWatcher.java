package com.belvatro.android.youyun.service.activity.authen.operation;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs after every edit. An empty field clears the get-code button background, and any text sets
 * it.
 */
class PhoneInputWatcher implements TextWatcher {
    final MobileOperation operation;

    PhoneInputWatcher(MobileOperation operation) {
        this.operation = operation;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (operation.mUserIdEdit != null) {
            if (operation.mUserIdEdit.getText().toString().length() == 0) {
                operation.clearGetCheckCodeBtnBg();
            } else {
                operation.setGetCheckCodeBtnBg();
            }
            // This uses the length limit check, not the format check used on submit. The message line
            // either shows the format error or is reset to the default white text with the small
            // logo.
            if (!operation.isPhoneNumberWithinLimit()) {
                operation.showErrorMessage(operation.getString("R.string.youyun_hint_phone_number_format_error"));
            } else {
                operation.showErrorMessage(operation.getString("R.string.youyun_ghome"), "R.color.youyun_white", "R.drawable.youyun_logo_small");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

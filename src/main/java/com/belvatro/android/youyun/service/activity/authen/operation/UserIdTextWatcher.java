/*
 * Checks the user id on the password login screen as the user types, using the operation's length
 * check and its message line.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs after every edit of the user id. Input over the length limit shows the format error; any
 * other input resets the message line to the default white text with the small logo.
 */
class UserIdTextWatcher implements TextWatcher {
    final PasswordLoginOperation operation;

    UserIdTextWatcher(PasswordLoginOperation passwordLoginOperation) {
        operation = passwordLoginOperation;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // With no user id field on the operation, the message line is left unchanged.
        if (operation.userIdEdit != null) {
            if (!operation.isUserIdWithinLimit()) {
                operation.showErrorMessage(operation.getString("R.string.youyun_hint_phone_number_format_error"));
            } else {
                // This form sets the text, the text colour and the icon by resource name. Errors
                // use the one-argument form.
                operation.showErrorMessage(operation.getString("R.string.youyun_ghome"), "R.color.youyun_white", "R.drawable.youyun_logo_small");
            }
        }
    }

    /**
     * Only afterTextChanged does work; TextWatcher requires these two callbacks, and they are
     * empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

/**
 * passwordVisible is the password visibility toggle state. It flips after every tap,
 * so the branch taken alternates.
 */
class PasswordVisibilityListener2 implements View.OnClickListener {
    final AccountUpgradeOperation operation;

    PasswordVisibilityListener2(AccountUpgradeOperation accountupgradeoperation) {
        operation = accountupgradeoperation;
    }

    @Override
    public void onClick(View view) {
        if (operation.passwordVisible) {
            operation.passwdEdit.setInputType(144);
            operation.maskBgButton.setBackgroundDrawable(operation.getDrawable("R.drawable.youyun_hide_right"));
            operation.unmaskTextView.setVisibility(0);
            operation.maskTextView.setVisibility(4);
        } else {
            operation.passwdEdit.setInputType(129);
            operation.maskBgButton.setBackgroundDrawable(operation.getDrawable("R.drawable.youyun_hide_left"));
            operation.unmaskTextView.setVisibility(4);
            operation.maskTextView.setVisibility(0);
        }
        operation.passwordVisible = !operation.passwordVisible;
        // Puts the caret back at the end of the text after the input type changes.
        operation.passwdEdit.setSelection(operation.passwdEdit.length());
    }
}

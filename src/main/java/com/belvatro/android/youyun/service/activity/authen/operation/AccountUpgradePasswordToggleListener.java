/*
 * Toggles whether AccountUpgradeOperation's password field shows plain text. It swaps the toggle
 * button's background and which of two labels is visible, then writes the new state back to the
 * operation's shared passwordVisible field.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.text.InputType;
import android.view.View;

/**
 * passwordVisible is the password visibility toggle state. It flips after every tap,
 * so the branch taken alternates.
 */
class AccountUpgradePasswordToggleListener implements View.OnClickListener {
    final AccountUpgradeOperation operation;

    AccountUpgradePasswordToggleListener(AccountUpgradeOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        // A true flag switches the field to plain text, and the flag then becomes false. So after
        // any tap the flag is false while the password is shown and true while it is masked.
        if (operation.passwordVisible) {
            operation.passwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            operation.maskBgButton.setBackgroundDrawable(operation.getDrawable("R.drawable.youyun_hide_right"));
            operation.unmaskTextView.setVisibility(View.VISIBLE);
            operation.maskTextView.setVisibility(View.INVISIBLE);
        } else {
            operation.passwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            operation.maskBgButton.setBackgroundDrawable(operation.getDrawable("R.drawable.youyun_hide_left"));
            operation.unmaskTextView.setVisibility(View.INVISIBLE);
            operation.maskTextView.setVisibility(View.VISIBLE);
        }
        operation.passwordVisible = !operation.passwordVisible;
        // Puts the caret back at the end of the text after the input type changes.
        operation.passwdEdit.setSelection(operation.passwdEdit.length());
    }
}

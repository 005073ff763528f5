/*
 * Checks the account upgrade form one rule at a time; the first rule that fails shows its message
 * and ends the tap. Input that passes is packed into a parameter map along with the operation
 * config values and, when one is stored, the last tourist login's id. That map is handed to a new
 * AccountUpgradeTask.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.authen.PasswordValidator;
import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunTicket;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import java.util.HashMap;
import java.util.Map;

class AccountUpgradeSubmitListener implements View.OnClickListener {
    final AccountUpgradeOperation operation;

    AccountUpgradeSubmitListener(AccountUpgradeOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        // The agreement box is optional in the layout, and without it the agreement check is
        // skipped.
        if (operation.haveReadCheckBox != null) {
            if (!operation.haveReadCheckBox.isChecked()) {
                operation.showErrorMessage(operation.getString("R.string.youyun_hint_not_agree"));
                return;
            }
        }
        String userId = operation.userIdEdit.getText().toString();
        // An empty account skips every other check and drops to the else branch, which asks for an
        // account.
        if (!StringUtils.isEmpty(userId)) {
            // The checks go from coarse to fine so the user sees the most specific message. For
            // example, "ab" fails the length check, "1abc" fails the starts-with-a-letter check,
            // "abc_1" fails the character set, and a 17-letter name passes the first two checks
            // but fails the third.
            if (userId.length() < 4) {
                operation.showErrorMessage(operation.getString("R.string.youyun_hint_account_too_short"));
                return;
            }
            if (!userId.matches("^[A-Za-z].*?")) {
                operation.showErrorMessage(operation.getString("R.string.youyun_hint_account_start_with_char"));
                return;
            }
            // matches needs the whole string to fit the pattern, so this also caps the length at
            // 16 and allows only ASCII letters and digits.
            if (!userId.matches("^([0-9A-Za-z]{4,16})")) {
                operation.showErrorMessage(operation.getString("R.string.youyun_hint_account_invalid_char"));
                return;
            }
            String password = operation.passwdEdit.getText().toString();
            PasswordValidator passwordValidator = new PasswordValidator(operation.mActivity, userId, password);
            // On failure the validator's own result string becomes the message shown.
            if (!passwordValidator.validate()) {
                operation.showErrorMessage(passwordValidator.getResult());
                return;
            }
            OperationConfig operationConfig = operation.mActivity.getOperationConfig();
            // With no config, nothing is sent and no message appears, so the tap has no visible
            // effect.
            if (operationConfig != null) {
                Map params = new HashMap();
                params.put("logId", operationConfig.getLogId());
                params.put("appId", operationConfig.getAppId());
                params.put("appKey", operationConfig.getAppKey());
                params.put("channelId", operationConfig.getChannelId());
                params.put("promoterId", operationConfig.getPromoterId());
                params.put("version", "1.3.1");
                params.put("customerAcc", userId);
                params.put("password", password);
                YouYunDbAdapter youYunDbAdapter = operation.mActivity.getYouYunDbAdapter();
                YouYunTicket youYunTicket = YouYunAuthenManager.getLastTouristLoginInfo(operationConfig.getAppPackageName(), youYunDbAdapter);
                // When no tourist login is stored for this app package, the request is sent
                // without sndaId.
                if (youYunTicket != null) {
                    params.put("sndaId", youYunTicket.getSndaId());
                }
                // The task is created as an inner class of the operation, which lets it reach the
                // operation's fields.
                operation.new AccountUpgradeTask(params).execute(new String[0]);
            }
        } else {
            operation.showErrorMessage(operation.getString("R.string.youyun_input_snda_account"));
            return;
        }
    }
}

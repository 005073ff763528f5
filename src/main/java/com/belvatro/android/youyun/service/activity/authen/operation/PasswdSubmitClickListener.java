/*
 * Click handler for the password setting form: it checks the agreement box and the password, then
 * builds a request map and starts the operation's PasswdSubmitTask.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

import com.belvatro.android.youyun.service.authen.PasswordValidator;

import java.util.HashMap;
import java.util.Map;

class PasswdSubmitClickListener implements View.OnClickListener {

    final PasswdSettingOperation operation;

    PasswdSubmitClickListener(PasswdSettingOperation settingOperation) {
        super();
        operation = settingOperation;
    }

    public void onClick(View view) {

        // A missing checkbox counts as agreed; only a present, unchecked box blocks the submit.
        if (operation.haveReadCheckBox != null && !operation.haveReadCheckBox.isChecked()) {

            operation.showErrorMessage(operation.getString("R.string.youyun_hint_not_agree"));

        } else {

            String phone = operation.phoneNumberLabel.getText().toString();

            String passwd = operation.passwordEdit.getText().toString();

            // The validator receives the phone as well as the password; on failure its result text
            // is shown.
            PasswordValidator passwordvalidator = new PasswordValidator(operation.mActivity, phone, passwd);

            if (!passwordvalidator.validate()) {

                operation.showErrorMessage(passwordvalidator.getResult());

            } else {

                // the user id is the region code followed by the phone number
                String userId = operation.regionCodeLabel.getText().toString() + phone;

                OperationConfig config = operation.mActivity.getOperationConfig();
                // Without a config nothing is sent and no message appears.
                if (config != null) {
                    java.util.Map map = new HashMap();

                    // smsGuid is the guid the check code was sent with.
                    map.put("smsGuid", operation.smsGuid);
                    map.put("password", passwd);
                    map.put("appId", config.getAppId());
                    map.put("logId", config.getLogId());
                    // With region label 86 and phone 1234 this is 861234, with no separator.
                    map.put("inputuserid", userId);
                    map.put("channelId", config.getChannelId());
                    map.put("promoterId", config.getPromoterId());
                    map.put("appKey", config.getAppKey());
                    map.put("version", "1.3.1");
                    // The task is an inner class of the operation, so it is created through the
                    // operation instance.
                    operation.new PasswdSubmitTask(map).execute(new String[0]);
                }
            }
        }
    }
}

/*
 * Opens the user contract page from the account upgrade screen, reading its address from a string
 * resource rather than a constant in code.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class ContractUrlListener implements View.OnClickListener {
    final AccountUpgradeOperation operation;

    ContractUrlListener(AccountUpgradeOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        operation.mActivity.openUrl(operation.getString("R.string.youyun_user_contract_url"));
    }
}

/*
 * Close button handler for the region-code selection screen.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

/**
 * Finishes the whole activity, not just this screen.
 */
class SelectRegionCloseListener implements View.OnClickListener {
    final SelectRegionCodeOperation operation;

    SelectRegionCloseListener(SelectRegionCodeOperation selectRegionCodeOperation) {
        operation = selectRegionCodeOperation;
    }

    @Override
    public void onClick(View view) {
        // No operation context is popped here, so nothing saved by an earlier screen is restored.
        operation.mActivity.finish();
    }
}

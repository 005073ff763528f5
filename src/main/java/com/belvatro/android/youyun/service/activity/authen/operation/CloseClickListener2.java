package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

/**
 * Finishes the whole activity, not just this screen.
 */
class CloseClickListener2 implements View.OnClickListener {
    final SelectRegionCodeOperation operation;

    CloseClickListener2(SelectRegionCodeOperation selectRegionCodeOperation) {
        operation = selectRegionCodeOperation;
    }

    @Override
    public void onClick(View view) {
        operation.mActivity.finish();
    }
}

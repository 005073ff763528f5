/*
 * Treats the back button on the region screen as choosing the region code the screen was opened
 * with, so the calling screen is rebuilt with its code unchanged.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class GoBackClickListener implements View.OnClickListener {
    final SelectRegionCodeOperation operation;

    GoBackClickListener(SelectRegionCodeOperation selectRegionCodeOperation) {
        operation = selectRegionCodeOperation;
    }

    @Override
    public void onClick(View view) {
        if (operation.goBackButton != null) {
            // Only the region code is set, because onRegionSelected reads nothing else from the
            // Region.
            Region region = new Region();
            region.setRegionCode(operation.regionCode);
            operation.onRegionSelected(region);
        }
    }
}

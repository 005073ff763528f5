package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;
import android.widget.AdapterView;

/**
 * The row position indexes regions directly. List rows must map one to one onto regions, with no
 * header rows.
 */
class RegionItemClickListener implements AdapterView.OnItemClickListener {
    final SelectRegionCodeOperation operation;

    RegionItemClickListener(SelectRegionCodeOperation selectregioncodeoperation) {
        operation = selectregioncodeoperation;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Region region = (Region) operation.regions.get(i);
        operation.onRegionSelected(region);
    }
}

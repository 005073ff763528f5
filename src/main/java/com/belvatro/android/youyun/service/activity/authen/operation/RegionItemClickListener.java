/*
 * Turns a tap on a row of the region list into a selection by taking the Region at that position
 * from the operation's list and passing it to onRegionSelected.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;
import android.widget.AdapterView;

class RegionItemClickListener implements AdapterView.OnItemClickListener {
    final SelectRegionCodeOperation operation;

    RegionItemClickListener(SelectRegionCodeOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row position indexes regions directly, which holds because the adapter is built from
        // that same list.
        Region region = (Region) operation.regions.get(position);
        operation.onRegionSelected(region);
    }
}

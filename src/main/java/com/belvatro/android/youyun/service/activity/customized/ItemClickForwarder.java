/*
 * Adapts the ListView item-click callback to AlphabetListView's own listener interface. It passes
 * every argument through unchanged and ignores clicks when no listener was given.
 */
package com.belvatro.android.youyun.service.activity.customized;

import android.view.View;
import android.widget.AdapterView;

class ItemClickForwarder implements AdapterView.OnItemClickListener {
	final AlphabetListView alphabetListView;
	final AlphabetListView.OnItemClickListener listener;

	ItemClickForwarder(AlphabetListView alphabetListView, AlphabetListView.OnItemClickListener listener) {
		this.alphabetListView = alphabetListView;
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (listener != null)
			listener.onItemClick(parent, view, position, id);
	}
}

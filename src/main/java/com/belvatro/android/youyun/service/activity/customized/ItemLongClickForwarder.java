/*
 * Adapts the ListView long-click callback to AlphabetListView's listener interface, passing the
 * arguments through when a listener exists.
 */
package com.belvatro.android.youyun.service.activity.customized;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickForwarder implements android.widget.AdapterView.OnItemLongClickListener {
	final AlphabetListView alphabetListView;
	final AlphabetListView.OnItemLongClickListener listener;

	ItemLongClickForwarder(AlphabetListView alphabetListView, AlphabetListView.OnItemLongClickListener listener) {
		this.alphabetListView = alphabetListView;
		this.listener = listener;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (listener != null)
			listener.onItemLongClick(parent, view, position, id);
		// Returning false tells the ListView that this handler did not consume the long press.
		return false;
	}
}

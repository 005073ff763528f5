/*
 * Toggles whether the password typed into a PasswordLoginOperation is shown. When the operation's
 * maskVisible flag is true, a click switches the edit to a visible-password input type, swaps the
 * background drawable and shows the unmask label; otherwise it switches back to masked text and
 * shows the mask label. The flag is then inverted, so each click alternates the two states.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;

class PasswordToggleListener implements OnClickListener {

	final PasswordLoginOperation operation;
	
	PasswordToggleListener(PasswordLoginOperation operation) {
		this.operation = operation;
	}

	@Override
	public void onClick(View view) {
		
		if (operation.maskVisible) {
			operation.passwdEdit
					.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			operation.maskBgButton.setBackgroundDrawable(operation.getDrawable("R.drawable.youyun_hide_right"));
			operation.unmaskTextView.setVisibility(View.VISIBLE);
			operation.maskTextView.setVisibility(View.INVISIBLE);
			
		} else {
			operation.passwdEdit
					.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
							| EditorInfo.TYPE_CLASS_TEXT);
			operation.maskBgButton.setBackgroundDrawable(operation.getDrawable("R.drawable.youyun_hide_left"));
			operation.unmaskTextView.setVisibility(View.INVISIBLE);
			operation.maskTextView.setVisibility(View.VISIBLE);
		}
		// Flipped after the views change, so the branch taken above reflects the state before this
		// click.
		operation.maskVisible = !operation.maskVisible;
		// Places the cursor after the last character once the input type has changed.
		operation.passwdEdit.setSelection(operation.passwdEdit.length());
	}
}

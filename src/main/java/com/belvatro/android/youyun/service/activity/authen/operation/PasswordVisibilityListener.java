/*
 * Toggles the password-setting screen's password field between plain and masked text, and swaps
 * the mask button's background and which of the two labels is visible to match.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.text.InputType;
import android.view.View;

class PasswordVisibilityListener implements View.OnClickListener {
    final PasswdSettingOperation mOwner;

    PasswordVisibilityListener(PasswdSettingOperation owner) {
        mOwner = owner;
    }

    @Override 
        public void onClick(View v) {
            // The flag is read before it is flipped: true switches the field to visible text and
            // then clears the flag, false masks the field and then sets it.
            if (mOwner.passwordVisible) {
                mOwner.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mOwner.maskBgButton.setBackgroundDrawable(mOwner.getDrawable("R.drawable.youyun_hide_right")); 
                mOwner.unmaskTextView.setVisibility(View.VISIBLE); 
                mOwner.maskTextView.setVisibility(View.INVISIBLE); 
            } else { 
                // Masking combines TYPE_CLASS_TEXT with the password variation.
                mOwner.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                mOwner.maskBgButton.setBackgroundDrawable(mOwner.getDrawable("R.drawable.youyun_hide_left")); 
                mOwner.unmaskTextView.setVisibility(View.INVISIBLE); 
                mOwner.maskTextView.setVisibility(View.VISIBLE); 
            }

            mOwner.passwordVisible = !mOwner.passwordVisible;
            
            // put the cursor at the end of text
            mOwner.passwordEdit.setSelection(mOwner.passwordEdit.length());	
        }  
}

/*
 * Finishes the owning operation's activity when the close button on the password login page is
 * clicked, ending the whole activity rather than only the page.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

/**
 * Listener used for close button click event.
 */
class CloseClickListener implements View.OnClickListener
{
    
    final PasswordLoginOperation owner;

    
    CloseClickListener(PasswordLoginOperation owner)
    {
        this.owner = owner;
    }

    
    @Override
    public void onClick(View v)
    {
        owner.mActivity.finish();
    }
}

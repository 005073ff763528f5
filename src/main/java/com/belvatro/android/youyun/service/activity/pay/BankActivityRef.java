/*
 * Holds a PayBankActivity reference that is set once in the constructor and never reassigned.
 */
package com.belvatro.android.youyun.service.activity.pay;

class BankActivityRef {

    final PayBankActivity activity;

    BankActivityRef(PayBankActivity activity) {
        this.activity = activity;
    }

}

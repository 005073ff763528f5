/*
 * Receives calls from Alipay's remote service. It starts the activity the service names from the
 * paying activity, tagging it with the caller's process id, and asks that the loading screen stay
 * visible.
 */
package com.belvatro.android.youyun.service.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * Alipay's calls back into the paying activity: it opens its own screens through the activity.
 * The pay result itself comes back from Pay.
 */
class AlipayServiceCallback extends IRemoteServiceCallback.Stub {
    final AlipayHelper helper;

    AlipayServiceCallback(AlipayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void startActivity(String packageName, String className, int callingPid, Bundle bundle) {
        Log.v(AlipayHelper.logTag, "startActivity: [" + packageName + "][" + className + "][" + callingPid + "]");
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        // A missing bundle is replaced, so the calling pid can always be attached.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("CallingPid", callingPid);
        intent.putExtras(bundle);
        intent.setClassName(packageName, className);
        // Started from helper.activity, so the new screen opens on the paying activity's task.
        helper.activity.startActivity(intent);
    }

    @Override
    public void payEnd(boolean success, String result) {
    }

    @Override
    public boolean isHideLoadingScreen() {
        // false means the loading screen is not hidden.
        return false;
    }
}

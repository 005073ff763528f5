/*
 * Waits up to callIntervalMillis on syncLock for YouYunServiceManager.youYunService to be set. The
 * finally block then clears the pending WHAT__BIND_SERVICE operation, whether the wait ended by
 * notification, timeout or exception.
 */
package com.belvatro.android.youyun.api;

import android.util.Log;

final class ServiceWaitTask implements Runnable {

    @Override
    public void run() {
        int code = YouYunResultEnum.BIND_SERVICE_FAILURE.getCode();
        try {
            synchronized (YouYunServiceManager.syncLock) {
                if (YouYunServiceManager.youYunService == null) {
                    YouYunServiceManager.syncLock.wait(YouYunServiceManager.callIntervalMillis);
                }
            }
            // code becomes SUCCESS only when the service is present after the wait; otherwise it
            // keeps BIND_SERVICE_FAILURE.
            if (YouYunServiceManager.youYunService != null) {
                code = YouYunResultEnum.SUCCESS.getCode();
            }
        } catch (Exception e) {
            Log.e(YouYunServiceManager.TAG, e.toString(), e);
        } finally {
            YouYunServiceManager.clearPendingOperation(YouYunConstants.WHAT__BIND_SERVICE);
        }
    }


}

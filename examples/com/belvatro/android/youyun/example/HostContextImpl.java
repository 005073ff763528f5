/*
 * Shadows the framework's context implementation so that an intent with neither a component nor a
 * package is only logged when bound, not refused.
 */
package com.belvatro.android.youyun.example;

import android.content.Intent;
import android.util.Log;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The platform's part at the app's targetSdkVersion (17): binding an implicit service intent (Alipay's) only logs
 * a warning, as Android refuses it from targetSdkVersion 21 on, while Robolectric refuses it at any targetSdkVersion. Registered for every run in robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextImpl extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        // Only the fully implicit case is logged; this method never throws for any intent.
        if (service.getComponent() == null && service.getPackage() == null) {
            Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
        }
    }
}

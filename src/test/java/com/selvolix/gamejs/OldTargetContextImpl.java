/*
 * Replaces only the service-intent check of Robolectric's ContextImpl shadow; every other
 * ContextImpl behaviour stays the superclass's.
 */
package com.selvolix.gamejs;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Lets an app that targets an SDK before 21 bind a service with an implicit intent, as Android
 * does; Robolectric refuses such intents whatever the target (the pay SDK binds the secure-pay
 * service that way).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class OldTargetContextImpl extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        // The target SDK is read on every call. At 21 or above, the superclass check runs as
        // before; below it, the intent is not checked at all.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}

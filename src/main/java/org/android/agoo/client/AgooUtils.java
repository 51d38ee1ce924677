/*
 * Wraps calls to b.l on a Context so that callers never see a throw: each method checks for a null
 * context, catches any Throwable, and falls back to null or false.
 */
package org.android.agoo.client;

import android.content.Context;
import android.support.v4.app.u;
import android.text.TextUtils;

public class AgooUtils {

    /**
     * Returns null when the context is null or when b.l or the cast to u throws; a failed cast is
     * caught here like any other Throwable.
     */
    protected static final u loadMtopService(Context context) {
        u service = null;
        if (context != null) {
            try {
                service = (u) android.support.v4.app.b.l(context, "org.android.agoo.impl.MtopService");
            } catch (Throwable e) {
                // failures are swallowed; null is returned
            }
        }
        return service;
    }

    public static final String getConfigValue(Context context) {
        String value = null;
        if (context != null) {
            try {
                value = android.support.v4.app.b.l(context);
            } catch (Throwable e) {
                // failures are swallowed; null is returned
            }
        }
        return value;
    }

    /**
     * True only when b.l returns a string that is neither null nor empty.
     */
    public static final boolean hasConfigValue(Context context) {
        boolean result = false;
        if (context != null) {
            try {
                if (!TextUtils.isEmpty(android.support.v4.app.b.l(context))) {
                    result = true;
                }
            } catch (Throwable e) {
                // failures are swallowed; false is returned
            }
        }
        return result;
    }
}

// Stand-in for the OneSignal push SDK (a push service, not rebuilt here): the start-up chain is
// accepted and does nothing, so no push ever arrives.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    /**
     * The context is ignored, whereas the real SDK uses it to register the device.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
        }
    }
}

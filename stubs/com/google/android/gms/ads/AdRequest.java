// Stand-in for com.google.android.gms:play-services-ads (not served by any registry): a plain ad
// service that never fills.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        /**
         * The device id is ignored here; the library records test devices.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the MoPub SDK (MoPubErrorCode).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}

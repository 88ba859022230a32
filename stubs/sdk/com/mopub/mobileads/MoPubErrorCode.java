// Stand-in for MoPub's ad error codes: only the one the stand-in reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}

// Stand-in for the Facebook Audience Network's AdError (com.facebook.ads.AdError), not served on
// Maven Central: why a load failed.
package com.facebook.ads;

public class AdError {
    /**
     * This stub has no getErrorCode, unlike the Audience Network's AdError; the code shows only in
     * toString.
     */
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError(code=" + errorCode + ", message=" + errorMessage + ")";
    }
}

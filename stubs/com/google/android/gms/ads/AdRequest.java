package com.google.android.gms.ads;

/**
 * Stand-in for an ad request: it asks for nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

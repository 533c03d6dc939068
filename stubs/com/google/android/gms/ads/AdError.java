// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what this project calls.
package com.google.android.gms.ads;

/** Why an ad failed; the stand-in never fails, so it carries nothing. */
public class AdError {
}

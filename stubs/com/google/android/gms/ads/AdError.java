package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's error (the ad service is not rebuilt): the stand-in never fails. */
public class AdError {
}

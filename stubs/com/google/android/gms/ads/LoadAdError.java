package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's load error (the ad service is not rebuilt): the stand-in never fails. */
public class LoadAdError extends AdError {
}

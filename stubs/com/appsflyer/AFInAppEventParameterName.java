package com.appsflyer;

/**
 * Stand-in for the AppsFlyer SDK's event parameter names, which can't be had here.
 */
public class AFInAppEventParameterName {
    public static final String LEVEL = "af_level";
    public static final String SCORE = "af_score";
}

package com.uniadsdk.report.td;

/**
 * Stand-in for the ad SDK's report event names.
 */
public class TDEventContans {
    public static final String TD_EVENT_REQUEST_AD_CONFIG = "request_ad_config";
}

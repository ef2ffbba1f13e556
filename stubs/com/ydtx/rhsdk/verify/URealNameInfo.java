package com.ydtx.rhsdk.verify;

/**
 * Stand-in for the channel SDK's real-name result.
 */
public class URealNameInfo {
}

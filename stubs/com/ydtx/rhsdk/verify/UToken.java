package com.ydtx.rhsdk.verify;

/**
 * Stand-in for the channel SDK's login token.
 */
public class UToken {
}

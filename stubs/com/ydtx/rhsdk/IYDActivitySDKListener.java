package com.ydtx.rhsdk;

import com.ydtx.rhsdk.verify.URealNameInfo;
import com.ydtx.rhsdk.verify.UToken;

/**
 * Stand-in for the channel SDK's callback interface.
 */
public interface IYDActivitySDKListener {
    void onResult(int resultCode, String data);

    void onRealNameResult(URealNameInfo info);

    void onAuthResult(UToken token);

    void onSwitchAccount(String data);

    void onSwitchAccount();

    void onLogout();

    void onLoginResult(String data);

    void onSureQuitResult();

    void onCancelQuitResult();
}

package com.ct108.sdk.usercnter;

/**
 * Stand-in for the platform sign-in's UserSdkCallback (in the package as the code spells it,
 * "usercnter"): the listener a caller hands Ct108UserSdk.init; TcySdkPlugin's handles no events.
 */
public interface UserSdkCallback {
}

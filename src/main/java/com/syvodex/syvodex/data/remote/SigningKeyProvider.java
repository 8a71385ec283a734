package com.syvodex.syvodex.data.remote;

/**
 * Has no Java state; the key comes only from the native method.
 */
public final class SigningKeyProvider {

    // Returns the signing key held in native code.
    public final native String getSigningKeyNative();
}

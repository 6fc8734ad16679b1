/*
 * Receives the result of a sign-in: a server auth code on success, or an error message.
 */
package alnorex.gpgswrapper;

/**
 * Implemented on the Unity side (AndroidJavaProxy) and handed to GPGSUnityWrapper.Sign.
 */
public interface GPGSAuthCallback {
    void OnSuccessAuth(String serverAuthCode);

    void OnError(String message);
}

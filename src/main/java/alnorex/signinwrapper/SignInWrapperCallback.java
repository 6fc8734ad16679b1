/*
 * Receives the result of a sign-in: a server auth code, a cancellation that carries no data, or an
 * error message.
 */
package alnorex.signinwrapper;

/**
 * Implemented on the Unity side (AndroidJavaProxy) and handed to SignInUnityWrapper.authorize.
 */
public interface SignInWrapperCallback {
    void OnSuccessAuth(String serverAuthCode);

    void OnCanceled();

    void OnError(String message);
}

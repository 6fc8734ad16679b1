/*
 * Receives the events of a shown page: the start and finish of each load with its URL, failed
 * loads or link hand-offs, and the page closing.
 */
package alnorex.unitywebview;

/**
 * Implemented on the Unity side (AndroidJavaProxy) and handed to WebViewUnityWrapper.show.
 */
public interface WebViewCallback {
    void OnPageStarted(String url);

    void OnPageFinished(String url);

    /**
     * isHttpError is false for every error reported today; isExternalLaunchError is true when a
     * non-http link could not be handed to another app, and false for a page load error.
     */
    void OnErrorReceived(String url, int errorCode, String description, boolean isHttpError,
                         boolean isExternalLaunchError);

    void OnClosed();
}

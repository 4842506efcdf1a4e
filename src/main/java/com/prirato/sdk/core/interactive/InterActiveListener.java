/*
 * initialized and updateFromServer carry a success flag beside the info; updateStatusFormH5
 * carries no info, only the page's id, status and progress.
 */
package com.prirato.sdk.core.interactive;

/** A scene's interactive task: its profile, a status the page sends, and the server's answer to a submit. */
public interface InterActiveListener {
    void initialized(boolean success, InterActiveInfo info);

    void updateStatusFormH5(int id, boolean status, int progress);

    void updateFromServer(int taskId, boolean success, InterActiveInfo info);
}

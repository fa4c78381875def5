/*
 * Callback that receives whether the store lists a newer version.
 */
package com.ixbetec.studeasetest;

public interface WSCallerVersionListener {
    void onGetResponse(boolean isUpdateAvailable);
}

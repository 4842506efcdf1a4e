// Stand-in for the Lebian SDK's update-query callback (the Lebian SDK is not on a public registry).
package com.excelliance.lbsdk;

public interface IQueryUpdateCallback {
    void onUpdateResult(int result);
}

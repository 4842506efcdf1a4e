/*
 * A plain mutable pair handed to ActivityMissionListener.update. Both ints default to 0 and are
 * set without checks.
 */
package com.prirato.sdk.core.interactive;

/** A mission's status: whether its condition is met, and how far from it the user is. */
public class MissionInfo {
    private int status;
    private int gap;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    @Override
    public String toString() {
        return "MissionInfo{status=" + status + ", gap=" + gap + "}";
    }
}

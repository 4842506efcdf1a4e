/*
 * The listener gets the fetched MissionInfo together with the type it was fetched for.
 */
package com.prirato.sdk.core.interactive;

/** The answer to a mission status fetch of the given type. */
public interface ActivityMissionListener {
    void update(int type, MissionInfo info);
}

/*
 * A mutable holder that is filled through its setters and handed to InterActiveListener. The
 * setters do no checks, so current may exceed max and the counts may be negative unless whoever
 * fills it guards against that.
 */
package com.prirato.sdk.core.interactive;

/** A scene's interactive task as the server counts it: triggered today, rewards, and today's count of its daily maximum. */
public class InterActiveInfo {
    /**
     * Until a setter runs, the flag is false and the counts are 0.
     */
    private boolean triggeredStatus;
    private int rewardedNumber;
    private int currentNumber;
    private int maxNumber;

    public boolean getTriggeredStatus() {
        return triggeredStatus;
    }

    public void setTriggeredStatus(boolean triggeredStatus) {
        this.triggeredStatus = triggeredStatus;
    }

    public int getRewardedNumber() {
        return rewardedNumber;
    }

    public void setRewardedNumber(int rewardedNumber) {
        this.rewardedNumber = rewardedNumber;
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    @Override
    public String toString() {
        // Uses shorter labels than the field names.
        return "InterActiveInfo{triggered=" + triggeredStatus + ", rewarded=" + rewardedNumber
                + ", current=" + currentNumber + ", max=" + maxNumber + "}";
    }
}

/*
 * Keeps one process-wide clock aligned to a server-reported time. setServerTime stores the server
 * time and its offset from the local clock, and getCurrentTime adds that offset to the local
 * clock. Both methods lock the same instance, so a reader never sees the two fields half updated.
 */
package com.prirato.strategy.base.url;

public class ServerClock {
    public static ServerClock instance;
    public long serverTimeMillis;
    public long offsetMillis;

    public static ServerClock getInstance() {
        if (null == instance) {
            synchronized (ServerClock.class) {
                if (null == instance) {
                    instance = new ServerClock();
                }
            }
        }
        return instance;
    }

    public long getCurrentTime() {
        synchronized (this) {
            // Until a positive server time has been set, this is just the local clock.
            if (serverTimeMillis <= 0) {
                return System.currentTimeMillis();
            }
            long timeMillis = System.currentTimeMillis() + offsetMillis;
            // The result never goes below the last server time: with server 1000 set at local 900
            // (offset 100), local 950 gives 1050, but local 800 gives 1000.
            return timeMillis < serverTimeMillis ? serverTimeMillis : timeMillis;
        }
    }

    public synchronized void setServerTime(long serverTime) {
        if (serverTime > 0) {
            serverTimeMillis = serverTime;
            offsetMillis = serverTimeMillis - System.currentTimeMillis();
        }
    }

}

/*
 * Keeps a value with its save time and a millisecond timeout, and answers with a fallback while
 * the value is null.
 */
package com.prirato.strategy.base.data;

public class ExpiringValue {

    public long timeout;
    public int state;
    public long savedAt = 0;
    public Object value = null;
    public Object fallback = null;

    public ExpiringValue(Object value, boolean fallback, long timeout) {
        if (fallback) {
            this.fallback = value;
            state = 0;
        } else {
            this.value = value;
            state = 2;
            savedAt = System.currentTimeMillis();
        }
        this.timeout = timeout;
    }

    public Object getValue() {
        Object val = value;
        if (value == null)  {
            val = fallback;
        }

        return val;
    }

    public void setValue(Object value) {
        update(value, timeout);
    }

    public void update(Object value, long timeout) {
        this.value = value;
        state = 2;
        savedAt = System.currentTimeMillis();
        this.timeout = timeout;
    }

    public boolean isExpired() {
        // Compares the absolute gap since savedAt with timeout. For example, saved at 1000 with
        // timeout 500 and read at 1600 gives 600 > 500, so it is expired. An instance in state 1
        // never expires.
        return Math.abs(System.currentTimeMillis() - savedAt) > timeout && state != 1;
    }
}

package com.prirato.strategy.base.adapter2;

import static org.junit.Assert.assertTrue;

import com.prirato.strategy.base.lineitem.LineItemConfig;

import org.junit.Test;

/** The adapter's load timing, which the mediator reports with each loaded line item. */
public class AdStatusTest {

    @Test
    public void loadSpentTimeRunsFromTheLoadToItsFinish() throws Exception {
        AdStatus status = new AdStatus(LineItemConfig.newInstance());
        status.markLoading();
        Thread.sleep(20);
        status.markLoaded();
        assertTrue(String.valueOf(status.getLoadSpentTime()), status.getLoadSpentTime() >= 20);
    }
}

/*
 * Writes a strategy file named after a package id into files/strategy, then builds a response that
 * carries only that id. It then checks what StrategyUtils.loadConfig reads back, including a
 * source value of 2 for a config loaded this way. Of the file's two click events only c0, with
 * type 0, survives. The progress events, written as 0.75, 0.25 and 0.5, come back ordered by
 * ratio.
 */
package com.prirato.strategy.base.config4;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.prirato.strategy.base.detail.StrategyDetail;
import com.prirato.strategy.base.response.StrategyResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A strategy named by package id is loaded from the app's files: its type-0 clicks, all three
 * progress ratios in order, and its exposure and close ids.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyUtilsTest {

    @Test
    public void packageStrategyKeepsEveryIdList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "strategy");
        // mkdirs creates the folder on a fresh files directory. Its result is ignored because the
        // folder may already exist.
        dir.mkdirs();
        Files.write(new File(dir, "p1.json").toPath(), ("{\"url\":\"http://127.0.0.1:18765/t\",\"name\":\"s\","
                + "\"click_events\":[{\"id\":\"c0\",\"type\":0},{\"id\":\"c1\",\"type\":1}],"
                + "\"progress_events\":[{\"id\":\"p75\",\"ratio\":0.75},{\"id\":\"p25\",\"ratio\":0.25},{\"id\":\"p50\",\"ratio\":0.5}],"
                + "\"main_exposure_events\":[{\"id\":\"e\"}],\"close_events\":[{\"id\":\"x\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        // Only packageId is set on the strategy, so the url and every event list must come from
        // the file.
        StrategyResponse response = new StrategyResponse();
        response.data = new StrategyResponse.Data();
        response.data.strategy = new StrategyDetail();
        response.data.strategy.packageId = "p1";

        StrategyData data = StrategyUtils.loadConfig(app, response);
        assertEquals(2, data.source);
        assertEquals("http://127.0.0.1:18765/t", data.url);
        assertEquals(Arrays.asList("c0"), data.clickIds);
        assertEquals(Arrays.asList("p25", "p50", "p75"), data.progressIds);
        assertEquals(Arrays.asList("e"), data.exposureIds);
        assertEquals(Arrays.asList("x"), data.closeIds);
    }
}

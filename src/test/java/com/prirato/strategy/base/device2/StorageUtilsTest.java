/*
 * Checks that StorageUtils reports the available space of the partition behind the app's files
 * directory, as read through StatFs.
 */
package com.prirato.strategy.base.device2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Test
    public void appDataFreeSpaceIsThatOfTheFilesPartition() {
        Context context = RuntimeEnvironment.getApplication();
        // Registers 100 blocks in total, 30 free and 25 available. The result must use the
        // available count, 25 times the shadow's block size, not the free count.
        ShadowStatFs.registerStats(context.getFilesDir(), 100, 30, 25);
        assertEquals(25L * ShadowStatFs.BLOCK_SIZE, StorageUtils.getAppDataAvailableSize(context));
    }
}

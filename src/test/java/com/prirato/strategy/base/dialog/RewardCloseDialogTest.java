/*
 * Shows RewardCloseDialog inside a real activity and checks its width and its two buttons. Confirm
 * runs its callback and leaves the dialog open; cancel runs its callback and closes the dialog.
 */
package com.prirato.strategy.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardCloseDialogTest {

    @Test
    public void confirmCallsBackAndCancelClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // The setters return the dialog, so both callbacks are chained on before show.
        RewardCloseDialog dialog = new RewardCloseDialog(activity)
                .setConfirmCallback(() -> calls.add("confirm"))
                .setCancelCallback(() -> calls.add("cancel"));
        dialog.show();

        // portrait: the dialog is 92% of the screen's width
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Worked: on a screen 480 px wide the expected width is (int) (0.92 * 480) = 441, with the
        // fraction cut off.
        assertEquals((int) (0.92 * screenWidth), dialog.getWindow().getAttributes().width);

        dialog.findViewById(R.id.btn_player_close_confirm).performClick();
        // Confirm alone does not close the dialog.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_player_close_cancel).performClick();
        assertFalse(dialog.isShowing());
        // The list order shows confirm ran before cancel, and each ran exactly once.
        assertEquals("[confirm, cancel]", calls.toString());
    }
}

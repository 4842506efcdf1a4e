/*
 * Shows a ReservePopup over a plain activity with a ReserveInfo, toggles the reserve switch on and
 * off, and then closes the popup. Switching on sets booked and writes the reservation key into the
 * "mads_reserve" preferences straight away. The ReserveManager registration is awaited by polling,
 * because it happens in the background. Switching off is checked the same way. The static
 * shownCount must go from 1 to 0.
 */
package com.prirato.strategy.base.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.brivatix.R;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.reserve.ReserveManager;
import com.prirato.strategy.base.stats2.ReserveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reserve popup: it shows the reservation's title over the activity; switching it on books the
 * app (saved, then added to ReserveManager in the background), off cancels it, close dismisses.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservePopupTest {

    @Test
    public void switchBooksAndCancelsTheReservation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppGlobals.context = activity.getApplication();
        ReserveInfo info = new ReserveInfo();
        info.pkg = "com.example.soon";
        info.adId = "ad1";
        info.creativeId = "c1";
        info.title = "Get Example Soon on release";
        ReservePopup popup = new ReservePopup(activity);
        popup.show(info);
        assertTrue(popup.isShowing());
        // shownCount is static, so this value assumes no other popup is still open in the JVM.
        assertEquals(1, ReservePopup.shownCount);
        assertEquals(info.title, ((TextView) popup.contentView.findViewById(R.id.tip_text)).getText().toString());

        Switch reserveSwitch = popup.contentView.findViewById(R.id.reserve_switch);
        SharedPreferences prefs = activity.getSharedPreferences("mads_reserve", Context.MODE_PRIVATE);
        // setChecked calls the switch's change listener at once, so booked and the preference can
        // be checked without waiting.
        reserveSwitch.setChecked(true);
        assertTrue(info.booked);
        assertTrue(prefs.contains(info.key()));
        // Polls up to 100 times, 20 ms apart (about 2 s), until the manager knows the reservation
        // under its package, ad id and creative id.
        for (int i = 0; i < 100 && ReserveManager.getInstance().getReserveInfo(info.pkg, "ad1", "c1") == null; i++) {
            Thread.sleep(20);
        }
        // assertSame checks that the manager holds this very ReserveInfo object, not an equal
        // copy.
        assertSame(info, ReserveManager.getInstance().getReserveInfo(info.pkg, "ad1", "c1"));

        reserveSwitch.setChecked(false);
        // Removal also happens in the background, so it is polled the same way.
        for (int i = 0; i < 100 && ReserveManager.getInstance().getReserveInfo(info.pkg, "ad1", "c1") != null; i++) {
            Thread.sleep(20);
        }
        assertNull(ReserveManager.getInstance().getReserveInfo(info.pkg, "ad1", "c1"));
        assertFalse(info.booked);
        assertEquals("user_cancel", info.cancelReason);

        popup.contentView.findViewById(R.id.tip_close).performClick();
        // Runs the main looper so any dismissal work posted to it has finished before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(0, ReservePopup.shownCount);
    }
}

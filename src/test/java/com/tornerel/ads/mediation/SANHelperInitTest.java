/*
 * Checks that SANHelper.init brings FeatureFlags to ready and that consent is taken from the value
 * stored under consent_status in the app's settings store. Static SDK state is reset first, so the
 * outcome does not depend on which test class ran before.
 */
package com.tornerel.ads.mediation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.PrefsSettingsStore;
import com.prirato.strategy.base.init.InitProxy;
import com.prirato.strategy.base.init2.FeatureFlags;
import com.tornerel.ads.mediation.helper.SANHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The own network's SDK start, as each SAN adapter does it (SANHelper.init, init2.FeatureFlags): the
 * SDK is ready afterwards and reads the user's consent from the app's settings store.
 */
@RunWith(RobolectricTestRunner.class)
public class SANHelperInitTest {

    @Test
    public void initStartsTheNetworkSdkAndReadsConsentFromSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // An earlier test class may have started the SDK on its own application.
        AppGlobals.context = null;
        // With the context, init flag and cached consent cleared, init runs again and reads
        // consent fresh.
        InitProxy.initialized = false;
        FeatureFlags.consentStatus = null;
        assertFalse(FeatureFlags.hasConsent());
        // Stores consent as the string "false" before init reads it.
        new PrefsSettingsStore().putString(app, "consent_status", "false");

        SANHelper.init(app);

        assertTrue(FeatureFlags.isReady());
        assertFalse(FeatureFlags.hasConsent());
    }
}

/*
 * Builds the landing page in onCreate from an ad handed over in AppGlobals rather than through the
 * intent. It reads the extras, inflates the layout, wires the action trigger and the header
 * control, then adds a full-size AdWebView and loads the ad's landing URL. The header is shown,
 * and LandPageViewControl.start called, only for a store-style landing, though the control is
 * created either way. onDestroy tears the web view down.
 */
package san.g;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatix.R;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.adaction.ActionTrigger;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.landpage.LandPageViewControl;
import com.prirato.strategy.base.util2.Logger2;

import san.web.AdWebView;

/**
 * The landing-page activity handlers/LandingLauncher starts: the ad (handed over in AppGlobals
 * under "ad_landing_page") shows its landing page in a web view; a store-style landing
 * ("isGpLanding") adds a header with the app's name and its install and open buttons, which run the
 * ad's click from the landing page (ActionTrigger: store or download, never this page again), and
 * may offer the download (landpage.LandPageViewControl drives the header).
 * Extras: animation_type, isGpLanding, revealX, revealY (where the page's reveal starts).
 */
public class LandingPageActivity extends Activity {
    public static final String KEY_AD = "ad_landing_page";

    public AdData adData;
    public AdWebView webView;
    public ActionTrigger actionTrigger;
    public LandPageViewControl landPage;
    public boolean gpLanding;
    public int revealX;
    public int revealY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing entry, or an object of another type, ends the activity before any layout is
        // set, so onDestroy may find no web view.
        Object ad = AppGlobals.remove(KEY_AD);
        if (!(ad instanceof AdData)) {
            Logger2.warn("Mads.Landing", "no ad to show");
            finish();
            return;
        }
        adData = (AdData) ad;
        gpLanding = getIntent().getBooleanExtra("isGpLanding", false);
        // Both reveal coordinates are -1 when their extra is absent.
        revealX = getIntent().getIntExtra("revealX", -1);
        revealY = getIntent().getIntExtra("revealY", -1);
        setContentView(R.layout.san_landing_page);

        // Created before the header control, which takes it as its click path.
        actionTrigger = new ActionTrigger(adData, new Handler(Looper.getMainLooper()));
        View header = findViewById(R.id.gp_top_margin);
        header.setVisibility(gpLanding ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.gp_tv_app_name)).setText(adData.getProductName());
        landPage = new LandPageViewControl(this, adData, actionTrigger);
        if (gpLanding) {
            landPage.start();
        }

        webView = new AdWebView(this);
        ((FrameLayout) findViewById(R.id.landing_web_container)).addView(webView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        String url = adData.getLandingPageUrl();
        // A null or empty landing URL leaves the web view blank instead of failing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is null when onCreate left early; it is set to null after destroy so the
        // destroyed view is not used again.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}

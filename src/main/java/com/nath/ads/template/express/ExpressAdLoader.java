/*
 * Holds only the template-load listener interface, which receives one boolean telling whether
 * loading succeeded.
 */
package com.nath.ads.template.express;

/**
 * The Nath express ad template loader, as the host app holds it; it tells its listener whether
 * the templates loaded.
 */
public class ExpressAdLoader {

    public interface OnAdTemplateLoadListener {
        void onAdTemplateLoaded(boolean status);
    }
}

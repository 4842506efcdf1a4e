/*
 * Hands out one lazily created shared factory that maps a numeric ad type to a new banner of the
 * matching kind, returning null for any type it does not recognize.
 */
package com.prirato.strategy.base.banner;

public class BannerFactory {

    public static BannerFactory instance;

    public static BannerFactory getInstance() {
        if (instance == null) {
            synchronized (BannerFactory.class) {
                if (instance == null) {
                    instance = new BannerFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Types 1 and 15 both give a StandardBanner, while an unlisted type such as 7 falls out of the
     * switch and returns null.
     */
    public BaseBanner createBanner(int adType) {
        switch (adType) {
            case 1:
            case 15:
                return new StandardBanner();
            case 3:
                return new WebViewBanner();
            case 5:
                return new SingleImageBanner();
        }
        return null;
    }
}

/*
 * Ad networks keyed by the line-item config's numeric id, each with a display name. fromId scans
 * all values and falls back to UNKNOWN, never null, so getNetworkName can always be called on its
 * result. Ids run from 1 upward without gaps, so a new network needs a constant with an id not yet
 * taken.
 */
package com.tornerel.ads.core.api.model;

/**
 * The ad networks a line item can name; the id is the "network.id" of the line-item config.
 */
public enum Network {
    UNKNOWN(-1, "Unknown"),
    SAN(1, "SAN"),
    ADMOB(2, "AdMob"),
    FACEBOOK(3, "Facebook"),
    MOPUB(4, "MoPub"),
    APPLOVIN(5, "AppLovin"),
    APPLOVIN_MAX(6, "AppLovinMax"),
    APPLOVIN_EXCHANGE(7, "AppLovinExchange"),
    MOBRAIN(8, "Mobrain"),
    UNITY(9, "Unity"),
    VUNGLE(10, "Vungle"),
    IRON_SOURCE(11, "IronSource"),
    ADCOLONY(12, "AdColony"),
    CHARTBOOST(13, "Chartboost"),
    MINTEGRAL(14, "Mintegral"),
    PANGLE(15, "Pangle"),
    INMOBI(16, "InMobi"),
    FYBER(17, "Fyber"),
    TAPJOY(18, "Tapjoy"),
    NEND(19, "Nend"),
    MAIO(20, "Maio"),
    DFP(21, "DFP"),
    MARKETPLACE(22, "Marketplace"),
    CREATIVE(23, "Creative"),
    TOUTIAO(24, "Toutiao"),
    GDT(25, "GDT"),
    KUAISHOU(26, "Kuaishou"),
    BAIDU(27, "Baidu"),
    YKY(28, "YKY"),
    SIGMOB(29, "Sigmob"),
    ADGENERATION(30, "Adgeneration"),
    ALIBC(31, "Alibc"),
    ALIGAMES(32, "Aligames"),
    AMAZON(33, "Amazon"),
    APPNEXUS(34, "Appnexus"),
    CRITEO(35, "Criteo"),
    DAP(36, "Dap"),
    DISPLAYIO(37, "Displayio"),
    FIVE(38, "Five"),
    FLURRY(39, "Flurry"),
    IFLY(40, "Ifly"),
    IMOBILE(41, "Imobile"),
    JAD(42, "Jad"),
    LINKAI(43, "Linkai"),
    MEISHU(44, "Meishu"),
    OPPO(45, "Oppo"),
    OUPENG(46, "Oupeng"),
    PREBID(47, "Prebid"),
    QTT(48, "Qtt"),
    TMS(49, "Tms"),
    TOPON(50, "Topon"),
    TRADPLUS(51, "Tradplus"),
    TUIA(52, "Tuia"),
    VIVO(53, "Vivo"),
    XIAOMI(54, "Xiaomi"),
    YOUDAO(55, "Youdao"),
    ZHONGHUI_ADS(56, "ZhonghuiAds"),
    /**
     * Constant names cannot start with a digit, hence the leading underscore, while the display
     * names stay "360" and "4399".
     */
    _360(57, "360"),
    _4399(58, "4399");

    private final int networkId;
    private final String networkName;

    Network(int networkId, String networkName) {
        this.networkId = networkId;
        this.networkName = networkName;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public static Network fromId(int id) {
        // Linear scan: fromId(57) gives _360, while fromId(0) matches no constant and gives
        // UNKNOWN with id -1 and name "Unknown".
        for (Network network : values()) {
            if (network.networkId == id) {
                return network;
            }
        }
        return UNKNOWN;
    }
}

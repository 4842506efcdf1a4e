/*
 * Maps a process-wide environment code to base URLs for two services. Each getter reads the shared
 * static field at call time, so setEnvironment must run before the URLs are requested.
 */
package com.prirato.strategy.base.endpoint;

public class ServerEndpoints {

    /**
     * Starts at 255, which matches no case, so both getters return an empty string until this is
     * set to 2 or 3.
     */
    public static int environment = 255;

    public static synchronized void setEnvironment(int env) {
        environment = env;
    }

    public static String getSdfpUrl() {
        String url = "";
        switch (environment) {
            case 2:
                url = "https://sdfp-sg.byteoversea.com";
                break;
            case 3:
                url = "https://sdfp-va.byteoversea.com";
                break;
        }
        return url;
    }

    public static String getBdsUrl() {
        String url = "";
        switch (environment) {
            case 2:
                url = "https://bds-sg.byteoversea.com";
                break;
            case 3:
                url = "https://bds-va.byteoversea.com";
                break;
        }
        return url;
    }
}

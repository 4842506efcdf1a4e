/*
 * Holds the app fields of a bid request, copied from a mutable AppInfoBuilder, and converts them
 * to JSON.
 */
package com.prirato.strategy.base.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo {

    /**
     * Each field is written in its own try block and only when it is non-null. A null field is
     * therefore omitted, and a failure on one field leaves the others in the object.
     */
    public final JSONObject toJson(){
        JSONObject app = new JSONObject();

        try {
            if (this.id != null) {
                app.put("", this.id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (this.version != null) {
                app.put("", this.version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.name != null) {
                app.put("name", this.name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (this.bundle != null) {
                app.put("bundle", this.bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app;
    }


    public AppInfo(AppInfoBuilder builder) {
        id = builder.id;
        version = builder.version;
        name = builder.name;
        bundle = builder.bundle;
    }


    public String id;
    public String version;
    public String name;
    public String bundle;




    /**
     * A plain field holder with no build method; BidRequestBuilder.setApp turns it into an
     * AppInfo.
     */
    public static final class AppInfoBuilder {
        public String id;
        public String version;
        public String name;
        public String bundle;


    }

}

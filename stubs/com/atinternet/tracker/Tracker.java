// Stand-in for the AT Internet tracker SDK, which no registry here serves. There is no
// collection server: every set/add records its values here, and each send writes the hit it
// composes as one line to Android's log under the tag "ATTracker", then clears that hit's values.
package com.atinternet.tracker;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Tracker {
    public static final String TAG = "ATTracker";

    private final Context context;
    private final HashMap<String, Object> config = new HashMap<>();
    private String visitor = "";
    private final StringBuilder hit = new StringBuilder();

    public Tracker(Context context) {
        this.context = context;
    }

    public void setConfig(HashMap<String, Object> values, boolean sync, SetConfigCallback callback) {
        config.putAll(values);
        if (callback != null) {
            callback.setConfigEnd();
        }
    }

    public Part IdentifiedVisitor() {
        return new Part(this, "visitor");
    }

    public Part InternalSearches() {
        return new Part(this, "internalSearch");
    }

    public Part Aisles() {
        return new Part(this, "aisle");
    }

    public Part CustomVars() {
        return new Part(this, "customVar");
    }

    public Part Screens() {
        return new Part(this, "screen");
    }

    public Gesture Gestures() {
        return new Gesture(this);
    }

    public Part Orders() {
        return new Part(this, "order");
    }

    public Part Cart() {
        return new Part(this, "cart");
    }

    public Part SelfPromotions() {
        return new Part(this, "selfPromotion");
    }

    void record(String name, Object... values) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            joined.append(i > 0 ? "," : "").append(values[i] == null ? "" : values[i]);
        }
        if (name.equals("visitor")) {
            visitor = joined.toString();
        } else {
            hit.append(' ').append(name).append('=').append(joined);
        }
    }

    void send(String kind) {
        Log.i(TAG, "site=" + config.get("site") + " secure=" + config.get("secure") + " visitor=" + visitor
                + hit + " kind=" + kind);
        hit.setLength(0);
    }
}

package com.huawei.hms.update.b;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The check's request body: the package asked about and the version code installed here.
 */
public class CheckRequest {
    static final String PACKAGE = "com.huawei.hwid";
    private final Context context;

    public CheckRequest(Context context) {
        this.context = context;
    }

    public JSONObject toJson() {
        int versionCode = 0;
        try {
            // Asks about com.huawei.hwid, not this app.
            versionCode = context.getPackageManager().getPackageInfo(PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException notInstalled) {
            // 0 when the package is not installed.
        }
        Map<String, Object> body = new HashMap<>();
        body.put("packageName", PACKAGE);
        body.put("versionCode", versionCode);
        // Built from a HashMap, so the key order in the JSON is not fixed.
        return new JSONObject(body);
    }
}

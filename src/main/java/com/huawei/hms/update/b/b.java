package com.huawei.hms.update.b;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The check's answer: {"url": base URL of the new version's files}, with no url when there is none.
 */
public class b {
    private final String url;

    private b(String url) {
        this.url = url;
    }

    public static b a(String json) throws IOException {
        try {
            JSONObject answer = new JSONObject(json);
            // A missing url gives null, not an exception.
            return new b(answer.has("url") ? answer.getString("url") : null);
        } catch (JSONException exception) {
            // Bad JSON surfaces as an IOException, so callers take one failure path for it and for
            // network errors.
            throw new IOException(exception);
        }
    }

    public String a() {
        return url;
    }
}

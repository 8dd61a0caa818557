/*
 * Pairs a JSON object with a Boolean error flag.
 */
package com.solvilio.cordova.deploy;

import org.json.JSONObject;

class JsonHttpResponse {
    JSONObject json;
    Boolean error;
}

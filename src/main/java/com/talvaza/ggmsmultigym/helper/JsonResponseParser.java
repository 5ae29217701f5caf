/*
 * Wraps a raw reply string and parses it on request into a JSONObject, mapping a null or malformed
 * reply to an empty object instead of throwing.
 */
package com.talvaza.ggmsmultigym.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a server reply into a JSONObject without a checked exception, so callers can read it
 * before their own try block.
 */
public class JsonResponseParser {

    private final String response;

    public JsonResponseParser(String response) {
        this.response = response;
    }

    /**
     * A reply that is not a JSON object gives an empty object, whose getString then throws the
     * JSONException the callers already catch.
     */
    public JSONObject getJsonObject() {
        // A null reply takes the same empty-object path as malformed text.
        if (response == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

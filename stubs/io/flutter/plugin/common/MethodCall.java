/*
 * Stand-in for Flutter's embedding (io.flutter.plugin.common.MethodCall): a method name and its
 * arguments, a Map (or JSONObject) when the call names them.
 */
package io.flutter.plugin.common;

import java.util.Map;

import org.json.JSONObject;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    /** The named argument, or null when the arguments are not a map or lack it. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            return (T) ((JSONObject) arguments).opt(key);
        }
        return null;
    }
}

/*
 * Stand-in for Flutter's embedding (io.flutter.plugin.common.PluginRegistry): a v1 plugin's
 * registrar, which gives the messenger its channels go on.
 */
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }
}

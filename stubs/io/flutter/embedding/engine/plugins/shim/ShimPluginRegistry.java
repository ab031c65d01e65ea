/*
 * Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry):
 * lets a v1 plugin register on a FlutterEngine; its registrar gives the engine's messenger.
 */
package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry {
    private final FlutterEngine flutterEngine;

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    public PluginRegistry.Registrar registrarFor(String pluginKey) {
        return () -> flutterEngine.getDartExecutor().getBinaryMessenger();
    }
}

/*
 * Stand-in for Flutter's embedding (io.flutter.embedding.android.FlutterActivity), which no
 * registry here serves: an Activity whose onCreate builds a FlutterEngine and hands it to
 * configureFlutterEngine. No Dart runs; calls reach the engine's channels through
 * getFlutterEngine().getDartExecutor().getBinaryMessenger().send(...).
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}

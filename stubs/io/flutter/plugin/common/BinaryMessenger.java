/*
 * Stand-in for Flutter's embedding (io.flutter.plugin.common.BinaryMessenger): carries method
 * calls by channel name. Without Dart there is no binary codec, so calls travel as MethodCall.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result result);
}

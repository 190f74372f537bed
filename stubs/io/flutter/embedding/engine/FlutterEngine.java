// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine): no Dart VM, only
// the messenger that the channels are registered on.
package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final BinaryMessenger dartExecutor = new BinaryMessenger();

    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }
}

package P0;

import io.flutter.plugin.common.MethodChannel;

/** The failure listener listeners.FailureConsumer under its other minified name. */
public final class f_2 extends listeners.FailureConsumer {
    public f_2(MethodChannel.Result result, int kind) {
        super(result, kind);
    }
}

// Stand-in for the Dart side of the Flutter app: calls the native method channels through the
// engine stand-in's messenger and collects what an event channel sends. Used by the example and
// the tests.
package dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public final class DartSide {
    private final BinaryMessenger messenger;

    public DartSide(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    /** One call's reply, filled in when the native side answers. */
    public static final class Reply implements MethodChannel.Result {
        public boolean done;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }

        @Override
        public String toString() {
            if (!done) return "(no reply)";
            if (notImplemented) return "not implemented";
            if (errorCode != null) return "error " + errorCode + ": " + errorMessage;
            return String.valueOf(value);
        }
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        messenger.invokeMethod(channel, method, arguments, reply);
        return reply;
    }

    /** Listens to an event channel; the returned list grows as events arrive. */
    public List<Object> listen(String channel) {
        List<Object> events = new ArrayList<>();
        messenger.listen(channel, null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String code, String message, Object details) {
                events.add(new IllegalStateException(code + ": " + message));
            }

            @Override
            public void endOfStream() {
            }
        });
        return events;
    }

    public void cancel(String channel) {
        messenger.cancel(channel, null);
    }
}

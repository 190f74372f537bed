package geofence;

import io.flutter.plugin.common.MethodChannel;

import mn.timegate.GeofenceBroadcastReceiver;

/**
 * The debug refresh's delayed answer: puts the detached queue back and answers the call.
 */
public final class DebugRefreshReply implements Runnable {
    private final J3.a_2 savedQueue;
    private final MethodChannel.Result result;

    public DebugRefreshReply(J3.a_2 savedQueue, MethodChannel.Result result) {
        this.savedQueue = savedQueue;
        this.result = result;
    }

    @Override
    public void run() {
        GeofenceBroadcastReceiver.pendingQueue = savedQueue;
        result.success(null);
    }
}

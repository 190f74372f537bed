/*
 * Releases a broadcast receiver's PendingResult when run. Kind 0 and all other kinds differ only
 * in which receiver's static field is read first, and both return i_2.a.
 */
package geofence;

import android.content.BroadcastReceiver;

import I3.i_2;

import mn.timegate.GeofenceBootReceiver;
import mn.timegate.LocationProvidersChangedReceiver;

/**
 * 结束广播接收器的异步 PendingResult；kind 0 对应开机接收器，其余对应定位开关接收器。
 */
public final class ReceiverFinishTask implements V3.a_2 {
    public final int kind;
    public final BroadcastReceiver.PendingResult pendingResult;

    public ReceiverFinishTask(BroadcastReceiver.PendingResult pendingResult, int kind) {
        this.kind = kind;
        this.pendingResult = pendingResult;
    }

    @Override
    public final Object a() {
        Object unit = i_2.a;
        switch (kind) {
            case 0:
                {
                    // 读取静态字段以确保接收器类已初始化
                    int i = GeofenceBootReceiver.restartCode;
                    // PendingResult.finish() throws IllegalStateException if called twice, so each
                    // instance must run at most once; until it runs, the broadcast stays open.
                    this.pendingResult.finish();
                    return unit;
                }
            default:
                {
                    int i2 = LocationProvidersChangedReceiver.initMarker;
                    this.pendingResult.finish();
                    return unit;
                }
        }
    }
}

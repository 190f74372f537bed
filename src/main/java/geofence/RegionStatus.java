package geofence;

/**
 * Where one exit-watch fix places the device against a region. ExitWatchWorker branches on the
 * ordinals, so the order is fixed: INSIDE 0, OUTSIDE 1, UNKNOWN 2.
 */
public enum RegionStatus {
    INSIDE,
    OUTSIDE,
    UNKNOWN
}

/*
 * Immutable latitude, longitude and radius triple. Equality compares all three values with
 * Double.compare, and the hash combines them with multiplier 31, consistent with that equality.
 */
package geofence;

/**
 * geofence 的单个区域信息（纬度、经度、半径）。
 */
public final class GeofenceRegion {
    public final double lat;
    public final double lng;
    public final double radius;

    public GeofenceRegion(double lat, double lng, double radius) {
        this.lat = lat;
        this.lng = lng;
        this.radius = radius;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GeofenceRegion)) {
            return false;
        }
        GeofenceRegion region = (GeofenceRegion) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, so regions
        // with radius 0.0 and -0.0 are unequal even though 0.0 == -0.0 is true.
        if (Double.compare(this.lat, region.lat) != 0) {
            return false;
        }
        if (Double.compare(this.lng, region.lng) != 0) {
            return false;
        }
        if (Double.compare(this.radius, region.radius) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return (((Double.hashCode(this.lat) * 31) + Double.hashCode(this.lng)) * 31) + Double.hashCode(this.radius);
    }

    @Override
    public final String toString() {
        return "Region(lat=" + this.lat + ", lng=" + this.lng + ", radius=" + this.radius + ")";
    }
}

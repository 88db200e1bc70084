package vmt.engine;

/**
 * A (u, v) point: the projected baseline in metres, or a spatial frequency, depending on the
 * caller. u points east and v points north.
 */
public class UVCoordinate {

    private double u;
    private double v;

    public UVCoordinate() {
        this(0.0, 0.0);
    }

    public UVCoordinate(double u, double v) {
        this.u = u;
        this.v = v;
    }

    /**
     * Sets this point to the projection of baseline b of intf, in metres, at the given hour angle
     * (hours) and declination (degrees).
     */
    public void calcUVCoordinate(Interferometer intf, Baseline b, double hourAngleHours, double declinationDeg) {
        double lat = Math.toRadians(intf.getLatitude());
        double h = Math.toRadians(hourAngleHours * 15.0);
        double d = Math.toRadians(declinationDeg);
        // Local (east, north, up) to equatorial: X toward H = 0 on the equator, Y east, Z the pole.
        double x = -b.getNorth() * Math.sin(lat) + b.getUp() * Math.cos(lat);
        double y = b.getEast();
        double z = b.getNorth() * Math.cos(lat) + b.getUp() * Math.sin(lat);
        u = Math.sin(h) * x + Math.cos(h) * y;
        v = -Math.sin(d) * Math.cos(h) * x + Math.sin(d) * Math.sin(h) * y + Math.cos(d) * z;
    }

    public double getU() {
        return u;
    }

    public double getV() {
        return v;
    }
}

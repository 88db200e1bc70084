package vmt.engine;

/**
 * One named baseline of an interferometer, as (east, north, up) components in metres.
 */
public class Baseline {

    private String name;
    private double east;
    private double north;
    private double up;

    public Baseline(String name, double east, double north, double up) {
        this.name = name;
        this.east = east;
        this.north = north;
        this.up = up;
    }

    public String getName() {
        return name;
    }

    public double getEast() {
        return east;
    }

    public double getNorth() {
        return north;
    }

    public double getUp() {
        return up;
    }
}

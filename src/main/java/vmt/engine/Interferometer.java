package vmt.engine;

import java.util.ArrayList;

/**
 * One interferometer site: name, id (its slot in Sites), latitude in degrees and baselines
 * indexed from 0.
 */
public class Interferometer {

    private String name = "";
    private int id;
    private double latitude;
    private ArrayList<Baseline> baselines = new ArrayList<Baseline>();

    public void setInterferometer(String name, int id, double latitude) {
        this.name = name;
        this.id = id;
        this.latitude = latitude;
    }

    /**
     * Stores the baseline at index, replacing any baseline already there. The last argument
     * (true for the default baseline) is not used.
     */
    public void setBaseline(int index, String name, double east, double north, double up, boolean defaultSelected) {
        while (baselines.size() <= index) {
            baselines.add(null);
        }
        baselines.set(index, new Baseline(name, east, north, up));
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getNumberOfBaselines() {
        return baselines.size();
    }

    public Baseline getBaseline(int index) {
        return baselines.get(index);
    }

    /**
     * The first baseline index, or -1 if there are none.
     */
    public int getFirstBaseline() {
        return getNextBaseline(-1);
    }

    /**
     * The index after current, or -1 after the last baseline.
     */
    public int getNextBaseline(int current) {
        return (current + 1 < baselines.size()) ? current + 1 : -1;
    }

    /**
     * Only Keck has the nuller.
     */
    public boolean hasNullerCapability() {
        return "KECK".equalsIgnoreCase(name);
    }
}

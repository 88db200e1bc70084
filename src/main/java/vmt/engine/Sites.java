package vmt.engine;

import java.util.ArrayList;

/**
 * The registry of interferometers. The slots are static, so they are shared by every instance.
 */
public class Sites {

    private static ArrayList<Interferometer> interferometers = new ArrayList<Interferometer>();

    /**
     * Sets the given slot, growing the list if needed.
     */
    public void addInterferometer(int slot, Interferometer intf) {
        while (interferometers.size() <= slot) {
            interferometers.add(null);
        }
        interferometers.set(slot, intf);
    }

    public int getNumberOfInterferometers() {
        return interferometers.size();
    }

    public static Interferometer getInterferometer(int slot) {
        return interferometers.get(slot);
    }
}

package vmt.gui.displayTabs;

/*******************************************************************
 * This class contains common parameters used by Tab forms
 * Its components should be static final constants of the tab class
 ******************************************************************/

public class TabConstants {
    /**
     * These are the default tab form dimensions, in pixels.
     */
    public static final int FRAME_WIDTH = 500;
    public static final int FRAME_HEIGHT = 600;

    //Set the tab form dimensions to fit the licensing statements
    public static final int LICENSE_WIDTH = 650;
    public static final int LICENSE_HEIGHT = 500;


}

/*
 * Keeps a zoom factor that two buttons step between 1.0 and 15.0 in steps of 0.5, disabling
 * whichever button has reached its limit. After each click it asks the main window to refresh its
 * panels, which then read the new factor through getZoomFactor.
 */
package vmt.gui.displayTabs;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import vmt.main.MainWindow;

public class ZoomPanel extends JPanel {
    /**
     * Limits and step size: from 1.0, twenty-eight Zoom In clicks reach 15.0.
     */
    private static final double ZOOM_MIN = 1.0;
    private static final double ZOOM_MAX = 15.0;
    private static final double ZOOM_INCREMENT = 0.5;
    private final double DEFAULT_ZOOM_FACTOR = 1.0;
    /**
     * Shared by both button handlers and the getter; subclasses can also change it.
     */
    protected double zoomFactor = DEFAULT_ZOOM_FACTOR;

    private JButton zoomIn;
    private JButton zoomOut;

    private static final long serialVersionUID = 1L;

    public ZoomPanel() {
        super();

        setLayout(new FlowLayout());

        zoomIn = new JButton("Zoom In");
        add(zoomIn);
        zoomIn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Steps only while below the limit, so repeated clicks never push the factor past
                // 15.0.
                if (zoomFactor < ZOOM_MAX)
                    zoomFactor += ZOOM_INCREMENT;

                if (zoomFactor >= ZOOM_MAX)
                    zoomIn.setEnabled(false);
                else
                    zoomIn.setEnabled(true);

                if (zoomFactor <= ZOOM_MIN)
                    zoomOut.setEnabled(false);
                else
                    zoomOut.setEnabled(true);

                // Redraws with the new factor; both handlers finish with this call.
                MainWindow.updatePanels(false);
            }
        });

        zoomOut = new JButton("Zoom Out");
        add(zoomOut);
        zoomOut.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (zoomFactor > ZOOM_MIN)
                    zoomFactor -= ZOOM_INCREMENT;

                if (zoomFactor >= ZOOM_MAX)
                    zoomIn.setEnabled(false);
                else
                    zoomIn.setEnabled(true);

                if (zoomFactor <= ZOOM_MIN)
                    zoomOut.setEnabled(false);
                else
                    zoomOut.setEnabled(true);

                MainWindow.updatePanels(false);
            }
        });
    }

    public double getZoomFactor() {
        return zoomFactor;
    }
}

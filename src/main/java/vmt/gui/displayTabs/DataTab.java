/*
 * Builds a read-only text panel and refills it from an Observation. create() assembles the shared
 * static header label and text area, and update() writes a site/target header followed by the
 * observation's text data. Both components are static, so create() must run before update(),
 * setHeader() or setData() show anything.
 */
package vmt.gui.displayTabs;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import vmt.engine.Observation;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.gui.controlPanels.PlotContentSelectionPanel;
import vmt.main.GuiConstants;
import vmt.main.Mode;

public class DataTab extends JPanel {

	private static JLabel headerArea = new JLabel();

	private static JTextArea dataArea = new JTextArea();

	private static final long serialVersionUID = 1L;

	public static JPanel create() {

		JPanel dataTab = new JPanel();
		dataTab.setLayout(new BoxLayout(dataTab, BoxLayout.Y_AXIS));
		Border line = BorderFactory.createLineBorder(Color.BLACK);
		dataTab.setBorder(BorderFactory.createTitledBorder(line, "Text Data"));

		dataTab.add(headerArea);
		headerArea.setFont(GuiConstants.NORMAL_COURIER);
		headerArea.setBackground(null);

		dataTab.add(dataArea);
		dataArea.setFont(GuiConstants.NORMAL_COURIER);
		dataArea.setEditable(false);
		
		// Wrapping dataArea in the scroll pane makes the pane its parent, since a Swing component
		// has one parent, so the text shows inside the scrollable view.
		JScrollPane scrollPane = new JScrollPane(dataArea);
		dataTab.add(scrollPane);

		return dataTab;
	}

	public static void update(Observation obs) {

		// The target part depends on mode: the component target's name or "Composite" in
		// analytical-model mode, otherwise the uploaded file name or "No Image Uploaded", e.g.
		// "Site:A    Target:Composite".
		if (Mode.vmtModeIsAnalyticalModels()) {
			if (PlotContentSelectionPanel.componentModelTypeSelected()) {
				setHeader(new StringBuffer("Site:").append(obs.getInterferometer().getName()).append("    Target:")
						.append(obs.getTarget().getName()).toString());
			} else {
				setHeader(new StringBuffer("Site:").append(obs.getInterferometer().getName()).append("    Target:")
						.append("Composite").toString());
			}
		} else {
			if (ImageUpload.imageUploaded()) {
				setHeader(new StringBuffer("Site:").append(obs.getInterferometer().getName()).append("    Target:")
						.append(ImageUpload.getImageFile().getName()).toString());
			} else {
				setHeader(new StringBuffer("Site:").append(obs.getInterferometer().getName()).append("    Target:")
						.append("No Image Uploaded").toString());
			}
		}

		setData(obs.getTextDataString());
	}

	public static void setHeader(String header) {
		headerArea.setText(header);
	}

	public static void setData(String data) {
		dataArea.setText(data);
		// Moving the caret to 0 scrolls the view back to the top of the new text.
		dataArea.setCaretPosition(0);
	}
}

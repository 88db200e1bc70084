/*
 * Builds a tabbed Swing view of a FITS file by reading its HDUs in order through
 * RandomAccessFitsFile. Each HDU gets a read-only monospaced text area of its header cards, then
 * either a JTable over its table data or, for an image, a summary line appended to the cards. The
 * new tabs replace the panel's content only after the whole file has been read, so an exception
 * leaves the previous view showing.
 */
package vmt.fits;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * A panel showing a FITS file: one tab per HDU with its header cards, plus the rows of a binary
 * table or a one-line summary of an image.
 */
public class FITSFileDisplay extends JPanel {

    private static final long serialVersionUID = 1L;

    public FITSFileDisplay() {
        super(new BorderLayout());
    }

    /**
     * Reads the whole file and replaces the panel's content. Throws FileNotFoundException for a
     * missing file and FitsException for content that cannot be read.
     */
    public void load(String path) throws IOException {
        JTabbedPane tabs = new JTabbedPane();
        try (RandomAccessFile raFile = new RandomAccessFile(path, "r")) {
            RandomAccessFitsFile fitsFile = new RandomAccessFitsFile(raFile);
            // The index i counts HDUs from 0, the primary HDU, and reading goes on until
            // isComplete reports true.
            for (int i = 0; !fitsFile.isComplete(); i++) {
                FitsHDU hdu = fitsFile.getHDU(i);
                FitsHeader hdr = hdu.getHeader();
                JPanel tab = new JPanel(new BorderLayout());
                JTextArea cards = new JTextArea(hdr.toString());
                cards.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
                cards.setEditable(false);
                tab.add(cards, BorderLayout.NORTH);
                if (hdu.isTable()) {
                    JTable table = new JTable((FitsTableData) hdu.getData());
                    JPanel rows = new JPanel(new BorderLayout());
                    // The table is not inside its own scroll pane, so its header is placed above
                    // it by hand, or the column names would not show.
                    rows.add(table.getTableHeader(), BorderLayout.NORTH);
                    rows.add(table, BorderLayout.CENTER);
                    tab.add(rows, BorderLayout.CENTER);
                } else if (hdu.isImage()) {
                    cards.append("\n" + summary(hdr, (FitsImageData) hdu.getData()));
                }
                // For example, the third HDU with no EXTNAME card is titled "HDU 2".
                String title = i == 0 ? "Primary"
                        : hdr.hasCard("EXTNAME") ? hdr.card("EXTNAME").stringValue() : "HDU " + i;
                tabs.addTab(title, new JScrollPane(tab));
            }
        }
        // revalidate and repaint are needed because the children change after the panel may
        // already be on screen.
        removeAll();
        add(tabs);
        revalidate();
        repaint();
    }

    private static String summary(FitsHeader hdr, FitsImageData image) throws IOException {
        StringBuilder b = new StringBuilder("BITPIX " + hdr.card("BITPIX").intValue());
        int naxis = hdr.card("NAXIS").intValue();
        for (int i = 1; i <= naxis; i++) {
            b.append(", NAXIS" + i + " " + hdr.card("NAXIS" + i).intValue());
        }
        // min <= max holds only once some pixel has been compared, so with no pixels, or only NaN
        // pixels (NaN fails both tests), the range is left out.
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        image.goToPixel();
        for (int p = image.getPixelCount(); p > 0; p--) {
            double v = image.getNextPixel();
            if (v < min) {
                min = v;
            }
            if (v > max) {
                max = v;
            }
        }
        if (min <= max) {
            b.append(", min " + min + ", max " + max);
        }
        return b.toString();
    }
}

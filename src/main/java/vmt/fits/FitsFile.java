package vmt.fits;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of HDUs that can be written out as a FITS file.
 */
public class FitsFile {

    protected final List<FitsHDU> hdus = new ArrayList<FitsHDU>();

    public FitsFile() {
    }

    public void add(FitsHDU hdu) {
        hdus.add(hdu);
    }

    /** Writes every HDU, header and data each padded to whole blocks. The stream is not closed. */
    public void write(OutputStream out) throws IOException {
        for (FitsHDU hdu : hdus) {
            hdu.getHeader().write(out);
            hdu.getData().write(out);
        }
        out.flush();
    }
}

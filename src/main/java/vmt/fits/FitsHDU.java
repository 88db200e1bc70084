package vmt.fits;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A header and its data unit. An HDU found in a file reads its data on the first getData().
 */
public class FitsHDU {

    private final FitsHeader header;
    private FitsData data;
    private RandomAccessFile file;
    private long dataOffset;

    public FitsHDU(FitsHeader h, FitsData d) {
        header = h;
        data = d;
    }

    FitsHDU(FitsHeader h, RandomAccessFile f, long offset) {
        header = h;
        file = f;
        dataOffset = offset;
    }

    public FitsHeader getHeader() {
        return header;
    }

    /** FitsImageData for a primary or IMAGE HDU, FitsTableData for a BINTABLE. */
    public FitsData getData() throws IOException {
        if (data == null) {
            FitsData d;
            if (isTable()) {
                d = new FitsTableData(header);
            } else if (isImage()) {
                d = new FitsImageData(header);
            } else {
                throw new FitsException("Unsupported FITS extension "
                        + header.card("XTENSION").stringValue());
            }
            d.read(file, dataOffset);
            data = d;
        }
        return data;
    }

    boolean isImage() throws FitsCardException {
        return !header.hasCard("XTENSION")
                || header.card("XTENSION").stringValue().equals("IMAGE");
    }

    boolean isTable() throws FitsCardException {
        return header.hasCard("XTENSION")
                && header.card("XTENSION").stringValue().equals("BINTABLE");
    }
}

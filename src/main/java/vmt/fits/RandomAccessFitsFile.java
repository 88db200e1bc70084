package vmt.fits;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * A FITS file read from an open RandomAccessFile (owned by the caller). HDUs are located in order
 * when first asked for.
 */
public class RandomAccessFitsFile extends FitsFile {

    private final RandomAccessFile file;
    /** Offset just past the last HDU located so far. */
    private long next = 0;
    /** Highest HDU index handed out so far. */
    private int highest = -1;

    public RandomAccessFitsFile(RandomAccessFile f) {
        file = f;
    }

    /** HDU number index, 0 being the primary HDU. */
    public FitsHDU getHDU(int index) throws IOException {
        while (hdus.size() <= index) {
            if (!hdus.isEmpty() && !hasHDUAt(next)) {
                throw new FitsException("FITS file has no HDU " + index);
            }
            file.seek(next);
            FitsHeader h = FitsHeader.read(file, hdus.isEmpty() ? "SIMPLE" : "XTENSION");
            long start = file.getFilePointer();
            next = start + FitsData.padded(FitsData.size(h));
            hdus.add(new FitsHDU(h, file, start));
        }
        highest = Math.max(highest, index);
        return hdus.get(index);
    }

    /** Same as getHDU(index); the second argument is not used. */
    public FitsHDU getHDU(int index, int x) throws IOException {
        return getHDU(index);
    }

    /** True once the HDU with the highest index handed out is the last one in the file. */
    public boolean isComplete() throws IOException {
        return highest >= 0 && !hasHDUAt(next);
    }

    /** True if a whole block starting with an XTENSION card lies at the offset. */
    private boolean hasHDUAt(long offset) throws IOException {
        if (offset + FitsHeader.BLOCK > file.length()) {
            return false;
        }
        byte[] key = new byte[9];
        file.seek(offset);
        file.readFully(key);
        return new String(key, StandardCharsets.US_ASCII).equals("XTENSION=");
    }
}

package vmt.fits;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * The data unit of an HDU, held in memory as raw big-endian FITS bytes (without padding).
 */
public class FitsData {

    protected byte[] data;

    /** Stores bytes into the data unit in order from its start. */
    protected OutputStream setter = new OutputStream() {
        private int pos = 0;

        public void write(int b) throws IOException {
            if (pos >= data.length) {
                throw new IOException("FITS data unit is full");
            }
            data[pos++] = (byte) b;
        }
    };

    protected FitsData(FitsHeader h) throws FitsCardException {
        data = new byte[size(h)];
    }

    /** Data unit size in bytes: |BITPIX|/8 * GCOUNT * (PCOUNT + NAXIS1*...*NAXISn). */
    static int size(FitsHeader h) throws FitsCardException {
        int bitpix = h.card("BITPIX").intValue();
        if (!Arrays.asList(8, 16, 32, 64, -32, -64).contains(bitpix)) {
            throw new FitsCardException("Bad BITPIX " + bitpix);
        }
        int naxis = h.card("NAXIS").intValue();
        if (naxis == 0) {
            return 0;
        }
        long n = 1;
        for (int i = 1; i <= naxis; i++) {
            n *= h.card("NAXIS" + i).intValue();
        }
        long pcount = h.hasCard("PCOUNT") ? h.card("PCOUNT").intValue() : 0;
        long gcount = h.hasCard("GCOUNT") ? h.card("GCOUNT").intValue() : 1;
        long size = Math.abs(bitpix) / 8 * gcount * (pcount + n);
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new FitsCardException("Unsupported FITS data size " + size);
        }
        return (int) size;
    }

    /** Size of a data unit of the given byte count after padding to whole blocks. */
    static long padded(long size) {
        return (size + FitsHeader.BLOCK - 1) / FitsHeader.BLOCK * FitsHeader.BLOCK;
    }

    void read(RandomAccessFile f, long offset) throws IOException {
        if (offset + data.length > f.length()) {
            throw new FitsException("FITS data unit is cut short");
        }
        f.seek(offset);
        f.readFully(data);
    }

    /** Writes the data zero-padded to a whole block. */
    void write(OutputStream out) throws IOException {
        out.write(data);
        out.write(new byte[(int) (padded(data.length) - data.length)]);
    }
}

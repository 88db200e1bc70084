package vmt.fits;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helper: writes FITS HDUs from cards and raw bytes, and a small OI-FITS file with two
 * targets, two channels and one OI_VIS2 row per target.
 */
public final class OiFitsSample {

    /** VIS2DATA of the sample: row r (TARGET_ID r + 1), channels 0 (2.2 um) and 1 (1.6 um). */
    public static final double[][] VIS2 = {{0.5, 0.25}, {0.75, 0.125}};

    /** VIS2ERR of every row, and UCOORD, VCOORD (m) of every row. */
    public static final double[] VIS2ERR = {0.01, 0.02};
    public static final double U = 30.0, V = 40.0;

    private OiFitsSample() { }

    /** Data unit given as raw bytes, as FitsCreator does. */
    static class Bytes extends FitsData {
        Bytes(FitsHeader h, byte[] b) throws IOException {
            super(h);
            setter.write(b);
        }
    }

    /** An HDU from key/value pairs (Integer or String values) and raw data bytes. */
    static FitsHDU hdu(byte[] data, Object... cards) throws IOException {
        FitsHeader h = new FitsHeader();
        for (int i = 0; i < cards.length; i += 2) {
            String key = (String) cards[i];
            h.add(cards[i + 1] instanceof Integer ? new FitsCard(key, (Integer) cards[i + 1], "")
                    : new FitsCard(key, (String) cards[i + 1], ""));
        }
        return new FitsHDU(h, new Bytes(h, data));
    }

    /** An OI-FITS binary table; columns are given as "NAME:TFORM". */
    static FitsHDU table(String extname, int rows, ByteArrayOutputStream data,
            String... columns) throws IOException {
        Object[] cards = new Object[22 + 4 * columns.length];
        Object[] fixed = {"XTENSION", "BINTABLE", "BITPIX", 8, "NAXIS", 2,
            "NAXIS1", data.size() / rows, "NAXIS2", rows, "PCOUNT", 0, "GCOUNT", 1,
            "TFIELDS", columns.length, "EXTNAME", extname, "OI_REVN", 1, "INSNAME", "INS"};
        System.arraycopy(fixed, 0, cards, 0, 22);
        for (int i = 0; i < columns.length; i++) {
            String[] c = columns[i].split(":");
            System.arraycopy(new Object[] {"TTYPE" + (i + 1), c[0], "TFORM" + (i + 1), c[1]}, 0,
                    cards, 22 + 4 * i, 4);
        }
        return hdu(data.toByteArray(), cards);
    }

    /**
     * Writes the sample to file: OI_TARGET "Star A" (id 1) and "Star B" (id 2), OI_WAVELENGTH
     * 2.2 and 1.6 um, OI_VIS2; no OI_ARRAY. Without withTarget the OI_TARGET table is left out.
     */
    public static File write(File file, boolean withTarget) throws IOException {
        ByteArrayOutputStream targets = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(targets);
        for (String name : new String[] {"Star A", "Star B"}) {
            t.writeShort(name.endsWith("A") ? 1 : 2);
            t.writeBytes(String.format("%-16s", name));
            t.writeDouble(10.5);
            t.writeDouble(-20.25);
            t.writeFloat(2000f);
        }
        ByteArrayOutputStream waves = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(waves);
        w.writeFloat(2.2e-6f);
        w.writeFloat(1e-7f);
        w.writeFloat(1.6e-6f);
        w.writeFloat(1e-7f);
        // FLAG and STA_INDEX come before the columns read, so their widths set the offsets
        ByteArrayOutputStream vis2 = new ByteArrayOutputStream();
        DataOutputStream v = new DataOutputStream(vis2);
        for (int row = 0; row < 2; row++) {
            v.writeShort(row + 1);
            v.writeBytes("FT");
            v.writeShort(1);
            v.writeShort(2);
            v.writeDouble(0.0);
            v.writeDouble(55000.0);
            v.writeDouble(VIS2[row][0]);
            v.writeDouble(VIS2[row][1]);
            v.writeDouble(VIS2ERR[0]);
            v.writeDouble(VIS2ERR[1]);
            v.writeDouble(U);
            v.writeDouble(V);
        }
        FitsFile fits = new FitsFile();
        fits.add(hdu(new byte[0], "SIMPLE", "T", "BITPIX", 8, "NAXIS", 0));
        if (withTarget) {
            fits.add(table("OI_TARGET", 2, targets, "TARGET_ID:1I", "TARGET:16A", "RAEP0:1D",
                    "DECEP0:1D", "EQUINOX:1E"));
        }
        fits.add(table("OI_WAVELENGTH", 2, waves, "EFF_WAVE:1E", "EFF_BAND:1E"));
        fits.add(table("OI_VIS2", 2, vis2, "TARGET_ID:1I", "FLAG:2L", "STA_INDEX:2I", "TIME:1D",
                "MJD:1D", "VIS2DATA:2D", "VIS2ERR:2D", "UCOORD:1D", "VCOORD:1D"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            fits.write(out);
        }
        return file;
    }
}

package vmt.fits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTabbedPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vmt.engine.fitsOverlay.OiFitsDB;
import vmt.engine.fitsOverlay.ParseOiFitsFile;
import vmt.engine.fitsUpload.BrightnessImage;
import vmt.utilities.FitsCreator;

/**
 * vmt.fits: images written by FitsCreator and read back for upload, an OI-FITS file parsed into
 * OiFitsDB, card values, and files that are not FITS.
 */
public class FitsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Data unit given as raw bytes, as FitsCreator does. */
    static class Bytes extends FitsData {
        Bytes(FitsHeader h, byte[] b) throws IOException {
            super(h);
            setter.write(b);
        }
    }

    /** An HDU from key/value pairs (Integer or String values) and raw data bytes. */
    private static FitsHDU hdu(byte[] data, Object... cards) throws IOException {
        FitsHeader h = new FitsHeader();
        for (int i = 0; i < cards.length; i += 2) {
            String key = (String) cards[i];
            h.add(cards[i + 1] instanceof Integer ? new FitsCard(key, (Integer) cards[i + 1], "")
                    : new FitsCard(key, (String) cards[i + 1], ""));
        }
        return new FitsHDU(h, new Bytes(h, data));
    }

    /** An OI-FITS binary table; columns are given as "NAME:TFORM". */
    private static FitsHDU table(String extname, int rows, ByteArrayOutputStream data,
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

    @Test
    public void imageWrittenByFitsCreatorIsUploadedUnchanged() throws Exception {
        File file = dir.newFile("image.fits");
        float[] values = {1.5f, -2f, 0f, 3.25f, 1e30f, -7.125f};
        new FitsCreator(file.getPath(), values, 2, 3);

        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(2 * 2880, bytes.length);
        assertEquals(String.format("%-80s",
                "SIMPLE  =                    T / File Conforms to FITS Standard"),
                new String(bytes, 0, 80, StandardCharsets.US_ASCII));

        // 2 rows of 3 pixels, padded to 2 x 4 with the zero column after the image
        double[] padded = new BrightnessImage(file).getDataArray().getDoubleData();
        assertArrayEquals(new double[] {1.5, -2, 0, 0, 3.25, 1e30f, -7.125, 0}, padded, 0.0);

        try (RandomAccessFile raFile = new RandomAccessFile(file, "r")) {
            RandomAccessFitsFile fits = new RandomAccessFitsFile(raFile);
            assertTrue(!fits.isComplete());
            FitsImageData image = (FitsImageData) fits.getHDU(0).getData();
            assertTrue(fits.isComplete());
            for (int i = 0; i < values.length; i++) {
                image.getNextPixel();
            }
            assertThrows(EOFException.class, image::getNextPixel);
            image.goToPixel();
            assertEquals(1.5, image.getNextPixel(), 0.0);
        }
    }

    @Test
    public void integerImageIsScaledByBscaleAndBzero() throws Exception {
        File file = dir.newFile("short.fits");
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        new DataOutputStream(raw).writeShort(-32768);
        new DataOutputStream(raw).writeShort(100);
        FitsFile fits = new FitsFile();
        fits.add(hdu(raw.toByteArray(), "SIMPLE", "T", "BITPIX", 16, "NAXIS", 2, "NAXIS1", 2,
                "NAXIS2", 1, "BSCALE", 2, "BZERO", 32768));
        try (FileOutputStream out = new FileOutputStream(file)) {
            fits.write(out);
        }
        double[] padded = new BrightnessImage(file).getDataArray().getDoubleData();
        assertArrayEquals(new double[] {-32768, 32968, 0, 0}, padded, 0.0);
    }

    @Test
    public void oiFitsTablesGoIntoTheDatabase() throws Exception {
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
        double[][] v2 = {{0.5, 0.25}, {0.75, 0.125}};
        for (int row = 0; row < 2; row++) {
            v.writeShort(row + 1);
            v.writeBytes("FT");
            v.writeShort(1);
            v.writeShort(2);
            v.writeDouble(0.0);
            v.writeDouble(55000.0);
            v.writeDouble(v2[row][0]);
            v.writeDouble(v2[row][1]);
            v.writeDouble(0.01);
            v.writeDouble(0.02);
            v.writeDouble(30.0);
            v.writeDouble(40.0);
        }
        FitsFile fits = new FitsFile();
        fits.add(hdu(new byte[0], "SIMPLE", "T", "BITPIX", 8, "NAXIS", 0));
        fits.add(table("OI_TARGET", 2, targets, "TARGET_ID:1I", "TARGET:16A", "RAEP0:1D",
                "DECEP0:1D", "EQUINOX:1E"));
        fits.add(table("OI_WAVELENGTH", 2, waves, "EFF_WAVE:1E", "EFF_BAND:1E"));
        fits.add(table("OI_VIS2", 2, vis2, "TARGET_ID:1I", "FLAG:2L", "STA_INDEX:2I", "TIME:1D",
                "MJD:1D", "VIS2DATA:2D", "VIS2ERR:2D", "UCOORD:1D", "VCOORD:1D"));
        File file = dir.newFile("data.oifits");
        try (FileOutputStream out = new FileOutputStream(file)) {
            fits.write(out);
        }

        new ParseOiFitsFile(file);
        assertTrue(ParseOiFitsFile.fileExists());
        OiFitsDB db = ParseOiFitsFile.getOiFitsDB();
        assertArrayEquals(new String[] {"Star A", "Star B"}, db.getTargetNames());
        assertEquals(2, db.getTargetID(1));
        assertEquals(2, db.getNumberOfChannels("INS"));
        assertArrayEquals(new double[] {2.2, 1.6}, db.getOiFitsData(12, 1), 1e-6);
        assertArrayEquals(v2[0], db.getOiFitsData(0, 1), 0.0);
        assertArrayEquals(v2[1], db.getOiFitsData(0, 2), 0.0);
        assertArrayEquals(new double[] {30, 30}, db.getOiFitsData(6, 2), 0.0);

        FITSFileDisplay display = new FITSFileDisplay();
        display.load(file.getPath());
        JTabbedPane tabs = (JTabbedPane) display.getComponent(0);
        assertEquals(4, tabs.getTabCount());
        assertEquals("OI_VIS2", tabs.getTitleAt(3));
    }

    @Test
    public void cardValues() throws IOException {
        assertEquals(" O'Hara", FitsCard.parse("OBJECT  = ' O''Hara  '  / name").stringValue());
        assertEquals(-1.5e6, FitsCard.parse("ARRAYX  =   -1.5D+06 / m").doubleValue(), 0.0);
        assertThrows(FitsCardException.class,
                () -> FitsCard.parse("NAXIS1  =                  2.5").intValue());
        assertThrows(FitsCardException.class, () -> new FitsHeader().card("OI_REVN"));
        assertThrows(FitsCardException.class, () -> new FitsCard("naxis", 2, ""));
    }

    @Test
    public void fileThatIsNotFitsIsRefused() throws IOException {
        File file = dir.newFile("notes.fits");
        Files.write(file.toPath(), "This is not a FITS file.\n".getBytes(StandardCharsets.US_ASCII));
        assertThrows(FitsException.class, () -> new FITSFileDisplay().load(file.getPath()));
        assertThrows(FitsException.class, () -> new ParseOiFitsFile(file));
        assertThrows(FitsException.class, () -> new BrightnessImage(file));
        assertThrows(FileNotFoundException.class,
                () -> new FITSFileDisplay().load(new File(dir.getRoot(), "missing.fits").getPath()));
    }
}

/*
 * Checks the FITS code end to end: an image written by FitsCreator is read back by BrightnessImage
 * and RandomAccessFitsFile, an integer image is scaled, the OiFitsSample file is parsed into the
 * shared OiFitsDB and shown by FITSFileDisplay, card values parse, and non-FITS input is refused.
 * Each test writes into its own temporary folder.
 */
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

    @Test
    public void imageWrittenByFitsCreatorIsUploadedUnchanged() throws Exception {
        File file = dir.newFile("image.fits");
        float[] values = {1.5f, -2f, 0f, 3.25f, 1e30f, -7.125f};
        new FitsCreator(file.getPath(), values, 2, 3);

        byte[] bytes = Files.readAllBytes(file.toPath());
        // Header and data each fill one 2880-byte block; six floats take 24 bytes and are padded
        // up to a block.
        assertEquals(2 * 2880, bytes.length);
        assertEquals(String.format("%-80s",
                "SIMPLE  =                    T / File Conforms to FITS Standard"),
                new String(bytes, 0, 80, StandardCharsets.US_ASCII));

        // 2 rows of 3 pixels, padded to 4 x 4: a zero row either side, the zero column after
        double[] padded = new BrightnessImage(file).getDataArray().getDoubleData();
        // Row-major 4 x 4: a zero row, then 1.5 -2 0 plus a padding 0, then 3.25 1e30 -7.125 plus
        // 0, then a zero row; 1e30f matches the stored float widened to double.
        assertArrayEquals(new double[] {0, 0, 0, 0, 1.5, -2, 0, 0, 3.25, 1e30f, -7.125, 0, 0, 0, 0, 0}, padded, 0.0);

        try (RandomAccessFile raFile = new RandomAccessFile(file, "r")) {
            RandomAccessFitsFile fits = new RandomAccessFitsFile(raFile);
            // The HDU is not read until getHDU(0) asks for it, and only then does isComplete turn
            // true.
            assertTrue(!fits.isComplete());
            FitsImageData image = (FitsImageData) fits.getHDU(0).getData();
            assertTrue(fits.isComplete());
            for (int i = 0; i < values.length; i++) {
                image.getNextPixel();
            }
            // Reading past the six pixels throws EOFException instead of returning the block's
            // padding.
            assertThrows(EOFException.class, image::getNextPixel);
            // With no arguments goToPixel returns to the first pixel, so 1.5 is read again.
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
        fits.add(OiFitsSample.hdu(raw.toByteArray(), "SIMPLE", "T", "BITPIX", 16, "NAXIS", 2, "NAXIS1", 2,
                "NAXIS2", 1, "BSCALE", 2, "BZERO", 32768));
        try (FileOutputStream out = new FileOutputStream(file)) {
            fits.write(out);
        }
        double[] padded = new BrightnessImage(file).getDataArray().getDoubleData();
        // Physical value is BZERO + BSCALE * raw: 32768 + 2 * -32768 = -32768 and 32768 + 2 * 100
        // = 32968; a zero row pads the image to 2 x 2.
        assertArrayEquals(new double[] {-32768, 32968, 0, 0}, padded, 0.0);
    }

    @Test
    public void oiFitsTablesGoIntoTheDatabase() throws Exception {
        File file = OiFitsSample.write(dir.newFile("data.oifits"), true);
        double[][] v2 = OiFitsSample.VIS2;

        // The constructor fills static state that fileExists and getOiFitsDB read.
        new ParseOiFitsFile(file);
        assertTrue(ParseOiFitsFile.fileExists());
        // The GUI tests share this JVM: no file is left loaded; the database stays readable.
        ParseOiFitsFile.resetOiFitsFile();
        OiFitsDB db = ParseOiFitsFile.getOiFitsDB();
        assertArrayEquals(new String[] {"Star A", "Star B"}, db.getTargetNames());
        // Index 1 is the second target, Star B, with id 2.
        assertEquals(2, db.getTargetID(1));
        assertEquals(2, db.getNumberOfChannels("INS"));
        // The wavelengths were stored as floats in metres and come back in micrometres, hence the
        // 1e-6 tolerance.
        assertArrayEquals(new double[] {2.2, 1.6}, db.getOiFitsData(12, 1), 1e-6);
        // Rows are looked up by TARGET_ID: 1 for Star A's row, 2 for Star B's.
        assertArrayEquals(v2[0], db.getOiFitsData(0, 1), 0.0);
        assertArrayEquals(v2[1], db.getOiFitsData(0, 2), 0.0);
        assertArrayEquals(new double[] {30, 30}, db.getOiFitsData(6, 2), 0.0);

        FITSFileDisplay display = new FITSFileDisplay();
        display.load(file.getPath());
        JTabbedPane tabs = (JTabbedPane) display.getComponent(0);
        // Four HDUs give four tabs in file order, so OI_VIS2 is the last, at index 3.
        assertEquals(4, tabs.getTabCount());
        assertEquals("OI_VIS2", tabs.getTitleAt(3));
    }

    @Test
    public void cardValues() throws IOException {
        // A doubled quote inside the string reads as one quote; trailing blanks are dropped, the
        // leading one kept.
        assertEquals(" O'Hara", FitsCard.parse("OBJECT  = ' O''Hara  '  / name").stringValue());
        // A D exponent reads like E.
        assertEquals(-1.5e6, FitsCard.parse("ARRAYX  =   -1.5D+06 / m").doubleValue(), 0.0);
        assertThrows(FitsCardException.class,
                () -> FitsCard.parse("NAXIS1  =                  2.5").intValue());
        // A header without the key throws rather than returning null.
        assertThrows(FitsCardException.class, () -> new FitsHeader().card("OI_REVN"));
        // The keyword differs from NAXIS only in case and is refused at construction.
        assertThrows(FitsCardException.class, () -> new FitsCard("naxis", 2, ""));
    }

    @Test
    public void fileThatIsNotFitsIsRefused() throws IOException {
        File file = dir.newFile("notes.fits");
        Files.write(file.toPath(), "This is not a FITS file.\n".getBytes(StandardCharsets.US_ASCII));
        assertThrows(FitsException.class, () -> new FITSFileDisplay().load(file.getPath()));
        assertThrows(FitsException.class, () -> new ParseOiFitsFile(file));
        assertThrows(FitsException.class, () -> new BrightnessImage(file));
        // A missing file gives FileNotFoundException, not FitsException.
        assertThrows(FileNotFoundException.class,
                () -> new FITSFileDisplay().load(new File(dir.getRoot(), "missing.fits").getPath()));
    }
}

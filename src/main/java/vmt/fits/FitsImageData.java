/*
 * Decodes an image data unit one pixel at a time. The constructor reads BITPIX, BSCALE and BZERO
 * from the header and wraps the byte array that the superclass allocated. Each getNextPixel call
 * moves a shared buffer position forward, and goToPixel sets it back to the start.
 */
package vmt.fits;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Image data (primary HDU or IMAGE extension), read pixel by pixel in FITS storage order as
 * physical values BZERO + BSCALE * stored value.
 */
public class FitsImageData extends FitsData {

    private final int bitpix;
    private final double bscale;
    private final double bzero;
    private final ByteBuffer pixels;

    public FitsImageData(FitsHeader h) throws FitsCardException {
        super(h);
        bitpix = h.card("BITPIX").intValue();
        bscale = h.hasCard("BSCALE") ? h.card("BSCALE").doubleValue() : 1;
        bzero = h.hasCard("BZERO") ? h.card("BZERO").doubleValue() : 0;
        // A wrapped ByteBuffer starts big-endian, which is the FITS byte order. Its position is
        // the cursor used by getNextPixel.
        pixels = ByteBuffer.wrap(data);
    }

    int getPixelCount() {
        // Divides the byte count by the bytes per pixel. With BITPIX -32 and 400 bytes this gives
        // 100.
        return data.length / (Math.abs(bitpix) / 8);
    }

    /** Moves back to the first pixel. */
    public void goToPixel() {
        pixels.rewind();
    }

    public double getNextPixel() throws IOException {
        // The end of the data raises EOFException here, not a BufferUnderflowException.
        if (pixels.remaining() < Math.abs(bitpix) / 8) {
            throw new EOFException("No more pixels in FITS image");
        }
        double raw;
        switch (bitpix) {
        case 8:
            // The mask reads BITPIX 8 values as unsigned, 0 to 255.
            raw = pixels.get() & 0xFF;
            break;
        case 16:
            raw = pixels.getShort();
            break;
        case 32:
            raw = pixels.getInt();
            break;
        case 64:
            raw = pixels.getLong();
            break;
        case -32:
            raw = pixels.getFloat();
            break;
        // Only BITPIX -64 gets here, because the size check in the superclass constructor rejects
        // every other value.
        default:
            raw = pixels.getDouble();
        }
        return bzero + bscale * raw;
    }
}

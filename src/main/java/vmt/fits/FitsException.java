package vmt.fits;

import java.io.IOException;

/**
 * A FITS file or header that cannot be read or written: bad format or unsupported content.
 */
public class FitsException extends IOException {
    private static final long serialVersionUID = 1L;

    public FitsException(String msg) {
        super(msg);
    }
}

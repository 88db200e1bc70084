package vmt.fits;

/**
 * A header card that is missing, badly formed or has a value of the wrong kind.
 */
public class FitsCardException extends FitsException {
    private static final long serialVersionUID = 1L;

    public FitsCardException(String msg) {
        super(msg);
    }
}

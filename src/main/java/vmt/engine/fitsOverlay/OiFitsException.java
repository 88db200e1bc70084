package vmt.engine.fitsOverlay;

/**
 * Exception with OiFits contents or format
 *
 */
public class OiFitsException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message is kept. No cause is chained.
     */
    public OiFitsException(String message) {
        super(message);
    }
}

package vmt.fits;

/**
 * One 80-character FITS header card: keyword in columns 1-8, "= " and a value, then an optional
 * comment after '/'.
 */
public class FitsCard {

    private String image;

    private FitsCard() {
    }

    /**
     * A card with a string value. "T" and "F" are written as logicals, a value already starting
     * with a quote is written as it is, anything else as a quoted string.
     */
    public FitsCard(String key, String value, String comment) throws FitsCardException {
        String v;
        if (value.equals("T") || value.equals("F")) {
            v = String.format("%20s", value);
        } else if (value.startsWith("'")) {
            v = value;
        } else {
            v = "'" + pad(value.replace("'", "''"), 8) + "'";
        }
        image = format(key, v, comment);
    }

    /** A card with an integer value right-justified to column 30. */
    public FitsCard(String key, int value, String comment) throws FitsCardException {
        image = format(key, String.format("%20d", value), comment);
    }

    /** A keyword-only card, such as END. */
    public FitsCard(String key) throws FitsCardException {
        checkKey(key);
        image = pad(key, 80);
    }

    /** The card read from an 80-character image. */
    static FitsCard parse(String image) {
        FitsCard c = new FitsCard();
        c.image = image;
        return c;
    }

    private static String format(String key, String value, String comment)
            throws FitsCardException {
        checkKey(key);
        return pad(pad(key, 8) + "= " + value + " / " + comment, 80).substring(0, 80);
    }

    private static void checkKey(String key) throws FitsCardException {
        if (!key.matches("[A-Z0-9_-]{0,8}")) {
            throw new FitsCardException("Bad FITS keyword: " + key);
        }
    }

    private static String pad(String s, int n) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < n) {
            b.append(' ');
        }
        return b.toString();
    }

    public String getKey() {
        return image.substring(0, Math.min(8, image.length())).trim();
    }

    public int intValue() throws FitsCardException {
        try {
            return Integer.parseInt(stringValue());
        } catch (NumberFormatException e) {
            throw new FitsCardException("Keyword " + getKey() + " has no integer value");
        }
    }

    /** Integer or real value; a Fortran 'D' exponent is accepted. */
    public double doubleValue() throws FitsCardException {
        try {
            return Double.parseDouble(stringValue().replace('D', 'E').replace('d', 'e'));
        } catch (NumberFormatException e) {
            throw new FitsCardException("Keyword " + getKey() + " has no numeric value");
        }
    }

    /**
     * The text of a quoted value with trailing blanks removed, otherwise the trimmed value text
     * ("" if the card has no value).
     */
    public String stringValue() {
        if (image.length() < 10 || !image.startsWith("= ", 8)) {
            return "";
        }
        String t = image.substring(10).trim();
        if (!t.startsWith("'")) {
            int slash = t.indexOf('/');
            return (slash < 0 ? t : t.substring(0, slash)).trim();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '\'') {
                if (i + 1 < t.length() && t.charAt(i + 1) == '\'') {
                    i++;
                } else {
                    break;
                }
            }
            b.append(c);
        }
        return b.toString().replaceAll(" +$", "");
    }

    public String toString() {
        return image;
    }
}

package vmt.fits;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One column of a binary table, described by TTYPEn and TFORMn = rT (repeat count r, type T).
 */
public class FitsColumn {

    private static final String TYPES = "LXBIJKAEDCMPQ";
    private static final int[] SIZES = {1, 0, 1, 2, 4, 8, 1, 4, 8, 8, 16, 8, 16};
    private static final Pattern TFORM = Pattern.compile("\\s*(\\d*)([" + TYPES + "]).*");

    final String name;
    final char type;
    final int count;
    final int offset;
    final int width;

    FitsColumn(String name, String tform, int offset) throws FitsCardException {
        Matcher m = TFORM.matcher(tform);
        if (!m.matches()) {
            throw new FitsCardException("Unsupported TFORM '" + tform + "'");
        }
        this.name = name;
        this.offset = offset;
        count = m.group(1).isEmpty() ? 1 : Integer.parseInt(m.group(1));
        type = m.group(2).charAt(0);
        width = type == 'X' ? (count + 7) / 8 : count * SIZES[TYPES.indexOf(type)];
    }

    /** The repeat count: elements per cell. */
    public int getCount() {
        return count;
    }

    /**
     * The cell starting at byte pos: a String for A, a Boolean or number when r = 1, and the
     * Arrays.toString text of the elements (raw bytes for X, C, M, P, Q) otherwise.
     */
    Object value(ByteBuffer b, int pos) {
        if (type == 'A') {
            byte[] s = new byte[count];
            b.get(pos, s);
            String t = new String(s, StandardCharsets.US_ASCII);
            int nul = t.indexOf(0);
            return (nul < 0 ? t : t.substring(0, nul)).replaceAll(" +$", "");
        }
        if ("LBIJKED".indexOf(type) < 0) {
            byte[] raw = new byte[width];
            b.get(pos, raw);
            return Arrays.toString(raw);
        }
        int size = SIZES[TYPES.indexOf(type)];
        Object[] v = new Object[count];
        for (int i = 0; i < count; i++) {
            int p = pos + i * size;
            switch (type) {
            case 'L':
                v[i] = b.get(p) == 'T';
                break;
            case 'B':
                v[i] = b.get(p) & 0xFF;
                break;
            case 'I':
                v[i] = b.getShort(p);
                break;
            case 'J':
                v[i] = b.getInt(p);
                break;
            case 'K':
                v[i] = b.getLong(p);
                break;
            case 'E':
                v[i] = b.getFloat(p);
                break;
            default:
                v[i] = b.getDouble(p);
            }
        }
        return count == 1 ? v[0] : Arrays.toString(v);
    }
}

package vmt.fits;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The ordered cards of one HDU header, stored in 2880-byte blocks of 36 cards ending with END.
 */
public class FitsHeader {

    static final int BLOCK = 2880;

    private final List<FitsCard> cards = new ArrayList<FitsCard>();

    public FitsHeader() {
    }

    public void add(FitsCard c) {
        cards.add(c);
    }

    /** Keywords are matched without regard to case. */
    public boolean hasCard(String key) {
        return find(key) != null;
    }

    public FitsCard card(String key) throws FitsCardException {
        FitsCard c = find(key);
        if (c == null) {
            throw new FitsCardException("Keyword " + key.toUpperCase(Locale.ROOT) + " not found");
        }
        return c;
    }

    private FitsCard find(String key) {
        key = key.toUpperCase(Locale.ROOT);
        for (FitsCard c : cards) {
            if (c.getKey().equals(key)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Reads header blocks from the current position up to and including the block with END. The
     * first card must have the keyword firstKey (SIMPLE or XTENSION).
     */
    static FitsHeader read(RandomAccessFile in, String firstKey) throws IOException {
        FitsHeader h = new FitsHeader();
        byte[] block = new byte[BLOCK];
        while (true) {
            try {
                in.readFully(block);
            } catch (EOFException e) {
                throw new FitsException("FITS header without END card");
            }
            String text = new String(block, StandardCharsets.US_ASCII);
            for (int i = 0; i < BLOCK; i += 80) {
                FitsCard c = FitsCard.parse(text.substring(i, i + 80));
                if (h.cards.isEmpty() && !c.getKey().equals(firstKey)) {
                    throw new FitsException("Not a FITS header: " + firstKey + " card expected");
                }
                h.cards.add(c);
                if (c.getKey().equals("END")) {
                    return h;
                }
            }
        }
    }

    /** Writes the cards (adding END if missing), blank-padded to a whole block. */
    void write(OutputStream out) throws IOException {
        StringBuilder b = new StringBuilder();
        for (FitsCard c : cards) {
            b.append(c);
        }
        if (cards.isEmpty() || !cards.get(cards.size() - 1).getKey().equals("END")) {
            b.append(new FitsCard("END"));
        }
        while (b.length() % BLOCK != 0) {
            b.append(' ');
        }
        out.write(b.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** The card images, one per line. */
    public String toString() {
        StringBuilder b = new StringBuilder();
        for (FitsCard c : cards) {
            b.append(c).append('\n');
        }
        return b.toString();
    }
}

/*
 * Lays a binary table over the bytes of the data unit. The constructor builds one FitsColumn for
 * each of the TFIELDS columns from TTYPEn and TFORMn, and gives each column the byte offset where
 * it starts within a row. getValueAt passes the shared buffer and the absolute position of a cell
 * to that column. The model is read-only, so the setter and listener methods do nothing.
 */
package vmt.fits;

import java.nio.ByteBuffer;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Binary table data (BINTABLE extension), held in memory and offered read-only as a TableModel.
 */
public class FitsTableData extends FitsData implements TableModel {

    private final int rowBytes;
    private final int rows;
    private final FitsColumn[] columns;
    private final ByteBuffer buffer;

    FitsTableData(FitsHeader h) throws FitsCardException {
        super(h);
        rowBytes = h.card("NAXIS1").intValue();
        rows = h.card("NAXIS2").intValue();
        columns = new FitsColumn[h.card("TFIELDS").intValue()];
        // Each column starts where the one before it ends. The offsets are therefore running sums
        // of the widths, and their final total must equal NAXIS1.
        int offset = 0;
        for (int i = 0; i < columns.length; i++) {
            String n = Integer.toString(i + 1);
            // A column without TTYPEn gets an empty name.
            String name = h.hasCard("TTYPE" + n) ? h.card("TTYPE" + n).stringValue() : "";
            columns[i] = new FitsColumn(name, h.card("TFORM" + n).stringValue(), offset);
            offset += columns[i].width;
        }
        if (offset != rowBytes) {
            throw new FitsCardException("Table columns take " + offset + " bytes, NAXIS1 is "
                    + rowBytes);
        }
        buffer = ByteBuffer.wrap(data);
    }

    public int getRowCount() {
        return rows;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int col) {
        return columns[col].name;
    }

    /** Index of the column with this TTYPE (case ignored), or -1. */
    public int findColumn(String name) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].name.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public FitsColumn getColumn(int index) {
        return columns[index];
    }

    public Object getValueAt(int row, int col) {
        // The cell position is row * NAXIS1 + column offset. With 24-byte rows and a column at
        // offset 8, row 2 starts at byte 56.
        return columns[col].value(buffer, row * rowBytes + columns[col].offset);
    }

    public Class<?> getColumnClass(int col) {
        return Object.class;
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void setValueAt(Object value, int row, int col) {
    }

    /**
     * The cells never change, so listeners are not kept.
     */
    public void addTableModelListener(TableModelListener l) {
    }

    public void removeTableModelListener(TableModelListener l) {
    }
}

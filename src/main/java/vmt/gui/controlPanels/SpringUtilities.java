package vmt.gui.controlPanels;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/*
 ************************************************************************
 *******************  CLASS DESCRIPTION  ********************************
 ************************************************************************
 *
 *	Lays out the children of a SpringLayout panel in a compact grid
 *
 **********************************************************************
 */

public class SpringUtilities {

    /**
     * Places the first rows*cols children of parent in a grid, row by row. Each column is as
     * wide as its widest cell and each row as high as its highest cell; the grid starts at
     * (initialX, initialY), cells are xPad/yPad apart, and the parent is sized to fit the grid.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols,
                                       int initialX, int initialY, int xPad, int yPad) {
        if (!(parent.getLayout() instanceof SpringLayout)) {
            System.err.println("makeCompactGrid: the parent does not use a SpringLayout");
            return;
        }
        SpringLayout layout = (SpringLayout) parent.getLayout();

        // Columns, left to right.
        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++)
                width = Spring.max(width, cell(layout, parent, r, c, cols).getWidth());
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cons = cell(layout, parent, r, c, cols);
                cons.setX(x);
                cons.setWidth(width);
            }
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        // Rows, top to bottom.
        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++)
                height = Spring.max(height, cell(layout, parent, r, c, cols).getHeight());
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cons = cell(layout, parent, r, c, cols);
                cons.setY(y);
                cons.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        // The parent ends just after the last column and the last row.
        SpringLayout.Constraints parentCons = layout.getConstraints(parent);
        parentCons.setConstraint(SpringLayout.EAST, x);
        parentCons.setConstraint(SpringLayout.SOUTH, y);
    }

    // The constraints of the child in row r, column c.
    private static SpringLayout.Constraints cell(SpringLayout layout, Container parent,
                                                 int r, int c, int cols) {
        return layout.getConstraints(parent.getComponent(r * cols + c));
    }
}

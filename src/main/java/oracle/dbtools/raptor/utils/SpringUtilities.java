/*
 * Arranges the children of a SpringLayout container as a grid of rows by cols, read in row-major
 * order, so the cell at row r and column c is child r * cols + c. Each column is as wide as its
 * widest cell and each row as tall as its tallest. The container's east and south edges are tied
 * to the grid's far corner, so its preferred size takes in the whole grid.
 */
package oracle.dbtools.raptor.utils;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays the components of a container that uses SpringLayout out as a grid in which each column is
 * as wide as its widest cell and each row as tall as its tallest cell.
 */
public class SpringUtilities {
    public static void makeCompactGrid(Container parent, int rows, int cols,
                                       int initialX, int initialY, int xPad, int yPad) {
        // The parent must use SpringLayout and hold at least rows * cols children, or the cast or
        // getComponent throws.
        SpringLayout layout = (SpringLayout) parent.getLayout();
        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                // Spring.max keeps the column width tied to its cells' springs instead of fixing a
                // number now.
                width = Spring.max(width, constraints(parent, r, c, cols).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cons = constraints(parent, r, c, cols);
                cons.setX(x);
                cons.setWidth(width);
            }
            // Example: initialX 5, column widths 40 and 60 and xPad 3 give column starts 5 and 48,
            // then x ends at 111, which includes the gap after the last column and becomes the
            // container's east edge.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }
        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, constraints(parent, r, c, cols).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cons = constraints(parent, r, c, cols);
                cons.setY(y);
                cons.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }
        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        pCons.setConstraint(SpringLayout.SOUTH, y);
        pCons.setConstraint(SpringLayout.EAST, x);
    }

    private static SpringLayout.Constraints constraints(Container parent, int row, int col, int cols) {
        SpringLayout layout = (SpringLayout) parent.getLayout();
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }
}

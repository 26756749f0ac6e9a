/*
 * Keeps a static registry that maps a value's runtime class to a stack of ICellRenderer instances,
 * and lets table renderers ask it for a component or display text for a cell value. The static
 * block registers the built-in renderers when the class loads, and registerCellRenderer can add
 * more at any time. Both lookups run every renderer registered for the class and keep the result
 * of the last one that did not throw.
 */
package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;

import oracle.sql.CHAR;
import oracle.sql.OPAQUE;

public class CellRenderingFactory
{
    /**
     * Each class gets its stack only on its first registration, so a key never maps to an empty
     * stack.
     */
    private static HashMap<Class, Stack<ICellRenderer>> _ht = new HashMap<Class, Stack<ICellRenderer>>();

    static {
        registerCellRenderer(OPAQUE.class, new XMLTypeRenderer());
        registerCellRenderer(List.class, new NestedTableRenderer());
        registerCellRenderer(ArrayList.class, new NestedTableRenderer());
        registerCellRenderer(CHAR.class, new GaugeTableCellRenderer());
    }

    public static void registerCellRenderer(Class c, ICellRenderer r) {
        if (_ht.get(c) == null)
            _ht.put(c, new Stack<ICellRenderer>());
        _ht.get(c).push(r);
    }
    
    public static String getText(JTable jtable, Object object, boolean isSelected, boolean hasFocus, int i, int j)
    {
        String text = null;
        // Lookup uses the exact runtime class of the value, so superclasses and interfaces are not
        // consulted; a null value yields null.
        if (object != null && _ht.get(object.getClass()) != null) {
            // A Stack iterates from the first pushed entry to the last, so a later registration's
            // result overwrites an earlier one even when it is null; a renderer that throws is
            // logged and leaves text as it was.
            for (ICellRenderer renderer : _ht.get(object.getClass())) {
                try {
                    text = renderer.getText(jtable, object, isSelected, hasFocus, i, j);
                } catch (Exception exception) {
                    Logger.getLogger(CellRenderingFactory.class.getClass().getName()).log(Level.WARNING,
                            exception.getStackTrace()[0].toString(), exception);
                }
            }
        }
        return text;
    }
    
    public static Component getComponent(JTable jtable, Object object, boolean isSelected, boolean hasFocus, int i, int j)
    {
        Component component = null;
        if (object != null && _ht.get(object.getClass()) != null) {
            // Same order and overwrite rule as getText; DefaultCellRenderer uses any non-null
            // result here in place of its own label.
            for (ICellRenderer renderer : _ht.get(object.getClass())) {
                try {
                    component = renderer.getComponent(jtable, object, isSelected, hasFocus, i, j);
                } catch (Exception exception) {
                    Logger.getLogger(CellRenderingFactory.class.getClass().getName()).log(Level.WARNING,
                            exception.getStackTrace()[0].toString(), exception);
                }
            }
        }
        return component;
    }

}

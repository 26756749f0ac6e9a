/*
 * Renders a result-grid cell by first offering the value to CellRenderingFactory for a custom
 * component, and otherwise building the label that DefaultTableCellRenderer returns. From a
 * ResultSetTableModel it takes the SQL type and the matching query Column, which set the alignment
 * and an optional MessageFormat pattern. The text comes either from the factory or from
 * DataTypesUtil using the model's connection. Last, it applies the configured null colour, the
 * null display text and the selection background.
 */
package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Color;
import java.awt.Component;
import java.sql.Connection;
import java.sql.Date;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.utils.DataTypesUtil;

public class DefaultCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    @Override
    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable jtable, java.lang.Object object,
                                                            boolean isSelected, boolean hasFocus, int i, int j)
    {

        // A registered renderer's component wins outright, skipping all text, alignment and colour
        // handling below.
        Component component = CellRenderingFactory.getComponent(jtable, object, isSelected, hasFocus, i, j);
        if (component != null)
            return component;
        // A non-null result here replaces the DataTypesUtil conversion further down.
        String text = CellRenderingFactory.getText(jtable, object, isSelected, hasFocus, i, j);

        Connection connection = null;
        // DefaultTableCellRenderer returns this renderer itself as the label, so the setText and
        // setValue calls below act on the same object as jlabel.
        JLabel jlabel = (JLabel) super.getTableCellRendererComponent(jtable, object, isSelected, hasFocus, i, j);
        TableModel tablemodel = jtable.getModel();
        ResultSetTableModel resultsettablemodel = null;
        int columnType = 0;
        Column column = null;
        String columnName = null;
        if (tablemodel instanceof ResultSetTableModel) {
            // The query Column is matched by the header text of view column j; when several
            // columns share that name, the last one wins.
            columnName = jtable.getTableHeader().getColumnModel().getColumn(j).getHeaderValue().toString();
            resultsettablemodel = (ResultSetTableModel) tablemodel;
            columnType = resultsettablemodel.getType(j);
            if (resultsettablemodel.getQuery() != null && resultsettablemodel != null &&
                resultsettablemodel.getQuery() != null) {
                for (Column col : (List<Column>) (List) resultsettablemodel.getQuery().getCols()) {
                    if (columnName.equals(col.getName()))
                        column = col;
                }
            }
        }

        // columnType stays 0 when the model is not a ResultSetTableModel, and that falls to the default
        // branch.
        jlabel.setHorizontalAlignment(SwingConstants.LEADING);
        switch (columnType) {
        case java.sql.Types.BIGINT:
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DECIMAL:
        case java.sql.Types.INTEGER:
        case java.sql.Types.FLOAT:
        case java.sql.Types.REAL:
        case java.sql.Types.DOUBLE:
            // Numeric SQL types are right-aligned; all other types keep the LEADING horizontal
            // alignment set just above.
            jlabel.setHorizontalAlignment(SwingConstants.RIGHT);
            break;

        case java.sql.Types.DATE:
        case java.sql.Types.TIME:
        case java.sql.Types.TIMESTAMP:
            jlabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
            break;

        default:
            jlabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
            break;
        }
        if (text != null) {
            setText(text);
        } else {
            connection = null;
            // The column's current pixel width is handed to DataTypesUtil together with the value
            // and connection.
            TableColumn tablecolumn = jtable.getColumn(jtable.getColumnName(j));
            if (resultsettablemodel != null)
                connection = resultsettablemodel.getConnection();

            String valueText = null;
            // Any exception from the connection check or the conversion, including when no
            // ResultSetTableModel supplied a connection, sends control to the catch, which falls
            // back to toString; a null value then ends up as empty text.
            try {
                if (valueText == null && !connection.isClosed())
                    valueText = DataTypesUtil.stringValue(object, connection, tablecolumn.getWidth());
                else if (valueText == null && object != null)
                    valueText = object.toString();
            } catch (Exception _ex) {
                if (object != null)
                    valueText = object.toString();
            }
            setText(valueText == null ? "" : valueText);
        }
        // Settings from the query Column apply only to non-null values; null values are handled by
        // the null-display step below.
        if (column != null && object != null) {
            float f;

            if (column.getAlign().equals("LEFT"))
                f = JLabel.RIGHT_ALIGNMENT;
            else
                f = JLabel.LEFT_ALIGNMENT;

            jlabel.setAlignmentX(f);
            if (column.getVAlign().equals("BOTTOM"))
                f = JLabel.BOTTOM_ALIGNMENT;
            else if (column.getVAlign().equals("CENTER"))
                f = JLabel.CENTER_ALIGNMENT;
            else
                f = JLabel.TOP_ALIGNMENT;
            jlabel.setAlignmentY(f);
            // A non-empty pattern is applied with MessageFormat, replacing the text set above: for
            // example, pattern {0} MB with value 12 gives 12 MB. A pattern that fails to format is
            // ignored and the earlier text stays.
            if (!column.getFormat().equals(""))
                try {
                    if (object instanceof Date)
                        setValue(MessageFormat.format(column.getFormat(), (Date) object));
                    else
                        setValue(MessageFormat.format(column.getFormat(), object));
                } catch (Exception exception) {
                }
        }

        DBConfig dbConfig = DBConfig.getInstance();
        String nullColor = dbConfig.getString("NULLCOLOR");
        // A missing NULLCOLOR setting is stored as NONE, which matches none of the colour names
        // below, so null cells then get the ordinary selected or unselected background.
        if (nullColor == null) {
            dbConfig.putString("NULLCOLOR", "NONE");
            nullColor = "NONE";
        }

        if (object == null) {
            Color color = null;
            if (nullColor.equals("BLUE")) {
                color = Color.BLUE;
            } else if (nullColor.equals("GRAY")) {
                color = Color.GRAY;
            } else if (nullColor.equals("LIGHT_GRAY")) {
                color = Color.LIGHT_GRAY;
            } else if (nullColor.equals("BLACK")) {
                color = Color.BLACK;
            } else if (nullColor.equals("RED")) {
                color = Color.RED;
            } else if (nullColor.equals("PINK")) {
                color = Color.PINK;
            } else if (nullColor.equals("ORANGE")) {
                color = Color.ORANGE;
            } else if (nullColor.equals("YELLOW")) {
                color = Color.YELLOW;
            } else if (nullColor.equals("GREEN")) {
                color = Color.GREEN;
            }

            if (color != null) {
                jlabel.setBackground(color);
            } else if (isSelected) {
                jlabel.setBackground(UIManager.getColor("textHighlight"));
            } else {
                jlabel.setBackground(UIManager.getColor("text"));
            }
            // Null cells always show the configured NULLDISPLAY text, overriding whatever text was
            // set above.
            jlabel.setText(dbConfig.getString("NULLDISPLAY"));
        } else if (isSelected) {
            jlabel.setBackground(UIManager.getColor("textHighlight"));
        } else {
            jlabel.setBackground(UIManager.getColor("text"));
        }

        return jlabel;
    }
}

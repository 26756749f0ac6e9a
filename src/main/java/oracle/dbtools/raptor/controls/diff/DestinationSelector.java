/*
 * Lets the user pick a destination connection and one schema from it. Choosing an entry in the
 * connection combo box reloads the schema list from that database. DiffPanel later reads the
 * chosen schema through getSchema and the database through getDatabase.
 */
package oracle.dbtools.raptor.controls.diff;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;

import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.SpringUtilities;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabase;

public class DestinationSelector extends JPanel
{
    private static final long serialVersionUID = 1L;
    private OracleConnectionComboBox _dbComboBox;
    /**
     * Set on each reload before the schemas are listed, so it can name a database whose listing
     * failed; it stays null until the first selection.
     */
    private OracleDatabase _db;
    private JScrollPane _sp;
    private JList _list;
    private DefaultListModel _model = new DefaultListModel();

    public DestinationSelector()
    {
        HelpSystem.getHelpSystem().registerTopic(this, "f1_diffdest_html");

        setLayout(new SpringLayout());

        add(new JLabel(DiffArb.getString(DiffArb.CON_LABEL)));

        _dbComboBox = new OracleConnectionComboBox();
        add(_dbComboBox.getJComboBox());

        add(new JLabel(DiffArb.getString(DiffArb.SCH_LABEL)));
        // The scroll pane starts empty; the list is placed into it only after the first successful
        // schema load.
        _sp = new JScrollPane();
        _sp.setMinimumSize(new Dimension(200, 200));
        add(_sp);

        _list = new JList(_model);
        _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        _dbComboBox.getJComboBox().addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent itemevent)
                {
                // Only SELECTED events reload, so the DESELECTED event that accompanies a change
                // does not reload the list a second time.
                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    initList();
                }
            }
        });

        // Four rows in one column, in the order the components were added: connection label, combo
        // box, schema label, scroll pane.
        SpringUtilities.makeCompactGrid(this, 4, 1, // rows, cols
                                        0, 0, // initX, initY
                                        0, 2); // xPad, yPad

    }

    private void initList()
    {
        _model.clear();
        try {
            _db = (OracleDatabase) _dbComboBox.getCurrentDatabase();
            // A listing failure arrives as a DBException and is reported by the catch below; the
            // list then stays empty.
            Schema schemas[] = _db.listSchemas();
            Schema aschema[];
            int j = (aschema = schemas).length;
            for (int i = 0; i < j; i++) {
                Schema schema = aschema[i];
                _model.addElement(schema.toString());
            }

            _sp.setViewportView(_list);
        } catch (DBException t) {
            Throwable t1 = t.getCause();
            // unwrap the actual target exception being thrown, so the user can see the real problem!
            if (t1 instanceof Exception)
                ExceptionHandler.handleException((Exception) t1);
            else
                ExceptionHandler.handleException((Exception) t);
        }

    }

    public Schema getSchema()
    {
        // Reads from the combo box's current database rather than _db. With no list selection, or
        // any other failure, it returns null, which DiffPanel treats as no destination chosen.
        try {
            return _dbComboBox.getCurrentDatabase().getSchema(_list.getSelectedValue().toString());
        } catch (Exception exception) {
            return null;
        }
    }
    public OracleDatabase getDatabase()
    {
        return _db;
    }

}

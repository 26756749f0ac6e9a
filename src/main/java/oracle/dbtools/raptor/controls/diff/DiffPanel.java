/*
 * Drives the schema diff dialog, a tabbed dialog with source, destination and results pages that
 * is started from a Tools menu action. DiffController reacts to the diff command by launching the
 * single lazily created DiffPanel, which rebuilds all three pages each time. Pressing apply runs
 * diff in a progress task. That task collects the checked source objects and asks TransferHelper
 * for the DDL that brings the destination schema in line with them. It then writes the script, an
 * empty text or a cancel message into the results pane.
 */
package oracle.dbtools.raptor.controls.diff;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.tree.JMutableTreeNode;
import oracle.ide.controls.tree.JTreeCellData;
import oracle.ide.db.transfer.TransferHelper;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.util.TriStateBoolean;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.db.ConnectionException;

public class DiffPanel

extends JPanel implements ActionListener

{
    private static final long serialVersionUID = 1L;

    public static final String DIFF_NAME = "raptor.diff";

    /**
     * The command id is resolved from DIFF_NAME when the class loads; DiffController compares
     * incoming actions against it.
     */
    public static final int DIFF_ACTION = Ide.findOrCreateCmdID(DIFF_NAME);

    private SourceSelector _source;
    private ResultPanel _result;
    private DestinationSelector _dest;

    private ArrayList<SchemaObject> _sourceO;
    private SchemaObject _sourceObjects[];
    /**
     * DDL from the last successful diff, shown in the results pane; it is reset to null on each
     * launch.
     */
    private String _script;

    private static DiffPanel INSTANCE;

    /**
     * Private because instances come only from getInstance; the pages built here are replaced by
     * launch before the dialog is shown.
     */
    private DiffPanel()
    {
        super(new BorderLayout());

        _source = new SourceSelector();
        _dest = new DestinationSelector();
        _result = new ResultPanel(_dest);

        this.add(_source, BorderLayout.CENTER);
    }

    /**
     * Builds fresh source, destination and result pages so no selection or script from an earlier
     * run survives. It then shows them as tabs, with this panel as the action listener that
     * handles apply.
     */
    public void launch()
    {
        _result = null;
        _source = null;
        _dest = null;
        _script = null;
        _source = new SourceSelector();
        _source.setMinimumSize(new Dimension(200, 400));
        _source.setPreferredSize(new Dimension(200, 400));
        _dest = new DestinationSelector();
        _dest.setMinimumSize(new Dimension(200, 400));
        _dest.setPreferredSize(new Dimension(200, 400));
        _result = new ResultPanel(_dest);
        _result.setMinimumSize(new Dimension(200, 400));
        _result.setPreferredSize(new Dimension(200, 400));

        UIUtils.showPanelAsTabbedDialog2(new JPanel[] { _source, _dest, _result },
                                         new String[] { "Source", "Destination", "Results" },
                                         "Schema Diff", this);

    }

    public void actionPerformed(ActionEvent event)
    {
        // Only the apply command starts a diff; other commands are ignored.
        if (event.getActionCommand().equals("apply")) {

            class DiffRun extends ProgressRunnable
            {
                /**
                 * Set by doCancel and checked only after diff returns, so a cancel does not stop
                 * the DDL generation, but the script is then replaced by the cancel message.
                 */
                private boolean _canceled = false;

                protected Object doWork() throws Exception
                {
                    if (!diff()) {
                        // The pane stays read-only except while its text is being replaced.
                        _result.getSqlPane().setEditable(true);
                        _result.getSqlPane().setText("");
                        _result.getSqlPane().setEditable(false);
                    } else if (!_canceled) {
                        _result.getSqlPane().setEditable(true);
                        _result.getSqlPane().setText(_script);
                        _result.getSqlPane().setEditable(false);
                    } else {
                        _result.getSqlPane().setEditable(true);
                        _result.getSqlPane().setText(DiffArb.getString(DiffArb.OPER_CANCEL));
                        _result.getSqlPane().setEditable(false);
                    }
                    return true;
                }

                @Override
                protected void doCancel()
                {
                    super.doCancel();
                    _canceled = true;
                }
            }

            DiffRun run = new DiffRun();
            run.setTitle(DiffArb.getString(DiffArb.WORK_TITLE));
            run.setMessage(DiffArb.getString(DiffArb.WORK_MESSAGE));
            try {
                // A failure to start is only logged, and the results pane keeps its previous text.
                run.start(true);
            } catch (ProgressException exception) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                exception.getStackTrace()[0].toString(), exception);
            }
        }
    }

    public static void initMenu()
    {
        IdeAction action = IdeAction.get(DIFF_ACTION);
        Menubar menubar = Ide.getMenubar();
        menubar.add(menubar.createMenuItem(action, 1.0f), MenuManager.getJMenu("Tools"));
    }

    private boolean diff() throws DBException, ConnectionException
    {
        ((CustomTabbedPane) (_result.getParent().getParent())).setSelectedIndex(2);

        // Both checks show an error dialog and return false, which makes DiffRun clear the results
        // pane.
        if (_source.getTree() == null ||
            _source.getTree().getSelectionModel().getSelectionCount() == 0) {
            MessageDialog.error(this, "No Source Objects Selected", "Source", "f1_diffsrcerror_html");
            return false;
        }
        if (_dest.getSchema() == null) {
            MessageDialog.error(this, "No Destination Schema Selected", "Destination",
                                "f1_diffdesterror_html");
            return false;
        }

        _sourceO = new ArrayList<SchemaObject>();

        // Breadth-first walk over the whole source tree; only nodes whose check box state is TRUE
        // count, and nodes in any other state are skipped.
        Enumeration enumeration =
            ((JMutableTreeNode) _source.getTree().getModel().getRoot()).breadthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            JMutableTreeNode jmutabletreenode = (JMutableTreeNode) enumeration.nextElement();
            JTreeCellData jtreecelldata = (JTreeCellData) jmutabletreenode.getUserObject();

            boolean checkBoxState =
                (jtreecelldata.getCheckBoxState() == TriStateBoolean.TRUE) ? true : false;

            if (checkBoxState) {

                String name = jtreecelldata.getText();
                Schema schema = _source.getSchema(jmutabletreenode);
                String type = _source.getType(jmutabletreenode);
                // A node whose text differs from its type is a schema object and is looked up in
                // the source database. A node whose text equals its type, and whose first child is
                // still the Loading.... placeholder, gets its children populated, with any error
                // ignored.
                if (!name.equalsIgnoreCase(type)) {
                    SchemaObject sObj = _source.getDatabase().getObject(type, schema, name);
                    _sourceO.add(sObj);
                } else if (((JTreeCellData) ((JMutableTreeNode) jmutabletreenode.getFirstChild()).getUserObject()).getText().equals("Loading....")) {
                    try {
                        _source.populateChildren(jmutabletreenode, null);
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Copied into an array because TransferHelper.getUpdateDDL takes a SchemaObject array.
        _sourceObjects = new SchemaObject[_sourceO.size()];
        for (int i = 0; i < _sourceO.size(); i++)
            _sourceObjects[i] = _sourceO.get(i);

        OracleDatabase srcdb = (OracleDatabase) _source.getDatabase();
        OracleDatabase destdb = _dest.getDatabase();
        Schema schema = _dest.getSchema();

        _script = TransferHelper.getUpdateDDL(srcdb, _sourceObjects, destdb, schema);

        // Both working lists are dropped afterwards; only the script is kept for DiffRun to
        // display.
        _sourceObjects = null;
        _sourceO = null;
        return true;
    }

    /**
     * Creates the single panel on first use; later calls return the same one.
     */
    private static DiffPanel getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new DiffPanel();
        return INSTANCE;
    }

    public static class DiffController implements Controller
    {
        public boolean handleEvent(IdeAction action, Context context)
        {
            if (action.getCommandId() == DIFF_ACTION) {
                getInstance().launch();

                return true;
            } else {
                return false;
            }
        }

        /**
         * Keeps the diff action enabled at all times and returns false for any other command.
         */
        public boolean update(IdeAction action, Context context)
        {
            if (action.getCommandId() == DIFF_ACTION) {
                action.setEnabled(true);
                return true;
            } else {
                return false;
            }
        }
    }
}

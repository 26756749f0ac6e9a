/*
 * Adds an export action to the Tools menu. When it fires, a tabbed dialog shows an options panel
 * and a database object tree, and pressing apply runs the export under a cancellable progress
 * runnable. The export walks the tree breadth first and queues every fully checked object or whole
 * type category on one shared MetaData. It then copies the on-screen options into the MetaData and
 * writes the DDL to the chosen file. ExportController reaches the panel through a lazily created
 * single instance: launch replaces _options and _objectSelector, and each export resets _meta.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.metadata.MetaData;
import oracle.dbtools.raptor.metadata.MetaDataOptionsPanel;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.tree.JMutableTreeNode;
import oracle.ide.controls.tree.JTreeCellData;
import oracle.ide.db.DBIcons;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.TriStateBoolean;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;

public class ExportPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	public static final String EXPORT_NAME = "raptor.export";
	
    /**
     * Command id found or created from EXPORT_NAME; the menu action is built with it and
     * ExportController matches incoming actions against it.
     */
    public static final int EXPORT_ACTION = Ide.findOrCreateCmdID(EXPORT_NAME);
    
    private DBObjectSelector _objectSelector;
    private MetaData _meta = new MetaData();
    private MetaDataOptionsPanel _options;
    
    /**
     * Holds the single panel, created on the first getInstance call and returned on every later
     * one.
     */
    private static ExportPanel INSTANCE = null;
    
    private ExportPanel() {
        super(new BorderLayout());
        
        _objectSelector = new DBObjectSelector();
        add(_objectSelector, BorderLayout.CENTER); 
    }
    
    /**
     * Builds a fresh object tree and options panel on each call and stores them in the fields that
     * export reads, so an export always uses the panels of the latest dialog. Tab titles pair with
     * the panels by array position, and both tabs share one help topic.
     */
    public void launch() {
        _objectSelector = new DBObjectSelector();      
        _objectSelector.setMinimumSize(new Dimension(200, 400));
        _objectSelector.setPreferredSize(new Dimension(200, 400));
        _options = new MetaDataOptionsPanel();
        HelpSystem.getHelpSystem().registerTopic(_options, "f1_idedexportobjects_html");
        HelpSystem.getHelpSystem().registerTopic(_objectSelector, "f1_idedexportobjects_html");
        UIUtils.showPanelAsTabbedDialog(new JPanel[] {_options, _objectSelector}, new String[] {"Options" , "Objects"}, "Export", this);
    }
    
    public void actionPerformed(final ActionEvent e) {
        
        if (e.getActionCommand().equals("apply")) {
            // Runs export under a progress runnable and keeps the triggering event, so the dialog
            // it came from can be closed when the work ends.
            class ExportRun extends ProgressRunnable {

                private ActionEvent _e;
                private boolean _cancel = false;

                
                public void set_e(ActionEvent _e) {
                    this._e = _e;
                }

                @Override
                protected Object doWork() throws Exception {
                    // Both cancel flags are cleared first because _meta outlives the run; a cancel
                    // left set on it by an earlier run would otherwise still be set when this
                    // export starts.
                    _cancel = false;
                    _meta.setCancel(false);
                    ExportPanel.this.export();
                    // The dialog closes only when the event came from a JEWTDialog and the run was
                    // not cancelled, so a cancelled export leaves the dialog open.
                    if ((_e.getSource() instanceof JEWTDialog) && (!_cancel))
                    {
                        ((JEWTDialog)_e.getSource()).closeDialog(true);
                    }
                    return true;
                }

                @Override
                protected void doCancel() {
                    // Besides the base cancel, the local flag keeps the dialog from closing, and
                    // the MetaData flag is set so the shared exporter sees the request.
                    super.doCancel();
                    _cancel = true;
                    _meta.setCancel(true);
                }

            }
            ExportRun run = new ExportRun();
            run.set_e(e);
            run.setTitle(Translate.translate("Performing Export"));
            run.setMessage(Translate.translate("Performing Export operations please be patient."));
            try {
                // A failure to start the run is only logged, with the first stack frame as the
                // message; nothing is shown to the user.
                run.start(true);
            } catch (ProgressException pex) {
                // its not the end of the world logging should be sufficient.
                Logger.getLogger(getClass().getName()).log(Level.WARNING,pex.getStackTrace()[0].toString(),pex);                
            }
        }
    }
    
    /**
     * Checks the selection and the file name, queues the checked nodes on _meta and writes the
     * DDL. Each failed check shows an error dialog and returns without writing. DBException from
     * the MetaData calls is passed to the caller.
     */
    private void export() throws DBException {
        if (_objectSelector.getTree() != null && 
                _objectSelector.getTree().getSelectionModel().getSelectionCount() != 0) {
            // A lone selection of the All My Objects node names no object, so it is rejected until
            // the user expands the tree and checks items.
            if (_objectSelector.getTree().getSelectionModel().getSelectionCount() == 1 &&
                    ((JTreeCellData)((JMutableTreeNode)_objectSelector.getTree().getSelectionModel().getSelectionPath().getLastPathComponent()).getUserObject()).getText().equals("All My Objects")) {
                MessageDialog.error(this, 
                        "Nothing Selected to Export Expand Tree and Select Export Options",
                        "Export",
                        "f1_exportddl_html");
                return;
            }
            // A null or empty file name is rejected at this point.
            if (_options.getFileName() == null || _options.getFileName().length() == 0) {
                MessageDialog.error(this,
                        "No File Specified",
                        "Export",
                        "f1_exportddl_html");
                return;
            }
                
                        
        // Breadth-first order visits each category node before the object nodes beneath it, which
        // the cats list relies on.
        Enumeration e = ((JMutableTreeNode)_objectSelector.getTree().getModel().getRoot()).breadthFirstEnumeration();

        _meta.reset();
        // Holds node types whose whole category was queued. Example: the TABLE category and a
        // table EMP under it are both checked. The category is met first, so addObject(schema,
        // TABLE) runs and TABLE goes into cats. When EMP is reached with the same node type, it is
        // not queued again.
        ArrayList cats = new ArrayList();
        
        while (e.hasMoreElements()) {
            final JMutableTreeNode node = (JMutableTreeNode)e.nextElement();
            final JTreeCellData oj = (JTreeCellData)node.getUserObject();
            
            // Only fully checked nodes count; a partly checked tri-state node is skipped, and its
            // checked children are reached on their own later in the enumeration.
            boolean selected = oj.getCheckBoxState() == TriStateBoolean.TRUE;
            if (selected) {

                final String ojString = oj.getText();
                // Placeholder Loading.... nodes, and nodes for which the selector finds no schema,
                // are skipped.
                if ((!ojString.equals("Loading....")) && 
                        (_objectSelector.getSchema(node) != null)) {
                    String schemaName= _objectSelector.getSchema(node).getName();
                    final String nodeType = _objectSelector.getType(node);
                    
                    String type = (String) oj.getUserObject();
                    // A node whose user object is the string OBJECT_TYPE stands for a whole
                    // category and is queued by schema and type only; any other checked node is
                    // queued as one named object.
                    if ((type == null) || (!type.equals("OBJECT_TYPE"))) {
                        // Data or DDL 

                        
                        if (!cats.contains(nodeType)) {
                            // if already added then can't add again.                        
                            _meta.addObject(schemaName, nodeType, ojString);
                        }
                    } else {
                        // just add as we have the type category selection.
                        _meta.addObject(schemaName, nodeType);
                        cats.add(nodeType);
                    }
                }
            }
        }
        try {
            // The file is opened only when something was queued, so a selection that yields no
            // objects creates no file.
            if (_meta.getQueuedCount() > 0) {
                // Options are copied into _meta just before printDDL, so each run uses the values
                // on screen. An IOException is logged and reported to the user.
                _meta.setOutputStream(new FileOutputStream(_options.getFileName()));
                _meta.setConnection(_objectSelector.getDatabase().getConnection());
                
                _meta.setAlter(_options.getAlter());
                _meta.setByte(_options.getByte());
                _meta.setPretty(_options.getPretty());
                _meta.setSegments(_options.getSegments());
                _meta.setTerminator(_options.getTerminator());
                _meta.setData(_options.getData());
                _meta.setDrop(_options.getDrop());
                _meta.setforce(_options.getForce());
                _meta.setShowSchema(_options.getSchema());
                                                 
                _meta.printDDL();
                _meta.closeOutputStream();
            }
        } catch (IOException ine) {
            // Covers failure to open the file as well as write errors, since FileNotFoundException
            // is an IOException.
            Logger.getLogger(getClass().getName()).log(Level.WARNING,ine.getStackTrace()[0].toString(),ine);            
            MessageDialog.error(this,
                    "Unable to write export file: " + ine.getMessage(),
                    "Export",
                    "f1_exportddl_html");
        }
        } else {
            // Reached when the tree is null or nothing in it is selected.
            MessageDialog.error(this, 
                    "Nothing Selected to Export",
                    "Export",
                    "f1_exportddl_html");
        }

    }

    
    /**
     * Creates the Tools-category action with mnemonic E, attaches ExportController to handle and
     * enable it, and adds a menu item for it to the Tools menu.
     */
    public static void initMenu() {
        //Initialize Menu
        IdeAction action =
            IdeAction.get(EXPORT_ACTION, null,
                                             Translate.translate("Export DDL (and Data)"), IdeMainWindow.ACTION_CATEGORY_TOOLS,
                                             new Integer('E'), DBIcons.getInstance(), 5,
                                             null, true);
        action.setEnabled(true);
        action.addController(ExportController.INSTANCE);
        Menubar menuBar = Ide.getMenubar();
        menuBar.add(menuBar.createMenuItem(action, 1.0F), MenuManager.getJMenu("Tools"));
    }
    
    private static ExportPanel getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ExportPanel();
        }
        return INSTANCE;
    }
    
    /**
     * Answers only for EXPORT_ACTION: handling it opens the export dialog and updating it keeps
     * the action enabled. Any other action returns false.
     */
    private static class ExportController implements Controller {

        private static Controller INSTANCE = new ExportController();
        
        public boolean handleEvent(final IdeAction action, final Context context) {
            if (action.getCommandId() == EXPORT_ACTION) {
                ExportPanel.getInstance().launch();
                return true;
            }
            return false;
        }
        public boolean update(final IdeAction action, final Context context) {
            if (action.getCommandId() == EXPORT_ACTION) {
                action.setEnabled(true);
                return true;
            } else {
                return false;
            }
        }
                                
    }


}

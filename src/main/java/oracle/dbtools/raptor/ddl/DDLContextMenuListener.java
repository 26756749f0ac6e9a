/*
 * Adds an "export DDL" submenu to the IDE context menu and carries out its three commands: write
 * the DDL of the selected objects to a .sql file, open it in a new worksheet, or copy it to the
 * clipboard. menuWillShow builds the submenu once through init, which also registers this object
 * as the controller of the three actions. The submenu is attached only when every selected element
 * has a key that DDLRegistry accepts. When an action fires, handleEvent dispatches on its command
 * id to one of the three save methods. Each save method turns the whole selection into DBObjects
 * with getList and asks the shared DDLGenerator singleton for the combined DDL, logging any
 * failure as a warning without telling the user.
 */
package oracle.dbtools.raptor.ddl;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.model.Element;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLChooser;

public class DDLContextMenuListener implements ContextMenuListener, Controller {
    /**
     * Submenu built lazily by init and reused for every later menu display.
     */
    private JMenu _menu;
    
    // Command Strings
    public static final String DDL_AS_FILE_CMD = "DatabaseNavigator.DDL_AS_FILE_CMD";
    /**
     * Command ids are resolved from the command strings once, at class load, and handleEvent
     * compares action ids against these values.
     */
    public static final int DDL_AS_FILE_CMD_ID = Ide.findOrCreateCmdID(DDL_AS_FILE_CMD);
    public static final String DDL_TO_WRKSHEET_CMD = "DatabaseNavigator.DDL_TO_WRKSHEET_CMD";
    public static final int DDL_TO_WRKSHEET_CMD_ID = 
      Ide.findOrCreateCmdID(DDL_TO_WRKSHEET_CMD);
    public static final String DDL_TO_CLIPBOARD_CMD = "DatabaseNavigator.DDL_TO_CLIPBOARD_CMD";
    public static final int DDL_TO_CLIPBOARD_CMD_ID = Ide.findOrCreateCmdID(DDL_TO_CLIPBOARD_CMD);
    public static final String DDL_TO_HTML_FILE_CMD = "DatabaseNavigator.EXPORT_DDL_TO_HTML_FILE";
    
    /**
     * The label and the mnemonic key code both come from one resource string, with the mnemonic
     * marker stripped from the label.
     */
    public static final IdeAction DDL_TO_FILE =
        IdeAction.get(DDL_AS_FILE_CMD_ID, StringUtils.stripMnemonic(
          DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_FILE)),
            new Integer(
              StringUtils.getMnemonicKeyCode(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_FILE))));
    public static final IdeAction DDL_TO_WRKSHEET =
      IdeAction.get(DDL_TO_WRKSHEET_CMD_ID, StringUtils.stripMnemonic(
        DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_WORKSHEET)),
          new Integer(
            StringUtils.getMnemonicKeyCode(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_WORKSHEET))));
    public static final IdeAction DDL_TO_CLIPBOARD =
      IdeAction.get(DDL_TO_CLIPBOARD_CMD_ID, StringUtils.stripMnemonic(
        DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_CLIPBOARD)),
          new Integer(
            StringUtils.getMnemonicKeyCode(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL_TO_CLIPBOARD))));
    
    /**
     * The null check makes this run once, so the three actions get this controller added only a
     * single time however often the menu opens.
     */
    private void init() {
        if (_menu == null) {
            _menu = new JMenu(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EXPORT_DDL));
            _menu.add(DDL_TO_FILE);
            _menu.add(DDL_TO_WRKSHEET);
            _menu.add(DDL_TO_CLIPBOARD);

            DDL_TO_FILE.addController(this);
            DDL_TO_WRKSHEET.addController(this);
            DDL_TO_CLIPBOARD.addController(this);
        }
    }

    public boolean handleDefaultAction(Context context) {
        return false;
    }

    public void menuWillHide(ContextMenu menu) {}

    /**
     * Example: selecting a table and a package body shows the submenu only if both keys pass
     * DDLRegistry.isSupported; one unsupported element, or an empty selection, hides it for the
     * whole selection.
     */
    public void menuWillShow(ContextMenu menu) {
        init();

        DBObject obj = null;
        boolean supported = true;
        
        Element[] elements = menu.getContext().getSelection();
        if (elements.length == 0) {
            supported = false;
        }
        for (Element element : elements) {
            obj = new DBObject(element); 
            if(!DDLRegistry.isSupported(obj.getKey())) {
                supported = false;
            }
        }
        if (supported) {
            menu.add(_menu);
        }
    }

    /**
     * Returns true only for the three export commands; any other action is reported as not
     * handled.
     */
    public boolean handleEvent(IdeAction action, Context context) {
        if (action.getCommandId() == DDL_AS_FILE_CMD_ID) {
            saveToFile(context);
            return true;
        } else if (action.getCommandId() == DDL_TO_WRKSHEET_CMD_ID) {
            saveToWorkSheet(context);
            return true;
        } else if (action.getCommandId() == DDL_TO_CLIPBOARD_CMD_ID) {
            saveToClip(context);
            return true;
        }
        return false;
    }

    public boolean update(IdeAction action, Context context) {
        return false;
    }

    /**
     * Keeps the selection order, which is the order in which DDLGenerator.getDDL(List)
     * concatenates the DDL pieces.
     */
    private List<DBObject> getList(Context context) {
        List<DBObject> list = new ArrayList<DBObject>();
        for(Element element : context.getSelection()) {
            list.add(new DBObject(element));
        }
        return list;
    }

    /**
     * The connection of the first selected element is used for the new editor even when the
     * selection spans several objects; an empty selection makes the index fail and ends in the
     * catch, which only logs.
     */
    private void saveToWorkSheet(Context context) {
        Ide.getWaitCursor().show();
        try {
            DBObject obj = new DBObject(context.getSelection()[0]);
            RaptorDBAddin.getSqlOpener().openNewEditor(
                DDLGenerator.getInstance().getDDL(getList(context)), obj.getConnectionName());
        } catch (Exception e) {
            // The log message is the topmost stack frame of the exception, with the full exception
            // attached.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
                e.getStackTrace()[0].toString(), e);
        } finally {
            Ide.getWaitCursor().hide();
        }
    }

    /**
     * Same generation as saveToWorkSheet, but the text goes to the system clipboard and no
     * connection is looked up.
     */
    private void saveToClip(Context context) {
        Ide.getWaitCursor().show();
        try {
            UIUtils.setClipboard(DDLGenerator.getInstance().getDDL(getList(context)));
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
                e.getStackTrace()[0].toString(), e);
        } finally {
            Ide.getWaitCursor().hide();
        }
    }

    /**
     * The chooser starts in the directory stored under the EXPORTDIR setting when that path exists
     * and is a directory; otherwise its default location is kept.
     */
    private void saveToFile(Context context) {
        URLChooser chooser = DialogUtil.newURLChooser();
        String dirName = DBConfig.getInstance().getString("EXPORTDIR");
        if (dirName != null) {
            File dir = new File(dirName);
            if (dir.exists() && dir.isDirectory()) {
                try {
                    chooser.setSelectedURL(dir.toURL());
                } catch (MalformedURLException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
                        e.getStackTrace()[0].toString(), e);
                }
            }
        }
        chooser.setSelectionScope(2);
        chooser.setSelectionMode(0);

        DefaultURLFilter filter = new DefaultURLFilter("SQL Script", "sql"); //NOT18N
        chooser.clearChooseableURLFilters();
        chooser.setURLFilter(filter);

        int rc = chooser.showSaveDialog(Ide.getMainWindow());

        if (rc == 0) {
            URL url = chooser.getSelectedURL();
            DBObject obj = new DBObject(context.getSelection()[0]);
            if(obj != null) {
                // Example: a chosen path /tmp/report becomes /tmp/report.sql, while any path that
                // already contains ".sql" anywhere is used unchanged; the null encoding makes
                // DDLGenerator use the IDE encoding.
                if (url.getFile().indexOf(".sql") == -1) {
                    DDLGenerator.getInstance().setFile(url.getFile() + ".sql", null);
                } else {
                    DDLGenerator.getInstance().setFile(url.getFile(), null);
                }

                Ide.getWaitCursor().show();
                try {
                    // The file path and writer are singleton state shared with other callers, so
                    // setFile, openFile, write and closeFile must run in this order; getWriter is
                    // evaluated before getDDL, so the DDL is generated after the file is opened.
                    DDLGenerator.getInstance().openFile();
                    DDLGenerator.getInstance().getWriter().write(
                        DDLGenerator.getInstance().getDDL(getList(context)));
                    DDLGenerator.getInstance().closeFile();
                } catch (IOException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
                        e.getStackTrace()[0].toString(), e);
                } catch (Exception e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
                        e.getStackTrace()[0].toString(), e);
                } finally {
                    Ide.getWaitCursor().hide();
                }
            }
        }
    }
}

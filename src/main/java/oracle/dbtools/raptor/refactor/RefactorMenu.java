/*
 * Adds a "Refactoring" submenu to the editor context menu and sends its three actions to
 * CaseConverter, ProcedureExtractor and Renamer. init must run first: it creates the actions
 * through initAction, registers the shared instance as a context-menu listener and loads the
 * accelerator file. Each time the menu shows for a qualifying context, menuWillShow builds the
 * submenu and makes this object the actions' controller, and handleEvent then dispatches on the
 * command id. One helper of each kind is kept per RefactorMenu, so their fields persist between
 * invocations.
 */
package oracle.dbtools.raptor.refactor;

import javax.swing.JMenu;
import javax.swing.text.JTextComponent;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.ide.view.View;

public class RefactorMenu implements Controller, ContextMenuListener {
	/**
	 * Resource path of the keystroke definitions, loaded through this class's class loader in
	 * init.
	 */
	private static final String ACCELERATOR_ACTION_MAP = "oracle/dbtools/raptor/refactor/accelerators.xml";

    private static RefactorMenu _instance = null;
    public RefactorMenu() {
        super();
    }

    /**
     * Created on the first call; init uses it both to create the actions and to register the
     * listener, so the same object that owns the actions receives the menu events.
     */
    public static RefactorMenu getInstance() {
        if (_instance == null) {
            _instance = new RefactorMenu();
        }
        return _instance;
    }

    /**
     * Each action is created once, with the label stripped of its mnemonic marker and the mnemonic
     * key code taken from that marker; later calls leave existing actions in place.
     */
    public void initAction() {
        String label = StringUtils.stripMnemonic(UPPER_LOWER_INITCAP);
        Integer mnemonic = new Integer(StringUtils.getMnemonicKeyCode(UPPER_LOWER_INITCAP));

        if (actionUpperLowerInitcap == null) {
            actionUpperLowerInitcap = IdeAction.get(_cmdULI, null, label, null, mnemonic, null, null, null, false);
            actionUpperLowerInitcap.setEnabled(true);
        }
        
        label = StringUtils.stripMnemonic(EXTRACT_PROCEDURE);
        mnemonic = new Integer(StringUtils.getMnemonicKeyCode(EXTRACT_PROCEDURE));

        if (actionExtractProcedure == null) {
            actionExtractProcedure = IdeAction.get(_cmdEP, null, label, null, mnemonic, null, null, null, false);
            actionExtractProcedure.setEnabled(true);
        }

        label = StringUtils.stripMnemonic(RENAME);
        mnemonic = new Integer(StringUtils.getMnemonicKeyCode(RENAME));

        if (actionRename == null) {
            actionRename = IdeAction.get(_cmdRN, null, label, null, mnemonic, null, null, null, false);
            actionRename.setEnabled(true);
        }        
    }
    /**
     * Actions must exist before the listener is registered, since menuWillShow adds them to the
     * submenu.
     */
    public static void init() {
        getInstance().initAction();
        EditorManager.getEditorManager().getContextMenu()
                     .addContextMenuListener(getInstance());
		Ide.getKeyStrokeContextRegistry().addAcceleratorDefinitionFile(
				getInstance().getClass().getClassLoader(),
				ACCELERATOR_ACTION_MAP);
    }


    public static String UPPER_LOWER_INITCAP = "To Upper/Lower/Initcap";  
    public static String EXTRACT_PROCEDURE = "Extract Procedure...";
    public static String RENAME = "Rename Local Variable...";  
    /**
     * Command ids come from fixed strings when the class loads; handleEvent matches an action to
     * its helper by these ids.
     */
    private static int _cmdULI = Ide.findOrCreateCmdID("oracle.dbtools.raptor.refactor.RefactorMenu.CASE_ID");
    private static int _cmdEP = Ide.findOrCreateCmdID("oracle.dbtools.raptor.refactor.RefactorMenu.EXTR_PROC_ID");
    private static int _cmdRN = Ide.findOrCreateCmdID("oracle.dbtools.raptor.refactor.RefactorMenu.RENAME_ID");
    private IdeAction actionUpperLowerInitcap = null;
    private IdeAction actionExtractProcedure = null;
    private IdeAction actionRename = null;
    /**
     * Built again on every menu show and added to that context menu.
     */
    private static JMenu menuRefactor = null;
    private CaseConverter caseConverter = new CaseConverter();
    private ProcedureExtractor procExtractor = new ProcedureExtractor();
    private Renamer renamer= new Renamer();    

    /**
     * Returns true for the three known commands even when the helper reports failure, since the
     * helpers' results are ignored; any other command id returns false.
     */
    public boolean handleEvent(IdeAction ideAction, Context ctx) {
        int cmdId = ideAction.getCommandId();
        if (_cmdULI == cmdId){
            caseConverter.convert(ctx);
            return true;
        }

        if (_cmdEP == cmdId){
            procExtractor.extract(ctx);
            return true;
        }

        if (_cmdRN == cmdId){
            renamer.rename(ctx);
            return true;
        }

        return false;
    }

    /**
     * Always true, so the refactoring actions stay enabled in every context.
     */
    public boolean update(IdeAction ideAction, Context ctx) {
        return true;
    }

    public boolean handleDefaultAction(Context ctx) {
        return true;
    }

    public void menuWillHide(ContextMenu contextMenu) { }

    /**
     * A missing menu or context adds nothing; otherwise the submenu appears only for contexts
     * accepted by isMenuAvailable.
     */
    public void menuWillShow(ContextMenu conextMenu) {
        Context ctx = (conextMenu == null) ? null : conextMenu.getContext();
        if (ctx == null) {
            return;
        }
        
        if (isMenuAvailable(ctx)) {
            String s = "Refactoring";
            menuRefactor = conextMenu.createMenu(s, StringUtils.getMnemonicKeyCode(s));

            menuRefactor.add(conextMenu.createMenuItem(actionUpperLowerInitcap));
            menuRefactor.add(conextMenu.createMenuItem(actionExtractProcedure));
            menuRefactor.add(conextMenu.createMenuItem(actionRename));

            menuRefactor.setSelected(false);

            actionUpperLowerInitcap.addController(this);
            actionUpperLowerInitcap.setEnabled(true);
            actionExtractProcedure.addController(this);
            actionExtractProcedure.setEnabled(true);
            actionRename.addController(this);
            actionRename.setEnabled(true);            
            conextMenu.add(menuRefactor);
        }
    }

    /**
     * Matches node or view classes by the end of their class name rather than by type. A match
     * also needs the triggering event to come from a text component.
     */
    private static boolean isMenuAvailable(Context ctx) {
        Node selectedN = ctx.getNode();
        View selectedV = ctx.getView();

        if ((selectedN.getClass().getName().endsWith("sqlview.SqlEditorNode") ||
             selectedN.getClass().getName().endsWith("PlSqlNode") ||
             selectedN.getClass().getName().endsWith("PlSqlBaseNode") ||
             selectedN.getClass().getName().endsWith("TriggerNode")  ||
             selectedV.getClass().getName().endsWith("SqlEditor"))
             && ctx.getEvent().getSource() instanceof JTextComponent){
            return true;
        }

        return false;
    }
}

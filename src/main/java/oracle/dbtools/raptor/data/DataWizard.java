/*
 * Runs the data import wizard from a Tools menu action. Launching clears earlier column mappings,
 * asks for a file and stops with a message if the file is missing or no reader is registered for
 * its extension. Otherwise it builds a four-step state machine (data preview, column choice,
 * column definition and summary). It seeds a Namespace with the file name, the target DBObject and
 * its connection name, then runs the dialog. The controller stores the target DBObject on the
 * shared instance before calling launch, and getWizard needs both dbo and filename already set.
 */
package oracle.dbtools.raptor.data;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.raptor.data.readers.DataReaderRegistry;
import oracle.dbtools.raptor.data.ui.ColumnMapMediator;
import oracle.dbtools.raptor.data.ui.ColumnPanel;
import oracle.dbtools.raptor.data.ui.ColumnShuttlePanel;
import oracle.dbtools.raptor.data.ui.DataPreviewPanel;
import oracle.dbtools.raptor.data.ui.DataSummaryPage;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.net.URLChooser;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;
import oracle.javatools.dialogs.MessageDialog;

public class DataWizard extends AbstractMenuAction{
	/**
	 * Lazily created by getInstance, so the controller and any later launch share the same dbo,
	 * filename and wizard fields.
	 */
	private static DataWizard m_instance = null;
	
	public static final String DATA_WIZARD_NAME = "raptor.dataWizard";

	/**
	 * Command id under which the controller and initMenu find the same IdeAction.
	 */
	public static final int DATA_WIZARD_ACTION = Ide.findOrCreateCmdID(DATA_WIZARD_NAME);
	
	public static final String HELP_DATA_PREVIEW = "f1_importdatadatapreview_html";
	public static final String HELP_FILE = "f1_helpdatawizardfile_html";
	public static final String HELP_CHOOSE_COLUMNS = "f1_importdatachoosecolumns_html";
	public static final String HELP_DEFINE_COLUMNS = "f1_importdatadefinecolumns_html";
	public static final String HELP_SUMMARY = "f1_importdatasummary_html";
	
	/**
	 * Keys of the Namespace shared by the wizard pages; getWizard fills only FILENAME, DBOBJECT
	 * and CONNECTION, and the pages pass data to one another under the other keys.
	 */
	public static final String FILENAME = "FILENAME";
	public static final String HEADER = "HEADER";
	public static final String TYPE = "IMPORT_TYPE";
	
	public static final String DATA_COLUMNS = "DATA_COLUMNS";
	public static final String SELECTED_COLUMNS = "SELECTED_COLUMNS";
    public static final String SELECTABLE_COLUMNS = "SELECTABLE_COLUMNS";
	
	public static final String SEND_TO_WORKSHEET = "SEND_TO_WORKSHEET";
	
	public static final String OBJECT_NAME = "OBJECT_NAME";
	public static final String OBJECT_TYPE = "OBJECT_TYPE";
	public static final String CONNECTION = "CONNECTION";
	public static final String DBOBJECT = "DBOBJECT";
	public static final String REJECTED_RECORD_FILENAME = "REJECTED_RECORD_FILENAME";
    public static final String DATA_POPULATED_COLUMNS = "DATA_POPULATED_COLUMNS";
    public static final String INSERTABLE_COLUMNS = "INSERTABLE_COLUMNS";
    public static final String INSERT_INTO_EXISTING_TABLE = "INSERT_INTO_EXISTING_TABLE";
    public static final String TABLE = "TABLE";
    public static final String TABLE_NAME = "TABLE_NAME";
    
    public static final String VALIDATED = "VALIDATED";
    
    public static final String USE_EXISTING_COLUMN_MAP = "USE_EXISTING_COLUMN_MAP";
    public static final String MAPPING_FILE = "MAPPING_FILE";

    public static final String LOCALE = "LOCALE";

    public static final String PAGEID = "PAGEID";
	private Namespace initialData;
	private WizardDialog wiz;
    private DBObject dbo;
    private String filename;
	
	/**
	 * States are named after the simple class name of the panel each step leads to, so the
	 * transition strings "ColumnShuttlePanel", "ColumnPanel" and "DataSummaryPage" chain preview,
	 * column choice, column definition and summary in that order.
	 */
	private FSM getFSM(){
		FSMBuilder fsmb = new FSMBuilder();
		
		Step step1 = new Step(DataImportArb.getString(DataImportArb.WIZARD_PREVIEW_DATA),DataPreviewPanel.class,HELP_DATA_PREVIEW);
		Step step2 = new Step(DataImportArb.getString(DataImportArb.WIZARD_CHOOSE_COLUMNS),ColumnShuttlePanel.class,HELP_CHOOSE_COLUMNS);
		Step step3 = new Step(DataImportArb.getString(DataImportArb.WIZARD_DEFINE_COLUMNS),ColumnPanel.class,HELP_DEFINE_COLUMNS);	
		Step step4 = new Step("Finish",DataSummaryPage.class,HELP_SUMMARY);	

		String s1 = step2.getTraversableClass().getSimpleName();
		String s2 = step3.getTraversableClass().getSimpleName();
		String s3 = step4.getTraversableClass().getSimpleName();
		
		// The start state shows the preview and moves to the state named s1, and each newState
		// call shows its step and names the next state.
		fsmb.newStartState(step1, s1);
		fsmb.newState(s1, step2, s2);
		fsmb.newState(s2, step3, s3);
		fsmb.addStateTrans(false, s3);
		// The summary page is the final state, reached from the column definition step.
		fsmb.newFinalState(s3,step4);

		try {
			return fsmb.getFSM();
		} catch (FSMInvalidException e) {
			// an invalid state machine yields no wizard
		}
		return null;
	}
	
    public static DataWizard getInstance()
    {
      // Creates the instance on the first call only, after which every caller gets the same
      // object.
      if (m_instance == null) {
        m_instance = new DataWizard();
      }
      return m_instance;
    }

	public static void main(String[] args) {
		DataWizard dw = new DataWizard();
		dw.launch();
	}
	
    public static class DataController
      implements Controller
    {
      /**
       * Returns true only for DATA_WIZARD_ACTION, after setting the target from the context
       * element and launching; any other command gets false.
       */
      public boolean handleEvent(IdeAction action, Context context)
      {
        if (action.getCommandId() == DataWizard.DATA_WIZARD_ACTION)
        {
          // The import goes to the navigator's selected table, or to a new table of the selected connection.
          DataWizard.getInstance().setDBObject(new DBObject(context.getElement()));
          DataWizard.getInstance().launch();
          return true;
        }
        return false;
      }
      
      /**
       * Keeps the menu item enabled at all times for this command.
       */
      public boolean update(IdeAction action, Context context)
      {
        if (action.getCommandId() == DataWizard.DATA_WIZARD_ACTION)
        {
          action.setEnabled(true);
          return true;
        }
        return false;
      }
    }

    public WizardDialog getWizard(){
    	// A fresh state machine and Namespace are built on each call, so no page data carries over
    	// from an earlier run.
    	FSM fsm = getFSM();

    	/*
    	 * Init the namespace
    	 */
    	initialData = new Namespace();
		initialData.put(FILENAME, filename);
        initialData.put(DBOBJECT, dbo);
        // dbo must be set before this point, because its connection name is read here.
        initialData.put(CONNECTION, dbo.getConnectionName());
    	FSMWizard wizard = new FSMWizard(fsm,initialData);
    	wizard.setWizardTitle(DataImportArb.getString(DataImportArb.WIZARD_DATA_IMPORT_TITLE));
    	wizard.setShowStepNumber(true);
    	wizard.updateImage(DataImportArb.getImage(DataImportArb.WIZARD_IMAGE));
    	wizard.setRoadmapVisible(true);
    	// 800 by 800 pixels.
    	wizard.setSize(800, 800);
		return wizard.getDialog(Ide.getMainWindow());
    }

    public static void initMenu(){
        IdeAction   action  = IdeAction.get(DATA_WIZARD_ACTION);
        Menubar  menubar = Ide.getMenubar();
        // Places the action's item in the IDE's Tools menu with weight 1.0.
        menubar.add(menubar.createMenuItem(action, 1.0F), MenuManager.getJMenu("Tools"));
    }
	
    /**
     * Arguments are ignored; the wizard is simply started.
     */
    @Override
    public void setArgs(String args){
    	// do nothing
    }

    /**
     * Asks for a data file and starts the import wizard if a reader is
     * registered for its extension.
     */
    @Override
    public void launch(){
      // Clears the shared column map first so mappings from an earlier import don't leak into this
      // one.
      ColumnMapMediator.getInstance().clearMap();
      dbo = getDBObject();
      filename = getFileName();
      // null means the chooser was cancelled, so the method returns quietly; "" means the chosen
      // file doesn't exist, which is reported below.
      if (filename == null) return;
      // Check registered types
      if ( "".equals(filename)){
        // no file chosen
        MessageDialog.information(Ide.getMainWindow(),DataImportArb.getString(DataImportArb.WIZARD_NO_FILE_CHOSEN), DataImportArb.getString(DataImportArb.WIZARD_DATA_IMPORT_TITLE), null);
        return;
      }
      // Takes the text after the last dot, so "/data/emp.csv" gives "csv". A name without a dot
      // gives index -1 + 1 = 0, so the whole path is checked as the type.
      String ext = filename.substring(filename.lastIndexOf(".",filename.length())+1);
      // Stops with a message naming the extension when no reader handles it, before any wizard is
      // built.
      if ( !(DataReaderRegistry.isTypeRegistered(ext))){
        String mess = MessageFormat.format( DataImportArb.getString( DataImportArb.WIZARD_NO_READER_AVAILABLE), filename.substring(filename.lastIndexOf(".",filename.length())+1));
        MessageDialog.information(Ide.getMainWindow(),mess, DataImportArb.getString(DataImportArb.WIZARD_DATA_IMPORT_TITLE), null);
        return;
      }
      // Keeps the dialog in the wiz field, then shows it through WizardLauncher.
      wiz = getWizard();
      WizardLauncher.runDialog(wiz);
    }
    
    /**
     * Returns null on cancel, "" when the selected URL's file doesn't exist, and otherwise the
     * URL's path.
     */
    private String getFileName(){
      URLChooser chooser = DialogUtil.newURLChooser();
      // 0 means the selection was approved
      if(chooser.showOpenDialog(Ide.getMainWindow())==0){
        URL url = chooser.getSelectedURL();
        // Existence is checked on url.getFile(), but url.getPath() is returned; the two differ
        // only when the URL has a query part.
        File file = new File(url.getFile());
        if(file.exists())return url.getPath();
        else return "";
      }
      return null;
    }	
}

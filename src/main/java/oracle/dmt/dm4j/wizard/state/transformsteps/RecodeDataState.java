package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Models data used for operation. user can choose
 * DB/view data source from list of tables (each of which should have the right
 * schemaName.tableName format)
 */
public class RecodeDataState extends MultiRecordCaseData
{
  // actual model data & source of recoding
  private RecodeDataSource m_ds = null;

  /**
   * Constructor - requires parent wizard state
   */
  public RecodeDataState(WizardState parentWizardState, String sTitle, StepType
                         refStep)
  {
    super(parentWizardState, sTitle, refStep);
  }

  /**
   * Initialize column model data source with attributes of interest for
   * operation from the user selected table.
   */
  public boolean postValidate(Vector vecErrors) throws Exception {
    // init & add database connection (validated in prev step) to datasource
    Connection conn = null;
    // The return value reports whether loading finished. It is false when an error occurred or the
    // user cancelled.
    boolean bPoppedMessage = true;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      // create new model datasource for the user selected table

      if (isMultipleRecordCaseFormat())
       m_ds = new RecodeDataSource(conn, getSelectedSchemaName(),
           getSelectedTableName(), getAttributeNameMapping(), 
           getValueMapping());
      else
        m_ds = new RecodeDataSource(conn, getSelectedSchemaName(),
                                                      getSelectedTableName());

      // load the data source while showing a progress bar
      ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(),
                                       ResourceUtilities.getUILabel(
             "GETTING_ATTRS_DIALOG_TITLE"), m_ds,
                                       true);
      // The progress bar must be attached before start so the data source can report to it while
      // it loads.
      m_ds.setProgressBar(pb);
      
      pb.start(ResourceUtilities.getUILabel("GETTING_ATTRS_DIALOG_TITLE"),"");
        
      // Errors from loading are stored on the data source, not thrown, so they are checked after
      // start returns.
      Exception e = m_ds.getException();

      if ( e!= null)
      {
        setState(StepStateType.DIRTY);
        bPoppedMessage = false;
        getparentWizardState().doAbortCancel(e);
      } else
      if(pb.hasUserCancelled())
      {
        setState(StepStateType.DIRTY);
        bPoppedMessage = false;
      }
    }
    finally {
      // The connection is closed after loading. The data source keeps the reference but must not
      // use it afterwards.
      if (conn != null)
      {
        try {
          conn.close();
        } catch(Exception ignore) {
          ignore.printStackTrace();
        }
      }
    }
    return bPoppedMessage;
  }
             
  /**
   * Returns model data for viewing operation
   */
  public RecodeDataSource getModel()
  {
    return m_ds;
  }
}

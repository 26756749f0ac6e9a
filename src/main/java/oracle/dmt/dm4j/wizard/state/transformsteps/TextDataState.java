package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.AllDBColumnsDataSource;
import oracle.dmt.dm4j.datasources.TextLDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * TextDataState is responsible for handling the data, validation, and 
 * deactivation of the Data step of the Text Transform Wizard.
 *
 *
 */

public class TextDataState extends DataState{

    protected TextLDSDataSource m_ldsDataSource;

  //
  // Keeping the AllDBColumnsDataSource as a property avoids building it
  // again on every validation.
  private AllDBColumnsDataSource m_ds = null;

  /**
   * When true, the progress bars are waited on so the calling code blocks until loading ends.
   */
  private boolean m_isActivity = false;
    
    // put all acceptable text data types into this array
    // if new larger data types returned from DB type should be added here
    String[] allowableTextDataTypes = new String[]{
                                               "VARCHAR2",
                                               "CHAR",
                                               "BFILE",
                                               "XMLTYPE",
                                               "LONG",
                                               "RAW",
                                               "LONG RAW",
                                               "BLOB",
                                               "CLOB"};

  /**
   * Constructor.
   * @param parentWizardState
   * @param name
   * @param type
   */
  public TextDataState(WizardState parentWizardState,
                       String name, StepType type){
    super(parentWizardState, name, type);
      // the progress bars behave differently when launched from the Activity guide
      BrowserContext browserContext = parentWizardState.getBrowserContext();
      if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
        m_isActivity = true;
      }else {
        m_isActivity = false;
      }
  } //constructor


  /**
   * Override postValidate to get all eligible properties before page switch
   * to next step
   */
   public boolean postValidate(Vector errorVector) throws Exception {
    Connection dmt_connection = null;
    boolean res = true;
    try{
    dmt_connection = DM4JConnectionManager.getDbConnection();

    // Rebuilt on every postValidate so that the list follows the schema and table selected now.
    m_ds = new AllDBColumnsDataSource(
                                             dmt_connection,
                                           getSelectedSchemaName(),
                                           getSelectedTableName());

    // Limits the columns to the text types in allowableTextDataTypes.
    m_ds.setAcceptableDataTypes(allowableTextDataTypes, true);

    ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                         ResourceUtilities.getUILabel("GETTING_ATTRS_DIALOG_TITLE"),
                                         m_ds, true, m_isActivity);

    m_ds.setProgressBar(progressBar);
    progressBar.start(ResourceUtilities.getUILabel("GETTING_ATTRS_DIALOG_TITLE"), "");
      // Only the activity guide waits here; otherwise the result checks below may run while
      // loading is still going on.
      if( m_isActivity )
    {
      progressBar.waitUntilDone();
    }

    // A load error aborts the wizard through the parent; a user cancel only keeps the step DIRTY
    // so it can be tried again.
    if(m_ds.getException() != null) {
      setState(StepStateType.DIRTY);
      res = false;
      getparentWizardState().doAbortCancel(m_ds.getException());
    } else if (progressBar.hasUserCancelled()) {
      setState(StepStateType.DIRTY);
      res = false;
    }
    return res;
    }
    finally{
        // The connection is closed on every path, also when an exception leaves the try block; an
        // error on closing is printed and not thrown.
        if (dmt_connection != null)
        {
           try {
            dmt_connection.close();
          } catch (Exception ignore) {
            ignore.printStackTrace();
          }
        }
    }
  }

  /**
   * Returns the AllDBColumnsDataSource datasource of all acceptable attributes
   * @return AllDBColumnsDataSource which contains all acceptable input attrs
   *         for text table transform Wizard
   */
  public AllDBColumnsDataSource getModel() {
    // Built lazily and cached; later calls return the same instance until postValidate or
    // setAllDBColumnsDataSource replaces it.
    if (m_ds == null) {
      Connection dmt_connection = null;
      try{
        dmt_connection = DM4JConnectionManager.getDbConnection();

       m_ds = new AllDBColumnsDataSource(
                                             dmt_connection,
                                             getSelectedSchemaName(),
                                             getSelectedTableName());
       m_ds.setAcceptableDataTypes(allowableTextDataTypes, true);
      // This progress bar is made without the activity flag and never waited on, unlike the ones
      // in postValidate and getLDSDataSource.
      ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                         ResourceUtilities.getUILabel("GETTING_ATTRS_DIALOG_TITLE"),
                                         m_ds, true);

      m_ds.setProgressBar(progressBar);
      progressBar.start(ResourceUtilities.getUILabel("GETTING_ATTRS_DIALOG_TITLE"), "");
      if(m_ds.getException() != null) {
       setState(StepStateType.DIRTY);
       getparentWizardState().doAbortCancel(m_ds.getException());
      } else if (progressBar.hasUserCancelled()) {
       setState(StepStateType.DIRTY);
       }
      }catch(Exception e){
      // Errors are only printed, so the caller may get a null or half-filled data source.
      e.printStackTrace();
      }finally{
      if (dmt_connection != null)
      {
        try {
            dmt_connection.close();
          } catch (Exception ignore) {
            ignore.printStackTrace();
          }
      }
      }
    }
    return m_ds;
  }

  /**
   * Sets the AllDBColumnsDataSource datasource of all acceptable input attrs
   * @param ds AllDBColumnsDataSource which contains all acceptable input attrs
   *         for text transform Wizard
   */
  public void setAllDBColumnsDataSource(AllDBColumnsDataSource ds) {
    this.m_ds = ds;
  }

  /**
   * Validates the step to see that there is enough information to continue
   * to the next step.
   */
  public void validate(Vector errorVector) throws Exception{
    super.validate(errorVector);

    if(!ValidationUtil.validationsContainsErrors(errorVector)){
      setState(StepStateType.VALIDATED);
    } else {
      setState(StepStateType.DIRTY);
    }
    
  } //validate


  /*
   * Get LDS data source that used by many attribute components
   */
  public TextLDSDataSource getLDSDataSource() {
    // Built once and cached; later calls reuse it until setLDSDataSource replaces it.
    if (m_ldsDataSource == null) {
      Connection dmt_connection = null;
      TextLDSDataSource ds = null;

      try{
        dmt_connection = DM4JConnectionManager.getDbConnection();

        // Assigned to the field before loading ends, so if loading fails the partly built source
        // stays cached and is not built again.
        m_ldsDataSource = new TextLDSDataSource(dmt_connection, this,
                                            getSelectedSchemaName(),
                                            getSelectedTableName(),
                                            true, true);

        ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                             ResourceUtilities.getUILabel("GETTING_ATTRS_DIALOG_TITLE"),
                                             m_ldsDataSource, true, m_isActivity);

        m_ldsDataSource.setProgressBar(progressBar);
        progressBar.start(ResourceUtilities.getUILabel("GETTING_ATTRS_DIALOG_TITLE"), "");

        if( m_isActivity )
        {
          progressBar.waitUntilDone();
        }
      }catch(Exception e){
      e.printStackTrace();
      }finally{
      if (dmt_connection != null)
      {
         try {
            dmt_connection.close();
          } catch (Exception ignore) {
            ignore.printStackTrace();
          }
      }
      }
    }
    return m_ldsDataSource;
  }

  /*
   * Sets LDS data source that used by many attribute components
   */
  public void setLDSDataSource(TextLDSDataSource dataSource) {
    m_ldsDataSource = dataSource;
  }

 /**
  * Retrieve the list of in-eligible Text sequence attributes
  * false means get all ineligible text sequence attributes.
  * @param createCaseId A boolean which tells whether to show a message box alerting user of invalid case id choice
  * @return vector of in-eligible text sequence attributes
  */
  public Vector getInEligibleTextSequenceAttributes(boolean createCaseId) {
   // Passing false asks for all ineligible sequence attributes without the alert message box.
   return getLDSDataSource().getInEligibleTextSequenceAttributes(createCaseId);
  }

}

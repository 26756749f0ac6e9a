package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.AllDBColumnsDataSource;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/*$$
 * NAME 
 *   CreateContextIndexDataState.java
 * DESCRIPTION
 *   Contains the state for creating context index for a attribute column of a particular dertermined case. 
 */
public class CreateContextIndexDataState extends DataState {
    /**
     * Columns data source of the selected table
     */
    private AllDBColumnsDataSource m_ds = null;


    private boolean m_requiresNewTable = false;
    

    //Defined the acceptable data types
    String[] allowableTextDataTypes =new String[]{"VARCHAR2", "CHAR", "BFILE",
    "XMLTYPE", "URITYPE", "BLOB", "CLOB"
                                           };

    /**
     * Constructor that initializes the wizard, the Wizard framework is
     * responsible for calling this
     * @param  parent the parent wizard object
     * @param  stateName the identifying state name
     * @param  stepType the identifying step type 
     */

    public CreateContextIndexDataState(WizardState parent, String stateName,
     StepType stepType)
    {
        super (parent, stateName, stepType);
    }

  
    /**
     * Called when the object's respective page is about to be left. This time
     * should be used to allocate any necessary resources from the reply of a
     * validation
     * @return boolean true if able to load, false if data load was cancelled.
     * This will interrupt the display of the respective page.
     */
    public boolean postValidate(Vector validationList) throws Exception
    {
      Connection dbConnection = null;
      boolean success = true;
      try
      {

        // The connection is opened only for loading the column list and is closed in the finally
        // block, whatever the result.
        dbConnection = DM4JConnectionManager.getDbConnection();

        m_ds = new AllDBColumnsDataSource(dbConnection, 
        getSelectedSchemaName(), getSelectedTableName());
        m_ds.setAcceptableDataTypes(allowableTextDataTypes, true);           

        ProgressBar progressBar = 
          new ProgressBar(BrowserFrame.getMainFrame(),
                    ResourceUtilities.getUILabel("GETTING_ATTRS_DIALOG_TITLE"),
                                          m_ds, true );
        m_ds.setProgressBar(progressBar);
        // The column data source is loaded while the progress dialog is shown; the exception and
        // cancel checks below rely on it having finished.
        progressBar.start(ResourceUtilities.getUILabel(
                          "GETTING_ATTRS_DIALOG_TITLE"),
                                                "");

        // A load error puts the step back to DIRTY and aborts the wizard; a user cancel only
        // returns false, which stops the next page from being shown.
        if(m_ds.getException()!=null)
        {
          setState(StepStateType.DIRTY);
          success= false;
          getparentWizardState().doAbortCancel(m_ds.getException());
        }

        else if(progressBar.hasUserCancelled())
        {
          setState(StepStateType.DIRTY);
          success= false;
        }
         return success;
      } finally
      { 
        if(dbConnection!=null)
        { 
          try
          { 
            dbConnection.close();
          } catch (Exception e)
          {
            e.printStackTrace();
          }  
        }
      }


    }

    public AllDBColumnsDataSource getModel()
    {
      return m_ds;
    }

    public void validate(Vector validationList)
    throws Exception
    {
      super.validate(validationList);

      // The name page must be switched on or off before the step is marked validated, because the
      // column and finish steps read isNewTableRequired.
      setTableNameStep();

      if(!(ValidationUtil.validationsContainsErrors(validationList)))
      {
        setState(StepStateType.VALIDATED);
      }
      else
        setState(StepStateType.DIRTY);             
    }

    private void setTableNameStep() throws Exception
    {
      CreateContextIndexDataState dataState = 
        (CreateContextIndexDataState)getparentWizardState().getStep(StepType.DATA_STEP);

      // A new table is needed when the source is in another user's schema or is not a plain table,
      // for example a view in the user's own schema.
      if(
        !DM4JConnectionManager.getUser().equals(dataState.getSelectedSchemaName()) ||
        !DatabaseMetadata.isTable(getparentWizardState().getConnection(),
        getSelectedSchemaName(),getSelectedTableName())
      )
      {      
        enableTableNamePage(true);
      }
      else     
        enableTableNamePage(false);
    }
    /**
     * Enable appropriate wizard pages based on the data source selected
     * @param tableNamePage
     */
    protected void enableTableNamePage(boolean tableNamePage)
    {
        BaseWizard theWizard = getparentWizardState().getWizard();       

        if (theWizard != null)
                {
            int pageCount = theWizard.getPageCount();
            Class dmClass = DM4JPage.class;
            WizardPage nextPage = null;
            DM4JPage nextDMPage = null;

            for (int currentPage = 0; currentPage < pageCount; currentPage++)
            {
                nextPage = theWizard.getPageAt(currentPage);
                if (dmClass.isInstance(nextPage))
                {
                    nextDMPage = (DM4JPage) nextPage;
                    //Enable/disable the appropriate page
                    if (nextDMPage.getStepType().equals(StepType.NAME_STEP))
                        nextDMPage.setEnabled(tableNamePage);            
                }
            }            
          // This flag is only updated when a wizard exists, so without one it keeps its old value.
          m_requiresNewTable=tableNamePage;            
        }
    }           

  /**
   * @return Returns the m_requiresNewTable.
   */
  public boolean isNewTableRequired() {
    return m_requiresNewTable;
  }
}

/*
 * Builds the numeric and categorical missing-value models when the user leaves the data-usage
 * step. It reads the chosen schema, table and mappings from the data step and the view name from
 * the name step. postValidate takes one of two paths. When launched from the activity guide with
 * both models already built, it unloads the three settings steps and re-synchronizes the existing
 * models with the current attribute list. Otherwise it builds fresh models, attaches the
 * categorical model to the numeric one, applies any step options and runs the statistics
 * computation behind a progress bar. The cursor reset and the connection close run in the finally
 * block on every path through the try.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.awt.Cursor;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSMissingValuesCategoricalDataSource;
import oracle.dmt.dm4j.datasources.CDSMissingValuesDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesCategoricalDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesLDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Fills the inherited fields m_numericModel and m_categoricModel, which later steps such as
 * MissingValuesRowDroppingState read back through getNumericModel and getCategoricModel.
 */
public class MissingValuesDataUsageState extends DiscretizationDataUsageState
{
    public MissingValuesDataUsageState(WizardState wizardState, String strTitle, StepType type)
    {
        super(wizardState, strTitle, type);
    }

    /**
     * Returns false when the computation fails, is cancelled or throws inside the try block;
     * failures in the step lookups and casts before the try propagate to the caller instead.
     */
    public boolean postValidate(Vector stateValidations) throws Exception
    {
        ViewNameState nameState = (ViewNameState)getparentWizardState().getStep(StepType.NAME_STEP);
        MissingValuesDataState dataState = (MissingValuesDataState)getparentWizardState().getStep(StepType.DATA_STEP);    

        String selectedSchemaName = dataState.getSelectedSchemaName();
        String selectedTableName = dataState.getSelectedTableName();
        String attributeNameMapping = dataState.getAttributeNameMapping();
        String attributeValueMapping = dataState.getValueMapping();

   
        boolean success = true;
        Connection con = null;
        try
        {
            // This one connection is shared by every model constructor and augmentDataSource call
            // below, and it is closed in the finally block.
            con = DM4JConnectionManager.getDbConnection();
            BrowserContext context = getparentWizardState().getBrowserContext();
            //re-computeing for new attributes in ACC.
            if ((context.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
                    && (m_numericModel != null) && (m_categoricModel != null))
            {
                //add spinning cursor
                BrowserFrame.getMainFrame().setCursor(
                        new java.awt.Cursor(Cursor.WAIT_CURSOR));
        
                //unload second and third panels;
                ((MissingValuesNumericalSettingsState)getparentWizardState().
                        getStep(StepType.SETTING_STEP_1)).setState(
                        StepStateType.UNLOADED);
                ((MissingValuesCategoricalSettingsState)getparentWizardState().
                        getStep(StepType.SETTING_STEP_2)).setState(
                        StepStateType.UNLOADED);
                ((MissingValuesRowDroppingState)getparentWizardState().
                        getStep(StepType.SETTING_STEP_3)).setState(
                        StepStateType.UNLOADED);
                // Maps each non-unique attribute of the current input to its mining type so that
                // both models can be compared against the same attribute set.
                MissingValuesLDSDataSource lds = (MissingValuesLDSDataSource)getLDSDataSource();
                //get new attributes
                Vector nonuniquAtts = lds.getNonUniqueAttributes();
                Hashtable attributesinACC = new Hashtable(nonuniquAtts.size());
                for (int i = 0; i < nonuniquAtts.size(); i++)
                {
                    String attName = (String)nonuniquAtts.elementAt(i);
                    // Hashtable rejects null values, so a null mining type for any attribute makes
                    // this put throw, which ends in the catch block with a false result.
                    attributesinACC.put(attName,lds.getMiningType(attName));
                }
                //comare with data columns
                MissingValuesDataSource.synchronize(m_numericModel,attributesinACC);
                MissingValuesDataSource.synchronize(m_categoricModel,attributesinACC);
        
                //recompute or re-fill these table, should be done in line in 
                //augmentDataSource
                m_numericModel.augmentDataSource(con,attributesinACC,lds);
                m_categoricModel.augmentDataSource(con,attributesinACC,lds);
                // Only the categorical model has its full column list refreshed after augmenting.
                m_categoricModel.refreshAllColumnList();
                
                //remove spining cursor
                BrowserFrame.getMainFrame().setCursor(
                        new java.awt.Cursor(Cursor.DEFAULT_CURSOR));
                // Returning here skips the rebuild below; the finally block still resets the
                // cursor and closes the connection.
                return true;
            }
            //start normally
            if (dataState.isMultipleRecordCaseFormat())
            {
                // Multiple-record-case data is tested first, so it takes precedence over the
                // activity-guide launch point and also passes the name and value mappings, the
                // sequence ID mapping and the single-metric flag.
                m_numericModel = new MissingValuesDataSource(con,getLDSDataSource(),
                    selectedTableName, selectedSchemaName,
                    DM4JConnectionManager.getUser(), nameState.getViewName(),
                    attributeNameMapping,attributeValueMapping,dataState.getSequenceIDMapping(),  dataState.isSingleMetric());
            }
            else if (context.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
            {
               // In the activity guide the model reads the sampled view and the target view from
               // the name step rather than the selected table.
               m_numericModel = new CDSMissingValuesDataSource(con,getLDSDataSource(),
               DM4JConnectionManager.getUser(), nameState.getSampledViewName(), nameState.getViewName());  
            }
            else
            {
                m_numericModel = new MissingValuesDataSource(con,getLDSDataSource(),
                    selectedTableName, selectedSchemaName,
                    DM4JConnectionManager.getUser(), nameState.getViewName());
            }
            m_numericModel.setBrowserContext(context);
            
            // The categorical model type follows the launch point in the same way as the numeric
            // model.
            if (context.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
               m_categoricModel = new CDSMissingValuesCategoricalDataSource(con);
            else
               m_categoricModel = new MissingValuesCategoricalDataSource(con);
            
            // Only the numeric model is handed to the progress bar below; the categorical model is
            // attached to it here as its additional source.
            m_numericModel.setAdditionalSource(m_categoricModel);
            
            
            //step options
            MissingValuesStepOptions mvOptions = null; 
            BrowserContext bc = this.getparentWizardState().getBrowserContext();
            // Step options apply only in the activity guide, and only when the context's options
            // are MissingValuesStepOptions; otherwise both models keep their defaults.
            if (bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
            {
                if (bc.getOptions() instanceof MissingValuesStepOptions)
                    mvOptions = (MissingValuesStepOptions)bc.getOptions();
            }
            
            if (mvOptions != null)
            {
              ((MissingValuesDataSource)m_numericModel).setOptions(mvOptions);
              ((MissingValuesCategoricalDataSource)m_categoricModel).setOptions(mvOptions);  
            }
            if (context.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
            {
             
              
              // Activity-guide path: an untitled progress bar is waited on, and any exception the
              // model stored is rethrown into the catch block, which sets false and runs
              // abortCleanUp.
              ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(),"",
                  m_numericModel,true,true);
              m_numericModel.setProgressBar(pb);
              pb.start("","");
              pb.waitUntilDone();
              if (m_numericModel.getException() != null)
              {
                  throw m_numericModel.getException();
              }
            }
            else
            {
              
              // Interactive path: a stored model exception marks the step DIRTY and aborts the
              // wizard through doAbortCancel, while a user cancel only marks it DIRTY.
              ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(),
                ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"),
                m_numericModel,true);
              
              m_numericModel.setProgressBar(pb);
              pb.start(ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"),"");
              if (m_numericModel.getException() != null)
              {
                  setState(StepStateType.DIRTY);
                  success = false;
                  getparentWizardState().doAbortCancel(m_numericModel.getException());              
              }
              else  if (pb.hasUserCancelled()) {
                  setState(StepStateType.DIRTY);
                  success = false;
              }    
            }
        }  
        catch (Exception ex)
        {
            // The stack trace is printed only in debug mode, but abortCleanUp runs for every
            // caught exception.
            if (MissingValuesDataSource.isDebug())
                ex.printStackTrace();
            success = false;
            abortCleanUp();
        }
        finally
        {
            //remove spining cursor
            BrowserFrame.getMainFrame().setCursor(
                new java.awt.Cursor(Cursor.DEFAULT_CURSOR));
            
            // A failure to close is printed and swallowed, so it cannot replace the result being
            // returned.
            try
            {
                if (con != null) con.close();
            } catch (Exception ex2) {ex2.printStackTrace(); }  
        }
        return success;
    }  
}

/*
 * Finishes the categorical discretization step by building a discretize view definition over the
 * sampled view named in the name step, using the data-usage step's categorical model, and running
 * it under a progress bar. A failure marks the step dirty and aborts the wizard with the
 * exception, while a user cancel only marks it dirty, and both return false. On success the step
 * is validated and the sampled and original output structures are kept, with each one's query text
 * from the AS SELECT clause on. The two runs differ in how the progress bar is labelled and
 * awaited.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSDiscretizeViewDefinition;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class CDSCategoricalDiscretizationSettingsState extends
		CategoricalDiscretizationSettingsState {
	/**
	 * Set only on a successful run, so both stay null until one completes.
	 */
	private ComplexDataStructure m_sampledOutputCDS;
	private ComplexDataStructure m_originalOutputCDS;
	
	public CDSCategoricalDiscretizationSettingsState(WizardState parent,
			String label, StepType typeValue) {
		super(parent, label, typeValue);
	}
	
    public boolean postValidate(Vector errorList) throws Exception
    {
    	// Each run refreshes m_model from the data-usage step, so the input-structure getters
    	// below follow that step's current categorical model.
    	DiscretizationViewNameState nss = (DiscretizationViewNameState)getparentWizardState().getStep(StepType.NAME_STEP);
    	m_model = ((DiscretizationDataUsageState)getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getCategoricModel();
    	boolean sane = true;
    	Connection conn = null;
        try
        {
	        conn = DM4JConnectionManager.getDbConnection();
	        // User and view names are wrapped in double quotes, so SQL treats them as quoted
	        // identifiers and keeps their case.
	        CDSDiscretizeViewDefinition dtViewDef = new CDSDiscretizeViewDefinition(DM4JConnectionManager.getDbConnection(), 
	        		m_model, "\"" + DM4JConnectionManager.getUser() + "\".\"" + nss.getSampledViewName() + "\"");
	
	        ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(), 
	        		ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"),
	                            dtViewDef, true);
	        dtViewDef.setProgressBar(pb);
	        pb.start(ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"), 
	        		ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_DESC"));
	        
	        // The stored exception is checked before the cancel flag, so a failure aborts the
	        // wizard even when the user also cancelled.
	        if (dtViewDef.getException() != null)
	        {
	            setState(StepStateType.DIRTY);
	            sane = false;
	            this.getparentWizardState().doAbortCancel(dtViewDef.getException());
	        }
	        else if (pb.hasUserCancelled())
	        {
	            setState(StepStateType.DIRTY);
	            sane = false;
	        }
	        else
	        {
	            setState(StepStateType.VALIDATED);
	            DiscretizeDataSource ds = (DiscretizeDataSource)dtViewDef.getView();  
	            m_sampledOutputCDS = ds.getSampledOutputCDS();
	            
	            // strip off the create view portion of the definition.
	            String cds = m_sampledOutputCDS.getSQLCaseQuery().toString();
	            // Keeps the text from " AS SELECT " on, e.g. "CREATE VIEW v AS SELECT a FROM t"
	            // becomes " AS SELECT a FROM t"; text without the marker gives index -1 and
	            // substring throws.
	            int startIndex = cds.indexOf(" AS SELECT ");
	            m_viewDefinition = new StringBuffer(cds.substring(startIndex));
	            
	            m_originalOutputCDS = ds.getOriginalOutputCDS();
	            
	            // strip off the create view portion of the definition.
	            String cds2 = m_originalOutputCDS.getSQLCaseQuery().toString();
	            int startIndex2 = cds2.indexOf(" AS SELECT ");
	            m_originalDataViewDefinition = new StringBuffer(cds2.substring(startIndex2));
	        }
        }
        finally
        {
        	// Any error while closing, including conn still being null, is swallowed so it does
        	// not replace the method's result or its exception.
        	try
        	{
        		conn.close();
        	}
        	catch (Exception e){}

        }
        
        return sane;
    }
    
    public boolean autoRunpostValidate(Vector errorList) throws Exception
    {
    	DiscretizationViewNameState nss = (DiscretizationViewNameState)getparentWizardState().getStep(StepType.NAME_STEP);
    	m_model = ((DiscretizationDataUsageState)getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getCategoricModel();
    	boolean sane = true;
    	Connection conn = null;
        try
        {
	        conn = DM4JConnectionManager.getDbConnection();
	        CDSDiscretizeViewDefinition dtViewDef = new CDSDiscretizeViewDefinition(conn, 
	        		m_model, "\"" + DM4JConnectionManager.getUser() + "\".\"" + nss.getSampledViewName() + "\"");
	
	        // The auto-run bar has empty labels and an extra true flag, and waitUntilDone blocks
	        // until the work ends so the checks below see the final outcome.
	        ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(), "",
	                            dtViewDef, true, true);
	        dtViewDef.setProgressBar(pb);
	        pb.start("", "");
	        pb.waitUntilDone();
	        
	        if (dtViewDef.getException() != null)
	        {
	            setState(StepStateType.DIRTY);
	            sane = false;
	            this.getparentWizardState().doAbortCancel(dtViewDef.getException());
	        }
	        else if (pb.hasUserCancelled())
	        {
	            setState(StepStateType.DIRTY);
	            sane = false;
	        }
	        else
	        {
	            setState(StepStateType.VALIDATED);
	            DiscretizeDataSource ds = (DiscretizeDataSource)dtViewDef.getView();  
	            m_sampledOutputCDS = ds.getSampledOutputCDS();
	            
	            // strip off the create view portion of the definition.
	            String cds = m_sampledOutputCDS.getSQLCaseQuery().toString();
	            int startIndex = cds.indexOf(" AS SELECT ");
	            m_viewDefinition = new StringBuffer(cds.substring(startIndex));
	            
	            m_originalOutputCDS = ds.getOriginalOutputCDS();
	            
	            // strip off the create view portion of the definition.
	            String cds2 = m_originalOutputCDS.getSQLCaseQuery().toString();
	            int startIndex2 = cds2.indexOf(" AS SELECT ");
	            m_originalDataViewDefinition = new StringBuffer(cds2.substring(startIndex2));
	        }
        }
        finally
        {
        	try
        	{
        		conn.close();
        	}
        	catch (Exception e){}
        }
        
        return sane;
    }
    
    /**
     * Reads through m_model, which the runs above replace with the data-usage step's model.
     */
    public ComplexDataStructure getSampledInputCDS() 
    {
        return m_model.getSampledInputCDS();
    }
    public ComplexDataStructure getSampledOutputCDS()
    {
    	return m_sampledOutputCDS;
    }
    
	public ComplexDataStructure getOriginalInputCDS() 
	{
		return m_model.getOriginalInputCDS();
	}
	public ComplexDataStructure getOriginalOutputCDS()
	{
		return m_originalOutputCDS;
	}	
}

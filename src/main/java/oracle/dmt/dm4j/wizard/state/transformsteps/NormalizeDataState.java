/*
 * Builds the normalize wizard's data source over a sampled view and computes its statistics behind
 * a progress bar. From the activity guide, postValidate builds a CDS source from the browser
 * context's data descriptors and the name step's views. Multi-record case data is sampled by whole
 * cases via createTxnSampleView, and other data by single rows via create2DSampleView. Each create
 * method first drops the previous sample view, then creates a uniquely named view in the connected
 * user's schema. It keeps that name in m_sampleViewName for getSampledTableName and
 * dropSampleView.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.CDSNormalizeDataSource;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.NormalizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class NormalizeDataState extends MultiRecordCaseData
{
    /**
     * Placeholders: {0}.{1} is the source table, {2} the sample size, {3}.{4} the new view and {5}
     * the quoted column list. Each row gets a ROWNUM, and ORA_HASH maps it into buckets 0 to
     * count-1; rows in buckets below the sample size are kept. For example, 1000 rows with a
     * sample size of 100 keep about 100 rows. Selecting only {5} leaves the helper RNUM column out
     * of the view.
     */
    public static String CREATE_SAMPLE_VIEW =
        "CREATE VIEW \"{3}\".\"{4}\" AS " +
        "SELECT {5} FROM " + // comma delimited column list
        "(  " +
        "WITH s AS (SELECT COUNT(*) c FROM \"{0}\".\"{1}\") " +
        "  SELECT t.* FROM s, (SELECT t.*, ROWNUM RNUM FROM \"{0}\".\"{1}\" t" +
        ") t WHERE ORA_HASH(RNUM,(s.c-1),0) < {2} )";
    
    /**
     * Null until postValidate or setModel assigns it.
     */
    private NormalizeDataSource m_ds = null;
    private UserPreferences m_preferences = null;
    /**
     * Null until a create method runs; while it is null, internalDropSampleView does nothing.
     */
    private String m_sampleViewName = null;
    
    public NormalizeDataState(WizardState parentWizardState, String title, StepType type)
    {
      super(parentWizardState, title, type);
      m_preferences =  UserPreferences.getInstance();
    }
        
    /**
     * Returns false on a user cancel or on a model error in the interactive path. View-creation
     * RuntimeExceptions and the model exception rethrown in the activity-guide path propagate to
     * the caller, because there is no catch block.
     */
    public boolean postValidate(Vector stateValidations) throws Exception
    {
        Connection con = null;
        BrowserContext bc = getparentWizardState().getBrowserContext();
        boolean success = true;
        try
        {
            con = DM4JConnectionManager.getDbConnection();
            if (bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
            {
                TableViewNameState nameState = (TableViewNameState)getparentWizardState().getStep(StepType.NAME_STEP);
                m_ds = new CDSNormalizeDataSource(con, bc.getActivity(), 
                    bc.getSampledInputDataDescriptor(),
                    bc.getInputDataDescriptor(),
                    nameState.getSampledViewName(), nameState.getViewName());
            }
            else if (isMultipleRecordCaseFormat())
            {
                // createTxnSampleView runs before the constructor, so the view exists before the
                // data source reads it. The sampled schema is the connected user, which is where
                // that view is created.
                m_ds = new NormalizeDataSource(con, getSampledSchemaName(), 
                    createTxnSampleView(con), getAttributeNameMapping(), getValueMapping(), true, isSingleMetric());
            }
            else
            {
                m_ds = new NormalizeDataSource(con, getSampledSchemaName(), 
                    create2DSampleView(con));
            }
            // Activity-guide runs wait for the progress bar and rethrow the model's stored
            // exception; interactive runs mark the step DIRTY instead, and abort the wizard only
            // on a model error.
            if (bc.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
            {
            
                ProgressBar pb = new ProgressBar( BrowserFrame.getMainFrame(), 
                    "", m_ds ,true,true); 
                m_ds.setProgressBar(pb);
                pb.start("","");
                pb.waitUntilDone();
                if (m_ds.getException() != null) 
                {
                    throw m_ds.getException();
                }
            }
            else       {
                ProgressBar pb = new ProgressBar( BrowserFrame.getMainFrame(), 
                    ResourceUtilities.getUILabel("GETTING_ATTRS_DIALOG_TITLE"), m_ds ,true); 
                m_ds.setProgressBar(pb);
                pb.start(ResourceUtilities.getUILabel("GETTING_ATTRS_DIALOG_TITLE"),"");
                if (m_ds.getException() != null) 
                {
                   setState(StepStateType.DIRTY);
                   success = false;
                   getparentWizardState().doAbortCancel(m_ds.getException());
                }
                else if (pb.hasUserCancelled()) 
                {
                    setState(StepStateType.DIRTY);
                    success = false;
                }
            }


            return success;
        }
        finally
        {
            if (con != null) try { con.close(); } catch (Exception ex) { ex.printStackTrace(); }
        }
    }
     
    
    public NormalizeDataSource getModel()
    {
      return m_ds;
    }
    
    public void setModel(NormalizeDataSource ds)
    {
      m_ds = ds;
    }
    
    /**
     * Returns the connected user's name, or null if looking it up throws.
     */
    public String getSampledSchemaName()
    {
        String user = null;
        try
        {
            user = DM4JConnectionManager.getUser();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return user;
    }
    
    public String getSampledTableName()
    {
        return m_sampleViewName;
    }
    
    /**
     * Uses its own connection, so it can be called outside postValidate; any failure is ignored.
     */
    public void dropSampleView()
    {
        Connection con = null;
        try
        {
            con = DM4JConnectionManager.getDbConnection();
            internalDropSampleView(con);
        }
        catch (Exception ex)
        {
            ex.getLocalizedMessage();
        }
        finally
        {
            if (con != null) 
                try { con.close(); } catch (Exception ex2) { ex2.printStackTrace(); }   
        }      
    }
    
    /**
     * Drops the recorded view from the connected user's schema. Errors are ignored so that a view
     * which no longer exists does not stop a new one being created. The recorded name is kept
     * after the drop.
     */
    private void internalDropSampleView(Connection conn)
    {
        String DROPVIEW = "DROP VIEW \"{0}\".\"{1}\"";
        Statement stmt = null;
        try
        {
            if (m_sampleViewName == null)
            {
                return;
            }
            
            String sql = MessageFormat.format(DROPVIEW,
                new Object[] {
                    DM4JConnectionManager.getUser(), 
                    m_sampleViewName
                    });
            stmt = conn.createStatement();
            stmt.executeQuery(sql);
            stmt.close();
            stmt = null;
        }
        catch (Exception ex)
        {
            ex.getLocalizedMessage();
        }
        finally
        {
            try
            {
                if (stmt != null) stmt.close();
            } catch (SQLException sqlex) { sqlex.printStackTrace(); }
        }        
    }
    
    public String create2DSampleView(Connection conn)
    {      
        Statement stmt = null;    
        
        try
        {
            // Drops the view from any earlier run before creating a new one.
            internalDropSampleView(conn);
            Vector vColumns = DatabaseMetadata.getColumnNames(conn,
                getSelectedSchemaName(), getSelectedTableName());
            StringBuffer sbColumnList = new StringBuffer();
            // Builds a quoted, comma-separated list, for example columns A and B give "A", "B".
            int ncolumns = vColumns.size();
            for (int i=0; i<ncolumns; i++) {
                String cname = (String)vColumns.get(i);
                sbColumnList.append("\"" + cname + "\"");
                if (i < ncolumns-1) sbColumnList.append(", ");
            }
            // The view gets a fresh unique name with prefix DM4J$T on every call.
            m_sampleViewName = ValidationUtil.createUniqueTableName(
                "DM4J$T", conn, "");
            int sampleSize = m_preferences.getSampleSize();
            // The sample size is passed as a String so MessageFormat writes plain digits; a Number
            // could be formatted with locale grouping such as 1,000 and break the SQL.
            Object[] createViewParams = {
                getSelectedSchemaName(), getSelectedTableName(),
                sampleSize + "", DM4JConnectionManager.getUser(),
                m_sampleViewName,  sbColumnList.toString()
            };
            String sql = MessageFormat.format(CREATE_SAMPLE_VIEW, createViewParams);
            
            stmt = conn.createStatement();
            stmt.executeQuery(sql);
        }
        catch (Exception ex)
        {
            // Any failure is rethrown unchecked. m_sampleViewName may already hold the new name
            // even though the view was not created.
            throw new RuntimeException(ex);
        }
        finally
        {
            try
            {
                if (stmt != null) stmt.close();
            } catch (SQLException sqlex) { sqlex.printStackTrace(); }
        }
        // The name is returned only if the create succeeded, because exceptions are rethrown above.
        return m_sampleViewName;
    }
    
    public String createTxnSampleView(Connection conn)
    {
        // Hashes the sequence ID column {2} into buckets 0 to distinct-count-1 and keeps buckets
        // below the sample size, so all rows of a case stay together. For example, 500 cases with
        // a sample size of 100 keep about 100 whole cases with every one of their rows.
        String CREATEVIEW_ORACLE = 
        "CREATE VIEW \"{4}\".\"{5}\" AS " +
        "SELECT * FROM " +
        "(  " +
        "WITH s AS (SELECT COUNT(DISTINCT (\"{2}\")) c FROM \"{0}\".\"{1}\") " +
        "  SELECT t.* FROM s, \"{0}\".\"{1}\" t WHERE ORA_HASH(\"{2}\",(s.c-1),0) < {3} )";
        
        Statement stmt = null;    
       
        try
        {
            internalDropSampleView(conn);
            
            m_sampleViewName = ValidationUtil.createUniqueTableName("DM4J$T", conn, "");
                      
            int sampleSize = m_preferences.getSampleSize();
           
            // The parameter order must match the placeholders: source schema, source table,
            // sequence ID column, sample size, target schema, view name.
            String sql = MessageFormat.format(CREATEVIEW_ORACLE,
            new Object[] {
                         getSelectedSchemaName(), 
                         getSelectedTableName(), 
                         getSequenceIDMapping(),
                         sampleSize+"", 
                         DM4JConnectionManager.getUser(), 
                         m_sampleViewName 
            });
           
            stmt = conn.createStatement();
            stmt.executeQuery(sql);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
        finally
        {
            try
            {
                if (stmt != null) stmt.close();
            } catch (SQLException sqlex) { sqlex.printStackTrace(); }
        }
        return m_sampleViewName;
    }

}

package oracle.dmt.dm4j.wizard.director.transforms;

import java.text.MessageFormat;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.AggregateSettingsEntry;
import oracle.dmt.dm4j.wizard.state.transformsteps.AggregateSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.AggregateTableSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * This class constructs a view (CREATE) statement based on information
 * gather from the user while in the aggregate wizard.
 */
public class AggregateDirector extends TransformsDirector
{  
  private DataState m_dataState;
  private ViewNameState m_nameState;
  private AggregateSettingsState   m_settingsState;
  private AggregateTableSettingsState   m_tableSettingsState;
  private FinishState m_finishState;
  public static String OUTPUT_VIEW_NAME = "output_view_name";
  private StringBuffer m_results   = new StringBuffer();
  private StringBuffer m_queryResults = new StringBuffer();
  private TransformPLSQLPackage m_componentResults = null;
  
  /**
   * This contructor instantiates a new instance of <code>AggregateDirector</code>.
   * @param state The wizard state to be used with this director.
   */
  public AggregateDirector(TransformWizardState state)
  {
    super(state);        
  }
  
  /**
   * This method uses information gathered from the aggregate wizard steps
   * to construct a view (CREATE) statement.
   */
  public void construct()  throws Exception
  {
    StringBuffer createViewPrefix = new StringBuffer(1000);
    StringBuffer selectQuery = new StringBuffer(1000);
    StringBuffer commentStatement = new StringBuffer(100);
    StringBuffer dropStatement = new StringBuffer(1000);
    
    m_dataState     = (DataState) getWizardState().getStep(StepType.DATA_STEP);
    m_nameState     = (ViewNameState) getWizardState().getStep(StepType.NAME_STEP);
    
    // Settings 
  
    m_settingsState = (AggregateSettingsState) getWizardState().getStep(StepType.SETTING_STEP);
    m_tableSettingsState = (AggregateTableSettingsState) getWizardState().getStep(StepType.SETTING_STEP_1);
        
    m_finishState = (FinishState) getWizardState().getStep(StepType.FINISH_STEP);
                                        
    String user = DM4JConnectionManager.getUser();
    
    // storing the create view prefix
    createViewPrefix.append("CREATE VIEW \"" + user + "\"." + "{2}" + " AS \n");

    // storing the drop view statement
    dropStatement.append("DROP VIEW \"" + user + "\"." + "{2}" + "\n ");
   
    // The return value is ignored; only the group-by and having clauses are used below.
    m_tableSettingsState.getSelect();
    String groupBy = m_tableSettingsState.getGroupBy();

    String having = m_tableSettingsState.getHaving();
    
    // Get the settings information
    AggregateSettingsEntry[] attributes = m_settingsState.getAttributes();
         
    selectQuery.append("SELECT ");

    //if no aggr, write out null
    if (attributes.length == 0)
      selectQuery.append("NULL as \"NULL\" \n ");
    else {

      // Construct the list of output columns
      for (int i=0; i < attributes.length; i++)
      {
        // Each value is inserted into the SQL as is; only the alias is wrapped in double quotes.
        // Example: value SUM(X) with name TOTAL gives SUM(X) AS "TOTAL".
        selectQuery.append(attributes[i].getValue() +
                                    " AS \"" + attributes[i].getName());
      
        if (i < attributes.length-1) {
	  // close the alias and separate it from the next column
          selectQuery.append("\", ");
        }
        else
	  // close the alias of the last column
          selectQuery.append("\" \n ");
          
      }
    }
    
    selectQuery.append("FROM \"" + m_dataState.getSelectedSchemaName() +
                     "\".\"" + m_dataState.getSelectedTableName() + "\" ");

    
    // Empty or null clauses are left out, so the query has no GROUP BY or HAVING keyword with
    // nothing after it.
    if (groupBy != null && groupBy.length() > 0) {
      selectQuery.append("GROUP BY " + groupBy + " ");
    }

    if (having != null && having.length() > 0) {
      selectQuery.append("HAVING " + having + " ");
    }

    String[]      parms = new String[3];
    parms[0]    = m_dataState.getSelectedSchemaName();
    parms[1]    = m_dataState.getSelectedTableName();
    // Quotes are removed from the view name, since createQuotedParms supplies the quoting.
    parms[2]    = DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName());
    // note that the doubled quotes below are required by
    // MessageFormat.format, which treats single quotes as quote characters

    m_queryResults.setLength(0);
    // This is the query without the CREATE prefix, formatted with the same parms as the full
    // statement below; it is returned by getConstructResultsQueryOnly.
    m_queryResults.append(MessageFormat.format(
      getReplacedString(selectQuery.toString(), "'", "''"),
      (Object[])PLSQLPackage.createQuotedParms(parms)));
    // note we add the create view prefix to the select query
    selectQuery.insert(0, createViewPrefix.toString());

    // Single quotes in the user's comment are doubled so the comment remains one SQL string
    // literal.
    commentStatement.append("COMMENT ON TABLE \"" +
              DM4JConnectionManager.getUser() + "\".\"" +
              DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()) +
              "\" IS '" + getReplacedString(
                  m_nameState.getViewComment(), "'", "''") + "'");
    m_results.setLength(0);
    
    // note that the doubled quotes below are required by
    // MessageFormat.format, which treats single quotes as quote characters
    StringBuffer createStatementStringBuffer = new StringBuffer(
    MessageFormat.format(
      getReplacedString(selectQuery.toString(), "'", "''"),
      (Object[])PLSQLPackage.createQuotedParms(parms)));

     // These statements are run in order, so the view is created before the comment on it; the
     // DROP statement is built but not included.
     m_stmtComponentArray = new StringBuffer[] {
                              createStatementStringBuffer,
                              commentStatement
                            };

    getWizardState().setNewTranformName(
                  DM4JConnectionManager.getUser(), 
                  m_nameState.getViewName(),
                  true);
  }
  
  /**
   * This method returns the results from the construct method.
   * @return The results from the construct method.
   */
  public String getConstructResults() throws Exception
  {
    return null;
  }

  /**
   * This method returns just the select query for the view.
   * @return Returns just the select query for the view.
   */
  public String getConstructResultsQueryOnly() throws Exception
  {
    return m_queryResults.toString();
  }
  
  public PLSQLPackage getConstructComponent() throws Exception
  {
    return null;
  }

  /**
   * This method clears the internal buffers of the <code>AggregateDirector</code>.
   */
  public void clear() throws Exception {
    m_componentResults = null;
    m_queryResults.setLength(0);
    m_results.setLength(0);
  }

}

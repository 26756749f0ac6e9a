/*
 * Builds the SQL for a compute-field transformation: a view over the selected table that keeps
 * every existing column and adds one column for each expression entered in the settings step, plus
 * a COMMENT ON TABLE statement for that view. construct reads the data, name and settings steps
 * from the wizard state and assembles the SELECT text. It keeps a copy of that text for the
 * preview, then prefixes the CREATE VIEW header and stores the two statements in
 * m_stmtComponentArray. The result buffers are created in construct, so clear and
 * getConstructResultsQueryOnly need construct to have run first.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ComputeFieldEntry;
import oracle.dmt.dm4j.wizard.state.transformsteps.ComputeFieldSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ComputeFieldDirector extends TransformsDirector
{
   private DataState m_dataState;
   private ViewNameState m_nameState;
   private ComputeFieldSettingsState m_settingsState;
   
   private FinishState m_finishState;

   /**
    * Created empty in construct and never filled here, so getPreviewColumns returns an empty list
    * after construct and null before it.
    */
   private ArrayList m_columns = null;
   
   public static String OUTPUT_VIEW_NAME = "output_view_name";

   private StringBuffer               m_results                = null;
   private StringBuffer               m_queryResults           = null;
   private TransformPLSQLPackage      m_componentResults       = null;    

   public ComputeFieldDirector(TransformWizardState ws)
   {
      super(ws);
   }

   public void construct()
      throws Exception
   {
      m_columns = new ArrayList();
      m_results = new StringBuffer();
      m_queryResults = new StringBuffer();

      StringBuffer create_view          = new StringBuffer(1000);
      // create_view_statement should not end with a ";"
      StringBuffer create_view_statement        = new StringBuffer(1000);
      StringBuffer create_view_comment          = new StringBuffer(100);
      StringBuffer drop_view            = new StringBuffer(1000);

      m_dataState = (DataState) getWizardState().getStep(StepType.DATA_STEP);
      m_nameState = (ViewNameState) getWizardState().getStep(StepType.NAME_STEP);
      m_settingsState = (ComputeFieldSettingsState) getWizardState().getStep(StepType.SETTING_STEP);
      m_finishState = (FinishState) getWizardState().getStep(StepType.FINISH_STEP);
      
      Vector column_names = 
      DatabaseMetadata.getColumnNames(getWizardState().getConnection(), m_dataState.getSelectedSchemaName(), m_dataState.getSelectedTableName());

      // Create and drop view statements; {2} is filled in with the quoted view name
      String cur_user = DM4JConnectionManager.getUser();
      
      // The view lands in the current user's schema even when the source table lives in another
      // schema; the {2} placeholder is only resolved by the MessageFormat call further down.
      create_view.append("CREATE VIEW \"" + cur_user +  "\"." + "{2}"+ " AS \n");
      drop_view.append("DROP VIEW \"" + cur_user +  "\"." + "{2}" + "\n ");
      
      ComputeFieldEntry[] input_column_names = 
      m_settingsState.getAttributes();
      
      // Add SELECT CLAUSES
      create_view_statement.append("SELECT ");
      
      // Every source column is kept, qualified by the table name and followed by ", " so that the
      // computed columns can follow.
      Enumeration e = column_names.elements();
      while ( e.hasMoreElements() )
      {
      	String column_name = (String)e.nextElement();
      	
      	create_view_statement.append("\"" + m_dataState.getSelectedTableName() + "\".\"" + column_name +"\", ");
      }	
      
      // Each entry contributes its expression text unchanged and an alias quoted from its name;
      // all but the last end with ", ", and the last closes the list before FROM. For a table EMP
      // with columns A and B and one entry SAL*2 named DOUBLE_SAL, the list reads "EMP"."A",
      // "EMP"."B", SAL*2 AS "DOUBLE_SAL".
      for (int i=0;i<input_column_names.length;i++)
      {
   		create_view_statement.append(input_column_names[i].getValue() + " AS \"" + input_column_names[i].getName());
   		if (i < input_column_names.length - 1)
   			create_view_statement.append("\", ");
   		else
   		    create_view_statement.append("\" \n ");	 
      }
      
      // Add FROM clause
      create_view_statement.append("FROM \""+ m_dataState.getSelectedSchemaName() + "\".\"" + m_dataState.getSelectedTableName() +"\" ");
      // Copied before the CREATE VIEW header is inserted, so the preview query holds only the
      // SELECT ... FROM text.
      m_queryResults.append(create_view_statement);
      create_view_statement.insert(0, create_view);
      
      // Comment
      String comment_temp = 
      getReplacedString(m_nameState.getViewComment(), "'", "''");	
      
      // The view name is quoted as in the CREATE VIEW text, so the comment targets the same view.
      create_view_comment.append("COMMENT ON TABLE \""+DM4JConnectionManager.getUser() + "\".\"" 
      + DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()) + "\" IS '" + comment_temp + "'");
      
  
      // Build arrays with normal statements and procedures
      
      // m_dataState.getSelectedSchemaName(), m_dataState.getSelectedTableName(),-> no quotes 
      // string buffer -> remove the quotes in the view name and pass it as parms
      String [] stmt_parms = new String[3];
      stmt_parms[0] = m_dataState.getSelectedSchemaName();
      stmt_parms[1] = m_dataState.getSelectedTableName();
      
      stmt_parms[2] = DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName());

      stmt_parms = PLSQLPackage.createQuotedParms(stmt_parms);

      // MessageFormat treats a single quote as a quoting character, so every quote is doubled
      // first so that string literals inside the computed expressions pass through the format
      // unchanged: 'X' becomes ''X'' here and 'X' again after formatting.
      String build_stmt = getReplacedString(create_view_statement.toString(), "'", "''");
      // The template contains only the {2} placeholder, so of the three quoted parameters only the
      // view name is substituted.
      StringBuffer build_stmt_full = new StringBuffer(MessageFormat.format(build_stmt.toString(), (Object[])stmt_parms));
     
      StringBuffer[] original_data_statement = new StringBuffer[2];

      original_data_statement[0] = build_stmt_full;
      original_data_statement[1] = create_view_comment;
      
      // The view must exist before it can be commented on, so the CREATE VIEW statement comes
      // first.
      m_stmtComponentArray = original_data_statement;
      
      // Set the view name in the wizard state
      getWizardState().setNewTranformName(DM4JConnectionManager.getUser(), m_nameState.getViewName(), true);
   }

   public String  getConstructResults()
      throws Exception
   {
      return null;
   }
   
   public String getConstructResultsQueryOnly() throws Exception
   {
      return m_queryResults.toString();      
   }
   
   public PLSQLPackage getConstructComponent()
      throws Exception
   {
      return null;
   }
   
   public void clear()
      throws Exception
   {
      m_componentResults = null;
      m_queryResults.setLength(0);
      m_results.setLength(0);
   }
   
   public ArrayList getPreviewColumns()
      throws Exception
   {
      return m_columns;
   }
}

/*
 * Builds the DDL for a text index of type CTXSYS.CONTEXT on one column chosen in the wizard.
 * construct reads the schema and table from the data step, the column from the settings step and
 * the index name from the finish step. When the data step asks for a new table, it first copies
 * the source table into the current user's schema under the name from the name step and comments
 * the copy. The statements end up in m_stmtComponentArray in the order in which they must run.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.text.MessageFormat;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexColumnState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexFinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class CreateContextIndexDirector extends TransformsDirector
{
   public static String OUTPUT_BUILD_TABLE_NAME = "output_build_table_name";
   public static String OUTPUT_TEST_TABLE_NAME = "output_test_table_name";

   private StringBuffer               m_results                = new StringBuffer();
   private StringBuffer               m_queryResults           = new StringBuffer();
   private TransformPLSQLPackage      m_componentResults       = null;    
   
   public CreateContextIndexDirector(TransformWizardState ws)
   {
      super(ws);
   }

   public void construct()
      throws Exception
   {
      StringBuffer create_table_stmt = new StringBuffer();
      StringBuffer table_comment = new StringBuffer();
      StringBuffer create_index_stmt           = new StringBuffer();            

      CreateContextIndexDataState data_state = 
         (CreateContextIndexDataState) getWizardState().getStep(StepType.DATA_STEP);
      
      String schema = data_state.getSelectedSchemaName();
      String table = data_state.getSelectedTableName();
      String user = DM4JConnectionManager.getUser();
      
      String attr = ((CreateContextIndexColumnState) getWizardState().getStep(StepType.SETTING_STEP)).getSelectedAttribute();
      String index_name = ((CreateContextIndexFinishState) getWizardState().getStep(StepType.FINISH_STEP)).getIndexName();
      
      // Without a copy, the index goes on a table of this name in the current user's schema,
      // because getCreateIndex always qualifies the table with the user rather than the selected
      // schema.
      String new_table = table;
      
      if(data_state.isNewTableRequired())
      {
         TableNameState name_state = (TableNameState) getWizardState().getStep(StepType.NAME_STEP);
         new_table = name_state.getViewName();

         create_table_stmt = getCreateTable(user, schema, table, new_table);
         table_comment = getTableComment(new_table, name_state.getViewComment());
         
      }
      
      create_index_stmt = getCreateIndex(user, new_table, attr, index_name);

      StringBuffer[] create_index = null;
      
      // The copy and its comment come before the index because CREATE INDEX needs the table to
      // exist; with a copy the array holds three statements, without one only the index statement.
      if(data_state.isNewTableRequired())
         create_index = new StringBuffer[] {
            create_table_stmt, table_comment, create_index_stmt
            };
      else
         create_index = new StringBuffer[] {
            create_index_stmt  
            };        
      
      m_stmtComponentArray  = create_index;
   }
   
   public void clear()
      throws Exception
   {
      m_componentResults = null;
      m_queryResults.setLength(0);
      m_results.setLength(0);
      // Unlike in the other directors, the statement array is reset too, so a cleared director
      // holds no statements until construct runs again.
      m_stmtComponentArray  = null;
   }
   
   public String  getConstructResults()
      throws Exception
   {
      return null;
   }
   
   private StringBuffer getCreateTable(String user, String schema, String table, String new_table)
   	throws Exception
   {
      // The template holds no single quotes, so the quote doubling below leaves it unchanged; all
      // four names are placed inside double quotes.
      String table_stmt_template = "create table \"{0}\".\"{1}\" as select * from \"{2}\".\"{3}\" ";
      
      String[] parms = new String[4];
      parms[0] = user;
      parms[1] = new_table;
      parms[2] = schema;
      parms[3] = table;
      String table_stmt = MessageFormat.format(getReplacedString(table_stmt_template, "'", "''"), (Object[])parms);
      
      return new StringBuffer(table_stmt);      
   }
   
   private StringBuffer getCreateIndex(String user, String table, String attribute, String index_name)
	throws Exception
   {
   	  String index_stmt_template = 
   	  "CREATE INDEX \"{1}\".\"{0}\" ON  \"{1}\".\"{2}\"(\"{3}\") INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS('nopopulate')";
      
      String[] parms = new String[4];
      parms[0] = index_name;
      parms[1] = user;
      parms[2] = table;
      parms[3] = attribute;
      
      // The doubling keeps the quotes around nopopulate: MessageFormat would otherwise read
      // 'nopopulate' as quoted literal text and drop the quotes, leaving PARAMETERS(nopopulate).
      index_stmt_template =  getReplacedString(index_stmt_template, "'", "''");
      String index_stmt = MessageFormat.format(index_stmt_template, (Object[])parms);
      return new StringBuffer(index_stmt);
   }
   
   private StringBuffer getTableComment(String table, String comment)
   	throws Exception
   {
   	// Quotes are doubled because the comment sits inside a SQL string literal, so a comment of
   	// it's becomes it''s.
   	String comment_temp = 
         getReplacedString(comment, "'", "''");	
      return new StringBuffer("COMMENT ON TABLE \""+DM4JConnectionManager.getUser()+"\".\""+ table + "\" IS '" + comment_temp + "'");
   }
}

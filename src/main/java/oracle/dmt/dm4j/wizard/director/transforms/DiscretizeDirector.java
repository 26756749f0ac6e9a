/*
 * Builds the statements for a discretization transformation: a CREATE VIEW for the binned case
 * data, a comment on that view, and a query and a comment for each binned column. When launched
 * from the activity guide, it also builds a second view over the sampled data. construct reads the
 * wizard steps, fills the preview query, the visible and full statement arrays and the preview
 * column list, and registers the new view name with the wizard state. executeHiddenSQLStatements
 * later populates the bin boundary tables and records the output descriptors, but only for the
 * activity guide launch point.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.util.jdbc.JDBCDatabase;
import oracle.bali.dbUI.util.jdbc.JDBCSchema;
import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.TXColumn;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricalDiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationViewNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class DiscretizeDirector extends TransformsDirector
{
   public static String OUTPUT_BUILD_TABLE_NAME  = "output_build_table_name";

   /**
    * Refilled by each construct with the JDBC column objects for the numeric model's columns,
    * looked up in the selected source table.
    */
   private ArrayList            m_columns                = new ArrayList();
   DataState m_dataState;
   DiscretizationViewNameState m_nameState;
   CategoricalDiscretizationSettingsState m_settingsState;
   FinishState m_finishState;

   private StringBuffer               m_results                = new StringBuffer();
   private StringBuffer               m_queryResults           = new StringBuffer();
   private TransformPLSQLPackage      m_componentResults       = null;    
    
   public DiscretizeDirector(TransformWizardState ws)
   {
      super(ws);
   }
   
   public void construct()
      throws Exception
   {   
      m_dataState = (DataState) getWizardState().getStep(StepType.DATA_STEP);
      m_nameState = (DiscretizationViewNameState) getWizardState().getStep(StepType.NAME_STEP);
      m_settingsState = (CategoricalDiscretizationSettingsState) getWizardState().getStep(StepType.SETTING_STEP_2);
      m_finishState = (FinishState) getWizardState().getStep(StepType.FINISH_STEP);
      
      // Template create build table statement
      String[] parm_array = new String[2];
      parm_array[0] = DM4JConnectionManager.getUser();
      // Double quotes are trimmed from the view name because the template below supplies its own.
      parm_array[1] = DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName());

      StringBuffer discretize_build_original_data = new StringBuffer(MessageFormat.format(
         "CREATE VIEW \"{0}\".\"{1}\" \n", (Object[])parm_array));
         
      StringBuffer discretize_build_original_data1 = null;   
      
      
      BrowserContext cxt = getWizardState().getBrowserContext();
      String create_stmt=null;
      // From the activity guide, the main view uses the definition over the original data and the
      // sampled view further down uses getViewDefinition; from other launch points, the main view
      // itself uses getViewDefinition.
      if(cxt.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) )
      {      
      	create_stmt = m_settingsState.getOriginalDataViewDefinition().toString();
      }
      else
      {
      	create_stmt = m_settingsState.getViewDefinition().toString();
	  }         
      discretize_build_original_data.append(create_stmt);
      
      if(cxt.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) )
      {
	      String view_name = m_nameState.getSampledViewName();
	      // A null or empty sampled view name skips the second view and leaves
	      // discretize_build_original_data1 null, so nothing is appended to the full array.
	      if( view_name != null &&  0 !=view_name.length()) {
		      parm_array = new String[2];
		      parm_array[0] = DM4JConnectionManager.getUser();
		      parm_array[1] = DM4JStringUtils.trimDoubleQuotes(m_nameState.getSampledViewName());
	
		      discretize_build_original_data1 = new StringBuffer(MessageFormat.format(
		         "CREATE VIEW \"{0}\".\"{1}\" \n", (Object[])parm_array));
		      // sampled view
         discretize_build_original_data1.append(m_settingsState.getViewDefinition().toString());
	      }
      }

      ////////// get query //////////////
      int start_index = discretize_build_original_data.toString().indexOf("SELECT");
         
      // Preview query only
      m_queryResults.setLength(0);
      // The preview keeps the text from the first uppercase SELECT onward and drops the CREATE
      // VIEW header; if the definition has no uppercase SELECT, indexOf returns -1 and substring
      // throws StringIndexOutOfBoundsException.
      m_queryResults = new StringBuffer(
      	discretize_build_original_data.substring(start_index));
    	
      StringBuffer discretize_original_data_comment = new StringBuffer(100);

      // Quotes are doubled because the comment is embedded in a SQL string literal.
      String comment_temp = 
         getReplacedString(m_nameState.getViewComment(), "'", "''");
         
      discretize_original_data_comment.append(
     	"COMMENT ON TABLE \""+DM4JConnectionManager.getUser() + "\".\"" + DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()) + "\"" 
      + " IS '" + comment_temp + "'");
      /////////////////////////// for transformations//////////////////
      m_results.setLength(0);
      ArrayList views = new ArrayList();

      // Two statements cover the view and its comment, plus two for each binned column; with three
      // output columns num_statements is 2 + 2*3 = 8. Only a non-null, non-empty column map raises
      // it above 2, and that check also guards the use of columnsMap below.
      int num_statements = 2;
      ComplexDataStructure inCDS = m_settingsState.getOriginalInputCDS();
      ComplexDataStructure outCDS = m_settingsState.getOriginalOutputCDS();
      TreeMap columnsMap = null;

      if(inCDS != null && outCDS != null)
      {
         inCDS.getColumnMap();
         columnsMap = outCDS.getColumnMap();

         if(columnsMap != null)
         {
  
            num_statements += (2*columnsMap.size());
         }   
      }

   
      // Main buffers
      views.add(discretize_build_original_data);
      views.add(discretize_original_data_comment);
 
      //////////////////////////////
       if (num_statements > 2) {
	      Collection binColumns = columnsMap.values();
	      Iterator iter = binColumns.iterator();
	      
	      StringBuffer sb = null;

	      	      
	      while(iter.hasNext())
	      {
	         TXColumn binCol = (TXColumn)iter.next();
	   
	         // Each binned column adds its own query, followed by a comment on its data location
	         // that names the source column's location and the case view, so after the first two
	         // entries the list alternates between query and comment.
	         views.add(binCol.getSqlQuery());
	         
	         TXColumn oldCol = inCDS.getTXColumn(binCol.getUniqueName());
	         
	         sb = new StringBuffer("COMMENT ON TABLE " +
	         binCol.getDataLocation() + " IS ' Transformation of table " + oldCol.getDataLocation() + 
	         " associated with the case table " + "\"" + DM4JConnectionManager.getUser() + "\"." + m_nameState.getViewName() + "'");
	       
	         views.add(sb);
	         
	      }
      }
	  
	  // Visible statements; the sampled view is only in the hidden set
      m_stmtVisibleComponentArray = (StringBuffer[])views.toArray(new StringBuffer[views.size()]);
      
      // The sampled view is appended last, after every statement of the visible array.
      if(discretize_build_original_data1 != null)
	  	 views.add(discretize_build_original_data1); 
      		  	
      // Built from the same list as the visible array, so the two arrays match entry for entry
      // except for the optional trailing sampled view.
      m_stmtComponentArray = (StringBuffer[])views.toArray(new StringBuffer[views.size()]);
      
      Connection conn = getWizardState().getConnection();
      // The JDBC database, schema and table objects serve only to resolve column names for the
      // preview list.
      JDBCDatabase jdbcDB = new JDBCDatabase(conn);

      JDBCSchema jdbcSch = new JDBCSchema(conn,jdbcDB,m_dataState.getSelectedSchemaName()); 
      JDBCTable jdbcTab = new JDBCTable(conn,jdbcSch,m_dataState.getSelectedTableName());
                         
      // Cleared so that repeated construct calls do not accumulate columns.
      m_columns.clear();
      
      DiscretizationDataUsageState m_dataUsageState = 
     (DiscretizationDataUsageState) getWizardState().getStep(StepType.DATA_USAGE_STEP);
	  Vector columnNames =
	  m_dataUsageState.getNumericModel().getColumns();
	  int colSize = columnNames.size();
	  
	  for (int i=0; i < colSize; i++)
	  {
	  	String columnName = (String)columnNames.get(i);
	  	Column column = jdbcTab.getColumn(columnName);
	  	m_columns.add(column);
	  }

      getWizardState().setNewTranformName(DM4JConnectionManager.getUser(), m_nameState.getViewName(), true);
   }
   
   /**
    * Returns null; this director's output lies in the statement arrays and the preview query
    * filled by construct.
    */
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
   public ArrayList getPreviewColumns()
      throws Exception
   {
      return m_columns;
   }
   public void clear()
      throws Exception
   {
      m_componentResults = null;
      m_queryResults.setLength(0);
      m_results.setLength(0);      
   }
   /**
    * When launched from the activity guide, populates the bin boundary tables
    * and records the output data descriptors after the transformation has run.
    */
   public void executeHiddenSQLStatements() throws Exception{
   	 
   	
   	WizardState ws = getWizardState();
   	BrowserContext cxt = ws.getBrowserContext();
   	   
   	// Outside the activity guide, this method does nothing.
   	if(cxt.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) )
  	{
   		/// if AG we need to populate Bin Boundaries
   		DiscretizationDataUsageState m_dataUsageState = 
  			(DiscretizationDataUsageState) getWizardState().getStep(StepType.DATA_USAGE_STEP);
  			
  	    AbstractActivity activity = cxt.getActivity();
  	    
  	    DiscretizeDataSource numCDS = m_dataUsageState.getNumericModel();
  	    // The numeric model receives the activity when populating, while the categoric model's
  	    // populate call takes no argument; each resulting boundary table, identified by its
  	    // model's schema and table name, is then set on the activity's discretization step.
  	    numCDS.populateBinBoundaries(activity);

  	    Table numBinTable = new Table(numCDS.getUserSchemaName(), 
  	    numCDS.getNumericBinBoundatyTableName());
  	    activity.findDiscretizationStep().setDiscretizationNumTable(numBinTable);
  	  
  	    CategoricDiscretizeDataSource catCDS = m_dataUsageState.getCategoricModel();
  	    catCDS.populateBinBoundaries();
  	    Table catBinTable = new Table(catCDS.getUserSchemaName(), 
  	    catCDS.getCategoricBinBoundatyTableName());
  	    activity.findDiscretizationStep().setDiscretizationCatTable(catBinTable);
  	    
	    //   Transformation Output descriptors
	    ((TransformWizardState)ws).setOutputSampledDataDescriptor(numCDS.getSampledOutputCDS());
	   	((TransformWizardState)ws).setOutputDataDescriptor(numCDS.getOriginalOutputCDS());
	   	
    	// The lineage of the sampled and original output descriptors is printed only when the data
    	// source's debug flag is on.
    	if (DiscretizeDataSource.isDebug()){
        	ActivityUtils.printOutoutLineage(numCDS.getSampledOutputCDS(),numCDS.getOriginalOutputCDS());
        }
  	}
   }

}

/*
 * Builds the SQL for a wizard transform that handles outliers and discretizes data. The statements
 * come from the wizard's data, name, settings and finish steps: a CREATE VIEW over the settings'
 * view definition, a COMMENT ON TABLE for that view, and, when the settings step has input and
 * output data structures, each output column's own query plus a comment tying it to its source
 * table. construct() must run first, because it fills the statement arrays, the query-only text
 * and the preview columns that the getters return. clear() empties the text buffers. When launched
 * from the activity guide, an extra sampled view may be created, and executeHiddenSQLStatements
 * records the sampled and original output descriptors on the wizard state.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.util.jdbc.JDBCDatabase;
import oracle.bali.dbUI.util.jdbc.JDBCSchema;
import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.TXColumn;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationViewNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class OutlierDiscretizeDirector extends TransformsDirector
{
  public static String OUTPUT_BUILD_TABLE_NAME = "output_build_table_name";


  private StringBuffer m_results = new StringBuffer();
  private StringBuffer m_queryResults = new StringBuffer();
  private TransformPLSQLPackage m_componentResults = null;

  private ArrayList m_columns = new ArrayList();


  OutlierDataState m_dataState;
  DiscretizationViewNameState m_nameState;
  FinishState m_finishState;
  OutlierSettingsState m_settingsState;


  public OutlierDiscretizeDirector(TransformWizardState state)
  {
    super(state);
  }

  public void construct() throws Exception
  {
    StringBuffer queryText = new StringBuffer("DROP VIEW {2}.{3}\n ");
    String viewDef;

    m_dataState = (OutlierDataState)getWizardState().getStep(StepType.DATA_STEP);

    m_nameState =
        (DiscretizationViewNameState)getWizardState().getStep(StepType.NAME_STEP);
    m_settingsState =
        (OutlierSettingsState)getWizardState().getStep(StepType.SETTING_STEP_1);
    m_finishState =
        (FinishState)getWizardState().getStep(StepType.FINISH_STEP);

    // Argument {0} is the current user and {1} is the view name with its outer double quotes
    // removed, so the quotes in the format pattern are not doubled up.
    Object[] viewNameArgs =
    {
      DM4JConnectionManager.getUser(),
      DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName())
    };

    // create view
    StringBuffer viewQuery =
        new StringBuffer(MessageFormat.format("CREATE VIEW \"{0}\".\"{1}\" \n", viewNameArgs));

    // send view definition
    Object unlikelySource = null;
    BrowserContext browserContext = getWizardState().getBrowserContext();

    // From the activity guide the main view is built on the original data's definition, while the
    // sampled view further down uses the ordinary definition.
    if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
      viewDef = m_settingsState.getOriginalDataViewDefinition().toString();
    else
      viewDef = m_settingsState.getViewDefinition().toString();

    viewQuery.append(viewDef);

    // sampled view creation query
    StringBuffer sampledViewQuery = null;

    if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
    {
      String sampledViewName = m_nameState.getSampledViewName();

      // The sampled view statement is built only for a non-null, non-empty name; otherwise
      // sampledViewQuery stays null and nothing is appended later.
      if (sampledViewName != null)
      {
        if (0 != sampledViewName.length())
        {
          Object sampledViewNameArgs[] =
          {
            DM4JConnectionManager.getUser(),
            DM4JStringUtils.trimDoubleQuotes(m_nameState.getSampledViewName())
          };

          sampledViewQuery =
              new StringBuffer(MessageFormat.format("CREATE VIEW \"{0}\".\"{1}\" \n", sampledViewNameArgs));

          sampledViewQuery.append(m_settingsState.getViewDefinition().toString());
        }
      }
    }

    // produce text to view statement
    int nLocation = viewQuery.toString().indexOf("SELECT");

    // The query-only text is the view statement from its first "SELECT" onward, which drops the
    // CREATE VIEW header; if "SELECT" is absent, indexOf gives -1 and substring throws.
    m_queryResults.setLength(0);

    m_queryResults = new StringBuffer(viewQuery.substring(nLocation));

    StringBuffer viewComment = new StringBuffer(100);
    // encode quotes
    String viewCom = m_nameState.getViewComment();
    // Single quotes are doubled so the comment can sit inside a SQL string literal, for example
    // it's becomes it''s.
    viewCom = getReplacedString(viewCom, "'", "''");

    viewComment.append("COMMENT ON TABLE \"" + DM4JConnectionManager.getUser() + "\".\"" +
                       DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()) + "\" IS \'" +
                       viewCom + "\'");

    ArrayList commentsList = new ArrayList();

    // Two statements for the view and its comment, plus two per output column (its query and its
    // comment); three output columns give 8. The count only decides whether the column loop runs.
    int numStatements = 2;
    ComplexDataStructure inCds = m_settingsState.getInputCDS();
    ComplexDataStructure outCds = m_settingsState.getOutputCDS();
    TXColumn currentCol = null;
    TXColumn srcCol = null;
    TreeMap outMap = null;

    if ((inCds != null) && (outCds != null))
    {
      TreeMap inMap = inCds.getColumnMap();

      outMap = outCds.getColumnMap();

      if (outMap != null)
        numStatements += (2 * outMap.size());
    }

    commentsList.add(viewQuery);
    commentsList.add(viewComment);

    // The loop runs only when an output column map exists and is non-empty, so outMap and inCds
    // are non-null inside it.
    if (numStatements > 2)
    {
      for (Iterator iter = (outMap.values()).iterator(); iter.hasNext(); )
      {
        currentCol = (TXColumn)iter.next();

        commentsList.add(currentCol.getSqlQuery());

        // Each output column is matched to the input column with the same unique name, whose table
        // location is named in the lineage comment.
        srcCol = inCds.getTXColumn(currentCol.getUniqueName());

        StringBuffer buf =
          new StringBuffer("COMMENT ON TABLE " + currentCol.getDataLocation() +
                           " IS \' Transformation of table " + srcCol.getDataLocation() +
                           " associated with the case table " + "\"" +
                           DM4JConnectionManager.getUser() + "\"." + m_nameState.getViewName() +
                           "\'");

        commentsList.add(buf);
      }
    }

    // The visible array is copied before the sampled view statement is appended, so that statement
    // ends up only in m_stmtComponentArray and is not shown in the visible list.
    m_stmtVisibleComponentArray =
        (StringBuffer[])commentsList.toArray(new StringBuffer[commentsList.size()]);

    if (sampledViewQuery != null)
      commentsList.add(sampledViewQuery);

    m_stmtComponentArray =
        (StringBuffer[])commentsList.toArray(new StringBuffer[commentsList.size()]);

    // obtain the table columns for the preview
    // use the numeric model to get the column names
    Connection con = getWizardState().getConnection();

    JDBCDatabase jdb = new JDBCDatabase(con);
    // Preview columns are looked up in the schema and table picked on the data step, using the
    // column names from the data usage step's numeric model, in that model's order.
    JDBCSchema schema = new JDBCSchema(con, jdb, m_dataState.getSelectedSchemaName());
    JDBCTable jdbcTable = new JDBCTable(con, schema, m_dataState.getSelectedTableName());

    m_columns.clear();

    OutlierDataUsageState dataUsageState = (OutlierDataUsageState)getWizardState().getStep(StepType.DATA_USAGE_STEP);
    DiscretizeDataSource numUsage = dataUsageState.getNumericModel();

    Vector v = numUsage.getColumns();
    int numCols = v.size();

    for (int i = 0; i < numCols; ++i)
    {
      Column column = jdbcTable.getColumn((String)v.get(i));
      m_columns.add(column);
    }

    // set output view name
    getWizardState().setNewTranformName(DM4JConnectionManager.getUser(),
                                        m_nameState.getViewName(), true);
  }

  /**
   * No full result text is produced here; callers get the statement text through
   * getConstructResultsQueryOnly instead.
   */
  public String getConstructResults() throws Exception
  {
    return null;
  }

  public String getConstructResultsQueryOnly() throws Exception
  {
    return m_queryResults.toString();
  }

  public PLSQLPackage getConstructComponent() throws Exception
  {
    return null;
  }

  public ArrayList getPreviewColumns() throws Exception
  {
    // Returns the list that construct() clears and refills, not a copy, so it is empty until
    // construct() has run.
    return m_columns;
  }

  public void clear() throws Exception
  {
    m_componentResults = null;
    m_queryResults.setLength(0);
    m_results.setLength(0);
  }
  public void executeHiddenSQLStatements() throws Exception
  {
    WizardState wizardState = getWizardState();
    BrowserContext browserContext = wizardState.getBrowserContext();
    // Outside the activity guide this method does nothing; inside it, the numeric model's sampled
    // and original output descriptors are copied onto the wizard state for later lineage use.
    if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
    {
      OutlierDataUsageState dataUsageState = (OutlierDataUsageState)wizardState.getStep(StepType.DATA_USAGE_STEP);
      DiscretizeDataSource mds = dataUsageState.getNumericModel();
      ((TransformWizardState)wizardState).setOutputSampledDataDescriptor(mds.getSampledOutputCDS());
      ((TransformWizardState)wizardState).setOutputDataDescriptor(mds.getOriginalOutputCDS());

      if(DiscretizeDataSource.isDebug())
        ActivityUtils.printOutoutLineage(mds.getSampledOutputCDS(),mds.getOriginalOutputCDS());
    }

  }


}

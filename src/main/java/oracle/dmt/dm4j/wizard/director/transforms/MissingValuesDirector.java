/*
 * Generates the SQL of a missing-values transform. construct() reads the wizard's data, name and
 * data-usage steps and works out the dropped attributes and the source. It builds either a
 * column-wise SELECT or, for multi-metric transactional data, a row-wise CASE SELECT, and wraps it
 * in CREATE VIEW and COMMENT statements. These go into two arrays: a visible one, and a full one
 * that may add a sampled view. Later, getConstructComponent packages the full array,
 * getConstructResultsQueryOnly returns the bare SELECT, and clear() drops the cached results so
 * construct() can run again.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesCategoricalDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesDataSource;
import oracle.dmt.dm4j.datasources.TXColumn;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizeDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesRowDroppingState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesCategoricalStrategyPanel;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesNumericalStrategyPanel;

/**
 * Builds the view of the Missing Values transform: every column of the source, a missing value
 * of a treated column replaced by its treatment (the mean, minimum or maximum of a numeric
 * column, zero or a custom number; the mode of a categoric column or a custom text), the columns
 * marked to be dropped left out; then the view's comment. From the activity guide a second view
 * over the sampled data is run as well, and the views of the transactional columns.
 */
public class MissingValuesDirector extends TransformsDirector
{
  private DiscretizeDataState m_dataState;
  private ViewNameState m_nameState;
  private MissingValuesDataUsageState m_dataUsageState;
  private FinishState m_finishState;

  /**
   * m_queryResults keeps the last bare SELECT and m_componentResults caches the package built from
   * the statements; m_results is only reset, by clear().
   */
  private StringBuffer m_results = new StringBuffer();
  private StringBuffer m_queryResults = new StringBuffer();
  private TransformPLSQLPackage m_componentResults = null;
  /**
   * Names of the kept columns for the preview, rebuilt on each construct().
   */
  private ArrayList m_columns = new ArrayList();

  public MissingValuesDirector(TransformWizardState state)
  {
    super(state);
  }

  public void construct() throws Exception
  {
    m_dataState = (DiscretizeDataState) getWizardState().getStep(StepType.DATA_STEP);
    m_nameState = (ViewNameState) getWizardState().getStep(StepType.NAME_STEP);
    m_dataUsageState = (MissingValuesDataUsageState) getWizardState().getStep(StepType.DATA_USAGE_STEP);
    m_finishState = (FinishState) getWizardState().getStep(StepType.FINISH_STEP);

    // The numeric model also supplies the shared properties: columns, data locations,
    // transactional flags and data descriptors.
    MissingValuesDataSource numModel = (MissingValuesDataSource) m_dataUsageState.getNumericModel();
    MissingValuesCategoricalDataSource catModel = (MissingValuesCategoricalDataSource) m_dataUsageState.getCategoricModel();

    Vector removed = getRemovedAttributes(numModel, catModel);
    // The numeric model's column list is used when it has one, otherwise the categoric model's. If
    // both lists are empty, getSelect falls back to SELECT *.
    Vector columns = numModel.getColumns();
    if (columns == null || columns.isEmpty())
      columns = catModel.getColumns();

    BrowserContext context = getWizardState().getBrowserContext();
    boolean fromActivityGuide = context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);
    String user = DM4JConnectionManager.getUser();

    StringBuffer select;
    String source;
    // The source is chosen in this order. From the activity guide with a non-empty case table, it
    // is the quoted schema and table of the original input. From the activity guide otherwise, it
    // is the model's original data location as given. From anywhere else, it is the schema and
    // table picked in the data step, quoted so that mixed-case names keep their case.
    ComplexDataStructure original = numModel.getOriginalInputCDS();
    // the activity's view reads the step's whole input (the model's data source reads its sample)
    if (fromActivityGuide && original != null && original.getCaseTable() != null && original.getCaseTable().length() != 0)
      source = "\"" + original.getCaseSchema() + "\".\"" + original.getCaseTable() + "\"";
    else if (fromActivityGuide)
      source = numModel.getOriginalDataLocation();
    else
      source = "\"" + m_dataState.getSelectedSchemaName() + "\".\"" + m_dataState.getSelectedTableName() + "\"";

    // Multi-metric transactional data has one row per attribute, so missing values are replaced
    // per attribute with a CASE. Single-metric transactional data and one-row-per-case data use
    // the column-wise SELECT.
    if (numModel.isTransactional() && !numModel.isSingleMetric())
      select = getTransactionalSelect(numModel, catModel, removed, source);
    else
      select = getSelect(numModel, catModel, columns, removed, source);

    // The view goes into the connected user's schema. Its name is passed through trimDoubleQuotes
    // before being wrapped in quotes.
    StringBuffer view = new StringBuffer(MessageFormat.format("CREATE VIEW \"{0}\".\"{1}\" AS \n",
      new Object[] { user, DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()) }));
    view.append(select);

    // Cleared and then filled, so only this run's SELECT, without CREATE VIEW, is kept for
    // getConstructResultsQueryOnly.
    m_queryResults.setLength(0);
    m_queryResults.append(select);

    // Single quotes in the comment text are doubled so the text stays one SQL string literal; for
    // example, it's becomes 'it''s'.
    StringBuffer comment = new StringBuffer("COMMENT ON TABLE \"" + user + "\".\""
      + DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()) + "\" IS '"
      + getReplacedString(m_nameState.getViewComment(), "'", "''") + "'");

    ArrayList statements = new ArrayList();
    statements.add(view);
    statements.add(comment);

    // the views of the transactional columns of the activity's data
    ComplexDataStructure inCDS = numModel.getOriginalInputCDS();
    // For each output transactional column that carries its own SQL, in key order of the TreeMap,
    // that SQL is added along with a COMMENT naming the matching input column's location. Columns
    // without SQL are skipped. An input column that is not found leaves the table name blank in
    // the comment.
    ComplexDataStructure outCDS = numModel.getOriginalOutputCDS();
    if (inCDS != null && outCDS != null && outCDS.getColumnMap() != null)
    {
      TreeMap outMap = outCDS.getColumnMap();
      for (Iterator iter = outMap.values().iterator(); iter.hasNext(); )
      {
        TXColumn outColumn = (TXColumn) iter.next();
        if (outColumn.getSqlQuery() == null)
          continue;
        statements.add(outColumn.getSqlQuery());
        TXColumn inColumn = inCDS.getTXColumn(outColumn.getUniqueName());
        statements.add(new StringBuffer("COMMENT ON TABLE " + outColumn.getDataLocation()
          + " IS ' Transformation of table " + (inColumn == null ? "" : inColumn.getDataLocation())
          + " associated with the case table \"" + user + "\"." + m_nameState.getViewName() + "'"));
      }
    }

    // Taken before the sampled view is appended: the visible array holds what is shown to the
    // user, and the full array below adds the hidden statement.
    m_stmtVisibleComponentArray = (StringBuffer[]) statements.toArray(new StringBuffer[statements.size()]);

    // the view over the sample of the activity's data is run but not shown
    if (fromActivityGuide)
    {
      String sampledViewName = m_nameState.getSampledViewName();
      // No sampled view is built when its name is null or empty.
      if (sampledViewName != null && sampledViewName.length() != 0)
      {
        StringBuffer sampledView = new StringBuffer(MessageFormat.format("CREATE VIEW \"{0}\".\"{1}\" AS \n",
          new Object[] { user, DM4JStringUtils.trimDoubleQuotes(sampledViewName) }));
        String sampledSource = numModel.getSampledDataLocation();
        if (numModel.isTransactional() && !numModel.isSingleMetric())
          sampledView.append(getTransactionalSelect(numModel, catModel, removed, sampledSource));
        else
          sampledView.append(getSelect(numModel, catModel, columns, removed, sampledSource));
        statements.add(sampledView);
      }
    }

    // The full statement list, which getConstructComponent packages.
    m_stmtComponentArray = (StringBuffer[]) statements.toArray(new StringBuffer[statements.size()]);

    // The preview columns are the source columns, in order, without the dropped ones.
    m_columns.clear();
    for (int i = 0; i < columns.size(); i++)
    {
      if (!removed.contains(columns.elementAt(i)))
        m_columns.add(columns.elementAt(i));
    }

    // Records the new view as the transform's output name in the wizard state.
    getWizardState().setNewTranformName(user, m_nameState.getViewName(), true);
  }

  /**
   * The attributes marked to be dropped, as the row dropping step lists them, or else as the
   * two models mark them.
   */
  private Vector getRemovedAttributes(MissingValuesDataSource numModel, MissingValuesCategoricalDataSource catModel)
  {
    // The row-dropping step's list is used whenever it is present. Only otherwise are both models
    // scanned for rows whose drop flag equals YES, ignoring case. In that case numeric names come
    // first, and a name flagged in both models is listed twice, which does not affect contains().
    MissingValuesRowDroppingState droppingState =
      (MissingValuesRowDroppingState) getWizardState().getStep(StepType.SETTING_STEP_3);
    if (droppingState != null && droppingState.getRemovedAttributes() != null)
      return droppingState.getRemovedAttributes();

    Vector removed = new Vector();
    for (int row = 0; row < numModel.getRowCount(); row++)
    {
      if (MissingValuesNumericalStrategyPanel.YES.equalsIgnoreCase(numModel.getDropAttribute(row)))
        removed.add(numModel.getAttributeName(row));
    }
    for (int row = 0; row < catModel.getRowCount(); row++)
    {
      if (MissingValuesCategoricalStrategyPanel.YES.equalsIgnoreCase(catModel.getDropAttribute(row)))
        removed.add(catModel.getAttributeName(row));
    }
    return removed;
  }

  /**
   * SELECT of the kept columns of a one-row-per-case source, each treated one wrapped in NVL.
   */
  private StringBuffer getSelect(MissingValuesDataSource numModel, MissingValuesCategoricalDataSource catModel,
                                 Vector columns, Vector removed, String source)
  {
    // Columns are joined with a comma and a newline; the first flag keeps a comma from leading the
    // list.
    StringBuffer select = new StringBuffer("SELECT ");
    boolean first = true;
    for (int i = 0; i < columns.size(); i++)
    {
      String column = (String) columns.elementAt(i);
      if (removed.contains(column))
        continue;
      if (!first)
        select.append(", \n");
      first = false;
      String quoted = "\"" + column + "\"";
      String replacement = getReplacement(numModel, catModel, column);
      // An untreated column is selected as it is. A treated one becomes, for example, NVL("AGE",
      // 35) "AGE", aliased back to its own name so the view keeps the source's column names.
      if (replacement == null)
        select.append(quoted);
      else
        select.append("NVL(" + quoted + ", " + replacement + ") " + quoted);
    }
    // When every column is dropped or the list is empty, SELECT * keeps the statement valid.
    if (first)
      select.append("*");
    select.append(" \nFROM " + source);
    return select;
  }

  /**
   * SELECT of a transactional source: the value column replaced by attribute, the rows of the
   * dropped attributes left out.
   */
  private StringBuffer getTransactionalSelect(MissingValuesDataSource numModel, MissingValuesCategoricalDataSource catModel,
                                              Vector removed, String source)
  {
    // The sequence, attribute-name and value columns of the transactional source, as mapped in the
    // data step.
    String attribute = "\"" + m_dataState.getAttributeNameMapping() + "\"";
    String value = "\"" + m_dataState.getValueMapping() + "\"";
    String sequence = "\"" + m_dataState.getSequenceIDMapping() + "\"";

    StringBuffer cases = new StringBuffer();
    Vector names = new Vector();
    for (int row = 0; row < numModel.getRowCount(); row++)
      names.add(numModel.getAttributeName(row));
    for (int row = 0; row < catModel.getRowCount(); row++)
      names.add(catModel.getAttributeName(row));
    // Adds one WHEN branch for each attribute that is treated and kept, for example WHEN 'AGE'
    // THEN NVL("VALUE", 35). Untreated and dropped names are skipped.
    for (int i = 0; i < names.size(); i++)
    {
      String name = (String) names.elementAt(i);
      String replacement = getReplacement(numModel, catModel, name);
      if (replacement == null || removed.contains(name))
        continue;
      cases.append(" WHEN " + literal(name) + " THEN NVL(" + value + ", " + replacement + ")");
    }

    StringBuffer select = new StringBuffer("SELECT " + sequence + ", " + attribute + ", ");
    // With no branch, the value column is selected as it is, since a CASE without WHEN is not
    // valid SQL. Otherwise the CASE falls back to the raw value and is aliased to the value
    // column's name.
    if (cases.length() == 0)
      select.append(value);
    else
      select.append("CASE " + attribute + cases + " ELSE " + value + " END " + value);
    select.append(" \nFROM " + source);
    // Dropped attributes are filtered out as rows, because in transactional data an attribute is a
    // value of the attribute column, not a column of its own.
    if (!removed.isEmpty())
    {
      select.append(" \nWHERE " + attribute + " NOT IN (");
      for (int i = 0; i < removed.size(); i++)
      {
        if (i > 0)
          select.append(", ");
        select.append(literal((String) removed.elementAt(i)));
      }
      select.append(")");
    }
    return select;
  }

  /**
   * The SQL value that replaces a missing value of the column, or null when it is not treated.
   */
  private String getReplacement(MissingValuesDataSource numModel, MissingValuesCategoricalDataSource catModel, String column)
  {
    // The numeric model is checked first. A Number treatment is used as it is. A String names a
    // statistic (mean, min or max) or zero, compared ignoring case, or else is parsed as a custom
    // number. An unparsable string or a null statistic gives null, leaving the column untreated.
    // For example, "MEAN" with an average of 12.5 gives 12.5 formatted for SQL.
    int row = numModel.getAttributeRow(column);
    if (row != -1)
    {
      Object treatment = numModel.getTransformation(row);
      if (treatment instanceof Number)
        return DM4JNumericFormat.SQLFormat(((Number) treatment).doubleValue());
      if (!(treatment instanceof String))
        return null;
      String name = (String) treatment;
      Double value = null;
      if (name.equalsIgnoreCase(MissingValuesNumericalStrategyPanel.MEAN))
        value = numModel.getAverage(row);
      else if (name.equalsIgnoreCase(MissingValuesNumericalStrategyPanel.MIN))
        value = numModel.getMin(row);
      else if (name.equalsIgnoreCase(MissingValuesNumericalStrategyPanel.MAX))
        value = numModel.getMax(row);
      else if (name.equalsIgnoreCase(MissingValuesNumericalStrategyPanel.ZERO))
        value = new Double(0);
      else
      {
        try
        {
          value = Double.valueOf(name);
        }
        catch (NumberFormatException e)
        {
          return null;
        }
      }
      return (value == null) ? null : DM4JNumericFormat.SQLFormat(value.doubleValue());
    }

    row = catModel.getAttributeRow(column);
    if (row != -1)
    {
      // The categoric model is checked next. A null treatment, NONE or SPARSE leaves the column
      // untreated. MODE uses the column's mode as a quoted literal, or null if there is no mode.
      // Any other text is itself the custom replacement, quoted.
      String treatment = catModel.getTransformation(row);
      if (treatment == null || treatment.equalsIgnoreCase(MissingValuesCategoricalStrategyPanel.NONE)
          || treatment.equalsIgnoreCase(MissingValuesCategoricalStrategyPanel.SPARSE))
        return null;
      if (treatment.equalsIgnoreCase(MissingValuesCategoricalStrategyPanel.MODE))
      {
        String mode = catModel.getMode(row);
        return (mode == null) ? null : literal(mode);
      }
      return literal(treatment);
    }
    // A column found in neither model is left untreated.
    return null;
  }

  private static String literal(String value)
  {
    // Wraps the text in single quotes and doubles any quotes inside it, so a'b becomes 'a''b'.
    return "'" + value.replace("'", "''") + "'";
  }

  public String getConstructResults() throws Exception
  {
    // Returns null here; the SQL is available through getConstructResultsQueryOnly and
    // getConstructComponent.
    return null;
  }

  public String getConstructResultsQueryOnly() throws Exception
  {
    return m_queryResults.toString();
  }

  /**
   * The statements as one procedure of a package, as the code generator takes them.
   */
  public PLSQLPackage getConstructComponent() throws Exception
  {
    // Built once and cached until clear(). Before construct() has run, the array is null and so is
    // the result. Every statement is flagged to overwrite, and empty arrays fill the package's
    // three other string lists.
    if (m_componentResults == null && m_stmtComponentArray != null)
    {
      boolean[] overwrite = new boolean[m_stmtComponentArray.length];
      for (int i = 0; i < overwrite.length; i++)
        overwrite[i] = true;
      m_componentResults = new MissingValuesPLSQLPackage(getWizardState(), DM4JConnectionManager.getUser(),
                                                         DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()),
                                                         new String[0], new String[0], new String[0],
                                                         m_stmtComponentArray, overwrite);
    }
    return m_componentResults;
  }

  public ArrayList getPreviewColumns() throws Exception
  {
    return m_columns;
  }

  public void clear() throws Exception
  {
    // Drops the cached package and texts so the next getConstructComponent rebuilds from a fresh
    // construct(). The statement arrays are not reset here.
    m_componentResults = null;
    m_queryResults.setLength(0);
    m_results.setLength(0);
  }

  /**
   * From the activity guide: hands the output data descriptors of the transform on to the wizard.
   */
  public void executeHiddenSQLStatements() throws Exception
  {
    WizardState wizardState = getWizardState();
    BrowserContext context = wizardState.getBrowserContext();
    // Only from the activity guide: the numeric model's sampled and original output descriptors
    // become the wizard's output descriptors, and both are printed when debug is on. From any
    // other launch point nothing happens.
    if (context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
    {
      MissingValuesDataUsageState dataUsageState =
        (MissingValuesDataUsageState) wizardState.getStep(StepType.DATA_USAGE_STEP);
      DiscretizeDataSource model = dataUsageState.getNumericModel();
      ((TransformWizardState) wizardState).setOutputSampledDataDescriptor(model.getSampledOutputCDS());
      ((TransformWizardState) wizardState).setOutputDataDescriptor(model.getOriginalOutputCDS());
      if (DiscretizeDataSource.isDebug())
        ActivityUtils.printOutoutLineage(model.getSampledOutputCDS(), model.getOriginalOutputCDS());
    }
  }
}

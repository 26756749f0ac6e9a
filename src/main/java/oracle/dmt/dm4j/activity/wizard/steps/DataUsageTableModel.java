/*
 * Builds and maintains a two-level grid with one root row per table and child rows for that
 * table's visible columns or, for transactional tables, its visible mappings, across seven display
 * columns. As rows are added, defaults for input, sparsity and mining type are derived from
 * statistics counts and thresholds read from user preferences; mappings keep their own settings.
 * Edit methods called from the grid change the underlying Column objects, keep one target and one
 * text input, keep a running count of sparse attributes and mark the page state dirty. Validation
 * methods return vectors of ValidationException errors or warnings. The constructor only captures
 * inputs and settings, and load adds the rows.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.bali.ewt.grid.hGrid.HArrayTwoDModel;
import oracle.bali.ewt.grid.hGrid.HDataObject;
import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.DataUsageState;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.CDSStatsDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;

/**
 * This table model describes the tables and columns of data, and their usages
 * and mining types. This data usage information include input attributtes, the
 * target attribute, text attributes, and sparse attributtes. The data usage of
 * an attribute is computed by using a set of heuristics.
 */

public class DataUsageTableModel extends HArrayTwoDModel {
  /**
   * Vector of Table objects that load walks in order; getTables returns this same reference.
   */
  private Vector _tables;
  /**
   * Holds one entry per row, appended in the order rows are added: Boolean true for a table row,
   * the alias string for a column or mapping row; updateStatistics overwrites column entries by
   * row index.
   */
  private ArrayList _aliasCache;
  private ActivityType _activityType;
  private DataUsageState _dataUsagePageState;
  /**
   * Cell positions used with getExpandedData and setExpandedData; COLUMN_COUNT is passed to the
   * superclass and returned by getColumnCount.
   */
  static public int NAME_COLUMN = 0;
  static public int ALIAS_COLUMN = 1;
  static public int TARGET_COLUMN = 2;
  static public int INPUT_COLUMN = 3;
  static public int DATA_TYPE_COLUMN = 4;
  static public int MINING_TYPE_COLUMN = 5;
  static public int SPARSITY_COLUMN = 6;
  static public int COLUMN_COUNT = 7;
  /**
   * The target is tracked by row, table and column together; -1 with null fields means no target
   * is selected.
   */
  private int _targetRowIndex = -1;
  private Table _targetTable = null;
  private Column _targetColumn = null;
  /**
   * Record of the one text input, kept by setMiningTypeAtIndex, setInputAtIndex and
   * addMappingRowData through setTextColumn or direct assignment.
   */
  private int _textRowIndex = -1;
  private Table _textTable = null;
  private Column _textColumn = null;
  /**
   * Taken from the data step state; a column is the unique identifier only when its name matches
   * and its table equals this case table.
   */
  private Column _uniqueIdentifier = null;
  private Table _caseTable = null;

  /**
   * Queried by column alias for total, distinct and null counts and for whether values are
   * floating point; replaced by updateStatistics.
   */
  private CDSStatsDataSource _statsDs;
  /**
   * Thresholds read once in the constructor, so preference changes made later are not seen by this
   * instance.
   */
  private int _numCategoricalCutoff;
  private int _maxDistinctCategoricalCutoff;
  private int _maxCatBins;
  private float _percentUniqueThresholdCat;
  private float _percentUniqueCutoff;
  private double _sparsityCutoff;

  /**
   * Set by setMiningTypeAtIndex when the mining type really changes; only setHistogramDataDirty
   * clears it.
   */
  private boolean _isHistogramDataDirty = false;
  /**
   * Raised by applyHeuristics and addMappingRowData for sparse inputs, and raised or lowered by
   * setSparseAtIndex and setInputAtIndex when a flag changes.
   */
  private int _sparseAttrCount = 0;

  public DataUsageTableModel(int numRows,
                             Vector tables,
                             CDSStatsDataSource statsDs,
                             ActivityType activityType,
                             DataUsageState dataUsagePageState) {
    // COLUMN_COUNT fixes the grid width at seven cells per row.
    super(COLUMN_COUNT, numRows);
    _tables = tables;
    _aliasCache = new ArrayList();
    _activityType = activityType;
    _dataUsagePageState = dataUsagePageState;
    _statsDs = statsDs;

    // Each threshold used by applyHeuristics comes from the shared preferences instance.
    UserPreferences preferences = UserPreferences.getInstance();
    _numCategoricalCutoff = preferences.getCutoffForNumberForCategorical();
    _maxCatBins = preferences.getMaxCategoricalBin();
    _percentUniqueThresholdCat = preferences.getPercentUniqueThresholdCategorical();
    _sparsityCutoff = preferences.getSparsityCutoff();
    _percentUniqueCutoff = preferences.getUniquePercentage();
    _maxDistinctCategoricalCutoff = preferences.getMaxDistinctCategoricalCutoff();

    // The casts assume the parent wizard is a build-activity wizard whose data step state is a
    // DataSourceState; any other state type throws ClassCastException here.
    BuildActivityWizardState buildActivityWizardState =
      (BuildActivityWizardState)_dataUsagePageState.getparentWizardState();
    DataSourceState dataPageState =
      (DataSourceState)buildActivityWizardState.getStep(ActivityStepType.DATA_STEP);
      
    _uniqueIdentifier = dataPageState.getUniqueIdentifier();
    _caseTable = dataPageState.getCaseTable();
  }

  public boolean isHistogramDataDirty() {
    return _isHistogramDataDirty;
  }
  public void setHistogramDataDirty(boolean flag) {
    _isHistogramDataDirty = flag;
  }

  /**
   * Reports true only for a strictly positive count; zero or a negative count gives false.
   */
  public boolean getSparseInputsExist(){
    if (_sparseAttrCount > 0){
      return true;
    }else{
      return false;
    }
  }

  public Column getTargetColumn() {
    return _targetColumn;
  }

  public Table getTargetTable() {
    return _targetTable;
  }

  public int getColumnCount() {
    return COLUMN_COUNT;
  }

  /**
   * Return the column at a given index, or null if the row holds no column.
   */
  public Column getColumnAtIndex(int index) {
    // Reads the NAME_COLUMN cell of the row; a Mapping is a subtype of Column and is returned too,
    // while a table row yields null.
    HDataObject hDataObject = (HDataObject)getExpandedData(0, index);
    if (hDataObject.getData() instanceof Column) {
      return (Column)hDataObject.getData();
    } else {
      return null;
    }
  }

  /**
   * Determine whether a column is an optional categorical.
   */
  public boolean isOptionalCategoricalAtIndex(int index) {
    // Returns true for numeric data types only; a table row makes getColumnAtIndex return null and
    // this line throws NullPointerException.
    String dataType = getColumnAtIndex(index).getDataType();
    if (ActivityUtils.isNumericDataType(dataType)) return true;
    return false;
  }

  public boolean isOptionalTextDataTypeAtIndex(int index,
                                               ActivityType activityType) {
    Column column = getColumnAtIndex(index);
    // When text mining is disabled globally, no column is offered as text, whatever the activity
    // type.
    if (BrowserFrame.isDisabledTextMining()) return false;
    // The listed activity types never offer text; for the rest, only CHAR and VARCHAR2 columns do,
    // so for example a NUMBER column returns false.
    if (activityType.equals(ActivityType.ATTRIBUTE_IMPORTANCE) ||
        activityType.equals(ActivityType.DECISION_TREE) ||
        activityType.equals(ActivityType.NAIVE_BAYES) ||
        activityType.equals(ActivityType.ADAPTIVE_NAIVE_BAYES) ||
        activityType.equals(ActivityType.O_CLUSTER) ||
        activityType.equals(ActivityType.GLM_CLASSIFICATION) ||
        activityType.equals(ActivityType.GLM_REGRESSION))
      return false;
    else if (column.getDataType().equals("CHAR") ||
        column.getDataType().equals("VARCHAR2"))
      return true;
    else
      return false;
  }

  public Table getTableAtIndex(int index) {
    // The cast assumes a table row; callers pass the result of getParentRow for a column row.
    HDataObject hDataObject = (HDataObject)getExpandedData(0, index);
    return (Table)hDataObject.getData();
  }

  public void load() throws Exception {
    populate(_tables);
  }

  /**
   * Adds each table with its child rows in iteration order, using the index addTable returns as
   * the next start.
   */
  private void populate(Vector tables) throws Exception {
    try {
      Iterator iterator = tables.iterator();
      int rowIndex = 0;
      while (iterator.hasNext() == true) {
        Table table = (Table)iterator.next();
        rowIndex = addTable(table, rowIndex);
      }
    } catch (Exception e) {
      // Rethrows the same exception, so the failure reaches the caller of load unchanged.
      throw e;
    }
  }

  /**
   * Later heuristic and validation calls use the new source, but rows already added keep their
   * flags, because heuristics are not rerun here.
   */
  public void updateStatistics(CDSStatsDataSource statsDs) {
    _statsDs = statsDs;
    int size = getExpandedRowCount();
    for (int i = 0; i < size; i++) {
      Column column = getColumnAtIndex(i);
      if (column != null) {
        // Table rows hold null from getColumnAtIndex and keep their Boolean cache entry; set
        // requires the cache to already have an entry at index i.
        _aliasCache.set(i, column.getAlias());
      }
    }
  }

  /**
   * Add a table to this activity table model.
   */
  private int addTable(Table table, int rowIndex) throws Exception {
    // The table row takes rowIndex and its child rows start at rowIndex + 1.
    int tableRowIndex = rowIndex;
    addTableRowData(table, tableRowIndex++);
    LinkedHashMap columns = table.getColumns();
    // Transactional tables show their visible mappings in place of their columns.
    if (table.isTransactionalRelationship()) {
      ArrayList txnMappings = table.getTxnMappings();
      // Copy the Mappings.
      for (int i = 0; i < txnMappings.size(); i++) {
        Mapping mapping = (Mapping)txnMappings.get(i);
        if (mapping.getIsVisible()) {
          addMappingRowData(mapping, tableRowIndex++, rowIndex);
        }
      }
    } else {
      Iterator iterator = columns.entrySet().iterator();
      // Only visible columns take an index: a table at row 0 with visible A, hidden B and visible
      // C puts A at row 1 and C at row 2.
      int columnRowIndex = rowIndex + 1;
      while (iterator.hasNext() == true) {
        Map.Entry mapEntry = (Map.Entry)iterator.next();
        Column column = (Column)mapEntry.getValue();
        if (column.getIsVisible()) {
          addColumnRowData(column, columnRowIndex++, rowIndex);
        }
      }
    }

    // Once text mappings have been added, the rows are scanned again so _textRowIndex matches the
    // current position of the recorded text mapping.
    if (_textColumn != null) {
      // The table got updated; find the row that now holds the text mapping.
      for (int i = 0, size = getRowCount(); i < size; i++) {
        Object obj = ((HDataObject)getExpandedData(NAME_COLUMN, i)).getData();
        // Compared by reference, so only the exact object stored in _textColumn matches.
        if ((obj instanceof Mapping) && ((Mapping)obj == _textColumn)) {
          _textRowIndex = i;
        }
      }
    }
    return rowIndex;
  }

  private void addTableRowData(Table table, int rowIndex) {
    // Inserts one root row, and its cache entry is the Boolean true marker; the empty strings
    // leave every cell but the name blank.
    addRootRows(rowIndex, 1);
    _aliasCache.add(new Boolean(true));
    setExpandedData(NAME_COLUMN, rowIndex, table);
    setExpandedData(ALIAS_COLUMN, rowIndex, "");
    setExpandedData(TARGET_COLUMN, rowIndex, "");
    setExpandedData(INPUT_COLUMN, rowIndex, "");
    setExpandedData(DATA_TYPE_COLUMN, rowIndex, "");
    setExpandedData(MINING_TYPE_COLUMN, rowIndex, "");
    setExpandedData(SPARSITY_COLUMN, rowIndex, "");
    // Expanded so that child rows added next are shown under it.
    expandExpandedRow(rowIndex);
  }

  private void addColumnRowData(Column column, int rowIndex, int parentRow) {
    // Heuristics run before the flags are read, so the row shows the derived defaults; the parent
    // row must already hold a Table.
    applyHeuristics(column, getTableAtIndex(parentRow));
    if (column.getIsVisible()) {
      // Inserts one row at depth 1 under the table row, which makes getParentRow return parentRow
      // for it.
      addRowsAtDepth(rowIndex, 1, 1, parentRow);
      _aliasCache.add(column.getAlias());
      setExpandedData(NAME_COLUMN, rowIndex, column);
      setExpandedData(ALIAS_COLUMN, rowIndex, column.getAlias());
      setExpandedData(TARGET_COLUMN, rowIndex, column.getIsTarget());
      setExpandedData(INPUT_COLUMN, rowIndex, column.getIsInput());
      setExpandedData(DATA_TYPE_COLUMN, rowIndex, column.getDataType());
      setExpandedData(MINING_TYPE_COLUMN, rowIndex, column.getMiningType());
      // The target, input and sparsity cells hold the Boolean values returned by the getters and
      // are shown as checkboxes.
      setExpandedData(SPARSITY_COLUMN, rowIndex, column.getIsSparse());
    }
    expandExpandedRow(parentRow);
  }

  private void addMappingRowData(Mapping mapping, int rowIndex, int parentRow) {
    Table table = getTableAtIndex(parentRow);
    // applyHeuristics returns at once for a Mapping, so the mapping's own input and sparse
    // settings appear unchanged.
    applyHeuristics(mapping, table);
    if (mapping.getIsVisible()) {
      addRowsAtDepth(rowIndex, 1, 1, parentRow);
      _aliasCache.add(mapping.getAlias());
      setExpandedData(NAME_COLUMN, rowIndex, mapping);
      setExpandedData(ALIAS_COLUMN, rowIndex, mapping.getAlias());
      // The target cell stays an empty string for mapping rows, unlike the Boolean used for column
      // rows.
      setExpandedData(TARGET_COLUMN, rowIndex, "");
      setExpandedData(INPUT_COLUMN, rowIndex, mapping.getIsInput());
      setExpandedData(DATA_TYPE_COLUMN, rowIndex,
                      mapping.getValueColumn().getDataType());
      setExpandedData(MINING_TYPE_COLUMN, rowIndex,
                      mapping.getValueColumn().getMiningType());
      setExpandedData(SPARSITY_COLUMN, rowIndex, mapping.getIsSparse());
      // The text check reads the mapping's own mining type, while the cell above shows the value
      // column's; if several mappings are text inputs, the last one added is recorded.
      if (mapping.getMiningType().equals("text") && mapping.getIsInput()) {
        _textColumn = mapping;
        _textTable = table;
      }
      // Counted here because applyHeuristics returns before its own sparse counting for mappings.
      if (mapping.getIsSparse() && mapping.getIsInput()) {
        _sparseAttrCount++;
      }

    }
    expandExpandedRow(parentRow);
  }

  /**
   * Apply the heuristics to a column.
   */
  private void applyHeuristics(Column column, Table table) {
    // Checks run in a fixed order: mapping, text, nested, date and unique identifier each return
    // early, and only other columns reach the statistics rules; any exception is printed and the
    // column keeps whatever was set before it.
    try {
      // Statistics are looked up by alias, not by column name.
      String colName = column.getAlias();
      // Mappings keep their settings:
      if (column instanceof Mapping) {
        return;
      }
      // heuristics for Text:
      if (column.getMiningType().equals("text")) {
        // Text columns are always sparse and start unselected; the early return also skips the
        // sparse count at the end.
        column.setIsSparse(true);
        column.setIsInput(false);
        return;
      }
      // Nested types are sparse and never input by default.
      else if (column.getDataType().equals("DM_NESTED_CATEGORICALS") ||
               column.getDataType().equals("DM_NESTED_NUMERICALS")) {
        column.setIsInput(false);
        column.setIsSparse(true);
        return;
      }
      // DATES are never input by default.
      else if (column.getDataType().equals("DATE")) {
        // The unique identifier branch below changes only the input flag and leaves sparsity as it
        // was.
        column.setIsInput(false);
        column.setIsSparse(false);
        return;
      } else if ((_uniqueIdentifier != null) &&
                 (column.getName().equals(_uniqueIdentifier.getName())) &&
                 (table.equals(_caseTable))) {
        // This is the unique identifier. Make it un-selectable.
        column.setIsInput(false);
        return;
      }

      // Four queries feed the rules below; a failure in any of them ends the method through the
      // catch block.
      int rowCount = _statsDs.getAttributeTotalCount(colName);
      int distinctCount = _statsDs.getAttributeDistinctCount(colName);
      int missingCount = _statsDs.getAttributeNullCount(colName);
      boolean isFloat = _statsDs.isFloat(colName);

      // Default uncheck if there are no values
      if (rowCount == 0) {
        // With no rows the column is not an input, and it is marked sparse only when more than one
        // missing value is reported.
        column.setIsInput(false);
        if (missingCount > 1) {
          column.setIsSparse(true);
        }
      } else {
        // Percent Missing
        float percentMissing = ((rowCount != 0) ?
                                (float)missingCount / rowCount : 0);

        boolean isUsefulness = false;

        // heuristic for sparse checkbox:
        boolean isSparse = percentMissing > _sparsityCutoff;


        // heuristics for attribute to be select as input:

        boolean isAllMissing =
          missingCount == rowCount || distinctCount == 1;

        // For example 995 distinct values in 1000 rows gives 0.995; above _percentUniqueCutoff a
        // non-float column is treated as an identifier list and not selected.
        float percentUnique =
          ((rowCount != 0) ? (float)distinctCount / rowCount : 0);
        boolean isIdList =
          percentUnique > _percentUniqueCutoff && !isFloat;


        // Sparsity is stored before the input rules below, which read isSparse but never change
        // it.
        column.setIsSparse(isSparse);
        isUsefulness = true;

        // default selection for checkbox "isInput":
        if (isAllMissing || isIdList) {
          isUsefulness = false;
        }

        // Decision Tree doesn't allow nested types to be selected at all
        if (ActivityUtils.isDecisionTree(_activityType)) {
          if (ActivityUtils.isNestedDataType(column.getDataType())) {
            isUsefulness = false;
          }
        }
        // A sparse variable cannot be marked isInput for Naive Bayes,
        // Attribute Importance, O-Cluster or Decision Tree
        if (_activityType.equals(ActivityType.ADAPTIVE_NAIVE_BAYES) ||
            _activityType.equals(ActivityType.NAIVE_BAYES) ||
            _activityType.equals(ActivityType.ATTRIBUTE_IMPORTANCE) ||
            _activityType.equals(ActivityType.O_CLUSTER) ||
            _activityType.equals(ActivityType.DECISION_TREE)) {
          // For these activity types any column marked sparse is left unselected.
          if (isSparse)
            isUsefulness = false;
        }
        if (column.getDataType().equals("notApplicable"))
          isUsefulness = false;

        // A non-float numeric column with few distinct values becomes categorical: with a cutoff
        // of 10, a column holding 5 distinct integers switches, while a float column stays as it
        // was.
        if (ActivityUtils.isNumericDataType(column.getDataType()) &&
            distinctCount <= _numCategoricalCutoff && !isFloat)
          column.setMiningType("categorical");

        // Check that this categorical column has a valid value count:
        if (column.getMiningType().equals("categorical")) {
          // Categorical columns are rejected for too many distinct values, or else for a high
          // distinct ratio: 150 distinct in 200 rows gives 0.75, rejected when
          // _percentUniqueThresholdCat is lower.
          if (distinctCount > _maxDistinctCategoricalCutoff) {
            isUsefulness = false;
          } else {
            float percentDistinct = ((rowCount != 0) ? 
                                     (float)distinctCount / rowCount : 0);
            if (percentDistinct > _percentUniqueThresholdCat) {
              isUsefulness = false;
            }
          }
        }
        // All the rules above only clear isUsefulness, so one failing rule is enough to leave the
        // column unselected.
        column.setIsInput(isUsefulness);
      }
      // Every call that reaches here with a sparse input adds one, including calls made again
      // through setMiningTypeAtIndex for the same column.
      if (column.getIsInput()) {
        if (column.getIsSparse()) {
          _sparseAttrCount++;
        }
      }

    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public String setAliasAtIndex(int rowIndex, String alias) {
    // Compares the new alias, case-sensitively, with the aliases of every other column row; table
    // rows are skipped through the null check.
    boolean exists = false;
    Column column = getColumnAtIndex(rowIndex);
    for (int i = 0, size = getRowCount(); i < size; i++) {
      Column checkColumn = getColumnAtIndex(i);
      if ((checkColumn != null) && (checkColumn != column) &&
          (checkColumn.getAlias().equals(alias))) {
        exists = true;
      }
    }
    // On a conflict an error dialog is shown and the alias is left as it was.
    if (!exists) {
      column.setAlias(alias);
    } else {
      JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
          DM4JResourceUtilities.getActivityUIString("DATA_USAGE_ALIAS_CONFLICT"),
                                   DM4JVersion.getFullBrowserName(),
                                   JOptionPane.DEFAULT_OPTION,
                                   JOptionPane.ERROR_MESSAGE, null, null,
                                   null);
    }
    // Returns the alias now in effect, so the caller can show the old value when the change is
    // refused.
    return column.getAlias();
  }

  public void setMiningTypeAtIndex(int rowIndex, String miningType) {
    boolean textFlag = false;
    Column column = getColumnAtIndex(rowIndex);
    // The row must be a column row; its parent row supplies the table that applyHeuristics needs
    // below.
    Table table = getTableAtIndex(getParentRow(rowIndex));

    String oldMiningType = column.getMiningType();
    // An unchanged value returns before the histogram is marked dirty.
    if (oldMiningType.equals(miningType))
      // If the selected value is the same as the current value, ignore it
      return;

    // The histogram is now dirty and needs to be checked for updates from the server
    setHistogramDataDirty(true);

    // Only one text input is allowed: changing an input column to text
    // deselects the previous text input.
    if (column.getIsInput()) {
      // The page has to be revalidated when the mining type changes to or
      // from "text".
      boolean bReScanInputsText = (column.getMiningType().equals("text") ||
                                   miningType.equals("text")) && 
                                   !miningType.equals(column.getMiningType());

      if (
          column.getMiningType().equals("text") && !miningType.equals("text")) {
        setTextColumn(null, rowIndex);
      }

      if (miningType.equals("text")) {
        // An existing text input is deselected in both the model and the grid after the warning,
        // and this column becomes the text input.
        if (getTextColumn() != null) {
          JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
              DM4JResourceUtilities.getActivityUIString("DATA_USAGE_ONLY_1TEXT"),
                           DM4JVersion.getFullBrowserName(),
                           JOptionPane.DEFAULT_OPTION,
                           JOptionPane.WARNING_MESSAGE, null, null, null);
            
          // remove old text selection:
          int textIndex = getTextIndex();
          getColumnAtIndex(textIndex).setIsInput(false);
          setExpandedData(INPUT_COLUMN, textIndex, false);

        }
        setTextColumn(column, rowIndex);
      }
      if (bReScanInputsText) {
        textFlag = true;
      }
    }

    // Text columns are always sparse, so the flag and its cell are set together.
    if (miningType.equals("text")) {
      column.setIsSparse(true);
      setExpandedData(SPARSITY_COLUMN, rowIndex, true);
    } else {
      // is old data text?
      if (column.getMiningType().equals("text")) {
        column.setMiningType(miningType);
        boolean isInput = column.getIsInput();
        applyHeuristics(column, table);
        setExpandedData(SPARSITY_COLUMN, rowIndex, column.getIsSparse());
        column.setIsInput(isInput);
      }
    }

    // Stored on every path, including after the text handling above.
    column.setMiningType(miningType);
    // force page to invalidate when setting mining type text:
    if (textFlag) {
      // Only a change to or from text on an input column forces the page dirty here.
      _dataUsagePageState.setState(StepStateType.DIRTY);
    }
  }

  public void setTargetAtIndex(int rowIndex) {
    // The previous target is cleared first so at most one row holds the target.
    Column column = getColumnAtIndex(rowIndex);
    if (getTargetIndex() != -1) {
      clearTargetSelectionAtIndex(getTargetIndex());
    }
    setTargetColumn(column, rowIndex);
    // A text or sparse target that is not an input makes the page dirty so it is validated again.
    if (
        (column.getMiningType().equals("text") ||
          column.getIsSparse()) && !column.getIsInput()) {
      _dataUsagePageState.setState(StepStateType.DIRTY);
    }
  }

  public boolean setSparseAtIndex(int rowIndex, Boolean sparseItem) {
    boolean isDirty = false;
    // The sparse flag is read before the change so the count below can compare old and new values.
    Column column = getColumnAtIndex(rowIndex);
    boolean wasSparse = column.getIsSparse();

    // do not allow sparse field be set, if activity type does not allow it:
    if (column instanceof Mapping) {
      // For mappings, turning sparse on is refused when the activity type cannot handle sparse
      // data; turning it off is always allowed. A null sparseItem throws on unboxing.
      if (!ActivityUtils.isHandlesSparse(_activityType) && sparseItem) {
        JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                                     DM4JResourceUtilities.getActivityUIString("RELATED_TABLES_NO_SPARSE_ALLOWED"),
                                     DM4JVersion.getFullBrowserName(),
                                     JOptionPane.DEFAULT_OPTION,
                                     JOptionPane.ERROR_MESSAGE, null,
                                     null, null);
      } else
        column.setIsSparse(sparseItem);
    } else if (column instanceof Column) {
      // disallow non-sparse text columns:
      if (column.getMiningType().equals("text") && column.getIsSparse()) {
        JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
          DM4JResourceUtilities.getActivityUIString("DATA_USAGE_TEXT_ALWAYS_SPARSE"),
                                     DM4JVersion.getFullBrowserName(),
                                     JOptionPane.DEFAULT_OPTION,
                                     JOptionPane.ERROR_MESSAGE, null,
                                     null, null);
      } else
        column.setIsSparse(sparseItem);
    }

    // check cached sparse attributes:
    if ((column.getIsInput() || column.getIsTarget())) {
      // cache sparse count, when the sparsity has changed (a refused change leaves it as it was)
      if (column.getIsSparse() && !wasSparse) {
        _sparseAttrCount++;
      } else if (!column.getIsSparse() && wasSparse) {
        _sparseAttrCount--;
      }
      isDirty = true;

    }

    // force page to invalidate
    if (isDirty) {
      _dataUsagePageState.setState(StepStateType.DIRTY);
    }

    // Returns the flag actually stored so the grid shows a refused change as unchanged.
    return column.getIsSparse();
  }

  /**
   * Sets the input flag at a row and marks the page dirty, so that its tables are composed again
   * when it is next validated. For text columns, this enforces a single text input. For sparse
   * columns, it adjusts the sparse count.
   */
  public void setInputAtIndex(int rowIndex, Boolean inputItem) {
    boolean isSparseDirty = false;
    boolean isTextDirty = false;
    Column column = getColumnAtIndex(rowIndex);
    boolean wasInput = column.getIsInput();
    // The flag is stored and the page marked dirty before the text and sparse bookkeeping below.
    column.setIsInput(inputItem);
    _dataUsagePageState.setState(StepStateType.DIRTY);

    if (column.getMiningType().equals("text")) {
      if (column.getIsInput()) {
        // With no text input recorded, this column becomes it; otherwise the previous text input
        // is deselected in the model and grid unless it is this same column.
        if (getTextColumn() == null) {
          setTextColumn(column, rowIndex);
        } else {
          int textIndex = getTextIndex();
          Column textColumn = getColumnAtIndex(textIndex);
          // If this is same column then its nothing to do.
          if (textColumn != column) {
            // remove old text selection:
            textColumn.setIsInput(false);
            setExpandedData(INPUT_COLUMN, textIndex, false);
          }

          setTextColumn(column, rowIndex);
        }


      } else {
        // Unchecking a text column clears the record; with row -1, setTextColumn leaves _textTable
        // unchanged.
        setTextColumn(null, -1);
      }

      isTextDirty = true;

    }

    // cache sparse attributes, when the input flag has changed (Include All and Exclude All set
    // it on every row):
    if (column.getIsSparse()) {
      // For a sparse column the count follows the input flag: unchecked to checked adds one,
      // checked to unchecked removes one, and setting the same value changes nothing.
      if (column.getIsInput() && !wasInput) {
        _sparseAttrCount++;
      } else if (!column.getIsInput() && wasInput) {
        _sparseAttrCount--;
      }
      isSparseDirty = true;
    }

    // force page to invalidate
    if (isTextDirty || isSparseDirty) {
      _dataUsagePageState.setState(StepStateType.DIRTY);

    }
  }

  /**
   * Private accesors for managing text columns.
   */
  private void setTextColumn(Column column, int rowIndex) {
    // Both fields are set together; the text table is looked up only for rows above 0, because row
    // 0 is the first table row.
    _textColumn = column;
    _textRowIndex = rowIndex;
    if (rowIndex > 0) {
      int tableIndex = getParentRow(rowIndex);
      _textTable = getTableAtIndex(tableIndex);
    }
  }

  /**
   * Clear the target selection for the past target column index.
   */
  public void clearTargetSelectionAtIndex(int rowIndex) {
    // clear last target selection since only one target is allowed:
    Boolean oldInputItem = (Boolean)getExpandedData(INPUT_COLUMN, rowIndex);
    // restore old InputItem:
    if (oldInputItem)
      _targetColumn.setIsInput(oldInputItem);
    // Resets every target field to the no-target state and unchecks the target cell at the given
    // row, which callers pass as getTargetIndex; the input cell must hold a Boolean, since it is
    // unboxed above.
    _targetColumn.setIsTarget(false);
    _targetTable = null;
    _targetColumn = null;
    _targetRowIndex = -1;
    setExpandedData(TARGET_COLUMN, rowIndex, false);
  }

  /**
   * Private accessor for managing the target column.
   */
  private void setTargetColumn(Column column, int rowIndex) {
    // The target can be a column or a mapping; the parent row gives the table.
    _targetTable = getTableAtIndex(getParentRow(rowIndex));
    // Marks the column as target both on the object and in the grid cell, after the table has been
    // taken from the parent row.
    _targetColumn = column;
    _targetRowIndex = rowIndex;
    _targetColumn.setIsTarget(true);
    setExpandedData(TARGET_COLUMN, rowIndex, true);
  }

  /**
   * Check with the activity type for this specific activity. We take
   * into account the activity type, the various heuristics settings
   * that might cause data usage decisions to be invalidated, as well
   * as looking at the stats data source.
   */
  public Vector validateTarget(int rowIndex) {
    // obtain the associated table for this column:
    Table table = getTableAtIndex(getParentRow(rowIndex));
    // obtain current column:
    Column column = getColumnAtIndex(rowIndex);

    // Create the message vector and return if validation fails
    Vector messageVector = new Vector();

    // check target type information:
    ValidationException vexception =
      validateTargetDataType(_activityType, column, table);
    // A data type error returns at once, so statistics are not queried for an unusable target.
    if (vexception != null) {
      messageVector.add(vexception);
      return messageVector;
    }

    vexception = null;
    try {
      // check the distribution of the values:
      vexception = validateTargetStats(column, _activityType);
      // A statistics failure is printed and the vector is returned without an entry for it.
      if (vexception != null)
        messageVector.add(vexception);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return messageVector;
  }

  /**
   * Returns at most one result, checked in order: single-class and GLM classification value
   * counts, an all-null target, fewer than two values, then a highly unique classification target;
   * null means no problem was found.
   */
  private ValidationException validateTargetStats(Column column,
                                                  ActivityType activityType) throws Exception {

    String colName = column.getAlias();
    int total = _statsDs.getAttributeTotalCount(colName);
    int distinctCount = _statsDs.getAttributeDistinctCount(colName);
    int null_count = _statsDs.getAttributeNullCount(colName);
    boolean isFloat = _statsDs.isFloat(colName);

    // determine percent unique
    float percentUnique = ((total != 0) ? (float)distinctCount / total : 0);
    // Fixed at 0.99 here rather than read from preferences: 995 distinct non-float values in 1000
    // rows gives 0.995 and a warning for classification types.
    double percentUniqueThreshold = 0.99;
    // Also true when both counts are zero, so an empty column is reported as a null target.
    boolean isNullTarget = (null_count == total);
    boolean isHighlyUnique = 
           (percentUnique > percentUniqueThreshold && !isFloat);
    
    // Check that the target is appropriate to the model type. 
    // Single Class Anomaly Detection requires there to only be one unique 
    // value in the target
    if (activityType == ActivityType.SVM_SINGLE_CLASS) {
      // Single-class SVM needs exactly one distinct target value; any other count is an error.
      if (distinctCount != 1) {
        return new ValidationException(
          DM4JResourceUtilities.getActivityUIString("DATA_USAGE_TARGET_NOT_SINGLE_VALUE")
          , ValidationException.SEVERITY_ERROR);
      }
    }
    else if (activityType == ActivityType.GLM_CLASSIFICATION) {
      // GLM classification rejects more than two distinct values; two or fewer pass this check.
      if (distinctCount > 2) {
        return new ValidationException(
          DM4JResourceUtilities.getActivityUIString("DATA_USAGE_TARGET_NOT_BINARY")
          , ValidationException.SEVERITY_ERROR);
      }
    }

    // A null target is an error for every type, while fewer than two values is only a warning and
    // is skipped for single-class SVM.
    if (isNullTarget) {
      return new ValidationException(
                 DM4JResourceUtilities.getActivityUIString("DATA_USAGE_TARGET_IS_NULL"),
                 ValidationException.SEVERITY_ERROR);
    } else if (activityType != ActivityType.SVM_SINGLE_CLASS) {
      if (distinctCount < 2) {
        return new ValidationException(
               DM4JResourceUtilities.getActivityUIString("DATA_USAGE_TARGET_POSSIBLE_FEW_VALUES"),
               ValidationException.SEVERITY_WARNING);
      }
    }
    if (ActivityUtils.isClassificationType(activityType)) {
      if (isHighlyUnique) {
        return new ValidationException(
               DM4JResourceUtilities.getActivityUIString("DATA_USAGE_TARGET_IS_UNIQUE"),
               ValidationException.SEVERITY_WARNING);
      }
    }
    return null;
  }

  /**
   * Checks the unique identifier first, then, by activity kind, regression needs a numeric data
   * type and numerical mining type, classification needs CHAR, VARCHAR2 or numeric data and
   * categorical mining, and attribute importance needs a standard target data type; other kinds
   * return null.
   */
  private ValidationException validateTargetDataType(ActivityType activityType,
                                                     Column column,
                                                     Table table) {
    String dataType = column.getDataType();
    String miningType = column.getMiningType();
    // Check if target is the unique identifier
    // unique identifier cannot be the target

    if ((_uniqueIdentifier != null) &&
        (column.getName().equals(_uniqueIdentifier.getName())) &&
        (table.equals(_caseTable))) {
      return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_TARGET_IS_UNIQUE_ID"),
                                     ValidationException.SEVERITY_ERROR);
    }
    // Check if target is a valid type
    else if (ActivityUtils.isRegressionType(activityType)) {
      if(!ActivityUtils.isNumericDataType(dataType))
        return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_RTARGET_NOT_NUMBER"),
                                       ValidationException.SEVERITY_ERROR);
      else if (!miningType.equals("numerical"))
        return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_RTARGET_NOT_NUMERICAL"),
                                       ValidationException.SEVERITY_ERROR);
    }
    else if (ActivityUtils.isClassificationType(activityType)) {
      if (!(dataType.equals("VARCHAR2") || dataType.equals("CHAR") || ActivityUtils.isNumericDataType(dataType))) {
        return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_CTARGET_BAD_DATATYPE"),
            ValidationException.SEVERITY_ERROR);
      }
      if (!miningType.equals("categorical")) {
        return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_CTARGET_NOT_CATEGORICAL"),
                                       ValidationException.SEVERITY_ERROR);
      }
    }
    else if (ActivityUtils.isAttributeImportance(activityType)) {
      if(!ActivityUtils.isStandardTargetDataType(dataType))
        return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_AITARGET_BAD_DATATYPE"),
                                       ValidationException.SEVERITY_ERROR);
    }
    return null;
  }

  public void inputSelectionAll(boolean inputItem, SpreadTable spreadTable) {
    int index;
    // Walks every expanded row; table rows give null and are skipped.
    int size = getExpandedRowCount();        
    Vector messageVector = new Vector();
      
    for (index = 0; index < size; index++) {
      Column column = getColumnAtIndex(index);
      boolean bInvalid = false;
      if (column != null) {
        if (inputItem) {
          // When including, any returned entry blocks the row, warnings as well as errors, so
          // constant or all-null columns stay unselected.
          messageVector = validateInput(index);
          if (!messageVector.isEmpty()) {
            messageVector.clear();
            bInvalid = true;
          }
          if (!bInvalid) {
            setInputAtIndex(index, inputItem);
            setExpandedData(INPUT_COLUMN, index, inputItem);
          }
        } else {
          // Excluding needs no validation, so every column row is unchecked in both the model and
          // the grid.
          setInputAtIndex(index, inputItem);
          setExpandedData(INPUT_COLUMN, index, inputItem);
        }
      }
    }
  }

  /**
   * An alias longer than 30 characters or empty gets one error, with the limit appended to the
   * message text; otherwise the vector is empty. A null alias throws NullPointerException.
   */
  public Vector validateAlias(String alias) {
    Vector messageVector = new Vector();
    // In case of alias it should be atleast 1 character long but not more than
    // 30 characters long.
    if (alias.length() > 30) {
      messageVector.add(new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_ALIAS_TOOLONG") +
                                                30,
                                                ValidationException.SEVERITY_ERROR));
      return messageVector;
    } else if (alias.length() == 0) {
      messageVector.add(new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_ALIAS_NULL"),
                                                ValidationException.SEVERITY_ERROR));
      return messageVector;
    }
      return messageVector;
    }

  public Vector validateInput(int rowIndex) {
    Column column = null;

    // The row must be a column row so that its parent row holds the table.
    int tableIndex = getParentRow(rowIndex);
    Table table = getTableAtIndex(tableIndex);
    column = getColumnAtIndex(rowIndex);

    Vector messageVector = new Vector();

    ValidationException vexception;
    vexception = validateInput(column, table, _activityType);
    if (vexception != null) {
      messageVector.add(vexception);
    }

    return messageVector;
  }

  /**
   * Returns the first problem found: unique identifier, nested data type, unsupported data type,
   * text for decision trees, or text with a non-integer unique identifier; only when none applies
   * are the statistics checked.
   */
  private ValidationException validateInput(Column column,
                                            Table table,
                                            ActivityType activityType) {
    String dataType = column.getDataType();
    // Check if input is the unique identifier
    // unique identifier cannot be an input
    if ((_uniqueIdentifier != null) &&
        (column.getName().equals(_uniqueIdentifier.getName())) &&
        (table.equals(_caseTable))) {
      return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_INPUT_IS_UNIQUE"),
                                     ValidationException.SEVERITY_ERROR);
    } 
    else if (ActivityUtils.isNestedDataType(dataType)) {
      return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_INPUT_IS_NESTED"),
                                     ValidationException.SEVERITY_ERROR);
    }
    // Check if input is a valid type
    else if (!ActivityUtils.isStandardInputDataType(dataType) &&
             !ActivityUtils.isTextDataType(dataType)) {
      return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_INPUT_BAD_DATATYPE"),
                                     ValidationException.SEVERITY_ERROR);
    }
    else if (ActivityUtils.isDecisionTree(activityType)) {
      if (column.getMiningType().equals("text")) {
              return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_DTINPUT_IS_TEXT"),
                                             ValidationException.SEVERITY_ERROR);
      }
    }
    // Compare mining type of text with UID values numeric or not
    else if (column.getMiningType().equals("text") &&
             _uniqueIdentifier != null &&
             !ActivityUtils.isIntegerDataType(_uniqueIdentifier.getDataType())) {
      // The message names the unique identifier and its data type, joined by a newline.
      return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_UID_NOT_NUMBER") +
                                     DM4JResourceUtilities.getActivityUIString("CASE_TABLE_UID") +
                                     _uniqueIdentifier.getName() + "\n" +
                                     DM4JResourceUtilities.getActivityUIString("CASE_TABLE_UID_DATATYPE") +
                                     _uniqueIdentifier.getDataType(),
                                     ValidationException.SEVERITY_ERROR);
    }

    // Zero distinct values warns that the column is all null, and one distinct value warns that it
    // is constant; a statistics failure is printed and the method returns null.
    try {
      // check stats for empty values:
      if (_statsDs.getAttributeDistinctCount(column.getAlias()) < 1) {
        return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_INPUT_IS_ALL_NULL"),
                                       ValidationException.SEVERITY_WARNING);
      } else if (_statsDs.getAttributeDistinctCount(column.getAlias()) == 1) {
        return new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_INPUT_IS_CONSTANT"),
                                       ValidationException.SEVERITY_WARNING);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Row index recorded with the text input, or -1 once it is cleared through setInputAtIndex.
   */
  private int getTextIndex() {
    return _textRowIndex;
  }

  public Column getTextColumn() {
    return _textColumn;
  }

  public Table getTextTable() {
    return _textTable;
  }

  /**
   * Returns -1 when no target is selected; setTargetAtIndex and clearTargetSelectionAtIndex keep
   * it in step with _targetColumn.
   */
  public int getTargetIndex() {
    return _targetRowIndex;
  }

  public Vector getTables() {
    return _tables;
  }
}

/*
 * Keeps a table model of categorical attributes for a discretization step, with one row per
 * attribute and fixed columns for name, types, statistics, bin type, bin bounds, per-row view SQL
 * and histogram labels. Rows are filled from the attribute source m_lds in a two-dimensional or a
 * transactional layout, and SQL aggregate queries then fill counts, distinct values, mode and
 * missing percent. Top-N queries turn the most frequent values into CategoricBin bounds. The view
 * builders render those bounds as Oracle DECODE expressions, and the populate methods write them
 * as rows of a bin table. Most entry points branch on m_isTransactional && !m_bSingleMetric to
 * pick the transactional variant, and most failures are caught and printed only when isDebug() is
 * set.
 */
package oracle.dmt.dm4j.datasources;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.data.AttributeType;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.odm.binning.Bin;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricBin;
import oracle.dmt.odm.binning.DM4JTransformation;
import oracle.jdbc.OraclePreparedStatement;

public class CategoricDiscretizeDataSource extends DiscretizeDataSource
{ 
  public static final int MAXIMUM_CATEGORICAL_BIN_NUMBER = 125;

  /**
   * Running counter that numbers the columns while COLUMN_NAMES is initialized. It is declared
   * before COLUMN_COUNT, so it is already 0 when reading COLUMN_NAMES.LAST first initializes the
   * interface.
   */
  private static int nextColumnIndex = 0;

  /**
   * Column indexes of the model, given in declaration order: NAME is 0, MTYPE 1, and so on up to
   * EXTRA_DATA_6, which is 21. Reordering, inserting or removing a field renumbers every later
   * column, and with it the matching slot in items.
   */
  public interface COLUMN_NAMES
  {
    public static final int NAME = nextColumnIndex++;
    public static final int MTYPE = nextColumnIndex++;
    public static final int DTYPE = nextColumnIndex++;
    public static final int BINNUMBER = nextColumnIndex++;
    public static final int BINBOUNDS = nextColumnIndex++;
    public static final int MISSING_PERCENT = nextColumnIndex++;
    public static final int TOTAL = nextColumnIndex++;
    public static final int DISTINCT = nextColumnIndex++;
    public static final int MODE = nextColumnIndex++;
    public static final int DROP_ATTRIBUTE = nextColumnIndex++;
    public static final int BINTYPE = nextColumnIndex++;
    public static final int VIEW_DEFN = nextColumnIndex++;
    public static final int DISPLAY_NAMES = nextColumnIndex++;
    public static final int EXTRA_DATA_1 = nextColumnIndex++;
    public static final int EXTRA_DATA_2 = nextColumnIndex++;
    public static final int EXTRA_DATA_3 = nextColumnIndex++;
    public static final int EXTRA_DATA_4 = nextColumnIndex++;
    public static final int EXTRA_DATA_5 = nextColumnIndex++;
    public static final int DEFAULT_ALGORITHM = nextColumnIndex++;
    public static final int COMPLEX_ATTRIBUTE = nextColumnIndex++;
    public static final int SPARSITY_FLAG = nextColumnIndex++;
    public static final int EXTRA_DATA_6 = nextColumnIndex++;
    /**
     * One past the last index, 22, so it doubles as the column count.
     */
    public static final int LAST = nextColumnIndex;
  }

  /**
   * Reading LAST here is what triggers the numbering above, because these interface fields are not
   * compile-time constants.
   */
  private static int COLUMN_COUNT = COLUMN_NAMES.LAST;

  /**
   * Header labels indexed by COLUMN_NAMES. createColumns turns this array into the header model.
   * Some labels come from resources, some are literal text, and the extra and internal columns get
   * empty strings.
   */
  protected static String [] items = new String[COLUMN_COUNT];
  
  /**
   * Runs once per class load and fills every slot of items, so none of the COLUMN_COUNT headers
   * stays null.
   */
  static
  {
    items[COLUMN_NAMES.NAME] = ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_NAME");
    items[COLUMN_NAMES.MTYPE] = "Mining Attribute Type";
    items[COLUMN_NAMES.DTYPE] = "Attribute Data Type";
    items[COLUMN_NAMES.BINNUMBER] = "Bins Number";
    items[COLUMN_NAMES.BINBOUNDS] = "Bin Boundaries";
    items[COLUMN_NAMES.MISSING_PERCENT] = ResourceUtilities.getUILabel("MISSING_VALUES_PERCENT");
    items[COLUMN_NAMES.TOTAL] = ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_ATTRIBUTE_SIZE");
    items[COLUMN_NAMES.DISTINCT] = ResourceUtilities.getUILabel("DISTINCT_COUNT");
    items[COLUMN_NAMES.MODE] = ResourceUtilities.getUILabel("STATS_MODE");
    items[COLUMN_NAMES.DROP_ATTRIBUTE] = ResourceUtilities.getUILabel("DROP_ATTRIBUTE");
    items[COLUMN_NAMES.BINTYPE] = ResourceUtilities.getUILabel("BINNING_STRATEGY_GRID_TITLE");
    items[COLUMN_NAMES.VIEW_DEFN] = "View Definition";
    items[COLUMN_NAMES.DISPLAY_NAMES] = "Display Names";
    items[COLUMN_NAMES.EXTRA_DATA_1] = "";
    items[COLUMN_NAMES.EXTRA_DATA_2] = "";
    items[COLUMN_NAMES.EXTRA_DATA_3] = "";
    items[COLUMN_NAMES.EXTRA_DATA_4] = "";
    items[COLUMN_NAMES.EXTRA_DATA_5] = "";
    items[COLUMN_NAMES.DEFAULT_ALGORITHM] = "";
    items[COLUMN_NAMES.COMPLEX_ATTRIBUTE] = "";
    items[COLUMN_NAMES.SPARSITY_FLAG] = ResourceUtilities.getUILabel("DATA_USAGE_SPARSITY");
    items[COLUMN_NAMES.EXTRA_DATA_6] = "";
  }
  
  public CategoricDiscretizeDataSource(Connection conn) throws Exception
  {
    super(conn);
  }

  /**
   * Skipped entirely in auto-run mode. Otherwise the predefined categoric treatment processes the
   * rows, keyed on the type of the current activity.
   */
  protected void doDefaultTreatment()
  {
    if(m_bAutoRun)
      return;
    else
      new DiscretizePredefinedCategoricTreatment(this).processAttributes(m_context.getActivity().getType());
  }

  /**
   * Clears the name-to-row map before removing rows, so that no name is left pointing at a row
   * index that no longer exists. The header model is only cleared if one was created.
   */
  public void cleanUp() 
  {
    m_NameRow.clear();
    removeRows(0, getRowCount());
    if(m_rowModel != null)
      m_rowModel.removeItems(0,m_rowModel.getItemCount());
  }

  /**
   * Builds one row per categorical attribute of a two-dimensional source and then fills their
   * statistics with a single batched query pass. Any exception is printed only in debug mode and
   * swallowed, so a failure leaves whatever rows were already added.
   */
  protected void createDataFrom2DSource() throws Exception
  {
    try
    {
      try
      {
        // m_tableColumns is the full column list that the view builders and
        // getViewDefinition(String) later iterate.
        if (m_collectColumnNames)
        {
          m_tableColumns = m_lds.getAllAttributes();
        }

        // Get only the categoric attributes
        int rowCount = 0;
        // Only the non-unique attributes are considered.
        Vector attributeNames = m_lds.getNonUniqueAttributes();
        String attributeName;
        
        // temp collects the column names to query, and tempNameRowMap maps each of those names to
        // its row index, so the stats query can find the row for each result column.
        Vector temp = new Vector();
        Hashtable tempNameRowMap = new Hashtable();

        // Nested categoricals are only listed when launched from the activity guide
        boolean limitNestedCategoricals = true;
        // Anywhere other than the activity guide, attributes whose data type is
        // DM_NESTED_CATEGORICALS are left out of the grid.
        if(m_context != null && m_context.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
        limitNestedCategoricals = false;

        for (int i=0; i<attributeNames.size(); i++)
        {
          attributeName = (String)attributeNames.elementAt(i);
          String mType = m_lds.getMiningType(attributeName);
          // m_AttributeType translates the mining type string into an AttributeType. An unknown
          // string yields null, and the attribute is then skipped.
          AttributeType attrType = (AttributeType)m_AttributeType.get(mType);
          String dType = m_lds.getDataType(attributeName);
          
          // An attribute gets a row only if it is categorical and it passes the nested filter. A
          // null data type fails the filter unless the launch came from the activity guide.
          if( (!limitNestedCategoricals ||                                      // launched from the activity guide
               (dType != null &&
                !dType.equals("DM_NESTED_CATEGORICALS")) )                      // not nested categorical type
              && attrType != null && true == attrType.equals(AttributeType.categorical) )
          {
            rowCount++;
            // Rows are appended one at a time, so the row index is always rowCount - 1, and the
            // rows keep the order of getNonUniqueAttributes.
            addRows(rowCount - 1, 1);
            setAttributeName(rowCount - 1, attributeName);
            setMiningType(rowCount - 1, m_lds.getMiningType(attributeName));
            setDataType(rowCount - 1, dType);
            // A new row starts unbinned: bin type NONE, a null bin count, and no view definition,
            // display names or bounds.
            setBinTypeNONE(rowCount - 1);
            setNumberOfBins(rowCount - 1);
            setViewDefinition(rowCount - 1, null);
            setDisplayNames(rowCount - 1, null);
            setBinBounds(rowCount - 1, null);

            // The key is getColumnName(attributeName), not the raw attribute name, because
            // addCategoricStats2D builds column references and looks up rows from these same
            // strings.
            temp.add(getColumnName(attributeName));
            tempNameRowMap.put(getColumnName(attributeName), new Integer(rowCount-1));
          }
        }
        // A null cds makes the stats query read from getSampledDataLocation().
        addCategoricStats2D(m_conn, temp, tempNameRowMap,null);
        
        // Both collections are local, so clearing them only releases their contents early.
        tempNameRowMap.clear();
        temp.clear();
      }
      catch(Exception e)
      {
        if(isDebug())
          e.printStackTrace(); 
      }
    }
    finally
    {
    }
  }

  /**
   * Builds the rows for a transactional source, where mining and data types are read by attribute
   * index. Unlike the two-dimensional version, it rethrows any failure after the debug print.
   */
  protected void createDataFromTXSource() throws Exception
  {
    try
    {
      try
      {
        if (m_collectColumnNames)
        {
          m_tableColumns = m_lds.getAllAttributes();
        }

        // Get only the categoric attributes
        int rowCount = 0;
        Vector attributeNames = m_lds.getNonUniqueAttributes();
        String attributeName;

        String fType = null;
        
        Vector temp = new Vector();
        Hashtable tempNameRowMap = new Hashtable();

        for (int i=0; i<attributeNames.size(); i++)
        {
          attributeName = (String)attributeNames.elementAt(i);
          int index = m_lds.getAttributeIndex(attributeName);
          // The mining type is read from the LDSDataSource cell at this attribute's index rather
          // than through getMiningType.
          fType = (String) m_lds.getData(LDSDataSource.MINING_TYPE, index);
          AttributeType attrType = (AttributeType)m_AttributeType.get(fType);
          
          if (attrType != null && true == attrType.equals(AttributeType.categorical) )
          {
            rowCount++;
            addRows(rowCount - 1, 1);
            setAttributeName(rowCount - 1,attributeName);
            setMiningType(rowCount - 1,fType);
            setDataType(rowCount - 1,(String) m_lds.getData(LDSDataSource.DATA_TYPE, index));
            setBinTypeNONE(rowCount - 1);
            setNumberOfBins(rowCount - 1);
            setViewDefinition(rowCount - 1, null);
            setDisplayNames(rowCount - 1, null);
            setBinBounds(rowCount - 1, null);

            // Raw attribute names are used as keys here, because addCategoricStatsTX matches them
            // against attribute values that the database returns in the ANAME column.
            temp.add(attributeName);
            tempNameRowMap.put(attributeName, new Integer(rowCount-1));
          }
        }
        // The statistics come from m_sDataLocation, not from the sampled location.
        addCategoricStatsTX(m_conn,temp,tempNameRowMap,m_sDataLocation);
        tempNameRowMap.clear();
      }
      catch(Exception e)
      {
        if(isDebug())
          e.printStackTrace(); 
        throw e;
      }
    }
    finally
    {
    }
  }

  /**
   * Computes the statistics of every transactional attribute with one GROUP BY over the
   * attribute-name column. Each result row is written into the model row that nameRowMap gives for
   * its ANAME. No sparsity flag is set on this path.
   */
  protected void addCategoricStatsTX(Connection conn, Vector names,Hashtable nameRowMap,String cds)
  {
    if (names == null || true == names.isEmpty())
      return;

    // N counts the non-null values, D the distinct values, S is STATS_MODE (the most frequent
    // value) and T counts all rows of the group, including nulls. All of these are computed per
    // attribute name.
    String query = MessageFormat.format( "SELECT {0} ANAME, count({1}) as N, " +
                                         "count(distinct {1}) as D, " +
                                         "stats_mode({1}) as S, count(*) as T " +
                                         "from {2} " +
                                         "group by {0}",
                                         new Object[]{"\"" + this.m_attributeMapping + "\"",
                                                      "\"" + this.m_valueMapping + "\"",
                                                      (cds == null ?
                                                       getSampledDataLocation() : cds)} );
    Statement stmt = null;
    ResultSet rSet = null;

    try
    {
      stmt = conn.createStatement();
      rSet = stmt.executeQuery(query);

      while (rSet.next())
      {
        // Groups for attributes that are not in the grid are ignored.
        String name = rSet.getString("ANAME");
        Integer row = (Integer)nameRowMap.get(name);
        if (row == null)
          continue;

        // Get number of non-missing values
        int nonMissing = rSet.getInt("N");
        setData(COLUMN_NAMES.TOTAL, row, new Integer(nonMissing));

        // Get number of distinct values
        int count = rSet.getInt("D");
        setData(COLUMN_NAMES.DISTINCT, row, new Integer(count));

        // Get mode value
        String mode = rSet.getString("S");
        setData(COLUMN_NAMES.MODE, row, mode);

        // Get total number of values
        int total = rSet.getInt("T");
        // The missing percent is (T - N) / T * 100. For example, T = 200 and N = 150 give 25.0. A
        // group always has at least one row, so T is never 0 here.
        setData(COLUMN_NAMES.MISSING_PERCENT, row, new Double((double) (total - nonMissing)/(double)total * 100D));
      }

    }
    catch (Exception e)
    {
      // A failed query leaves the statistic cells as they were, and the caller is not told.
      if(isDebug())
        e.printStackTrace();
    }
    finally
    {
      try
      {
        // Close errors are swallowed, so cleanup problems never escape this method.
        rSet.close ();
        stmt.close();
      }
      catch (Exception e2) {}
    }
  }

  /**
   * Computes per-column statistics for a two-dimensional source. It builds one wide SELECT per
   * block of columns and reads the result's single row back into the model. The missing percent is
   * compared against the sparsity cutoff from preferences to set SPARSITY_FLAG.
   */
  protected void addCategoricStats2D(Connection conn, Vector names, Hashtable nameRowMap, String cds)
  {
    if (names == null || true == names.isEmpty())
      return;

    // Columns are queried in blocks of at most 1000
    int blockCount = (names.size() / 1000) + 1;

    // {0} is the quoted column and {1} a numeric suffix, so each column gets its own N, D and S
    // aliases within the one query.
    String highFreqQueryTemplate =  "count({0}) as N{1}, " +
                                    "count(distinct {0}) as D{1}, " +
                                    "stats_mode({0}) as S{1} ";

    int startIndex = 0;

    for (int blockNumber=0; blockNumber<blockCount; blockNumber++)
    {
      // endIndex is capped at the vector size, so the last block may be shorter than 1000.
      int endIndex = Math.min(names.size(), 1000 * (blockNumber + 1));
      startIndex = 1000 * blockNumber;

      // The Oracle hint asks for a parallel scan over alias t. TOTAL is the row count shared by
      // all columns of the block.
      StringBuffer query = new StringBuffer( "SELECT /*+ parallel (t) */ count (*) as TOTAL," );

      String colName = null;
      String uid = null;

      for (int k=startIndex; k<endIndex; k++)
      {
        colName = (String) names.elementAt(k);
        // The suffix is the global index k as a String. Passing an Integer to MessageFormat would
        // apply digit grouping, so 1000 would become N1,000 and break the alias.
        uid = String.valueOf(k);
        
        Object[] histParams = new Object[]{"\""+colName+"\"", uid};
        String colQuery = MessageFormat.format(highFreqQueryTemplate, histParams);

        // A comma goes before every column except the first of the block.
        if(k > startIndex)
          query.append(",\n");

        query.append(colQuery);
      }

      // A null cds falls back to the sampled data location.
      query.append( MessageFormat.format(" from ({0} t)",
                                         (cds == null ? 
                                          getSampledDataLocation() : cds) ) );

      Statement stmt = null;
      ResultSet rSet = null;

      try
      {
        stmt = conn.createStatement();
        rSet = stmt.executeQuery(query.toString());

        // An aggregate query without GROUP BY returns exactly one row, so a single next() is
        // enough.
        if(rSet.next())
        {
          int total = rSet.getInt("TOTAL");
          Integer row = null;

          for (int k=startIndex; k<endIndex; k++)
          {
            uid = String.valueOf(k);
            // The row is looked up with the same string that was quoted into the query, and names
            // that are not in the map are skipped.
            row = (Integer)nameRowMap.get(names.elementAt(k));

            if(row != null)
            {
              // Get number of non-missing values
              int nonMissing = rSet.getInt("N" + uid);
              setData(COLUMN_NAMES.TOTAL, row, new Integer(nonMissing));

              // Get number of distinct values
              int count = rSet.getInt("D" + uid);
              setData(COLUMN_NAMES.DISTINCT, row, new Integer(count));

              // Get mode value
              String mode = rSet.getString("S" + uid);
              setData(COLUMN_NAMES.MODE, row, mode);

              // Set percent of missing values
              double dMissing = (double)(total-nonMissing)/(double)total * 100D;
              // If the source is empty, TOTAL and N are both 0, so the percent becomes NaN (0.0 /
              // 0.0) rather than an exception.
              setData(COLUMN_NAMES.MISSING_PERCENT, row, new Double(dMissing));

              // Set sparsity information
              double sparsityCutoff = m_preferences.getSparsityCutoff();
              // An attribute is flagged sparse when its missing percent reaches the cutoff. For
              // example, TOTAL 1000 and N 50 give 95.0, which a cutoff of 90 flags. A NaN percent
              // is never flagged.
              boolean flag = (dMissing >= sparsityCutoff);
              setData(COLUMN_NAMES.SPARSITY_FLAG, row, new Boolean(flag));
            }
          }
        }
      }
      catch (Exception e)
      {
        if(isDebug())
          e.printStackTrace();
      }
      finally
      {
        try
        {
          rSet.close ();
          stmt.close();
        }
        catch (Exception e2) {}
      }
    }
  }

  /**
   * Adds all COLUMN_COUNT columns to the model and returns the header labels as a one-dimensional
   * model.
   */
  protected ArrayOneDModel createColumns() throws Exception
  {    
    addColumns(0, COLUMN_COUNT);
    return new ArrayOneDModel(items);
  }

  /**
   * Builds the combined CREATE VIEW text for the selected rows, using category labels or bin
   * numbers depending on isLabels(). It then cuts that text into per-row definitions. On any
   * failure it returns an empty buffer.
   */
  public StringBuffer getViewDefinition(Connection conn, int [] selectedRows, boolean clean)
  {
    StringBuffer view = new StringBuffer();

    try
    {
      if(isLabels())
      {
        view = createCategoricalViewDefinition(m_tableColumns, selectedRows, getSampledDataLocation(),
                                             m_userSchemaName, m_resultViewName, clean);
      }
      else
      {
        view = createCategoricalViewDefinitionNumbers(m_tableColumns, selectedRows, getSampledDataLocation(),
                                               m_userSchemaName, m_resultViewName, clean);
      }
  
      // The split stores a per-row definition in VIEW_DEFN for each top-N row.
      // getViewDefinition(String) and the histogram queries read those stored definitions later.
      splitViewDefinition(view,selectedRows);
    }
    catch(Exception e)
    {
      if(isDebug())
        e.printStackTrace();
      // An empty buffer, not null, signals failure to callers.
      view = new StringBuffer();
    }

    return view;
  }

  /**
   * Renders the combined view that maps each binned column through DECODE to its category label.
   * Unbinned and unselected columns pass through unchanged. In the open-ended transactional layout
   * it delegates to the transactional builder instead.
   */
  private StringBuffer createCategoricalViewDefinition(Vector tableColumns,
                                                       int[]  selectedRows,
                                                       String tableName,
                                                       String userSchemaName,
                                                       String viewName, boolean clean)
  {
    // In the open-ended transactional case no SELECT text is built here, and the result is
    // whatever the transactional builder returns.
    if(m_isTransactional && !m_bSingleMetric)
       return createCategoricOpenEndedViewDefinitionTX(tableColumns, selectedRows,
                                                 userSchemaName, viewName, clean);

    // The schema and view names are concatenated unquoted here, while splitViewDefinition quotes
    // them.
    StringBuffer view = new StringBuffer("CREATE VIEW " + userSchemaName +
                                         "." + viewName + " AS SELECT " + "\n");

    int columnCount = tableColumns.size();
    // The map is keyed by the double-quoted attribute name, the same form used when each table
    // column is looked up below.
    Hashtable names = new Hashtable(columnCount);

    // Collect the bin bounds of the selected attributes
    for (int row=0; row<selectedRows.length; row++)
    {
      String attributeName = getAttributeName(selectedRows[row]);
      Vector binBounds = getBinBounds(selectedRows[row]);
      // Selected rows without bounds get no map entry, so their column is emitted as a plain
      // column.
      if(binBounds == null || binBounds.size() == 0)
        continue;
        
      names.put("\""+attributeName+"\"", binBounds);
    }

    // Split the table columns into complex and normal attributes
    Vector complexAttributes = new Vector();
    Vector normalAttributes = new Vector ();

    // A column counts as complex when m_lds reports complex attribute info for it. Only normal
    // columns appear in the SELECT list.
    for(int t = 0; t < columnCount; ++t)
    {
      String columnName = (String)tableColumns.elementAt(t);
      if(m_lds.getComplexAttributeInfo(columnName) == null)
        normalAttributes.add(columnName);
      else
        complexAttributes.add(columnName);
    }

    for (int t = 0; t < normalAttributes.size(); ++t)
    {
      String columnName = (String)normalAttributes.elementAt(t);
      String quoted = "\"" + columnName + "\"";
      // A column with no bounds in the map is selected as is.
      if(null == names.get(quoted))
      {
        view.append(quoted);
      }
      else
      {
        // For example, bins A = {x, y} and B = {z} on column C give DECODE ("C", 'x','A', 'y','A',
        // 'z','A'... → precisely: 'x','A','y','A','z','B',NULL,NULL,'<other label>')"C". The value
        // text is inserted between quotes as it stands.
        view.append(" DECODE (" + quoted);
        view.append("\n");

        Vector binBounds = (Vector)names.get(quoted);
        for(int index = 0; index < binBounds.size(); ++index)
        {
          CategoricBin bin = (CategoricBin)binBounds.elementAt(index);
          for(int n = 0; n < bin.values.size(); ++n)
          {
            view.append(",");
            view.append("'"+(String)bin.values.elementAt(n)+"'" + ","
                          + "'" + bin.category +"'" );
            view.append("\n");
          }
        }

        // Oracle DECODE treats two NULLs as equal, so NULL stays NULL. Every other unmatched value
        // gets the localized HISTOGRAM_OTHER label. This closing text plus the quoted name is what
        // splitViewDefinition searches for.
        view.append(",NULL,NULL," + "'"+ResourceUtilities.getUILabel("HISTOGRAM_OTHER") +"'" + ")" + quoted);
      }

      // Commas separate the normal columns only, so the list never ends with one.
      if(t < (normalAttributes.size() - 1))
        view.append(",");

      view.append("\n");
    }

    // The FROM clause is the table name that the caller passes in.
    view.append(" FROM " + tableName);

    for(int k = 0; k < complexAttributes.size(); ++k)
    {
      String complexAttributeName = (String)complexAttributes.elementAt(k);
      // In this labels variant, complex attributes that are not among the selected rows are
      // skipped.
      if( isSelected(selectedRows, this.getAttributeRow(complexAttributeName)) == false )
        continue;

      String valueCName = m_lds.getComplexAttributeInfo(complexAttributeName);
      if(valueCName != null)
      {
        TXColumn column = m_sampledInputCDS.getTXColumn(valueCName);
        if(column != null)
        {
          try
          {
            int complexAttributeRow = this.getAttributeRow(complexAttributeName);
            // processCatTxSource has an empty body in this class, so this loop does not change the
            // returned view. Exceptions are printed unconditionally, not only in debug mode.
            if(complexAttributeRow != -1)
              processCatTxSource(complexAttributeName, column.getValueColumn(), valueCName,
              (Vector)names.get("\"" + complexAttributeName + "\""));
          }
          catch(Exception ex)
          {
            System.out.println(ex);
          }
        }
      }
    }

    // Only the local lookup map is cleared, and the bin Vectors it referenced remain in the model.
    names.clear();

    return view;
  }

  /**
   * Handles the open-ended transactional layout. It writes bin boundary rows for the selected rows
   * into the categorical discretization table over a connection of its own. If clean is set, the
   * old rows for the selection are removed first. Errors are printed in debug mode only.
   */
  private StringBuffer createCategoricOpenEndedViewDefinitionTX(Vector tableColumns,
                                                                 int[]  selectedRows,
                                                                 String userSchemaName,
                                                                 String viewName, boolean clean)
  {
    Connection conn = null;

    try
    {
      conn = DM4JConnectionManager.getDbConnection();

      if(clean)
      {
        // Here both the schema and the table name are double-quoted, unlike the unquoted names
        // passed to populateGroupCategoricBinBoundaries below.
        String tableName = "\"" + m_userSchemaName + "\"" + ".\"" + m_categoricalDiscretizationTableName + "\"";
        cleanBinBoundary(conn, tableName, selectedRows);
      }

      // The connection is closed in the finally block, so the inserts must be committed inside the
      // populate call.
      populateGroupCategoricBinBoundaries(conn, selectedRows, 
          m_categoricalDiscretizationTableName, this.m_userSchemaName);
    }
    catch(Exception ex)
    {
      if(isDebug())
        ex.printStackTrace();
    }
    finally
    {
      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch(Exception ex) {}
      }
    }

    // The return value is the inherited m_txSampledViewDefinition field, whatever it currently
    // holds. Nothing in this method changes it.
    return m_txSampledViewDefinition;
  }

  /**
   * Same as the labels variant, except that each DECODE yields the 1-based bin position as a
   * string, and the fallback yields the bin count plus one. Complex attributes are processed
   * without checking the selection.
   */
  private StringBuffer createCategoricalViewDefinitionNumbers(Vector tableColumns,
                                                             int[]  selectedRows,
                                                             String tableName,
                                                             String userSchemaName,
                                                             String viewName, boolean clean)
  {
    if(m_isTransactional && !m_bSingleMetric)
       return createCategoricOpenEndedViewDefinitionTX(tableColumns, selectedRows,
                                                 userSchemaName, viewName, clean);

    StringBuffer view = new StringBuffer("CREATE VIEW " + userSchemaName +
                                         "." + viewName + " AS SELECT " + "\n");

    int columnCount = tableColumns.size();
    Hashtable names = new Hashtable(columnCount);

    // Collect the bin bounds of the selected attributes
    for (int row=0; row<selectedRows.length; row++)
    {
      String attributeName = getAttributeName(selectedRows[row]);
      Vector binBounds = getBinBounds(selectedRows[row]);
      if(binBounds == null || binBounds.size() == 0)
        continue;
      names.put("\""+attributeName+"\"", binBounds);
    }

    // Split the table columns into complex and normal attributes
    Vector complexAttributes = new Vector();
    Vector normalAttributes = new Vector ();

    for(int t = 0; t < columnCount; ++t)
    {
      String columnName = (String)tableColumns.elementAt(t);
      if(m_lds.getComplexAttributeInfo(columnName) == null)
        normalAttributes.add(columnName);
      else
        complexAttributes.add(columnName);
    }

    for (int t = 0; t < normalAttributes.size(); ++t)
    {
      String columnName = (String)normalAttributes.elementAt(t);
      String quoted = "\"" + columnName + "\"";
      if(null == names.get(quoted))
      {
        view.append(quoted);
      }
      else
      {
        view.append(" DECODE (" + quoted);
        view.append("\n");

        Vector binBounds = (Vector)names.get(quoted);
        for(int index = 0; index < binBounds.size(); ++index)
        {
          CategoricBin bin = (CategoricBin)binBounds.elementAt(index);
          for(int n = 0; n < bin.values.size(); ++n)
          {
            view.append(",");
            // With bins A = {x, y} and B = {z}, x and y map to '1' and z maps to '2'.
            view.append("'"+(String)bin.values.elementAt(n)+"'" + ","
                            + "'" + (index+1) +"'" );
            view.append("\n");
          }
        }

        // Continuing that example, unmatched values map to '3'. getViewDefinition(String) rebuilds
        // this exact closing text from binBounds.size() to find where the expression ends.
        view.append(",NULL,NULL," + "'"+(binBounds.size()+1)+"'" + ")" + quoted);
      }

      if(t < (normalAttributes.size() - 1))
        view.append(",");

      view.append("\n");
    }

    view.append(" FROM " + tableName);

    // Unlike the labels variant, no isSelected check is made here.
    for(int k = 0; k < complexAttributes.size(); ++k)
    {
      String complexAttributeName = (String)complexAttributes.elementAt(k);
      String valueCName = m_lds.getComplexAttributeInfo(complexAttributeName);
      if(valueCName != null)
      {
        TXColumn column = m_sampledInputCDS.getTXColumn(valueCName);
        if(column != null)
        {
          try
          {
            int complexAttributeRow = this.getAttributeRow(complexAttributeName);
            if(complexAttributeRow != -1)
              processCatTxSource(complexAttributeName, column.getValueColumn(), valueCName,
              (Vector)names.get("\"" + complexAttributeName + "\""));
          }
          catch(Exception ex)
          {
            System.out.println(ex);
          }
        }
      }
    }

    names.clear();
    return view;
  }

  /**
   * Writes one row per bin value of the selected rows into schemaName.tableName, inside a manual
   * transaction using Oracle statement batching. Any exception stops the remaining inserts and is
   * printed in debug mode only. Auto-commit is restored in every case.
   */
  private void populateGroupCategoricBinBoundaries(Connection conn, int [] selectedRows,
                                                   String tableName, String schemaName) throws SQLException
  {
    if(selectedRows == null || selectedRows.length == 0)
      return;

    // The six parameters, bound by insertBounds, are attribute name, NULL, value, numeric
    // category, value and the flag 'T'.
    String insertTemplate = MessageFormat.format("INSERT INTO {0}.{1} VALUES ( ?,?,?,?,?,?)",
     new Object[] {schemaName, tableName});


    PreparedStatement insertBinBoundsStatement = null;
    CategoricBin[] categoricBins = null;

    int batchCount = 0;
    boolean originalAutoCommit = true;

    try
    {
      originalAutoCommit = conn.getAutoCommit();
      // Auto-commit is turned off so the batched inserts commit together. The original mode is
      // restored in the finally block.
      conn.setAutoCommit(false);

      // With setExecuteBatch(100), executeUpdate queues statements and sends them to the server
      // every 100 calls.
      insertBinBoundsStatement = conn.prepareStatement(insertTemplate);

      ((OraclePreparedStatement)insertBinBoundsStatement).setExecuteBatch(100);

      for(int row = 0; row < selectedRows.length; ++row)
      {
        String attributeName = getAttributeName(selectedRows[row]);
        // Every selected row must hold a bin bound Vector, because toArray is called on it without
        // a null check.
        Vector categoricBinBounds = getBinBounds(selectedRows[row]);
        categoricBins = (CategoricBin[]) categoricBinBounds.toArray(new CategoricBin[categoricBinBounds.size()]);

        for(int k = 0; k < categoricBins.length; ++k)
        {
          for (int vIndex = 0 ; vIndex < categoricBins[k].values.size(); ++ vIndex)
          {
            String val = (String)categoricBins[k].values.elementAt(vIndex);
            // The category text is parsed as a BigDecimal, so it must be numeric text. For
            // example, '3' works, while a label such as 'Red' throws NumberFormatException, which
            // ends the loop through the outer catch.
            insertBounds(insertBinBoundsStatement,attributeName,new BigDecimal(
                         categoricBins[k].category), val, val );
          }
        }
      }

      if(batchCount == 0)
      {
        ((OraclePreparedStatement)insertBinBoundsStatement).sendBatch();
        // sendBatch flushes any statements still queued below the batch size, and the commit then
        // makes all the rows visible.
        conn.commit();
      }
    }
    catch(Exception ex)
    {
      if(isDebug())
        ex.printStackTrace();
    }
    finally
    {
      // This runs even when setAutoCommit(false) failed, and a SQLException from it or from close
      // propagates to the caller.
      conn.setAutoCommit(originalAutoCommit);
      if (insertBinBoundsStatement != null)
        insertBinBoundsStatement.close();
    }
  }

  /**
   * Binds one six-column bin boundary row. min and max are both the value, and category is the
   * numeric bin. Failures of a single row are printed in debug mode and do not stop the caller's
   * loop.
   */
  private void insertBounds(PreparedStatement statement, String attributeName,
                            BigDecimal category, String min, String max)
  {
    String isAnOther = "T";
    int i = 1;
    try
    {
      // setting the value to be used by the statement at the specified parameter index
      statement.setString(i++, attributeName);
      // The second column is always bound as a VARCHAR NULL.
      statement.setNull(i++, Types.VARCHAR);
      if ( min == null )
       statement.setNull(i++, Types.VARCHAR);
      else
       statement.setString(i++, min);
 
      statement.setBigDecimal(i++, category);
      statement.setString(i++ ,max);
      // Every row is tagged with the literal 'T'.
      statement.setString(i++, isAnOther);
      // Under Oracle batching this call may only queue the row, and the caller's sendBatch
      // delivers it.
      statement.executeUpdate();
    }
    catch(Exception e)
    {
       if( isDebug())
         e.printStackTrace();
    }
  }

  // Changes the general view definition to correspond to the selected attribute
 public void splitViewDefinition(StringBuffer view, int[] selectedRows)
 {
    if(m_isTransactional && !m_bSingleMetric)
    {
      splitViewDefinitionTX(view,selectedRows);
      return;
    }

    // Each per-row view has the form CREATE VIEW "schema"."view" AS SELECT followed by that row's
    // DECODE expression and alias, FROM the sampled data location.
    StringBuffer query = new StringBuffer("CREATE VIEW ");
    query.append("\"" + m_userSchemaName + "\"" + "." + "\"" + m_resultViewName + "\"");
    query.append(" AS SELECT ");

    String selStatement = view.toString();

    for(int row = 0; row < selectedRows.length; ++row)
    {
      // Only rows whose bin type is top-N get a per-row definition. Other rows keep whatever
      // VIEW_DEFN already holds.
      if(false == isTopNBinning(selectedRows[row]))
        continue;

      String attributeName = getAttributeName(selectedRows[row]);
      String quoted = "\"" + attributeName + "\"";

      // The start is the leading-space marker that both view builders emit before each DECODE.
      int start = selStatement.indexOf(" DECODE (" + quoted);
      if(start == -1)
      {
        if(isDebug())
        {
          System.out.println("Looking for: DECODE" + " (" + quoted);
          System.out.println("In string:" + selStatement);
        }

        continue;
      }

      String end = ")" + quoted;
      // The end marker is the closing parenthesis followed directly by the quoted name, which is
      // what both builders append after the NULL,NULL fallback.
      int index = selStatement.indexOf(end);
      if(index == -1)
      {
        if(isDebug())
        {
          System.out.println("Looking for:" + end);
          System.out.println("In string:" + selStatement);
        }

        continue;
      }

      // The per-row text is the expression from its DECODE marker through its alias. For example,
      // DECODE ("C",...,NULL,NULL,'3')"C" becomes a one-column view named by m_resultViewName.
      StringBuffer newView = new StringBuffer(query.toString());
      newView.append(selStatement.substring(start, index));
      newView.append(end);
      newView.append(" FROM ");
      newView.append(getSampledDataLocation());

      // The result is stored in the row's VIEW_DEFN cell, replacing any earlier definition.
      setViewDefinition(selectedRows[row], newView);
    }
  }

  /**
   * Assembles the final SELECT for the whole data set from the per-row definitions built earlier,
   * with parent-source expressions for columns that this grid lacks. For the open-ended
   * transactional layout it just returns m_txViewDefinition. The returned text ends with " FROM "
   * and no source, which the caller must supply.
   */
  public Object getViewDefinition(String viewName)
  {
    if(m_isTransactional && !m_bSingleMetric)
    {
      return m_txViewDefinition;
    }

    StringBuffer view = new StringBuffer();

    // With a null viewName the text starts directly with " AS SELECT ".
    if(viewName != null)
    {
      view.append("CREATE VIEW ");
      view.append(viewName);
    }

    view.append(" AS SELECT ");

    int columnCount = m_tableColumns.size();
    Vector normalAttributes = new Vector();
    Vector complexAttributes = new Vector();

    // As in the builders, columns with complex attribute info are handled after the SELECT list.
    for (int i = 0; i < columnCount; i++)
    {
      String columnName = (String)m_tableColumns.elementAt(i);
      if(m_lds.getComplexAttributeInfo(columnName) == null)
        normalAttributes.add(columnName);
      else
        complexAttributes.add(columnName);
    }

    int normalColumnCount = normalAttributes.size();
    for (int i = 0; i < normalColumnCount; i++)
    {    
      String columnName = (String)normalAttributes.elementAt(i);
      // A column may belong to this grid, to the parent source, to both, or to neither. If it has
      // a row here, this grid's definition takes precedence.
      int row = getAttributeRow(columnName);
      int parentSourceRow = m_parentSource.getAttributeRow(columnName);

      if(row != -1)
      {
        Vector binBounds = getBinBounds(row);
        // A row here without a stored definition adds nothing at this point, and only the plain
        // quoted column is appended below.
        StringBuffer def = getViewDefinition(row);

        if(def != null && 0 != def.length())
        {
          int indexStart = -1;
          int indexEnd = -1;
          // The scan starts at the " DECODE (" marker and moves forward to its opening
          // parenthesis, which becomes indexStart.
          int index = def.indexOf(" DECODE (");

          while(index < (def.length()))
          {
            char nexrChar = def.charAt(index);
            if('(' == nexrChar)
            {
              indexStart = index;

              String endString = null;
              // The end text must match the fallback that the builder emitted in the current mode:
              // the HISTOGRAM_OTHER label, or the bin count plus one for numbered bins.
              if(isLabels() == true)
              {
                endString = ",NULL,NULL," + "'"+ResourceUtilities.getUILabel("HISTOGRAM_OTHER") + "'" + ")";
              }
              else
              {
                endString = ",NULL,NULL," + "'"+(binBounds.size()+1)+"'" + ")";
              }
              // The search starts at the beginning of def, so it finds the first occurrence of the
              // fallback text.
              index = def.indexOf(endString);

              if(index != -1)
                indexEnd = index + endString.length();
          
              break;
            }

            ++index;
          }


          // check for invalid view definition
          if(indexStart == -1 || indexEnd == -1)
          {
            if(isDebug())
              System.out.println("malformed view definition");

            continue;
          }

          // This re-emits " DECODE (" plus everything after the parenthesis through the fallback's
          // closing parenthesis, dropping the per-row CREATE VIEW prefix and the FROM clause.
          view.append(" DECODE (" + def.substring(indexStart + 1, indexEnd));
        }
      }
      else if(parentSourceRow != -1)
      {
        // For columns that only the parent source knows, the parent's case statement is used as
        // the expression.
        view.append(m_parentSource.getCaseStatement(parentSourceRow));
      }

      String name = getColumnName(columnName);

      // Every normal column, binned or not, is aliased with its getColumnName form.
      view.append(" \"" + name + "\"");

      if(i < (normalColumnCount - 1))
        view.append(",");
    }

    // add other mandatory attributes
    if( isSingleMetric() )
    {
      // In single-metric mode the attribute mapping and sequence id columns are appended instead
      // of the skipped attributes.
      addSingleMetric(view);
      view.append(" FROM ");
    }
    else
    {
      // no table columns at all
      if(columnCount == 0)
      {
        // With no table columns at all, the skipped attributes (if any) are listed without a
        // leading comma, followed by *.
        addSkippedAttributesToViewDefinition(view, false);
        view.append(" * " + "FROM ");
      }
      else
      {
        // Otherwise the skipped attributes follow the column list after a comma.
        addSkippedAttributesToViewDefinition(view, true);
        view.append(" FROM ");
      }
    }
    // process the complex attributes
    for(int i = 0; i < complexAttributes.size(); ++i)
    {
      String complexAttributeName = (String)complexAttributes.elementAt(i);
      String valueCName = m_lds.getComplexAttributeInfo(complexAttributeName);
      if(valueCName != null)
      {
        TXColumn column = m_sampledInputCDS.getTXColumn(valueCName);
        if(column != null)
        {
          try
          {
            int complexAttributeRow = this.getAttributeRow(complexAttributeName);

            // The activity's text column is routed to the text handler. processTextTxSource has an
            // empty body in this class.
            String textAlias = this.m_context.getActivity().getTextColumn().getAlias();
            if(textAlias != null && textAlias.equals(complexAttributeName))
            {
              this.processTextTxSource(column.getValueColumn(), valueCName);
            }
            else if(complexAttributeRow != -1)
            {
              // A complex attribute with its own row here goes to processCatTxSource, which is
              // empty in this class.
              this.processCatTxSource(complexAttributeName, column.getValueColumn(), valueCName,
                                      this.getBinBounds(complexAttributeRow));
            }
            else
            {
              // Otherwise the parent's numeric bins are copied into a BinBoundMap keyed by the
              // quoted attribute name, and the parent's processNumTxSource handles the attribute.
              int parentRow = m_parentSource.getAttributeRow(complexAttributeName);
              if(parentRow != -1)
              {
                Hashtable binningTypes = new Hashtable();
                binningTypes.put(complexAttributeName, this.m_parentSource.getBinningType(parentRow));

                Vector bins = this.m_parentSource.getBinBounds(parentRow);
                // A parent row with no bins still gets an empty map, and processNumTxSource is
                // still called.
                BinBoundMap binBounds = new BinBoundMap(1);
                if(bins != null && bins.size() != 0)
                {
                  Bin[] binBoundsArray = (Bin[]) bins.toArray(new Bin[bins.size()]);
                  for (int k=0; k<binBoundsArray.length; ++k)
                  {
                    int binNumber = binBoundsArray[k].getBinNumber();
                    double lowerBound = binBoundsArray[k].getLowerBound();
                    double upperBound = binBoundsArray[k].getUpperBound();

                    binBounds.addBinBound("\"" + complexAttributeName + "\"",
                                          new BinBound(binNumber, lowerBound, upperBound) );

                  }
                }

                this.m_parentSource.processNumTxSource(complexAttributeName, column.getValueColumn(), valueCName,
                                                       binBounds, binningTypes);
              }
            }
          }
          catch(Exception ex)
          {
            System.out.println(ex);
          }
        }
      }
    }

    // Errors from the complex-attribute handlers are printed and do not stop the loop, so the view
    // is returned regardless.
    return view;
  }

  /**
   * Appends the skipped attributes as double-quoted names separated by commas. colonNeeded adds a
   * leading comma. For example, [A, B] with true gives , "A", "B". An empty list appends nothing,
   * not even the comma.
   */
  protected void addSkippedAttributesToViewDefinition(StringBuffer view, boolean colonNeeded)
  {
    Vector selectedColumns = m_lds.getSkippedAttributes();

    if( selectedColumns.isEmpty() )
      return;
    
    int selectedColumnCount = selectedColumns.size();

    if(colonNeeded)
      view.append(",");

    for(int i = 0; i < selectedColumnCount; ++i)
    {
      String currentColumnName = (String)selectedColumns.elementAt(i);
      view.append(" \"" + currentColumnName + "\"");
      if(i < (selectedColumnCount - 1))
        view.append(",");
    }
  }

  /**
   * Always starts with a comma, so the SELECT list must already hold at least one column.
   */
  protected void addSingleMetric(StringBuffer view) 
  {
    view.append(",");
    view.append(" \"" + this.m_attributeMapping + "\"");
    view.append(",");
    view.append(" \"" + this.m_seqIdMapping + "\"");
  }

  /**
   * Computes the histogram of one transactional row against its bins. Each frequency row is
   * counted into the first bin whose value text equals the row's label, and anything else goes to
   * the extra Other slot at the end. On success it also updates the row's display names, bin count
   * and bin type suffix. It returns null on failure.
   */
  public int[] getCategoricAttributeFrequencyTX(Connection conn, int selectedRow, String viewName,
                                                 String userSchemaName, boolean createTable)
  {

    Statement stmt = null;
    ResultSet rSet = null;
    int[] freq = null;

    // The row must already hold a bin Vector, since its size is read before the try block.
    Vector binBounds = getBinBounds(selectedRow);
    int totalBinCount = binBounds.size();

    // Use the last bin as "Other".
    freq = new int[totalBinCount+1];

    Hashtable histogram = new Hashtable();

    try
    {
      // The query is HISTOGRAM_VALUES_TX[0], then the row's view text from SELECT onward, then
      // HISTOGRAM_VALUES_TX[1], filtered by the attribute name.
      String query = MessageFormat.format( DiscretizeDataSource.HISTOGRAM_VALUES_TX[0],
                              new Object[]{"\"" + this.m_valueMapping + "\""});
      StringBuffer queryBuff = new StringBuffer(query);
      StringBuffer view = this.getViewDefinition(selectedRow);

      // With no stored per-row view, one is built from the selection of this single row.
      // createTable is passed on as the clean flag.
      if(view == null)
        view = getViewDefinition(conn,new int[]{selectedRow},createTable);

      if(view == null)
        return null;

      // Everything before SELECT, that is the CREATE VIEW header, is dropped so the view body can
      // be embedded in the query.
      int index = view.toString().indexOf("SELECT");

      queryBuff.append(new StringBuffer(view.substring(index)));

      // viewName is inlined as a SQL literal with its single quotes doubled. For example, O'x
      // becomes 'O''x'.
      queryBuff.append(
         MessageFormat.format( DiscretizeDataSource.HISTOGRAM_VALUES_TX[1],
                               new Object[]{"\"" + this.m_valueMapping + "\"",
                                             "'"+TransformsDirector.getReplacedString(String.valueOf(viewName), "'", "''")+"'",
                                             "\"" + this.m_attributeMapping + "\""}));

      stmt = conn.createStatement();
      rSet = stmt.executeQuery(queryBuff.toString());

      while(rSet.next())
      {
        String cat = rSet.getString("BIN_NUMBER");
        int count = rSet.getInt("FREQUENCY");

        // The BIN_NUMBER text is turned into the matching bin's value text. A null or unknown bin
        // number becomes the HISTOGRAM_NULL_VALUE label, which usually lands in the Other slot.
        String value = getLabel(binBounds, cat);
        if (value == null)
          value = ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE");

        // Add the count to the first matching bin only
        boolean isAddedToBin = false;
        // For example, with 2 bins freq has 3 slots. A label equal to bin 1's values adds to
        // freq[1], and anything unmatched adds to freq[2].
        for (int k=0; k<totalBinCount; k++)
        {
          CategoricBin binBound = (CategoricBin)binBounds.elementAt(k);

          for (int i=0; i < binBound.values.size(); i++)
          {
            int l = value.compareTo(binBound.getBinStringValues());
            if ( l == 0)
            {
              isAddedToBin = true;
              break;
            }
          }
          if (isAddedToBin)
          {
            freq[k] += count;
            break;
          }
        }
        // Use the last bin
        if (!isAddedToBin)
          freq[totalBinCount] += count;
      }

      // Display names map each bin position to its CategoricBin. The Other slot gets a synthetic
      // bin built from getOther.
      for(int k = 0; k < totalBinCount; ++k)
      {
        CategoricBin category = (CategoricBin)binBounds.elementAt(k);
        histogram.put(new Integer(k), category);
      }

      String category = ResourceUtilities.getUILabel("HISTOGRAM_OTHER");
      Vector values = getOther(binBounds, selectedRow);
      CategoricBin data = new CategoricBin(category, values);

      histogram.put(new Integer(totalBinCount), data);

    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();

      // On failure both results are discarded, and the row is left unchanged because the setters
      // below are not reached.
      histogram.clear();
      histogram = null;
      freq = null;
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (Exception e2) {}
    }

    if(histogram == null || histogram.isEmpty())
      freq = null;

     
    if(freq == null)
      return null;

    // The row's display names, bin count and bin type suffix are updated only after a successful
    // query. The bin type is rewritten as its current name with the new count.
    setDisplayNames(selectedRow, histogram);
    setNumberOfBins(selectedRow, totalBinCount);
    setBinType(selectedRow, getBinType(selectedRow), totalBinCount);

    return freq;
  }

  /**
   * Histogram for a two-dimensional source. It works like the transactional version, except that
   * the query is wrapped with HISTOGRAM_VALUES and the double-quoted viewName. The open-ended
   * transactional layout is handed to getCategoricAttributeFrequencyTX.
   */
  public int[] getCategoricAttributeFrequency(Connection conn, int selectedRow, String viewName,
                                          String userSchemaName, boolean createTable)
  {

    if(m_isTransactional && !m_bSingleMetric)
    {
      return getCategoricAttributeFrequencyTX(conn, selectedRow, viewName,
                                          userSchemaName, createTable);
    }

    Statement stmt = null;
    ResultSet rSet = null;
    int[] freq = null;

    Vector binBounds = getBinBounds(selectedRow);
    int totalBinCount = binBounds.size();

    // Use the last bin as "Other".
    freq = new int[totalBinCount+1];

    Hashtable histogram = new Hashtable();

    try
    {
      // Here viewName is embedded as a double-quoted identifier, not as a literal.
      String query = MessageFormat.format( DiscretizeDataSource.HISTOGRAM_VALUES[0],
                              new Object[]{"\"" + viewName + "\""});
      StringBuffer queryBuff = new StringBuffer(query);
      StringBuffer view = this.getViewDefinition(selectedRow);

      if(view == null)
        view = getViewDefinition(conn,new int[]{selectedRow},createTable);

      if(view == null)
        return null;

      int index = view.toString().indexOf("SELECT");

      queryBuff.append(new StringBuffer(view.substring(index)));

      queryBuff.append(MessageFormat.format( DiscretizeDataSource.HISTOGRAM_VALUES[1],
                                             new Object[]{"\"" + viewName + "\""}));

      stmt = conn.createStatement();
      rSet = stmt.executeQuery(queryBuff.toString());

      while(rSet.next())
      {
        String cat = rSet.getString("BIN_NUMBER");
        int count = rSet.getInt("FREQUENCY");

        // As in the transactional version, the bin number is mapped to a value label, and
        // unmatched or null labels fall through to the Other slot.
        String value = getLabel(binBounds, cat);
        if (value == null)
          value = ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE");

        // Add the count to the first matching bin only
        boolean isAddedToBin = false;
        for(int k=0; k<totalBinCount; k++)
        {
          CategoricBin binBound = (CategoricBin)binBounds.elementAt(k);

          for (int i=0; i < binBound.values.size(); i++)
          {
            int l = value.compareTo(binBound.getBinStringValues());
            if( l == 0)
            {
              isAddedToBin = true;
              break;
            }
          }
          if (isAddedToBin)
          {
            freq[k] += count;
            break;
          }
        }
        // Use the last bin
        if( ! isAddedToBin)
          freq[totalBinCount] += count;
      }

      for(int k = 0; k < totalBinCount; ++k)
      {
        CategoricBin category = (CategoricBin)binBounds.elementAt(k);
        histogram.put(new Integer(k),category);
      }

      String category = ResourceUtilities.getUILabel("HISTOGRAM_OTHER");
      Vector values = getOther(binBounds, selectedRow);
      CategoricBin data = new CategoricBin(category,values);

      histogram.put(new Integer(totalBinCount),data);

    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();

      histogram.clear();
      histogram = null;
      freq = null;
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (Exception e2) {}
    }

    if(histogram == null || histogram.isEmpty())
      freq = null;

    if(freq == null)
      return null;

    setDisplayNames(selectedRow, histogram);
    setNumberOfBins(selectedRow,totalBinCount);
    setBinType(selectedRow, getBinType(selectedRow) , totalBinCount);

    return freq;
  }

  /**
   * Returns the value text of the first bin whose category equals binValue exactly, or null for a
   * null input or no match. Callers substitute the HISTOGRAM_NULL_VALUE label for null.
   */
  private String getLabel(Vector binBounds, String binValue)
  {
    if( binValue == null )
      return null;

    for(int i=0; i<binBounds.size(); ++i)
    {
      CategoricBin category = (CategoricBin)binBounds.elementAt(i);
      int m = category.category.compareTo(binValue);
      if (m == 0)
      {
        return category.getBinStringValues();
      }
    }

    return null;
  }

  /**
   * Strips a bin count suffix from the stored bin type. For example, a cell holding a type name
   * followed by ":10" returns just the name, and NONE, stored bare, comes back unchanged. The cell
   * must be non-null.
   */
  public String getBinType(int selectedRow)
  {
    String type = (String)getData(COLUMN_NAMES.BINTYPE, selectedRow);
    int start = type.indexOf(":");

    if(start != -1)
      type = type.substring(0, start);

    return type;
  }

  /**
   * NONE is stored bare, and any other type is stored as name:count. The inherited options object
   * is only told about NONE and TOPN. Other types leave its treatment as it was.
   */
  public void setBinType(int selectedRow, String value, int binCount)
  {
    if(BinningType.NONE.getName().compareTo(value)==0)
    {
      setData(COLUMN_NAMES.BINTYPE, selectedRow, value);
    }
    else
    {
      setData(COLUMN_NAMES.BINTYPE, selectedRow, value + ":" + String.valueOf(binCount));
    }

    if(options != null)
    {
      if(value.equalsIgnoreCase(BinningType.NONE.getName()))
        options.setCategoricalDiscretizeTreatment(NONE);
      else if(value.equalsIgnoreCase(BinningType.TOPN.getName()))
        options.setCategoricalDiscretizeTreatment(TOPN_BINNING);
    }
  }

  /**
   * Writes the bare NONE name without touching options, unlike setBinType.
   */
  public void setBinTypeNONE(int selectedRow)
  {
    setData(COLUMN_NAMES.BINTYPE, selectedRow, BinningType.NONE.getName());
  }

  public Vector getBinBounds(int selectedRow)
  {
    return (Vector)getData(COLUMN_NAMES.BINBOUNDS, selectedRow);
  }

  public void setBinBounds(int selectedRow, Vector value)
  {
    setData(COLUMN_NAMES.BINBOUNDS, selectedRow, value);
  }

  public StringBuffer getViewDefinition(int selectedRow)
  {
    return (StringBuffer)getData(COLUMN_NAMES.VIEW_DEFN, selectedRow);
  }

  public void setViewDefinition(int selectedRow, StringBuffer value)
  {
    setData(COLUMN_NAMES.VIEW_DEFN, selectedRow, value);
  }

  public String getAttributeName(int selectedRow)
  {
    return (String)getData(COLUMN_NAMES.NAME, selectedRow);
  }

  /**
   * Also records name to row in m_NameRow, which cleanUp clears. A duplicate name overwrites the
   * earlier mapping.
   */
  public void setAttributeName(int selectedRow, String value)
  {
    setData(COLUMN_NAMES.NAME, selectedRow, value);
    m_NameRow.put(value, new Integer(selectedRow));
  }

  public String getMiningType(int selectedRow)
  {
    return (String)getData(COLUMN_NAMES.MTYPE, selectedRow);
  }
  
  public void setMiningType(int selectedRow, String value)
  {
    setData(COLUMN_NAMES.MTYPE, selectedRow, value);
  }
  
  public String getDataType(int selectedRow)
  {
    return (String)getData(COLUMN_NAMES.DTYPE, selectedRow);
  }
  
  public void setDataType(int selectedRow, String value)
  {
    setData(COLUMN_NAMES.DTYPE, selectedRow, value);
  }
  
  public Integer getNumberOfBins(int selectedRow)
  {
    return (Integer)getData(COLUMN_NAMES.BINNUMBER, selectedRow);
  }

  public void setNumberOfBins(int selectedRow, int value)
  {
     setData(COLUMN_NAMES.BINNUMBER, selectedRow, new Integer(value));
  }

  /**
   * A null bin count marks the row as having no bins chosen. getTopNStats skips such rows.
   */
  public void setNumberOfBins(int selectedRow)
  {
    setData(COLUMN_NAMES.BINNUMBER, selectedRow, null);
  }

  public Hashtable getDisplayNames(int selectedRow)
  {
    return (Hashtable)getData(COLUMN_NAMES.DISPLAY_NAMES, selectedRow);
  }

  public void setDisplayNames(int selectedRow, Hashtable value)
  {
    setData(COLUMN_NAMES.DISPLAY_NAMES, selectedRow, value);
  }

  /**
   * Accepts any Number, since the statistics queries store Doubles and setMissingValuePercent
   * stores Integers. The value is truncated, so 24.9 returns 24.
   */
  public Integer getMissingValuePercent(int selectedRow)
  {
    Number percent = (Number)getData(COLUMN_NAMES.MISSING_PERCENT, selectedRow);
    return percent == null ? null : new Integer(percent.intValue());
  }

  public void setMissingValuePercent(int selectedRow, int percent)
  {
    setData(COLUMN_NAMES.MISSING_PERCENT, selectedRow, new Integer(percent));
  }

  public Integer getDistinctValue(int selectedRow)
  {
    return (Integer)getData(COLUMN_NAMES.DISTINCT, selectedRow);
  }

  public Integer getTotalCount(int selectedRow)
  {
    return (Integer)getData(COLUMN_NAMES.TOTAL, selectedRow);
  }

  public String getMode(int selectedRow)
  {
    return (String)getData(COLUMN_NAMES.MODE, selectedRow);
  }

  public void setActivityType(int selectedRow, ActivityType type)
  {
    setData(COLUMN_NAMES.DEFAULT_ALGORITHM, selectedRow, type);
  }

  public ActivityType getActivityType(int selectedRow)
  {
    return (ActivityType)getData(COLUMN_NAMES.DEFAULT_ALGORITHM, selectedRow);
  }

  public void setComplexAttribute(int selectedRow, String value)
  {
    setData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, selectedRow, value);
  }

  public String getComplexAttribute(int selectedRow)
  {
    return (String)getData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, selectedRow);
  }

  // Sparsity
  
  public void setSparsityFlag(int selectedRow, boolean flag)
  {
    setData(COLUMN_NAMES.SPARSITY_FLAG, selectedRow, new Boolean(flag));
  }
  
  /**
   * Unboxes without a null check. Only addCategoricStats2D and setSparsityFlag write this cell, so
   * rows filled through the transactional stats path need one of them first.
   */
  public boolean getSparsityFlag(int selectedRow)
  {
    return ((Boolean)getData(COLUMN_NAMES.SPARSITY_FLAG, selectedRow)).booleanValue();
  }
  
  /**
   * Resets the four binning cells together: view definition, bin type NONE, null bin count and
   * null bounds.
   */
  public void markAttributeUnBinned(int selectedRows)
  {
    setViewDefinition(selectedRows, null);
    setBinTypeNONE(selectedRows);
    setNumberOfBins(selectedRows);
    setBinBounds(selectedRows, null);
  }
  
  /**
   * Only the bin type cell is updated, and the bounds and view definition stay as they are.
   */
  public void markAttributeBinned(int selectedRows, BinningType binningType, int binNumber)
  {
    setBinType(selectedRows, binningType.getName(), binNumber);
  }

  /**
   * Replaces m_lds and appends rows for the categorical entries of table, which maps attribute
   * names to mining type strings. It then fills their statistics through the transactional or the
   * two-dimensional query. Failures are rethrown.
   */
  public void augmentDataSource(Connection conn, Hashtable table, DiscretizationLDSDataSource lds) throws Exception
  {
    m_lds = lds;
    try
    {
      // The new rows start after the existing ones, so earlier rows keep their indexes.
      int count = getRowCount();
      String name = null;
      Vector nameVector = new Vector();
      Hashtable rowTable = new Hashtable();

      // Hashtable enumeration order is unspecified, so the order of the appended rows is not
      // predictable.
      for(Enumeration names = table.keys(); names.hasMoreElements(); )
      {
        name = (String)names.nextElement();
        String fType = (String)table.get(name);
        AttributeType attrType = (AttributeType)m_AttributeType.get(fType);

        if( attrType != null && true == attrType.equals(AttributeType.categorical))
        {
          count++;
          addRows(count - 1, 1);
          setAttributeName(count - 1,name);
          setMiningType(count - 1,m_lds.getMiningType(name));
          setDataType(count - 1,m_lds.getDataType(name));
          setBinTypeNONE(count - 1);
          setNumberOfBins(count - 1);
          setViewDefinition(count - 1, null);
          setDisplayNames(count - 1, null);
          setBinBounds(count - 1, null);

          nameVector.add(name);
          rowTable.put(name, new Integer(count-1));
        }
      }

      if(m_isTransactional && !m_bSingleMetric)
        addCategoricStatsTX(conn,nameVector,rowTable,m_sDataLocation);
      else
        addCategoricStats2D(conn,nameVector,rowTable,null);

      rowTable.clear();
    }
    catch(Exception e)
    {
      if(isDebug())
       e.printStackTrace();
      throw e;
    }
  }
  
  /**
   * Same statistics dispatch as in augmentDataSource, but over a connection of its own that is
   * closed afterwards. The cds argument is not consulted.
   */
  public void addCatedoricStats(Vector names, Hashtable nameRowMap, String cds)
  {
    if (names == null || true == names.isEmpty())
      return;

    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();

      if(m_isTransactional && !m_bSingleMetric)
        addCategoricStatsTX(conn,names,nameRowMap,m_sDataLocation);
      else
        addCategoricStats2D(conn,names,nameRowMap,null);
    }
    catch(Exception ex)
    {
      if(isDebug())
        ex.printStackTrace();
    }
    finally
    {
      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch(Exception ex) {}
      }
    }
  }

  /**
   * Opens a connection of its own for one top-N computation and closes it even on failure.
   */
  public void getTopNStats(int selectedRow,int binCount)
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      getTopNStats(conn, selectedRow, binCount);
    }
    catch(Exception ex)
    {
      if(isDebug())
        ex.printStackTrace();
    }
    finally
    {
      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch(Exception ex) {}
      }
    }
  }

  /**
   * Replaces the row's bounds with one single-value bin for each of its binCount most frequent
   * non-null values in the sampled data. Transactional data goes to getTopNStatsTX.
   */
  protected void getTopNStats(Connection conn, int selectedRow,int binCount)
  {
    if(m_isTransactional && !m_bSingleMetric)
      getTopNStatsTX(conn, selectedRow, binCount);
    else
    {
      String bound = String.valueOf(binCount);

      // For example, with N = 3 and counts A:5, B:5, C:2, D:1, the ties sort by value descending,
      // so the bins are B, A, C.
      String topNQuery = "SELECT * FROM " +
                         "(SELECT {0} FROM {1} " +
                         "GROUP BY {0} HAVING {0} IS NOT NULL " +
                         "ORDER BY COUNT(*) DESC, {0} DESC) " +
                         "WHERE rownum <= {2}";

      String columnName = getColumnName(getAttributeName(selectedRow));

      Statement stmt = null;
      ResultSet rSet = null;
      Vector categoricBins = new Vector();

      try
      {
        String sampleQuery = MessageFormat.format(topNQuery,
                                                  new Object[]{"\""+columnName+"\"", getSampledDataLocation(), bound});

        stmt = conn.createStatement();
        rSet = stmt.executeQuery(sampleQuery);
        String value = "";

        while (rSet.next())
        {
          Vector vals = new Vector();
          String val = rSet.getString(1);
          value = val;
          String attributeName = null;
          try
          {
            // Single quotes are doubled in the stored value and category, because the view
            // builders wrap these strings in SQL quotes. For example, O'Neil is stored as O''Neil.
            attributeName = TransformsDirector.getReplacedString(value, "'", "''");
          }
          catch(Exception e)
          {
            attributeName = val;
          }
          vals.add(attributeName);
          categoricBins.add(new CategoricBin(attributeName, vals));
        }
        // An empty result stores an empty Vector, not null. After a failure the old bounds stay.
        setBinBounds(selectedRow,categoricBins);
      }
      catch (Exception e)
      {
        if(isDebug())
          e.printStackTrace();
      }
      finally
      {
        try
        {
          rSet.close ();
          stmt.close();
        }
        catch (Exception e2) {}
      }
    }
  }
  
  /**
   * Top-N for several rows, each using its own stored bin count as N. Rows without a mapped index
   * or without a bin count are skipped.
   */
  public void getTopNStats(Connection conn, Vector names, Hashtable nameRowMap, String cds)
  {
    if(m_isTransactional && !m_bSingleMetric)
      getTopNStatsTX(conn, names, nameRowMap, cds);
    else
    {
      if (names == null || true == names.isEmpty())
        return;

      String topNQuery = "SELECT * FROM " +
                         "(SELECT {0} FROM {1} " +
                         "GROUP BY {0} HAVING {0} IS NOT NULL " +
                         "ORDER BY COUNT(*) DESC, {0} DESC) " +
                         "WHERE rownum <= {2}";

      for (int k = 0; k<names.size(); ++k)
      {
        String attribute = (String)names.elementAt(k);
        String columnName = getColumnName(attribute);
        Integer r = (Integer)nameRowMap.get(attribute);
        if(r == null)
          continue;

        int row = r.intValue();
        Integer binCount = getNumberOfBins(row);
        if(binCount == null)
          continue;

        String bound = String.valueOf(binCount);

        Statement stmt = null;
        ResultSet rSet = null;
        Vector categoricBins = new Vector();

        try
        {
          // Once resolved, cds keeps the fallback location for the remaining names.
          cds = (cds == null ? 
                 getSampledDataLocation() : cds);

          String sampleQuery = MessageFormat.format(topNQuery,
                                                    new Object[]{"\""+columnName+"\"", cds, bound});

          stmt = conn.createStatement();
          rSet = stmt.executeQuery(sampleQuery);

          while (rSet.next())
          {
            Vector vals = new Vector();
            String val = rSet.getString(1);
            String attributeName = null;
            try
            {
              attributeName = TransformsDirector.getReplacedString(val, "'", "''");
            }
            catch(Exception e)
            {
              attributeName = val;
            }
            vals.add(attributeName);
            categoricBins.add(new CategoricBin(attributeName, vals));
          }

          setBinBounds(row,categoricBins);
        }
        catch (Exception e)
        {
          if(isDebug())
            e.printStackTrace();
        }
        finally
        {
          try
          {
            rSet.close ();
            stmt.close();
          }
          catch (Exception e2) {}
        }
      }
    }
  }

  /**
   * Transactional top-N with one bin count for all names. Attributes with no more distinct values
   * than binCount are reset to unbinned instead of being queried. Values are stored unescaped.
   */
  public void getTopNStatsTX(Connection conn, Vector names, Hashtable nameRowMap, String cds, int binCount)
  {
    if (names == null || true == names.isEmpty())
      return;

    String bound = String.valueOf(binCount);

    for (int k = 0; k<names.size(); ++k)
    {
      String attributeName = (String)names.elementAt(k);
      Integer r = (Integer)nameRowMap.get(attributeName);
      if(r == null)
        continue;

      int row = r.intValue();

      Integer distincts = this.getDistinctValue(row);

      // For example, 8 distinct values with binCount 10 mark the row unbinned, while 12 distinct
      // values lead to a query for the top 10.
      if( distincts != null && distincts.intValue() <= binCount)
      {
        // Keep all the distinct values, no binning needed
        markAttributeUnBinned(row);
      }
      else
      {
        Statement stmt = null;
        ResultSet rSet = null;

        Vector categoricBins = new Vector();

        try
        {
          // The WHERE clause restricts the value column to rows whose attribute-name column equals
          // the bound parameter.
          String topNQuery = "SELECT * FROM " +
          "(SELECT {0} FROM {1}  WHERE {3}={4} " +
          "GROUP BY {0} HAVING {0} IS NOT NULL " +
          "ORDER BY COUNT(*) DESC, {0} DESC) " +
          "WHERE rownum <= {2}";

          String txCds = (cds == null ? 
                          getSampledDataLocation() : cds);

          Object[] params = new Object[]
          {"\""+m_valueMapping+"\"", txCds, bound,
           "\"" + m_attributeMapping + "\"", "?"};

          String sampleQuery = MessageFormat.format(topNQuery, params);

          PreparedStatement pstmt = conn.prepareStatement(sampleQuery);
          stmt = pstmt;
          // The attribute name is bound as a parameter rather than inlined into the query text.
          pstmt.setString(1, attributeName);
          rSet = pstmt.executeQuery();

          while (rSet.next())
          {
            Vector vals = new Vector();
            String val = rSet.getString(1);
            vals.add(val);
            // The three-argument CategoricBin is built with the same raw value Vector for both
            // value lists.
            categoricBins.add(new CategoricBin(val, vals,vals));
          }

          setBinBounds( row,categoricBins);
        }
        catch (Exception e)
        {
          if(isDebug())
            e.printStackTrace();
        }
        finally
        {
          try
          {
            rSet.close ();
            stmt.close();
          }
          catch (Exception e2) {}
        }
      }
    }
  }

  /**
   * Transactional top-N where N comes from each row's stored bin count rather than from an
   * argument.
   */
  public void getTopNStatsTX(Connection conn, Vector names, Hashtable nameRowMap, String cds)
  {
    if (names == null || true == names.isEmpty())
      return;

    for (int k = 0; k<names.size(); ++k)
    {
      String attributeName = (String)names.elementAt(k);
      Integer r = (Integer)nameRowMap.get(attributeName);
      if(r == null)
        continue;

      int row = r.intValue();

      Integer no = getNumberOfBins(row);

      String bound = String.valueOf(no);

      Statement stmt = null;
      ResultSet rSet = null;

      Vector categoricBins = new Vector();

      try
      {
        String topNQuery = "SELECT * FROM " +
        "(SELECT {0} FROM {1}  WHERE {3}={4} " +
        "GROUP BY {0} HAVING {0} IS NOT NULL " +
        "ORDER BY COUNT(*) DESC, {0} DESC) " +
        "WHERE rownum <= {2}";

        String txCds = (cds == null ? 
                        getSampledDataLocation() : cds);

        Object[] params = new Object[]
        {"\""+m_valueMapping+"\"", txCds, bound,
         "\""+m_attributeMapping+"\"","?"};

        String sampleQuery = MessageFormat.format(topNQuery, params);

        PreparedStatement pstmt = conn.prepareStatement(sampleQuery);
        stmt = pstmt;
        pstmt.setString(1, attributeName);
        rSet = pstmt.executeQuery();

        while (rSet.next())
        {
          Vector vals = new Vector();
          String val = rSet.getString(1);
          vals.add(val);
          categoricBins.add(new CategoricBin(val, vals,vals));
        }

        setBinBounds(row,categoricBins);
      }
      catch (Exception e)
      {
        if(isDebug())
          e.printStackTrace();
      }
      finally
      {
        try
        {
          rSet.close ();
          stmt.close();
        }
        catch (Exception e2) {}
      }
    }
  }

  /**
   * Transactional top-N for a single row, read from the sampled data location.
   */
  private void getTopNStatsTX(Connection conn, int row, int boundIntegralValue)
  {
    String bound = String.valueOf(boundIntegralValue);

    String attributeName = getAttributeName(row);
    Statement stmt = null;
    ResultSet rSet = null;
    Vector categoricBins = new Vector();

    try
    {
      String topNQuery = "SELECT * FROM " +
      "(SELECT {0} FROM {1}  WHERE {3}={4} " +
      "GROUP BY {0} HAVING {0} IS NOT NULL " +
      "ORDER BY COUNT(*) DESC, {0} DESC) " +
      "WHERE rownum <= {2}";

      Object[] params = new Object[]
      {"\""+m_valueMapping+"\"", getSampledDataLocation(), bound,
       "\"" + m_attributeMapping + "\"", "?"};

      String sampleQuery = MessageFormat.format(topNQuery, params);

      PreparedStatement pstmt = conn.prepareStatement(sampleQuery);
      stmt = pstmt;
      pstmt.setString(1, attributeName);
      rSet = pstmt.executeQuery();

      while (rSet.next())
      {
        Vector vals = new Vector();
        String val = rSet.getString(1);
        vals.add(val);
        categoricBins.add(new CategoricBin(val, vals,vals));
      }

      setBinBounds(row,categoricBins);
    }
    catch (Exception e)
    {
      if(isDebug())
        e.printStackTrace();
    }
    finally
    {
      try
      {
        rSet.close ();
        stmt.close();
      }
      catch (Exception e2) {}
    }
  }

  /**
   * Reads every distinct (attribute, value) pair of the transactional source in one query and
   * gives each attribute one bin per distinct value, up to 124 bins. Attributes are iterated in
   * descending order of name.
   */
  public void getTopNStatsTXMultipleBins(Connection conn, Vector names, Hashtable nameRowMap, String cds)
  {
    String txCds = (cds == null ? 
                    getSampledDataLocation() : cds);

    String QUERY_TEMPLATE_Multiples =
    "SELECT DISTINCT {0}, {1} FROM {2} ORDER BY 1 DESC";

    Statement stmt = null;
    ResultSet rSet = null;

    try
    {
      Object[] params = new Object[]{"\""+m_attributeMapping+"\"", "\""+m_valueMapping+"\"", txCds};
      String query = MessageFormat.format(QUERY_TEMPLATE_Multiples, params);

      Hashtable table = new Hashtable();

      stmt = conn.createStatement();
      rSet = stmt.executeQuery(query);

      while (rSet.next())
      {
        String attributeName = rSet.getString(1);
        Integer r = (Integer)nameRowMap.get(attributeName);
        if(r == null)
          continue;

        int row = r.intValue();
        String value = rSet.getString(2);

        // A NULL value resets the row to unbinned, with the bin count set to 0 rather than null.
        if( value == null)
        {
          setViewDefinition(row, null);
          setBinTypeNONE(row);
          setNumberOfBins(row, 0);
          setBinBounds(row, null);
          continue;
        }

        // The same Vector is kept in table and in the row's BINBOUNDS cell, so bins added later
        // appear in the row directly.
        Vector binBounds = (Vector)table.get(attributeName);
        if( binBounds == null )
        {
          binBounds = new Vector();
          table.put(attributeName, binBounds);
          setBinBounds(row,binBounds);
        }

        // Stop collecting for an attribute once it has 124 bins
        if( binBounds.size() >= 124 )
          continue;

        Vector vals = new Vector();
        vals.add(value);
        binBounds.add(new CategoricBin(value, vals,vals));
      }

      table.clear();

      // The debug dump reads the bounds of every name, so each name must have a row and non-null
      // bounds.
      if(isDebug())
      {
        for(int j=0; j<names.size(); ++j)
        {
          Vector binBounds = getBinBounds(((Integer)nameRowMap.get((String)names.elementAt(j))).intValue());

          for(int i=0; i<binBounds.size(); ++i)
          {
            CategoricBin category = (CategoricBin)binBounds.elementAt(i);
            System.out.println("Category:" + category.category + "   Values:" + category.getBinStringValues());
          }
        }
      }
    }
    catch (Exception e)
    {
      if(isDebug())
        e.printStackTrace();
      return;
    }
    finally
    {
      try
      {
        rSet.close ();
        stmt.close();
      }
      catch (Exception e2) {}
    }
  }
  
  /**
   * Has an empty body in this class. The view builders call it for complex categorical attributes.
   */
  protected void processCatTxSource(String columnName, String viewName, String sequenceIdcolumnName,
                    Vector binBounds)
  {
    // No transactional handling of categorical data here
  }

  /**
   * Has an empty body in this class. getViewDefinition(String) calls it for the activity's text
   * column.
   */
  void processTextTxSource(String viewName, String sequenceIdcolumnName) throws Exception
  {
    // No transactional handling of text here
  }

  /**
   * Creates the categorical bin table if needed and writes (attribute, value, bin number) rows for
   * every row with bounds. For each attribute it also writes the HISTOGRAM_OTHER label and NULL
   * under the bin count plus one. A SQLException from the cleanup in finally propagates.
   */
  public void populateBinBoundaries() throws SQLException
  {
    boolean catBinsAreGenerated = false;
    boolean originalAutoCommit = true;
    Connection conn = null;
    PreparedStatement insertStmt = null;

    try
    {
      conn = DM4JConnectionManager.getDbConnection();

      // The table name is generated once and reused by later calls and by the transactional view
      // builder.
      if(m_categoricalDiscretizationTableName == null)
      {
        m_categoricalDiscretizationTableName = ValidationUtil.createUniqueTableName(CATEGORIC_BIN_TABLE_PREFIX,
                                                                                  conn, "");
      }

      DM4JTransformation.CREATE_BIN_CAT(conn, this.m_categoricalDiscretizationTableName, this.m_userSchemaName);
      // The three parameters are bound by insertBinCatFreq in the order attribute name, value, bin
      // number.
      String insertStatement = MessageFormat.format("INSERT INTO {0}.{1} VALUES (?, ?, ?)",
        new Object[]{this.m_userSchemaName, m_categoricalDiscretizationTableName});

      originalAutoCommit = conn.getAutoCommit();
      conn.setAutoCommit(false);

      insertStmt = conn.prepareStatement(insertStatement);
      ((OraclePreparedStatement)insertStmt).setExecuteBatch(100);

      // Iterate through attributes, not intervals etc

      for (int i=0; i<getRowCount(); ++i)
      {
        String attributeName = this.getAttributeName(i);
        Vector categoricBinBounds = this.getBinBounds(i);

        // Rows without bounds contribute nothing, not even the Other rows.
        if(categoricBinBounds != null)
        {
          CategoricBin[] categoricBins = (CategoricBin[])categoricBinBounds.toArray(new CategoricBin[categoricBinBounds.size()]);

          for (int k=0; k < categoricBins.length; ++k)
          {
            for (int vIndex = 0 ; vIndex < categoricBins[k].values.size(); ++ vIndex)
            {
              // Bin numbers are 1-based, matching the numbered DECODE output.
              this.insertBinCatFreq(insertStmt, attributeName, k+1, (String)categoricBins[k].values.elementAt(vIndex));
              catBinsAreGenerated = true;
            }
          }

          // For example, bins {x, y} and {z} for attribute A give (A,x,1), (A,y,1), (A,z,2),
          // (A,Other,3) and (A,NULL,3).
          this.insertBinCatFreq(insertStmt, attributeName, categoricBins.length+1, ResourceUtilities.getUILabel("HISTOGRAM_OTHER"));
          this.insertBinCatFreq(insertStmt, attributeName, categoricBins.length+1, null);
        }
      }

      // Only value rows set the flag, so if no bin holds any value, the queued Other and NULL rows
      // are neither sent explicitly nor committed.
      if(catBinsAreGenerated == true)
      {
        ((OraclePreparedStatement)insertStmt).sendBatch();
        conn.commit();
      }
    }
    catch (Exception e)
    {
      if(isDebug())
        e.printStackTrace();
    }
    finally
    {
      // conn may be null here if getting the connection failed.
      conn.setAutoCommit(originalAutoCommit);

      if (insertStmt != null)
        insertStmt.close();

      conn.close();
    }
  }

  /**
   * Binds and executes one bin table row. A null value is bound as a VARCHAR NULL, and a failure
   * of one row is only printed in debug mode.
   */
  private void insertBinCatFreq(PreparedStatement statement, String attributeName, int binNumber, String value)
  {
    int i = 1;
    try
    {
      statement.setString(i++, attributeName);

      if (value == null)
        statement.setNull(i++, Types.VARCHAR);
      else
        statement.setString(i++, value);

      // Under the batch size set by the caller this may only queue the row until sendBatch.
      statement.setInt(i++, binNumber);

      statement.executeUpdate();
    }
    catch(Exception e)
    {
      if( isDebug())
        e.printStackTrace();
    }
  }
}

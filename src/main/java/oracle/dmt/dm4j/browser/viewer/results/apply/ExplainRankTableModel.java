package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.LocalXMLDataSource;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.jdm.jdmresult.OraMiningExplainResult;
import oracle.dss.graph.Graph;

public class ExplainRankTableModel
  extends Dm4jSortableTwoDModel
{

  // //////////////////////////////////////////////
  //
  // Private members.
  // //////////////////////////////////////////////

  private String[] m_attributes = null;
  /**
   * Parallel arrays indexed by row in query order; they are replaced on each load.
   */
  private double[] m_importances = null;
  private int[] m_ranks = null;

  // //////////////////////////////////////////////
  //
  // Public methods.
  // //////////////////////////////////////////////

  @Override
  public void load(Object dataItem) {
    // Intentionally empty; loading is done by the overload below.
  }

  /**
   * Load data in this model.
   * 
   * @param dataItem
   *          The OraMiningResult data item.
   * @param sortColumnName
   *          The column on which to sort the attributes.
   * @param ascending
   *          true if sort order is ascending; false otherwise.
   * @param histogram
   *          The histogram chart.
   */
  public void load(Object dataItem, String sortColumnName, boolean ascending,
      Graph histogram) {

    OraMiningExplainResult miningExplainResult = (OraMiningExplainResult) dataItem;

    if (null == sortColumnName) {
      // With no sort column the rows come back in rank order, and the direction argument is
      // ignored.
      sortColumnName = "rank";
      ascending = true;
    }

    String schemaName = DM4JConnectionManager.getUser();
    String tableName = miningExplainResult.getExplainOutputTableName();

    String order = ascending ? "ASC" : "DESC";

    Statement selectStatement = null;
    ResultSet rs = null;
    Connection dbConnection = null;

    // String to hold SQL queries.
    StringBuffer strQuery;

    // Store the result in the Vector.
    Vector resultSet = new Vector();

    try {
      strQuery = new StringBuffer();
      dbConnection = DM4JConnectionManager.getDbConnection();

      // Sample query to fetch results from explain result table.
      // SELECT attribute_name,explanatory_value, rank FROM ER_TABLE ORDER BY
      // VALUE DESC

      strQuery
          .append("SELECT attribute_name, explanatory_value, rank FROM ");
      // The table is qualified with the connected user's schema, so the result table must be in
      // that schema.
      strQuery.append(schemaName).append(".").append(tableName);

      if (null != sortColumnName && null != order) {
        // The sort column name and table name are put straight into the SQL text, so they must be
        // valid identifiers for this table.
        strQuery.append(" ORDER BY ").append(sortColumnName).append(" ")
            .append(order);
      }

      selectStatement = dbConnection.createStatement();
      rs = selectStatement.executeQuery(strQuery.toString());

      int rowCount = 0;
      // This result is not used; the columns are read by name below.
      rs.getMetaData().getColumnCount();

      while (rs.next()) {
        HashMap rowData = new HashMap();
        String attributeName = null;
        double explanatoryValue = 0;
        int rank = 0;

        attributeName = rs.getString("ATTRIBUTE_NAME");
        // Read as float and widened to double, so importance keeps only single precision.
        explanatoryValue = rs.getFloat("EXPLANATORY_VALUE");
        rank = rs.getInt("RANK");

        rowData.put("ATTRIBUTE_NAME", attributeName);
        rowData.put("EXPLANATORY_VALUE", new Double(explanatoryValue));
        rowData.put("RANK", new Integer(rank));

        resultSet.add(rowData);
        rowCount++;
      }
    }

    catch (SQLException sqle) {
      sqle.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // Release database resources.
      if (null != rs) {
        try {
          rs.close();
        } catch (Exception ex) {
        }
      }

      // Each resource is closed in its own try so a failure closing one does not stop the others
      // being closed.
      if (null != selectStatement) {
        try {
          selectStatement.close();
        } catch (Exception ex) {
        }
      }

      try {
        if (null != dbConnection) {
          dbConnection.close();
          dbConnection = null;
        }
      } catch (Exception ex) {
      }
    }

    // Number of rows in the table.
    int rowCount = 0;

    // A query failure leaves the vector empty, so the model ends up with zero rows and an empty
    // chart rather than failing.
    if (resultSet != null) {
      rowCount = resultSet.size();
      m_attributes = new String[rowCount];
      m_importances = new double[rowCount];
      m_ranks = new int[rowCount];

      for (int i = 0; i < resultSet.size(); i++) {
        HashMap rowData = (HashMap) resultSet.get(i);

        m_attributes[i] = (String) rowData.get("ATTRIBUTE_NAME");
        m_importances[i] = ((Double) (rowData.get("EXPLANATORY_VALUE")))
            .doubleValue();
        m_ranks[i] = ((Integer) rowData.get("RANK")).intValue();
      }
    }

    // Resize the table.
    addRows(0, rowCount);
    // Three columns in the order name, rank, importance, which the table's comparators and painter
    // assume.
    addColumns(0, 3);

    // Attributes for a column of table.
    String attributeString = null;
    int rank = 0;
    double importance = 0;
    int j = 0;

    try {
      // j is reset to 0 after each row so the three setData calls fill columns 0, 1 and 2.
      for (int i = 0; i < rowCount; i++, j = 0) {
        attributeString = m_attributes[i];
        rank = m_ranks[i];
        importance = m_importances[i];

        setData(j++, i, attributeString);
        setData(j++, i, new Integer(rank));
        setData(j++, i, new Double(importance));
      }

      // Populate the Histogram.
      loadGraph(histogram, m_attributes, m_importances);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // //////////////////////////////////////////////
  //
  // Protected methods.
  // //////////////////////////////////////////////

  /**
   * Method to load the actual graph with data.
   * 
   * @param histogram
   *          The graph to load data with.
   * @param names
   *          Attributes of data points.
   * @param values
   *          Importance values of data points.
   */
  protected void loadGraph(Graph histogram, String[] names, double[] values)
      throws Exception {
    // If a valid histogram is supplied.
    if (null != histogram) {
      // A null histogram skips the chart entirely; the table is still filled.
      Object[][] data = null;
      Object[] xData = null;
      Object[] yData = null;

      try {
        int numPoints = names.length;

        // One row per attribute with a single value each, e.g. three attributes give a 3 by 1
        // grid, plus one series label.
        data = new Object[numPoints][1];
        xData = new Object[numPoints];
        yData = new Object[] { DM4JResourceUtilities
            .getUIString("AI_RANK_ATTR_IMPORTANCE") };

        // Build the category labels and the single series of values.
        for (int j = 0; j < numPoints; j++) {
          // Appending "" turns a null attribute name into the text "null" instead of a null label.
          xData[j] = names[j] + "";
          data[j][0] = new Double(values[j]);
        }
      } catch (Exception e) {
        throw e;
      }

      // Set properties for the Histogram.
      histogram.getTitle().setVisible(false);
      histogram.getO1Title().setText(
          DM4JResourceUtilities.getUIString("AI_RANK_ATTR_NAME"));
      histogram.getY1Title().setText(
          DM4JResourceUtilities.getUIString("AI_RANK_ATTR_IMPORTANCE"));
      histogram.getPFJ().setDisplay(histogram.getPFJ().getLegendArea(), false);
      // Scrollbars are reset on every load; the panel's initial value of 2 is overridden here.
      histogram.setScrollbarPresenceGroups(1);
      histogram.setDataRowShownAsASeries(true);
      // The data source is replaced on each call, so the chart always shows the order of the names
      // passed in.
      histogram.setDataSource(new LocalXMLDataSource(xData, yData, data));
      histogram.setVisible(true);
    }
  }
}

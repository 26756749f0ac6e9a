/*
 * Fills a square grid model with a classification confusion matrix and its recall and precision
 * margins. load binds itself to the ConfusionMatrixTable it is given and copies recall figures
 * from the summarized model. It then writes the matrix counts from the parent's test metrics into
 * the body of the grid. Last, it runs one SQL query for totals and costs per predicted value and
 * derives precision from the diagonal. The margin index fields are set by load and read through
 * the getters.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.datamining.supervised.classification.ConfusionMatrix;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;

public class ConfusionMatrixTableModel extends Dm4jSortableTwoDModel {

  /**
   * Recall index, equal to ncats after load and 0 before it; recall and precision indexes share
   * the same three values, so the margins take indexes ncats to ncats+2 on both axes.
   */
  public int RECALL_TOTAL_ROW;
  public int RECALL_ROW;
  public int RECALL_COST_ROW;

  public int PRECISION_TOTAL_ROW;
  public int PRECISION_ROW;
  public int PRECISION_COST_ROW;

  private boolean m_bShowFloats = true;

  private ClassificationTestMetricsViewer m_parent;

  private SummarizedConfusionMatrixTableModel m_scmModel;

  /**
   * MessageFormat puts the confusion matrix table at {0} and the cost matrix table at {1}; joining
   * on actual and predicted value and grouping by predicted value gives, per predicted value, the
   * summed counts and the summed count times cost.
   */
  private static String GET_CM_STATS_WITH_COST =
    "select b.predicted_target_value target_value, " +
    "  b.precision_total, b.precision_cost from " +
    "  (select a.predicted_target_value, sum(a.value*b.cost) precision_cost, sum(a.value) precision_total" +
    "     from {0} a , {1} b" +
    "     where a.actual_target_value = b.actual_target_value" +
    "     and a.predicted_target_value = b.predicted_target_value" +
    "     group by a.predicted_target_value) b order by b.predicted_target_value";

  private static String GET_CM_STATS_WITHOUT_COST =
    "select a.predicted_target_value as target_value, NULL as precision_cost, sum(a.value) precision_total " +
    " from {0} a group by predicted_target_value order by a.predicted_target_value";


  public ConfusionMatrixTableModel(ClassificationTestMetricsViewer parent, SummarizedConfusionMatrixTableModel scmModel) {
    m_parent = parent;
    m_scmModel = scmModel;
  }

  public int getRecallTotalColIdx(){
    return RECALL_TOTAL_ROW;
  }

  public int getRecallColIdx(){
    return RECALL_ROW;
  }

  public int getRecallCostColIdx(){
    return RECALL_COST_ROW;
  }

  public int getPrecisionTotalRowIdx(){
    return PRECISION_TOTAL_ROW;
  }

  public int getPrecisionRowIdx(){
    return PRECISION_ROW;
  }

  public int getPrecisionCostRowIdx(){
    return PRECISION_COST_ROW;
  }


  @Override
  public void load(Object obj) {

    String cmName;
    String costMatrixName;

    ConfusionMatrixTable cmTable;

    String[] categories;

    HashMap cat2rowidx = new HashMap();

    costMatrixName = m_scmModel.getCostMatrixName();
    cmName         = m_scmModel.getConfusionMatrixName();

    cmTable        = (ConfusionMatrixTable)obj;
    ConfusionMatrix cm = m_parent.getClassificationTestMetrics().getConfusionMatrix();
    Collection  cats = cm.getCategories();
    int ncats = cats.size();


    // Three extra rows and columns hold the total, correct and cost margins, so 4 categories give
    // a 7 by 7 grid.
    addRows   (0, ncats + 3);
    addColumns(0, ncats + 3);

    categories = new String[ncats + 3];

    RECALL_TOTAL_ROW     = ncats + 0;
    RECALL_ROW           = ncats + 1;
    RECALL_COST_ROW      = ncats + 2;

    PRECISION_TOTAL_ROW  = ncats + 0;
    PRECISION_ROW        = ncats + 1;
    PRECISION_COST_ROW   = ncats + 2;


    String[]          cat2String = new String[ncats];
    Double            zeroDbl    = new Double(0.0);
    Integer           zeroInt    = new Integer(0);
    Iterator          iter       = cats.iterator();
    int idx = 0;
    int itotal = 0;
    while (iter.hasNext()){

      // Columns 1 to 3 of summarized row idx are read before iter.next(), so that row and the
      // category taken below share index idx.
      Integer iVal     = (Integer)m_scmModel.getData(1, idx);
      Double  dblVal     = (Double)m_scmModel.getData(2, idx);
      Double  costVal    = (Double)m_scmModel.getData(3, idx);

      // Recall totals are summed into itotal, which ends up in the corner cell (ncats, ncats).
      setData(RECALL_TOTAL_ROW, idx, iVal);
      setData(RECALL_ROW,       idx, dblVal);
      itotal += iVal.intValue();
      if (costMatrixName != null)
        setData(RECALL_COST_ROW, idx, costVal);

      // Precision cells start at zero, so predicted values that are missing from the query still
      // show a number.
      setData(idx, PRECISION_TOTAL_ROW, zeroInt);
      setData(idx, PRECISION_ROW      , zeroDbl);

      if (costMatrixName != null)
        setData(idx, PRECISION_COST_ROW , zeroDbl);


      String scat = (String)iter.next();
      cat2String[idx] = scat;
      cat2rowidx.put(scat, new Integer(idx++));

    }

    setData(RECALL_TOTAL_ROW, PRECISION_TOTAL_ROW , new Integer(itotal));

    System.arraycopy(cat2String, 0, categories, 0, ncats);
    categories[PRECISION_TOTAL_ROW] = DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CM_TOTAL");
    categories[PRECISION_ROW]       = DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CM_CORRECT");
    categories[PRECISION_COST_ROW]  = DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CM_COST");

    ArrayOneDModel colViewModel = new ArrayOneDModel(categories);

    cmTable.setModels(this, colViewModel, colViewModel);

    NumberFormat nbrFormat = DM4JNumericFormat.getInstance(true, 2, 0);
    DM4JTruncatingNumberFormatPainter painter = new DM4JTruncatingNumberFormatPainter(nbrFormat);

    cmTable.getGrid().setDefaultPainter( painter );

    // Cells are written as setData(col, row) with the count for actual value row and predicted
    // value col, so rows are actual values and columns are predicted ones; a failed lookup shows
    // the not-available text.
    for (int row = 0; row < ncats; row++) {
      for (int col = 0; col < ncats; col++) {
        try{
          setData(col,row, cm.getValue(categories[row],categories[col]));
        } catch(Exception e) {
          setData(col, row, DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE") );
        }
      }
    }

    PreparedStatement ps;
    ResultSet rs;
    Connection con;

    String query;

    if (costMatrixName != null){
      Object[] params = {cmName, costMatrixName};
      query = MessageFormat.format(GET_CM_STATS_WITH_COST, params);
    } else {
      Object[] params = {cmName};
      query = MessageFormat.format(GET_CM_STATS_WITHOUT_COST, params);
    }


    ps      = null;
    con     = null;
    rs      = null;

    try {

      con = DM4JConnectionManager.getDbConnection();

      // Any exception from here to the end of the precision loop is swallowed and the cells set so
      // far are kept; an unmapped target value or a diagonal cell that is not a Double ends the
      // pass this way.
      ps = con.prepareStatement(query);
      rs = ps.executeQuery();
      while (rs.next()){
        String target_value     = rs.getString("target_value");
        int precision_total = rs.getInt("precision_total");

        double precision_cost = rs.getDouble("precision_cost");

        int rowIdx = ((Integer)cat2rowidx.get(target_value)).intValue();

        setData(rowIdx, PRECISION_TOTAL_ROW, new Integer(precision_total));

        // getDouble gives 0.0 for the NULL cost, but that value is stored only when a cost matrix
        // exists.
        if (costMatrixName != null) {
          setData(rowIdx, PRECISION_COST_ROW , new Double(precision_cost));
        }
      }

      // Precision for predicted column i is the diagonal count over the column total times 100: 40
      // correct out of 50 gives 80.0, and a zero total keeps 0.0.
      for (int i = 0; i < ncats; i++){

        Double cmnum = (Double)getData(i, i);
        Integer cmnum1 = (Integer) getData(i, PRECISION_TOTAL_ROW);
        double res = 0.0;
        if (cmnum1.doubleValue() != 0)
          res = cmnum / cmnum1.intValue() * 100.0;

        setData(i, PRECISION_ROW      , new Double(res));
      }

    } catch (Exception ex) {
    } finally {
       try {
         if (con != null)
           con.close();

       } catch (Exception ex) {}
    }

  }

  public void setShowFloats(boolean bShow){
    m_bShowFloats = bShow;
  }

}

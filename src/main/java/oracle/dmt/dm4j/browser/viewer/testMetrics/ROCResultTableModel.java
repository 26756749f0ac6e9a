/*
 * Builds an eight-column sortable model from an ArrayList of ROCData, one row per point in list
 * order. The columns are probability, false positives, false negatives, true positives, true
 * negatives, accuracy, average accuracy and cost. It has no index column, so every column sits one
 * place to the left of ROCResultTable's layout.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.util.ArrayList;

import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;

public class ROCResultTableModel extends Dm4jSortableTwoDModel
{
  public void load(Object dataItem)
  {
    ArrayList rocData = (ArrayList)dataItem;
    int numRows = rocData.size();

    addRows(0,numRows);
    // Eight columns match the eight setData calls per row; colNum resets to 0 after each row.
    addColumns(0,8);
    int colNum = 0;
    for (int i =0; i< numRows; i++)
    {
      ROCData r = (ROCData) rocData.get(i);


      double prob = r.getProb();
      setData(colNum++, i, new Double(prob));

      double fp = r.getFalsePositives();
      setData(colNum++, i, new Double(fp));

      double fn = r.getFalseNegatives();
      setData(colNum++, i, new Double(fn));

      double tp = r.getTruePositives();
      setData(colNum++, i, new Double(tp));

      double tn = r.getTrueNegatives();
      setData(colNum++, i, new Double(tn));

      double acc = r.getAccuracy();
      setData(colNum++, i, new Double(acc));

      double avgAcc = r.getAvgAccuracy();
      setData(colNum++, i, new Double(avgAcc));

      double cost = r.getCost();
      setData(colNum++, i, new Double(cost));

      colNum=0;
    }

  }
}

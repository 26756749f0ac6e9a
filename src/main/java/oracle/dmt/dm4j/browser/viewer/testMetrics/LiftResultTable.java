/*
 * Shows the lift results of a classification test as a twelve-column grid. The constructor sets
 * the header labels and shows a loading status. A later call to load() treats the data item as a
 * ClassificationTestMetricsViewer, fills a LiftResultTableModel from it and installs that model,
 * then sets number painters and widths. Header labels, painters and widths all address columns by
 * the same index the model writes, so the three must stay in step.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.text.NumberFormat;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;

public final class LiftResultTable extends Dm4jSpreadTable
{




  /**
   * Label i names model column i, so this order must match the setData column indexes in
   * LiftResultTableModel: 0 quantile number, 1 cumulative lift, 2 cumulative gain, 3 threshold,
   * and so on.
   */
  String[] m_columnNames =
    new String[]{DM4JResourceUtilities.getUIString("LIFT_RESULT_QUANTILE_NUMBER"),
                 DM4JResourceUtilities.getUIString("LIFT_RESULT_LIFT_CUMULATIVE"),
                 DM4JResourceUtilities.getUIString("LIFT_RESULT_GAIN_CUMULATIVE"),
                 DM4JResourceUtilities.getUIString("LIFT_RESULT_PROBABILITY_THRESHOLD"),
                 DM4JResourceUtilities.getUIString("LIFT_RESULT_QUANTILE_TOTAL_COUNT"),
                 DM4JResourceUtilities.getUIString("LIFT_RESULT_QUANTILE_TARGET_COUNT"),
                 DM4JResourceUtilities.getUIString("LIFT_RESULT_PERCENTAGE_RECORDS_CUMULATIVE"),
                 DM4JResourceUtilities.getUIString("LIFT_RESULT_TARGET_DENSITY_CUMULATIVE"),
                 DM4JResourceUtilities.getUIString("LIFT_RESULT_TARGETS_CUMULATIVE"),
                 DM4JResourceUtilities.getUIString("LIFT_RESULT_NON_TARGETS_CUMULATIVE"),
                 DM4JResourceUtilities.getUIString("LIFT_RESULT_LIFT_QUANTILE"),
                 DM4JResourceUtilities.getUIString("LIFT_RESULT_TARGET_DENSITY")};


    public LiftResultTable(final Object p_dataItem) {
        super(p_dataItem);
        setColumnNames(m_columnNames);
      getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0,0,0));
      try
      {
        // The loading status stays until load() installs a model; a failure here is only printed
        // so that construction still finishes.
        displayLoadingStatus();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      }


    public void load()  throws Exception
    {

      // The cast fails with ClassCastException unless the constructor was given a
      // ClassificationTestMetricsViewer.
      ClassificationTestMetricsViewer cv = (ClassificationTestMetricsViewer)this.getDataItem();

      this.setVerticalSeparatorsVisible(true);

      LiftResultTableModel model = new LiftResultTableModel();
      // The model runs its database query on the calling thread and prints its own SQL errors, so
      // an empty or partly filled model can be installed here without any exception.
      model.load(cv);
      this.setModels(model,this.getColModel(),null);


      // Columns 0 and 4 get the integer painter because the model stores Integer there; every
      // other column holds Double, including column 5, which the model reads with getDouble.
      NumberFormat integerFormatter = DM4JNumericFormat.getInstance(true,0);
      NumberFormat doubleFormatter = DM4JNumericFormat.getInstance(true,10,10);
      DM4JTruncatingNumberFormatPainter intpainter = new DM4JTruncatingNumberFormatPainter( integerFormatter);
      DM4JTruncatingNumberFormatPainter doublepainter = new DM4JTruncatingNumberFormatPainter( doubleFormatter);
      getGrid().setColumnPainter(0, intpainter);
      getGrid().setColumnPainter(1, doublepainter);
      getGrid().setColumnPainter(2, doublepainter);
      getGrid().setColumnPainter(3, doublepainter);
      getGrid().setColumnPainter(4, intpainter);
      getGrid().setColumnPainter(5, doublepainter);
      getGrid().setColumnPainter(6, doublepainter);
      getGrid().setColumnPainter(7, doublepainter);
      getGrid().setColumnPainter(8, doublepainter);
      getGrid().setColumnPainter(9, doublepainter);
      getGrid().setColumnPainter(10, doublepainter);
      getGrid().setColumnPainter(11, doublepainter);
      Header header = getColumnHeader();
      // The null selection manager replaces header selection, while setCanMoveItems still lets the
      // user drag columns into a new order.
      header.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
      header.setCanMoveItems(true);


        // Widths are set by model column index, so adding or reordering a label in m_columnNames
        // also needs matching painter and width calls.
        setColumnWidth(0, 120);
        setColumnWidth(1, 120);
        setColumnWidth(2, 120);
        setColumnWidth(3, 120);
        setColumnWidth(4, 120);
        setColumnWidth(5, 140);
        setColumnWidth(6, 185);
        setColumnWidth(7, 160);
        setColumnWidth(8, 120);
        setColumnWidth(9, 140);
        setColumnWidth(10, 120);
        setColumnWidth(11, 120);


    }





}

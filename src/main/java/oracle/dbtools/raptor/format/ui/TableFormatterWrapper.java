/*
 * Adapts a JTable to ResultsFormatterWrapper for export. The constructor derives column names and
 * widths, and print streams every row, in the table's visible column order, to m_formatter. When
 * the model is a ResultSetTableModel, possibly behind a TableSorter, it also supplies SQL types,
 * column sizes, the connection and the SQL text. Without one, widths fall back to header lengths
 * and the type, connection and SQL lookups return 0 or null.
 */
package oracle.dbtools.raptor.format.ui;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.format.ResultsFormatterWrapper;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.TableSorter;
import oracle.dbtools.raptor.utils.Translate;

/**
 * wrap a table with formatting
 * 
 */


public final class TableFormatterWrapper extends ResultsFormatterWrapper
{
   private TableModel m_model;
   private TableColumnModel m_cols;
   /**
    * Set by interrupt and checked before each row in print, alongside the inherited isInterrupted.
    */
   private transient boolean m_interrupted;

   /**
    * Unwraps one TableSorter layer; any other model yields null.
    */
   private static ResultSetTableModel getBaseModel(TableModel theModel)
   {
      if (theModel instanceof TableSorter)
         theModel = ((TableSorter) theModel).getTableModel();
      return theModel instanceof ResultSetTableModel ? (ResultSetTableModel) theModel
            : null;
   }

   public TableFormatterWrapper(JTable table)
   {
      m_model = table.getModel();
      m_cols = table.getColumnModel();
      ResultSetTableModel baseModel = getBaseModel(m_model);
      int colCount = m_model.getColumnCount();
      int[] colWidths = new int[colCount];
      List names = new ArrayList(colCount);
      // For result-set models the first width defaults to 25. It is kept only if the loop finds
      // too few types to size it.
      if (baseModel != null)
         // set first to a default size
         colWidths[0] = 25;
      for (int i = 0; i < colCount; i++)
      {
         String colName = m_model.getColumnName(i);
         int colWidth = colName.length();
         int theType;
         if (baseModel != null)
         {
            // When the types array is shorter than the column count, no width is set. Column 0
            // then keeps 25 and every other column stays 0.
            if (baseModel.getTypes().length >= colCount)
            {
               theType = baseModel.getTypes()[i];
               if (theType == Types.DATE || theType == Types.TIME
                     || theType == Types.TIMESTAMP)
               {
                  colWidths[i] = 25;
               }
               else
               {
                  // For example, a header of "NAME" (4) with a reported size of 30 gives 30, and a
                  // size of 2 gives 4.
                  colWidths[i] = Math.max(baseModel.getColSizes()[i], colWidth);
               }
            }
         }
         else
            colWidths[i] = colName.length();
         names.add(colName);
      }

      setColumnNames(names);
      setColumnSizes(colWidths);
   }

   /**
    * get model
    * 
    * @return model
    */
   public TableModel getModel()
   {
      return m_model;
   }

   public void interrupt()
   {
      m_interrupted = true;
   }

   public Connection getConnection()
   {
      ResultSetTableModel baseModel = getBaseModel(m_model);
      return baseModel != null ? baseModel.getConnection() : null;
   }

   /**
    * get data type
    * 
    * @param col
    *           column
    * @return type
    */
   public int getDataType(int col)
   {
      ResultSetTableModel baseModel = getBaseModel(m_model);
      // col is 1-based, matching the col + 1 passed to printColumn, so it is shifted to the
      // model's 0-based index.
      return baseModel != null ? baseModel.getType(col - 1) : 0;
   }

   /**
    * print
    * 
    * @throws IOException
    *            exception
    * @return no of rows printed
    */

   public int print() throws IOException
   {
      // Loads every row up front so that getRowCount covers the whole result before printing
      // starts.
      fetchAllRows(m_model);
      // This spin runs only when the table model is itself a ResultSetTableModel. A sorter-wrapped
      // model relies only on the synchronous fetch above.
      if (m_model instanceof ResultSetTableModel)
         while (!((ResultSetTableModel) m_model).getAllFetched())
            ;/* wait */

      int rowCount = m_model.getRowCount();
      m_formatter.start();
      for (int i = 0; i < rowCount && !isInterrupted() && !m_interrupted; i++)
      {
         m_formatter.log(Translate.translate("Row:" + i));
         m_formatter.startRow();
         for (int col = 0; col < m_cols.getColumnCount(); col++)
         {
            // Reads values by model index while numbering columns by their 1-based view position,
            // so reordered columns print in the order shown.
            m_formatter.printColumn(
                  m_model.getValueAt(i, m_cols.getColumn(col).getModelIndex()),
                  col + 1, m_cols.getColumn(col).getModelIndex());
         }
         m_formatter.endRow();

      }
      m_formatter.end();
      // Returns the model's full row count, even when an interrupt ended the loop early.
      return m_model.getRowCount();
   }

   private static void fetchAllRows(TableModel theModel)
   {
      ResultSetTableModel baseModel = getBaseModel(theModel);
      if (baseModel != null)
      {
         // Fetches without threading so that fetchAll completes before returning, then restores
         // the previous setting.
         boolean old = baseModel.getThreaded();
         baseModel.setThreaded(false);
         baseModel.fetchAll();
         baseModel.setThreaded(old);
      }
   }

   public String getSQL()
   {
      ResultSetTableModel baseModel = getBaseModel(m_model);
      return baseModel != null ? baseModel.getSQL() : null;
   }
}

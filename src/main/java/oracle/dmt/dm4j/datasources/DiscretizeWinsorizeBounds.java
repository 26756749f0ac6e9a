package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundary;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundaryTableModel;
import oracle.dmt.odm.binning.Bin;

/**
 * Winsorizes one column, derives equal-width bins from the result, shows them in the boundary
 * table, and stores them on the model.
 */
public class DiscretizeWinsorizeBounds extends DiscretizeWinsorizeStats
{
  /* user specified bin_number */
  private int m_binNumber;
  
  private int m_row;
  
  private BinBoundaryTableModel m_tableModel;
  
  private boolean m_success = false;

  public DiscretizeWinsorizeBounds(DiscretizeDataSource model,
                                      BinBoundaryTableModel tableModel,
                                      String columnName, int row, int binNumber, 
                                      double tailPercent)
  {
	  // The superclass holds the model, the column name, the tail percent and m_stats. This class
	  // reuses those fields but overrides run().
	  super(model, columnName, tailPercent);
    m_binNumber = binNumber;
    m_row = row;
    m_tableModel = tableModel;
  }

  /**
   * Returns true only when bin ranges were produced and stored. It stays false on null stats, null
   * ranges, or an exception.
   */
  public boolean isSuccess()
  {
	  return m_success;
  }
  
  /**
   * runs in a separate thread, can operate on DOM and WFC. Always check for
   * the cancelled flag in between major steps an delay the earliest possible
   * departure from this method (run) after the cancelled flag has been set to
   * true.
   */
  public void run()
  {
	  Connection conn = null;
	  try
	  {
		  /*
		   * clean up the vector (1st column is a string and therefore it will be
		   * updated automatically)
		   */
		  m_tableModel.deleteAllEntries();
		  conn = DM4JConnectionManager.getDbConnection();
		  m_stats = m_model.getWinsorizedStats(conn, m_columnName, m_tailPercent);
		  if (m_stats != null)
		  {
			  // we must heck stats not null else, it would force a recalculation
			  // later
			  m_model.set1stOrderStatistics(m_row, m_stats);
			  Vector binRanges = m_model.getEqualWidthBounds(m_stats, m_binNumber);
			  if (binRanges != null)
			  {
				  for (int i = 0; i < binRanges.size() && !m_canceled; i++)
				  {
					  Bin bin = (Bin) binRanges.elementAt(i);
					  BinBoundary newBoundary = new BinBoundary(new Integer(i),
							  new Double(bin.getLowerBound()));
					  m_tableModel.addEntry(newBoundary);
				  }
			      // Bounds are stored even if cancellation cut the table fill short, so the model
			      // can hold more bins than the table shows.
			      m_model.setBinBounds(m_row, binRanges);
			      m_success = true;
			  }    		  
		  }

		  // finished the loop
		  getProgressBar().setDoneStatus();
	  }
	  catch (Exception e)
	  {
		  if (DiscretizeDataSource.isDebug())
		  {
			  e.printStackTrace();
		  }
		  setException(e);

		  // The progress bar is finished on the error path too, so the waiting dialog closes.
		  getProgressBar().setDoneStatus();
	  }
	  finally
	  {
		  try
		  {
			  if (conn != null)
				  conn.close();
		  }
		  catch (Exception e)
		  {
			  e.printStackTrace();
		  }
	  }
  }

}

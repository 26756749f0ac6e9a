/*
 * Describes one navigation step: the page size requested (100 when none is given), how many rows
 * the step returned, and whether more data remains, which stays false unless setMoreData is
 * called.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.util.EventObject;

public class ResultSetNavigationEvent extends EventObject {
  public final static int DEFAULT_FETCH_SIZE = 100;

  private int _fetchSize = DEFAULT_FETCH_SIZE;
  private boolean _moreData = false;
  private int _numFetched = 0;
    
  public ResultSetNavigationEvent(Object source, int fetchSize)
  {
    super(source);
    _fetchSize = fetchSize;
  }

  public ResultSetNavigationEvent(Object source)
  {
    this(source, DEFAULT_FETCH_SIZE);
  }

  public int getFetchSize()
  {
      return _fetchSize;
  }

  public void setMoreData(boolean b) {
    _moreData = b;
  }

  public boolean isMoreData()
  {
      return _moreData;
  }

  public int getNumberFetched() {
    return _numFetched;
  }

  public void setNumberFetched(int i) 
  {
    _numFetched = i;
  }
}

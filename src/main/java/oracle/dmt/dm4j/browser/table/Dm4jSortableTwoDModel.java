package oracle.dmt.dm4j.browser.table;

import oracle.bali.ewt.model.SortableTwoDModel;

/**
 * Base for sortable table models that fill their rows and columns from a data item in load().
 */
public abstract class Dm4jSortableTwoDModel extends SortableTwoDModel {

  private Object m_data = null;


  /**
   * Default constructor
   */
  public Dm4jSortableTwoDModel() {
    super();
  }


  /**
   * Do what is necessary to load the table.
   */
  public abstract void load(Object dataItem)
    throws Exception;

}

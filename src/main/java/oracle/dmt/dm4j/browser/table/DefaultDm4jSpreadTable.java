package oracle.dmt.dm4j.browser.table;

/**
 * just to fix the abstract load()
 */
public class DefaultDm4jSpreadTable extends Dm4jSpreadTable {

  /**
   * Constructor
   */
  public DefaultDm4jSpreadTable(Object dataItem) {
    // load() does nothing, so this table never fetches data.
    super(dataItem);
  }



  /**
   * Always do nothing.
   */
  public void load() throws Exception {

  }
}

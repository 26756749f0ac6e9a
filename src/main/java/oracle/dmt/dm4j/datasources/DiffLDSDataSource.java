package oracle.dmt.dm4j.datasources;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * class to to hold the results of the difference between the
 * build data source and the sample data source
 */
public class DiffLDSDataSource extends DM4JDataSource {

  // DataUsage Column Indexes
  protected static final int COLUMN_COUNT = 4;
  /**
   * These indexes address both the header array and the cell columns, so they must stay below
   * COLUMN_COUNT.
   */
  public static final int NAME = 0;
  public static final int DATA_TYPE = 1;
  public static final int MINING_TYPE = 2;
  public static final int VALIDATION_ACTION = 3;

  /**
   * The superclass constructor calls createColumns(), createData() and createRowHeader(). The
   * instance therefore starts with four columns and no rows.
   */
  public DiffLDSDataSource() throws Exception {
  }

  /**
   * Nothing to do as there is no data.
   */
  protected void createData() {
  }

  /** Create column attribute vector. */
  protected ArrayOneDModel createColumns() throws Exception {
    // Adds the columns to the table itself. The returned model only holds their headers.
    addColumns(0, COLUMN_COUNT);
    String[] ca = new String[COLUMN_COUNT];
    ca[NAME] =
        ResourceUtilities.getUILabel("DATA_USAGE_ATTRIBUTE_NAME");
    ca[DATA_TYPE] =
        ResourceUtilities.getUILabel("DATA_USAGE_DATA_TYPE");
    ca[MINING_TYPE] =
        ResourceUtilities.getUILabel("DATA_USAGE_MINING_TYPE");
    ca[VALIDATION_ACTION] =
        ResourceUtilities.getUILabel("SYNCRHONIZE_MB_ACTION");
    return new ArrayOneDModel(ca);
  }

  /** Get the total number of attributes by the given validation action */
  private int getAttributeCountByAction(String action) {

    int total = 0;
    for (int i = 0; i < getRowCount(); i++) {
      Object da = this.getData(VALIDATION_ACTION, i);
      // Cells hold the localized label, so counts match only when rows were filled with the same
      // label in the same locale. A null cell throws.
      if (da.equals(action)) {
        total++;
      }
    }
    return total;
  }

  /** Get the total number of attributes which have been deleted */
  public int getDroppedAttributeCount(){
    return getAttributeCountByAction(ResourceUtilities.getUILabel("SYNCRHONIZE_MB_DROPPED"));
  }

  /** Get the total number of attributes which have been added */
  public int getAddedAttributeCount(){
    return getAttributeCountByAction(ResourceUtilities.getUILabel("SYNCRHONIZE_MB_ADDED"));
  }
}

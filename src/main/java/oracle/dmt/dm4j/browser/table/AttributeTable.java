/*
 * Shows the attributes of a mining model in a spread table whose columns depend on the model's
 * algorithm. The constructor picks header names from the algorithm and shows a loading status.
 * load() then picks matching column widths, gets a LoadAttributesWorker for the model from
 * WorkerThreadManager, registers this table as its listener and starts it. When the worker reports
 * back through tableLoaded, the event source is the filled AttributeTableModel; it becomes the
 * grid's data model, and a header handler sorts on the pressed column. load() must run after
 * construction, and its widths are applied again once data arrives.
 */
package oracle.dmt.dm4j.browser.table;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.datamining.MiningAlgorithm;
import javax.datamining.base.BuildSettings;
import javax.datamining.base.Model;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.worker.LoadAttributesWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.AttributesLoadedListener;
import oracle.dmt.jdm.OraMiningAlgorithm;

public final class AttributeTable extends Dm4jSpreadTable
  implements AttributesLoadedListener {

  /**
   * Worker started by load(); cleared in tableLoaded once its result has been installed.
   */
  private LoadAttributesWorker  m_worker    = null;
  /**
   * Model whose attributes load() last requested.
   */
  private Model		        m_model     = null;

    /**
     * Default header of name, data type and mining type, used when no algorithm below matches; the
     * constructor may replace it with one of the arrays that follow.
     */
    private String[] m_columnNames = {DM4JResourceUtilities.getUIString("ATTRIB_TBL_ATTRIB_NAME"),
																			DM4JResourceUtilities.getUIString("ATTRIB_TBL_DATA_TYPE"),
                                      DM4JResourceUtilities.getUIString("ATTRIB_TBL_MINING_TYPE")};
    /**
     * Relative widths matching the headers index by index, so each width array needs as many
     * entries as its name array has columns.
     */
    int[]          m_colWidths =  {65,15,20};
    
    /**
     * Association rules show only attribute names, so this and its width array hold one entry
     * each.
     */
    private String[] m_ARcolumnNames  = {DM4JResourceUtilities.getUIString("ATTRIB_TBL_ATTRIB_NAME")};
    int[]           m_ARcolWidths =   {100};
    
    private String[] m_AIcolumnNames  = {DM4JResourceUtilities.getUIString("ATTRIB_TBL_ATTRIB_NAME")};
    int[]           m_AIcolWidths =   {100};
    
    private String[] m_SVMcolumnNames  = {DM4JResourceUtilities.getUIString("ATTRIB_TBL_ATTRIB_NAME"),
										  DM4JResourceUtilities.getUIString("ATTRIB_TBL_DATA_TYPE"),
                                          DM4JResourceUtilities.getUIString("ATTRIB_TBL_MINING_TYPE")};
    int[]           m_SVMcolWidths =   {70,15,15};
    
    private String[] m_NMFcolumnNames  = {DM4JResourceUtilities.getUIString("ATTRIB_TBL_ATTRIB_NAME"),
											  DM4JResourceUtilities.getUIString("ATTRIB_TBL_DATA_TYPE"),
											  DM4JResourceUtilities.getUIString("ATTRIB_TBL_MINING_TYPE")};
    int[]           m_NMFcolWidths =   {55,20,25};


  /**
   * Constructor
   */
  public AttributeTable(Object dataItem) {
    super(dataItem);

     // The data item must be a Model with build settings, or the cast or the calls below throw
     // during construction.
     BuildSettings buildSettings = ((Model)dataItem).getBuildSettings();

      // Both SVM functions share one header. These tests must stay in step with the width choices
      // in load() and the column counts in AttributeTableModel.load.
      if((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(MiningAlgorithm.svmClassification)) ||
         (buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(MiningAlgorithm.svmRegression)))  {
             m_columnNames = m_SVMcolumnNames;
      }

      
      else if ((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(OraMiningAlgorithm.nonNegativeMatrixFactorization))){
          m_columnNames = m_NMFcolumnNames;
      }
      else if ((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(OraMiningAlgorithm.aprioriAssociationRules))){
          m_columnNames = m_ARcolumnNames;
      }
      else if ((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(OraMiningAlgorithm.minimumDescriptionLength))){
          m_columnNames = m_AIcolumnNames;
      }
      
  // Headers are set here, before any data exists, so the loading status shows under the right
  // columns.
  setColumnNames(m_columnNames);
    // set the internal grid's grid selection manager
    getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 0, 0));

    try {
      displayLoadingStatus();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


    
  /**
   * Starts the asynchronous load; the table stays in its loading state until tableLoaded is
   * called.
   */
  public void load() throws Exception {
    Model model = (Model)getDataItem();
    m_model  = model;
    BuildSettings buildSettings = model.getBuildSettings();

    // The check runs before any algorithm test, because each test calls through the build
    // settings.
    if(null == buildSettings) {
        throw new Exception(
          "Cannot load data. MiningFunctionSettings not supplied");
    }

    if((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(MiningAlgorithm.svmClassification)) ||
    (buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(MiningAlgorithm.svmRegression))){
               m_colWidths = m_SVMcolWidths;  
      }
      else if ((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(OraMiningAlgorithm.nonNegativeMatrixFactorization))){
          m_colWidths = m_NMFcolWidths;
      }
      else if ((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(OraMiningAlgorithm.aprioriAssociationRules))){
          m_colWidths = m_ARcolWidths;  
      }
      else if ((buildSettings.getAlgorithmSettings().getMiningAlgorithm().equals(OraMiningAlgorithm.minimumDescriptionLength))){
          m_colWidths = m_AIcolWidths;  
      }
    // Widths are applied now for the empty table and again in tableLoaded after the models are
    // replaced.
    setColumnWidths(m_colWidths, true);

    // Construct a worker thread
    m_worker =
      (LoadAttributesWorker)WorkerThreadManager.getInstance().getLoadAttributesWorker(model);

    // add our callback, so that we can update the table
    // when the worker thread is finished
    m_worker.addAttributesLoadedListener(this);

    // kick off the worker thread
    m_worker.start();
  }


  /**
   * Implements the AttributesLoadedListener interface.
   *
   * This method defines the action to take upon the table
   * being loaded by the attribute table model.
   */
  public void tableLoaded(EventObject evt) {
    setVerticalSeparatorsVisible(true);

    // The worker passes the filled model as the event source, so it must be an
    // AttributeTableModel.
    AttributeTableModel dataModel  = (AttributeTableModel)evt.getSource();

    // Swaps in the loaded data while keeping the current column model.
    setModels(dataModel, getColModel(), null);
    // deal with interactions on the column header(s)
    Header header = getColumnHeader();
    // A null selection manager stops header clicks from selecting columns, leaving them to the
    // sort handler.
    header.setHeaderSelectionManager(
      GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    // The handler holds the new data model, so sorting acts on the rows just loaded.
    header.setItemInputHandler(new SortHandler(dataModel));
    // Columns cannot be reordered, so widths and sort indexes stay aligned with the model columns.
    header.setCanMoveItems(false);
   
    m_worker = null;
    try{    
    // Widths are set again after setModels, since the new models may not keep the earlier ones.
    setColumnWidths(m_colWidths, true);
    } catch(Exception ex) {  
    }
  }

    /**
     * Sorts the table when a column header is pressed; all other mouse events are ignored.
     */
    private class SortHandler
     implements HeaderItemInputHandler {

    SortableTwoDModel model     = null;
    /**
     * Direction passed to the model's sort. It starts true and is flipped before each sort, so the
     * first press sorts with false.
     */
    boolean           sortOrder = true;
    final boolean     ASCENDING  = true;
    int               sortColIndex = 0;

    /**
     * Constructor
     */
    public SortHandler(SortableTwoDModel model) {
      this.model = model;
    }

    public void mouseClicked(MouseEvent event, Header header, int column) {}
    public void mouseDragged(MouseEvent event, Header header, int column) {}
    public void mouseEntered(MouseEvent event, Header header, int column) {}
    public void mouseExited( MouseEvent event, Header header, int column) {}
    public void mouseMoved(  MouseEvent event, Header header, int column) {}

    public void mousePressed(MouseEvent event, Header header, int col) {
      sortColIndex   = col;
      // One flag is shared by all columns, so pressing column 0 and then column 1 sorts column 1
      // in the direction opposite to column 0's sort.
      sortOrder = !sortOrder;
      model.sort(sortColIndex, sortOrder);
    }

    public void mouseReleased( MouseEvent event, Header header, int column) {}
  }
  
}

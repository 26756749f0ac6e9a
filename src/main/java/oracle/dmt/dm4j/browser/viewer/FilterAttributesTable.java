/*
 * Shows a two-column table of a mining model's attributes: an include check box and the attribute
 * name, backed by FilterAttributesTableModel. The constructor sets column names and a loading
 * status. load builds and installs the table model from the model and condition map, turns off
 * header selection and column moving, enables header-click sorting, and makes an initial
 * selection. The selection methods delegate to the table model, so they require load to have run
 * first.
 */
package oracle.dmt.dm4j.browser.viewer;

import java.text.Collator;
import java.util.HashMap;
import java.util.Vector;

import javax.datamining.base.Model;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

public final class FilterAttributesTable extends Dm4jSpreadTable
{
   private  FilterAttributesTableModel m_tableModel;
   private String[] m_columnNames  = 
     {DM4JResourceUtilities.getUIString("COMMON_FILTER_INCLUDE"), 
      DM4JResourceUtilities.getUIString("COMMON_FILTER_ATTRIBUTE_NAME")};
   /**
    * Widths for the include and name columns, applied in load.
    */
   int [] m_colWidths = {30, 70};
  

   public FilterAttributesTable(Object dataItem)
   {
     super(dataItem);
     setColumnNames(m_columnNames);  
     getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 1, 0));
     try {
       // The loading status stays until load installs real models. A failure here is only printed.
       displayLoadingStatus(); 
     } catch (Exception e) {
       e.printStackTrace();
     }
   }

  
   /**
    * viewData is not read. The model comes from the data item given to the constructor, and a null
    * data item throws before anything is built.
    */
   public void load(Object viewData, HashMap condition) throws Exception
   {
     setColumnWidths( m_colWidths, true );
     Model model = (Model)getDataItem();
     if ( null == model ) {
       throw new Exception("Cannot load data. MiningModel not supplied");
     }
     
     m_tableModel = new FilterAttributesTableModel();
     m_tableModel.setModel(getDataItem());
     m_tableModel.load(model, condition);
     setVerticalSeparatorsVisible(true);
     setModels(m_tableModel, getColModel(), null);
     Header header = getColumnHeader();
     header.setHeaderSelectionManager(
       GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
     header.setCanMoveItems(false);
     header.setItemInputHandler( new SortInputHandler(m_tableModel) );
     // Collator.getInstance uses the default locale, so sorting follows locale rules rather than
     // raw character codes. The include column also gets a string comparator.
     m_tableModel.setColumnComparator(0, new StringComparator(Collator.getInstance()));
     m_tableModel.setColumnComparator(1, new StringComparator(Collator.getInstance()));
 
    // Widths are applied again after setModels; failures are ignored.
    try{
      setColumnWidths(m_colWidths, true);
    }catch(Exception e){/*do Nothing*/}
 	  // An initial selection is set only when there is at least one row, and any error from it is
 	  // ignored.
 	  if(m_tableModel.getRowCount()>0){
 	    try {
 	      setSelection(new TwoDSelection(0,true));
 	    } catch(Exception e) { /*do Nothing*/ }
 	  }
   }
   
   public Vector getSelectedAttributes()
   {
     return m_tableModel.getSelectedAttributes();
   }

   public void setSelectedAttributes(Vector selectedAttributes) {
     m_tableModel.setSelectedAttributes(selectedAttributes);
   }
   
   public void selectAll(boolean flag) {
     m_tableModel.selectAll(flag);
   }
   
   public boolean isSelectedAll() {
     return m_tableModel.isSelectedAll();
   }
}

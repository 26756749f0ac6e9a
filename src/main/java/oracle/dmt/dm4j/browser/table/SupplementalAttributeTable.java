/*
 * Two-column table of attribute names and data types, filled from a URI string and a Map through
 * SupplementalAttributeTableModel. The constructor shows a loading row. load() then swaps in the
 * real model with sortable headers and 80/20 percentage widths, or a single message row when
 * either input is null.
 */
package oracle.dmt.dm4j.browser.table;

import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Map;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * Table listing the supplemental attributes and their data types.
 */
public final class SupplementalAttributeTable extends Dm4jSpreadTable {
  String m_applyOutputDestinationURI;
  /**
   * Hides the superclass data field; both refer to the map passed in.
   */
  Map    m_data;
  SupplementalAttributeTableModel m_tableModel;
  /**
   * Header labels; their count must match m_colWidths for percentage sizing.
   */
  private String m_columnNames[] = { DM4JResourceUtilities.getUIString( "ATTRIB_TBL_ATTRIB_NAME"),
      DM4JResourceUtilities.getUIString( "ATTRIB_TBL_DATA_TYPE")};

  /**
   * Percentages of the visible width, summing to 100 so validation passes.
   */
  int m_colWidths[] = { 80, 20 };

  public SupplementalAttributeTable( String applyOutputDestinationURI, Map data ) {
    super( data );
    m_applyOutputDestinationURI = applyOutputDestinationURI;
    m_data = data;
    setColumnNames( m_columnNames );

    // replace the default selection manager
    getGrid().setGridSelectionManager( new GeneralGridSelectionManager( 0, 0, 0 ) );
    try {
      // Needs the header model just set by setColumnNames, or it throws.
      displayLoadingStatus();

    } catch ( Exception ex ) {
      ex.printStackTrace();
    }
  }

  protected void displayEmptyStatus() throws Exception{
  }

  public void load() throws Exception {
    // Validates against the two headers; the sizing itself runs later on the event thread.
    setColumnWidths( m_colWidths, true);

    m_tableModel = new SupplementalAttributeTableModel();
    /* check null conditions */
    boolean isDataValid = m_data != null;
    boolean isOutputAttrUriValuid = m_applyOutputDestinationURI != null;

    // Both inputs must be non-null; otherwise the empty status row is shown.
    if ( isDataValid & isOutputAttrUriValuid ) {

      // load the table model
      m_tableModel.load( m_applyOutputDestinationURI, m_data );

      setVerticalSeparatorsVisible( true ); // show the column separators
      setModels( m_tableModel, getColModel(), null);

      // set header attributes
      Header header = getColumnHeader();
      // A null header selection manager keeps header clicks from selecting columns, leaving them
      // to the sort handler.
      header.setHeaderSelectionManager( GeneralHeaderSelectionManager.getNullHeaderSelectionManager() );
      header.setCanMoveItems( false );  // don't react to header move events
      header.setItemInputHandler( new SortInputHandler( m_tableModel ) );
      // NAIVE SORT COMPARATOR
      m_tableModel.setColumnComparator( 0, new StringComparator( Collator.getInstance() ) );
      // Both columns sort as text with the default-locale Collator.
      m_tableModel.setColumnComparator( 1, new StringComparator( Collator.getInstance() ) );

      try {
        // Validation already passed above, so this call only queues another deferred sizing
        // against the new model.
        setColumnWidths( m_colWidths, true);
      } catch ( Exception ex) {
        /* this should not happen because the lengths have already been checked in the above call */
      }

      if ( m_tableModel.getRowCount() > 0) {
        try {
           /* select the first row */
          setSelection( new TwoDSelection( 0, true ) );
        } catch( Exception ex ) {
          // ignored
        }
      }

    } else { // no data: show the empty status row
      try {
        setModels(  new EmptyStatusGridModel() , getColModel(), null) ;
        setVerticalSeparatorsVisible( false );  // hide the column separators
      } catch( Exception ex ) {
           ex.printStackTrace();
      }
    }
  }

  /**
   * One row under the existing headers carrying the no-rows text in the first cell.
   */
  class EmptyStatusGridModel extends SortableTwoDModel {
   public EmptyStatusGridModel() {
     addRows( 0, 1 );
     addColumns( 0, getColModel().getItemCount() );
     setData( 0, 0, new String(
           DM4JResourceUtilities.getUIString( "COMMON_FILTER_ATTRIBUTES_NO_ROW"))  );
   }
 }

  /* Sorts the model on the pressed column, toggling the order on each press. */
  private class SortHandler implements HeaderItemInputHandler {
    SortableTwoDModel model = null;
    boolean sortOrder = true;
    final boolean ASCENDING = true;
    int sortColIndex = 0;
    public SortHandler( SortableTwoDModel twoDModel) {
      model = twoDModel ;
    }
    public void mouseClicked(MouseEvent e, Header header, int itemIndex ) {}
    public void mouseDragged(MouseEvent e, Header header, int itemIndex ) {}
    public void mouseEntered(MouseEvent e, Header header, int itemIndex ) {}
    public void mouseExited(MouseEvent e, Header header, int itemIndex ) {}
    public void mouseMoved(MouseEvent e, Header header, int itemIndex ) {}
    /**
     * Each press sorts by the pressed column and flips the order flag first, so the first press
     * passes false and the next true.
     */
    public void mousePressed(MouseEvent e, Header header, int itemIndex ) {
      sortColIndex = itemIndex;
      sortOrder = !sortOrder;
      model.sort(  sortColIndex, sortOrder );
    }
    public void mouseReleased(MouseEvent e, Header header, int itemIndex ) {}
  }
}

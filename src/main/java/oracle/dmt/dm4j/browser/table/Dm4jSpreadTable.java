/*
 * Spread table base that keeps the column header model and sizes columns to the enclosing viewport
 * evenly, by fixed pixels or by percentages. It applies that sizing again when the component
 * holding the viewport is resized. Width calls validate on the caller's thread, then do the pixel
 * work later on the Swing event thread, where a Resizer listener is swapped onto the viewport's
 * parent. The header model must be set first through setColumnNames or setModels, since every
 * width path reads its item count. Helpers read row selections and show a one-row loading message.
 */
package oracle.dmt.dm4j.browser.table;

import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.NumericOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.model.TwoDModel;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.DM4JResourceUtilities;

/**
 * Base table class for the model browser components,
 * built on oracle.bali.ewt.table.SpreadTable.
 */
public abstract class Dm4jSpreadTable extends SpreadTable {

  /**
   * Header model read by the width code and the status models; null until setColumnNames or a
   * setModels call.
   */
  private ArrayOneDModel m_colModel = null ;
  private Object m_data = null ;
  private String m_columnNames[] = null ;
  /**
   * Last pixel widths applied; null means the extent is spread evenly.
   */
  private int m_columnWidths[] = null;
  /**
   * Copy of the last percentages, reused by Resizer to recompute widths on each resize.
   */
  private int m_columnWidthsPercent[] = null;
  /**
   * True after percentage sizing; tells Resizer whether to recompute from percentages or spread
   * evenly.
   */
  private boolean m_isWidthsPercent = false;
  private ComponentAdapter m_componentListener = null;
  /**
   * When false, Resizer events change no widths and setColumnWidths(int) registers no listener.
   */
  private boolean m_resize = true;

  public Dm4jSpreadTable( Object data ) {
    m_data = data ;
    // Installs a grid selection manager; subclasses may replace it, as SupplementalAttributeTable
    // does.
    getGrid().setGridSelectionManager( new GeneralGridSelectionManager( 2, 2, 2 ) );

  }

  private boolean isSizeByPercent(){
      return m_isWidthsPercent;
  }

  /**
   * Detaches the listener from the table's current grandparent, so it only finds it while the
   * table sits in the same viewport as when the listener was added.
   */
  private void removeResizer(){
    if ( null == m_componentListener ) return;
    Container holder = null == getParent() ? null : getParent().getParent();
    if ( null != holder ) holder.removeComponentListener( m_componentListener );
    m_componentListener = null;
  }

  /**
   * Converts percentages to pixels of the visible viewport width and applies them, returning
   * unchanged when the table has no parent yet; the parent must be a JViewport or the cast fails.
   * The last column takes the leftover width less one pixel per column: with extent 500 and {80,
   * 20}, column 0 gets 400 and column 1 gets 500 - 400 - 2 = 98.
   */
  private void setColumnWidthsPercent( int percentage [] ){
    ArrayOneDModel model = m_colModel;
    int numCols = model.getItemCount();
    JViewport parent = (JViewport)getParent();
    if ( parent == null ) return ;
    int extent = parent.getExtentSize().width;
    int colSum = 0;
    m_columnWidthsPercent = new int[ percentage.length ];
    System.arraycopy( percentage, 0, m_columnWidthsPercent, 0, percentage.length);
    m_columnWidths = new int[ percentage.length ];
    for(int i =0; i < percentage.length; i++ ){
            int colSize = (int)((float)extent /(float)100 * (float)percentage[i]);

            // normalise to clean up rounding errors
            if(i == numCols-1){
                // If the rounded sizes already overflow the extent, the last column keeps its
                // computed size.
                if(extent < colSum+colSize){
                   colSize = colSize;
                } else{
                  colSize = extent - colSum - getColModel().getItemCount();  // leave one pixel per column
                }
            }

            colSum = colSum + colSize;
            m_columnWidths[i]  = colSize;
    }
    m_isWidthsPercent = true;
    setColumnWidths( m_columnWidths );
  }

  /**
   * Gives every column the same pixel width and leaves percentage mode, so a later resize spreads
   * the columns evenly instead of keeping this width.
   */
  public void setColumnWidths( int width ){
    ArrayOneDModel model = m_colModel;
    int numCols = model.getItemCount();
    final Dm4jSpreadTable thisTable = this;

    for(int i =0; i < numCols; i++ ) {
      setColumnWidth( i, width );
    }

    m_isWidthsPercent = false;
    repaint();

    // drop any previous resize listener before registering a new one
    if ( getResize() ) {
       // Runs later on the event thread, where getResize is checked again, so a setResize(false)
       // made in between skips registration.
       SwingUtilities.invokeLater( new Runnable(){
        public void run(){
            removeResizer();
            if ( getResize() && null != getParent() && null != getParent().getParent() ) {
              m_componentListener = (ComponentAdapter)new Resizer( thisTable );
              // The listener is added to the grandparent, the component holding the viewport, and
              // the removal above detaches it from there.
              getParent().getParent().addComponentListener(  m_componentListener );
            }
          }
      });
    }
 }

 /*
  * Sets the column widths in pixels or, when bPercent is set, as percentages
  * of the visible width. A null array spreads the width evenly.
 */
 public void setColumnWidths( final int[] widths, final boolean bPercent )throws Exception{
    // Percentage input is checked now, so a wrong count or a total over 100 throws to the caller:
    // {80, 20} for two columns passes, {60, 50} fails with 110. Pixel arrays and null are not
    // checked.
    if ( bPercent && null != widths){
      ArrayOneDModel model = m_colModel;
      int numCols = model.getItemCount();
      if ( widths.length != numCols ) {
        throw new Exception("Number of columns does not match the number of percentage items");
      }
      int total = 0;
      for(int i =0; i < widths.length; i++ ){
        total += widths[i];
      }
      if ( total > 100 ) {
        throw new Exception("Total percentage exceeds 100 percent - check percentages");
      }
    }
    
    // All width work runs after this method returns; the listener is registered whatever getResize
    // says, but Resizer checks it on each event.
    SwingUtilities.invokeLater( new Runnable(){
      public void run(){
        if ( bPercent && null != widths){
          setColumnWidthsPercent( widths );
        } else {
          setColumnWidths( widths );
        }

        // drop any previous resize listener before registering a new one
        removeResizer();
        if ( null != getParent() && null != getParent().getParent() ) {
          m_componentListener = (ComponentAdapter)new Resizer( Dm4jSpreadTable.this );
          getParent().getParent().addComponentListener( m_componentListener  );
        }
      }
     });
  }

 /**
  * Applies pixel widths, or with null spreads the extent evenly and gives the remainder to the
  * last column less one pixel per column: extent 503 over 4 columns gives 125 each and the last
  * 125 + 3 - 4 = 124. Returns unchanged when there is no parent or the extent is 0.
  */
 private void setColumnWidths( int columnWidth [] ){
  m_columnWidths = columnWidth;
  // set column widths
  if ( null == m_columnWidths ){
    ArrayOneDModel model = m_colModel;
    int numCols = model.getItemCount();
    JViewport parent = (JViewport)getParent();
    if ( parent == null ) return ;
    int extent = parent.getExtentSize().width;
    if( 0 == extent )
      return;
    int initialColumnWidth = (extent / numCols);
    int remainder = (extent % numCols);

    for(int i =0; i < numCols; i++ ) {
      int colSize = initialColumnWidth;
      // normalise to clean up rounding errors
      if (i == numCols-1){
          colSize += remainder - getColModel().getItemCount(); // leave one pixel per column
      }
      setColumnWidth( i, colSize );
    }
  } else {
    // Only as many columns as the array holds are set; the rest keep their widths.
    for(int i =0; i < m_columnWidths.length; i++ ) {
      setColumnWidth( i, m_columnWidths[ i ] );
    }
  }
 }

  /**
   * Also records the header model so the width code and status models can read its column count.
   */
  public void setModels( TwoDModel dataModel, ArrayOneDModel columnHeaderModel, ArrayOneDModel rowHeaderModel ) {
    super.setModels( dataModel, columnHeaderModel, rowHeaderModel );
    // track column header model
    m_colModel = columnHeaderModel ;
  }

  /**
   * Same as setModels but takes a numeric row header model.
   */
  public void setModels2( TwoDModel dataModel, ArrayOneDModel columnHeaderModel, NumericOneDModel rowHeaderModel ) {
    super.setModels(dataModel, columnHeaderModel, rowHeaderModel);
    // track column header model
    m_colModel = columnHeaderModel ;
  }

  public void setColumnNames( String columnNames[] ) {
    m_columnNames = columnNames;
    // Builds a fresh header model with no data model, enough for the width and status code to work
    // before data loads.
    m_colModel = new ArrayOneDModel( columnNames );
    setModels( null, m_colModel, null );
  }

  /**
   * Expands each row range inclusively into row indexes, so ranges 2..4 and 7..7 give 2, 3, 4, 7;
   * returns an empty Vector when there are no ranges.
   */
  public Vector getSelectedIndexes( TwoDSelection selection ) {
    Vector selectedVector = new Vector();

    Range[] rowRanges = selection.getRowSelection().getRanges();
    if ( null == rowRanges ) return selectedVector;
    for (int i = 0; i < rowRanges.length; i++) {
      Range r = rowRanges[i];
      for (int j = r.getLowerLimit(); j <= r.getUpperLimit(); j++) {
        selectedVector.add( new Integer( j ) );
      }
    }
    return selectedVector;
  }

  /**
   * True when there are several row ranges or one range spanning more than one row.
   */
  public boolean isMultpleSelection( TwoDSelection selection ) {
    boolean isMultiple = false;

    Range[] rowRanges = selection.getRowSelection().getRanges();

    if ( null == rowRanges ) return false;
    if( rowRanges.length > 1  ){
      isMultiple = true;
    } else if ( rowRanges.length == 1 ) {
        Range r = rowRanges[0];
        if ( r.getLowerLimit() != r.getUpperLimit() ) {
          isMultiple = true; //single range but more than one value
        }
    }

    return isMultiple;
  }

   /**
    * Only a null range array counts as empty.
    */
   public boolean isEmptySelection( TwoDSelection selection ) {
    int total = 0;
    Range[] rowRanges = selection.getRowSelection().getRanges();
    if (  null == rowRanges ) return true;
    return false;
  }

  public ArrayOneDModel getColModel(){
    return m_colModel;
  }

  /**
   * Replaces the data model with a one-row message under the existing headers and hides the
   * separators; throws when no header model exists yet.
   */
  protected void displayLoadingStatus() throws Exception {
    if ( null == m_colModel ){
      throw new Exception( "call setColumnNames prior to calling displayLoadingStatus" );
    }
    setModels( new StatusGridModel(), m_colModel, null) ;
    setVerticalSeparatorsVisible( false );  // hide the column separators
  }

  protected void setDataItem( Object data ){
    m_data = data;

  }
  public Object getDataItem( ){
    return m_data;
  }

  public boolean getResize(){
    return m_resize;
  }

  public void setResize( boolean resize ){
    m_resize = resize ;
  }

  /**
   * One-row model with a column per header item and the loading text in the first cell.
   */
  class StatusGridModel extends SortableTwoDModel {
    public StatusGridModel() {
      addRows(0, 1);
      addColumns(0, m_colModel.getItemCount() );
      setData(0, 0, new String(DM4JResourceUtilities.getUIString("COMMON_LOADING") ) );
    }
  }

 /**
   * Resize component listener. Recomputes the column widths when the
   * enclosing component is resized.
   *
   */
class Resizer extends ComponentAdapter{
    private Dm4jSpreadTable _spreadTable;

    public Resizer( Dm4jSpreadTable spreadTable ) {
        super();
        _spreadTable = spreadTable;
    }

    /**
     * Invalidates the table, then recomputes widths from the stored percentages in percentage mode
     * or spreads them evenly otherwise; with resize off it only invalidates.
     */
    public void componentResized( ComponentEvent evt ) {
        _spreadTable.invalidate();
        if ( _spreadTable.isSizeByPercent() && _spreadTable.getResize() ) {
            _spreadTable.setColumnWidthsPercent( m_columnWidthsPercent );
        } else if ( _spreadTable.getResize() ){
            _spreadTable.setColumnWidths( null );
        }
    }
  }
}

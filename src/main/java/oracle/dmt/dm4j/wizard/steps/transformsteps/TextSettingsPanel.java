/*
 * A wizard step panel that lists the columns of the state's columns data source in a sortable
 * spread table and lets the user pick rows as text attributes. `init` must run first: `setSpread`
 * binds the table to the data source and installs the selection listener and the header sort, key
 * and mouse handlers, then `loadDetails` shows the saved count. Each later selection change or
 * header mouse release rebuilds `m_textAttributes` from the selected row ranges, reading the
 * attribute-name column of each row, and shows how many there are. `processUserInput` then copies
 * that vector back into the shared `TextSettingsState`.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.datasources.AllDBColumnsDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
* The wizard step panel that lets the user select the text
* attributes
*/
public class TextSettingsPanel extends DM4JStep {
  // nested classes

  private class ColumnSelection implements PropertyChangeListener {

        /**
         * This method gets called when a bound property is changed.
         * @param evt A PropertyChangeEvent object describing the event source
         * 	and the property that has changed.
         */
      public void propertyChange(PropertyChangeEvent evt) {
        // Only the "selection" property triggers a rebuild; any other bound property the table
        // reports is ignored.
        if (evt.getPropertyName().equals("selection")) {
          final String strMsg = "Selected " + evt.getNewValue() + "\n";
          final SpreadTable table = (SpreadTable) evt.getSource();
            // get selected rows and column names and display in the label
            try {
                String strUniqueColumns = "";
                // The vector is replaced, not cleared, so after each event it holds only the rows
                // selected now. If the table has no selection, the vector stays empty and the
                // count label keeps its old text.
                m_textAttributes = new Vector();
                TwoDSelection sel = spreadTable.getSelection();
                if (sel != null) {
                    OneDSelection rowSel =sel.getRowSelection();
                    if (rowSel != null) {
                        Range[] ranges = rowSel.getRanges();
                        if (ranges != null) {
                            // Each range is inclusive at both ends. For example, ranges 0..1 and
                            // 4..4 visit rows 0, 1 and 4, so three names are added and the label
                            // shows "3".
                            for (int i = 0; i < ranges.length; i++) {
                                int lRange = ranges[i].getLowerLimit();
                                int uRange = ranges[i].getUpperLimit();
                                for (int j = lRange; j <= uRange; j++) {
                                    if (strUniqueColumns != "") {
                                        strUniqueColumns += ", ";
                                    }
                                    // The selected row index j is passed straight to the data
                                    // source as its row, and the value is read from the
                                    // attribute-name column.
                                    strUniqueColumns += (String)m_state.getColumnsDataSource().getData(AllDBColumnsDataSource.ATTRIBUTE_NAME_IDX, j);
                                      m_textAttributes.add((String)m_state.getColumnsDataSource().getData(AllDBColumnsDataSource.ATTRIBUTE_NAME_IDX, j));
                                }
                            }
                        }
                        // The label shows how many attributes are selected, not their names.
                        lblTextAttributeValue.setText(m_textAttributes.size()+"");
                      }
                }
            } catch (Exception e) {
            }
      }
    }
  }

  /**
   * Header key handler installed by `setSpread`. The cast below relies on the header's item input
   * handler being the `MySortInputHandler` set there.
   */
  private class KeyHandler extends StandardHeaderKeyHandler {

        /**
         * Handles processing of KeyEvents when this object has focus.
         * <p>
         * Releasing the space key sorts on the header item that has focus.
         * <p>
         * @param header  Header over which the key event occurred.
         * @param e       KeyEvent that needs to be handled.
         */
        public void handleKeyEvent(Header header, KeyEvent e) {
            if (e.getID() == KeyEvent.KEY_RELEASED &&
                    e.getKeyCode() == KeyEvent.VK_SPACE) {
                SortInputHandler inputHandler =
                        (SortInputHandler)header.getItemInputHandler();
                inputHandler.sort(header.getFocusItem());
            }
            // The superclass handles every key event, including the space release, so standard
            // header keyboard behaviour is kept after sorting.
            super.handleKeyEvent(header, e);
    }
    }

    private class MySortInputHandler extends SortInputHandler {

        public MySortInputHandler(SortableTwoDModel stdModel) {
            super(stdModel);
        }

        /**
         * Handles any MOUSE_RELEASED mouse events that occured on the header.
         * <p>
         * After the default handling, the selected rows are collected and
         * their count is shown in the label.
         * <p>
         * @param e       MouseEvent to handle.
         * @param header  Header where the mouse event occurred.
         * @param mods for any modifiers
         */
        public void mouseReleased(MouseEvent e, Header header, int mods) {
            // The default handling runs first, so it has finished before the selection is read
            // below.
            super.mouseReleased(e, header, mods);

            // get selected rows and column names and display in the label
            try {
                String strUniqueColumns = "";
                // Same rebuild as in `ColumnSelection`: a fresh vector of the names of all
                // selected rows, then the count is shown.
                m_textAttributes = new Vector();
                TwoDSelection sel = spreadTable.getSelection();
                if (sel != null) {
                    OneDSelection rowSel =sel.getRowSelection();
                    if (rowSel != null) {
                        Range[] ranges = rowSel.getRanges();
                        if (ranges != null) {
                            for (int i = 0; i < ranges.length; i++) {
                                int lRange = ranges[i].getLowerLimit();
                                int uRange = ranges[i].getUpperLimit();
                                for (int j = lRange; j <= uRange; j++) {
                                    if (strUniqueColumns != "") {
                                        strUniqueColumns += ", ";
                                    }
                                    strUniqueColumns += (String)m_state.getColumnsDataSource().getData(AllDBColumnsDataSource.ATTRIBUTE_NAME_IDX, j);
                                    m_textAttributes.add((String)m_state.getColumnsDataSource().getData(AllDBColumnsDataSource.ATTRIBUTE_NAME_IDX, j));
                                }
                            }
                        }
                        lblTextAttributeValue.setText(m_textAttributes.size()+"");
                    }
                }
            } catch (Exception e1) {
            }

        }
    }

  /**
   * Shared step state. It supplies the columns data source and receives the selected names.
   */
  TextSettingsState m_state;
    /**
     * Stays null until the first selection event. `processUserInput` does nothing while it is
     * null.
     */
    Vector m_textAttributes = null;    GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblTextAttribute = new JLabel();
    JTextField txtTextAttribute = new JTextField();
  JLabel lblTextAttributeValue = new JLabel();
    JComboBox comboTarget = new JComboBox();
    DefaultComboBoxModel targetModel;
  JLabel lblAvailableAttributes = new JLabel();
  JScrollPane paneSpread = new JScrollPane();
  ComponentSpreadTable spreadTable = new ComponentSpreadTable( null );
  ColumnSelection columnSelection = new ColumnSelection();

  MultiLineLabel mlblTargetRestriction = new MultiLineLabel();
  JLabel lblFiller = new JLabel();
  boolean m_ignoreComboEvent = false;
  /**
   * Width percentages for the table's three columns, passed to `setColumnWidths`. The first entry
   * is 0 and the other two add up to 100.
   */
  private int[] m_colPercentages = new int[] { 0, 70, 30 };

    //constructor
  public TextSettingsPanel(WizardState state, TextSettingsState tState)
            throws Exception {
    // The superclass receives the text settings state. The fields are assigned before `jbInit`
    // lays them out.
    super(tState);

    try {
        this.m_state = tState;
      jbInit();
    }
    catch(Exception e) {
      throw e;
    }
  }

    /**
     * Builds a two-column grid of five rows: the description (row 0, spanning both columns), the
     * attribute label with the count (row 1), the available-attributes label (row 2), the
     * scrollable table (row 3) and the restriction text (row 4).
     */
    private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout);
        int top = 0;
        int left = 0;
        int width = 1;
        int height = 1;
    double wtx = 0.0;
    double wty = 0.0;
        int anchor = GridBagConstraints.WEST;
        int fill = GridBagConstraints.BOTH;
        Insets inset = new Insets(5, 10, 0, 10);
        int ipadx = 0;
        int ipady = 0;

    int preferredHeight = 24;
        int labelWidth = 10;
        int labelWidth2 = 10;
        int colWidth = 60;

    // Text Setting Step Description
    mlblStepDescription.setText(ResourceUtilities.getUILabel("TEXT_SETTING_STEP_DESCRIPTION"));
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
        top = 0;
    this.add(mlblStepDescription,
        new GridBagConstraints(left, top, /*width*/2, height, wtx, wty, anchor, fill, inset, ipadx, ipady));
    top++;

    // attributes text
    lblTextAttribute.setText(ResourceUtilities.getUILabel("TEXT_SETTING_ATTRIBUTE_NAME"));
    lblTextAttribute.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("TEXT_SETTING_ATTRIBUTE_NAME"));
    // The mnemonic of the caption is tied to the count label beside it.
    lblTextAttribute.setLabelFor(lblTextAttributeValue);
    this.add(lblTextAttribute,
        new GridBagConstraints(left, top, width, height, wtx, wty, anchor, GridBagConstraints.NONE, inset, ipadx, ipady));
        this.add(lblTextAttributeValue,
          new GridBagConstraints(1, top, width, height, 1.0, wty, anchor, GridBagConstraints.HORIZONTAL, inset, ipadx, ipady));

// now add 1
    top++;
        // available attributes label
        anchor = GridBagConstraints.WEST;
        lblAvailableAttributes.setText(ResourceUtilities.getUILabel("TARGET_AVAILABLE_ATTRIBUTES"));
        this.add(lblAvailableAttributes,
          new GridBagConstraints(left, top, /*width*/1, height, wtx, wty, anchor, GridBagConstraints.NONE, new Insets(inset.top+10, inset.left, inset.bottom, inset.right), ipadx, ipady));

// now add 1. No intermediate pushes
        top++;
        // data grid
        fill = GridBagConstraints.BOTH;
        // Only the table gets non-zero weights, so when the panel is resized the extra space goes
        // to the grid.
        wtx = 1.0;
        wty = 1.0;
        paneSpread.getViewport().add(spreadTable, null);
        this.add(paneSpread,
                new GridBagConstraints(left, top, /*width*/2, height, wtx, wty, anchor, GridBagConstraints.BOTH, inset, ipadx, ipady));

// now add 1. No intermediate pushes
        top++;
        // Restriction Description
        mlblTargetRestriction.setTextWrapper(WordWrapper.getTextWrapper());
        mlblTargetRestriction.setPreferredRows(2);
        mlblTargetRestriction.setMinimumRows(2);
        mlblTargetRestriction.setText(ResourceUtilities.getUILabel("TEXT_SETTING_ATTRIBUTE_RESTRICTIONS"));
        anchor = GridBagConstraints.WEST;
        fill = GridBagConstraints.BOTH;
        this.add(mlblTargetRestriction,
                new GridBagConstraints(left, top, width=2, height=1, wtx=0.0, wty=0.0, anchor, fill, inset, ipadx, ipady));
  }

    protected void comboTarget_actionPerformed( ActionEvent e ){
    }

    /**
     * Copies the names selected now into the state as an array. If no selection event has happened
     * since the panel was built, the state keeps its earlier selection.
     */
    protected void processUserInput()
    {
        if (m_textAttributes != null)
        {
            m_state.setSelectedAttributes( m_textAttributes.toArray());
        }
    }

    public void focusOnErrorField( Vector v ){}

    /**
     * The order matters: `setSpread` binds models and handlers before `loadDetails` writes the
     * count label.
     */
    public void init() throws Exception
    {
        setSpread();
        loadDetails();
    }

    public void reinit() throws Exception {
      // The listener is removed before `init` adds it again in `setSpread`, so after a reinit the
      // table holds one registration rather than two.
      spreadTable.removePropertyChangeListener( columnSelection );
            this.init();
    }

    protected void setSpread() throws Exception {
        // The data source supplies the rows, and its column data source supplies the column
        // headers.
        spreadTable.setModels( m_state.getColumnsDataSource(), m_state.getColumnsDataSource().getColumnDataSource(), null );
      spreadTable.setColumnWidths( m_colPercentages, true );
      // The column holding the selected flag is hidden from the user.
      spreadTable.setColumnVisible( AllDBColumnsDataSource.ATTRIBUTE_SELECTED_IDX, false );
        Header colHeader = spreadTable.getColumnHeader();
      // With the null header selection manager, clicking a header does not select a column. Fixed
      // items keep the column order as the data source defines it.
      colHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
      colHeader.setCanMoveItems(false);
      AllDBColumnsDataSource models = m_state.getColumnsDataSource();
        // The cast requires the columns data source to also be a `SortableTwoDModel`. Sorting
        // through this handler reorders that model.
        colHeader.setItemInputHandler( new MySortInputHandler( (SortableTwoDModel)models ));
        // The name and type columns sort with locale-sensitive `Collator` comparison rather than
        // plain code-point order.
        models.setColumnComparator(AllDBColumnsDataSource.ATTRIBUTE_NAME_IDX,new StringComparator(Collator.getInstance()));
        models.setColumnComparator(AllDBColumnsDataSource.ATTRIBUTE_TYPE_IDX,new StringComparator(Collator.getInstance()));
        colHeader.setHeaderKeyHandler( new KeyHandler());
      spreadTable.addPropertyChangeListener( columnSelection );
      GeneralGridSelectionManager gridSelectionManager =
          new GeneralGridSelectionManager( 0, 1, 0 );
      spreadTable.getGrid().setGridSelectionManager( gridSelectionManager );
      // Column resizing is turned on after the models and widths are in place.
      spreadTable.setResize( true );
    }

    protected void loadDetails()
    {
            // The label is reset to "0" first, so it does not show a stale count when the state
            // holds no saved selection.
            lblTextAttributeValue.setText("0");
        if(m_state != null && m_state.getSelectedAttributes() != null)
        {
                // The count comes from the selection saved in the state, not from the table's
                // current row selection.
                lblTextAttributeValue.setText(m_state.getSelectedAttributes().length+"");

                // The loop runs once for each entry of the state's full attribute vector, using
                // its position as the table row index.
                Vector models = m_state.getAllAttributes();
              for (int i = 0; i < models.size(); i++) {
                // Every row is shown, so any attribute can still be chosen, whether or not its
                // name is among the selected names.
                spreadTable.setRowVisible( i, true );
      }
    }
    }
}

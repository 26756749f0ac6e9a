/*
 * A wizard step panel that lists the attributes of the state's data source, restricted to those
 * the state reports as in-sequence, and lets the user pick one whose name becomes the sequence
 * attribute. The constructor builds the grid-bag layout once through jbInit. init and reinit then
 * bind the table to the data source, hide most columns and rows, attach the selection listener and
 * a selection manager, and finally copy the stored sequence attribute into the value label. A
 * "selection" property change from the table is handled by the inner listener, which looks up the
 * row's name and writes it to both the state and the label.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextCaseIdState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;

public class TextCaseIdPanel extends DM4JStep
{
  TextCaseIdState m_state;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblSequenceAttribute = new JLabel();
  JLabel lblSequenceAttributeValue = new JLabel();
  JLabel lblAvailableAttributes = new JLabel();
  JScrollPane paneSpread = new JScrollPane();
  ComponentSpreadTable spreadTable = new ComponentSpreadTable(null);
  /**
   * The single listener instance registered on the table in setSpread; because the field shares
   * its class's name, using it as an expression refers to this field.
   */
  SequenceAttributeSelection SequenceAttributeSelection = new SequenceAttributeSelection();
  MultiLineLabel mlblSequenceAttributeRestriction =
      new MultiLineLabel();
  JLabel lblFiller = new JLabel();
  /**
   * One width per table column in column order, handed to setColumnWidths in setSpread; only the
   * second column gets an explicit width of 100.
   */
  private int[] m_colWidths =
       new int[] {0, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 , 0};
  boolean m_ignoreComboEvent = false;

  /**
   * Class constructor
   *
   * @param aWizardState
   * @param aState
   * @throws Exception
   */
  public TextCaseIdPanel(WizardState aWizardState, TextCaseIdState aState) throws Exception
  {
    super(aState);
    try
    {
      // The state is kept here so that setSpread and loadDetails, which run later from init, can
      // read the data source and the sequence attribute.
      m_state = aState;
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Init components
   *
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    // row advances after each line of components, so the description, attribute name, heading,
    // table and restriction note land in grid rows 0 to 4.
    int row = 0;
    int top = 5;
    int left = 10;
    int bottom = 0;
    int right = 10;
    int padX = 0;
    int padY = 0;
    int wideInset = 24;
    int sectionGap = 10;
    int rowGap = 10;
    int labelWidth = 60;
    int column = 0;
    int spareColumn = 0;
    setLayout(gridBagLayout);
    mlblStepDescription.setText(ResourceUtilities.getUILabel(
        "SEQUENCEID_STEP_DESCRIPTION"));
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    // Anchor 17 is GridBagConstraints.WEST and fill 1 is BOTH; the description spans both columns
    // with zero weight, so it takes no spare space.
    add(mlblStepDescription,
        new GridBagConstraints(column, row, 2, 1, 0.0D, 0.0D,
                               17, 1,
                               new Insets(top, left, bottom, right), padX,
                               padY));
    ++row;
    lblSequenceAttribute.setText(ResourceUtilities.getUILabel(
        "SEQUENCEID_SEQID_NAME"));
    lblSequenceAttribute.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SEQUENCEID_SEQID_NAME"));
    // Pairs the caption's mnemonic with the value label it describes.
    lblSequenceAttribute.setLabelFor(lblSequenceAttributeValue);
    add(lblSequenceAttribute, new GridBagConstraints(0, row, 1, 1, 0.0D, 0.0D,
        17, 0, new Insets(top, left, bottom, right), padX,
        padY));

    // Weight 1.0 with fill 2 (HORIZONTAL) lets the value label in column 1 take the spare width of
    // the row.
    add(lblSequenceAttributeValue,
        new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D,
                               17, 2,
                               new Insets(top, left, bottom, right), padX,
                               padY));
    row++;
    lblAvailableAttributes.setText(ResourceUtilities.getUILabel(
          "SEQUENCEID_AVAILABLE_ATTRIBUTES"));
    // The top inset of 5 + 10 = 15 sets the table heading apart from the attribute-name row above
    // it.
    add(lblAvailableAttributes,
        new GridBagConstraints(0, row, 1, 1, 0.0D, 0.0D,
                               17, 0,
                               new Insets(top + sectionGap, left, bottom, right), padX,
                               padY));
    ++row;
    paneSpread.getViewport().add(spreadTable, null);
    // Weights of 1.0 in both directions with fill BOTH give the table all spare space, while the
    // right inset of 10 + 175 = 185 keeps it short of the panel's right edge.
    add(paneSpread,
        new GridBagConstraints(0, row, 2, 1, 1.0D, 1.0D,
                               17, 1,
                               new Insets(top, left, bottom, right + 175), padX,
                               padY));
    row++;
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblSequenceAttributeRestriction.setText(ResourceUtilities.getUILabel(
          "SEQUENCEID_ATTRIBUTES_RESTRICTION"));
    // The restriction note spans both columns in the last row, under the table.
    add(mlblSequenceAttributeRestriction,
        new GridBagConstraints(0, row, 2, 1, 0.0D, 0.0D,
                               17, 1,
                               new Insets(top, left, bottom, right), padX,
                               padY));
  }

  /**
   * Left empty; the selection listener already writes each choice into the state as soon as it is
   * made.
   */
  protected void processUserInput()
  {

  }

  public void focusOnErrorField(Vector aValidationMessages)
  {

  }

  public void init() throws Exception
  {
    // The table must be bound and filtered before loadDetails enables it and shows the stored
    // attribute.
    setSpread();
    loadDetails();
  }

  public void reinit() throws Exception
  {
    init();
  }

  /**
   *   Sets the spreadtable
   *
   * @throws Exception
   */
  protected void setSpread() throws Exception
  {
    // The row model is the data source, and the column model is taken from that same source.
    spreadTable.setModels(m_state.getLDSDataSource(),
                          m_state.getLDSDataSource().
                          getColumnDataSource(), null);
    spreadTable.setColumnWidths(m_colWidths, true);
    // NAME, which the selection listener reads, is not among the columns hidden here.
    spreadTable.setColumnVisible(LDSDataSource.INCLUDE, false);
    spreadTable.setColumnVisible(LDSDataSource.SPARSE, false);
    spreadTable.setColumnVisible(LDSDataSource.DATA_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.MINING_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.USAGE_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_USAGE_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_MINING_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_INCLUDE, false);
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_SPARSE, false);
    spreadTable.setColumnVisible(LDSDataSource.COUNT, false);
    spreadTable.setColumnVisible(LDSDataSource.NULLS, false);
    spreadTable.setColumnVisible(LDSDataSource.CONTAINS_FLOATS, false);
    spreadTable.setColumnVisible(LDSDataSource.MIN, false);
    spreadTable.setColumnVisible(LDSDataSource.TOTAL_COUNT, false);
    spreadTable.setColumnVisible(LDSDataSource.UNIQUE, false);
    //Only available attributes (in sequence) in the table
    Iterator availableTableRowsIterator = m_state.getInSequenceAttributes().
                                          iterator();
    // Every row is hidden first, and then only the indices listed in the in-sequence collection
    // are shown again. For example, with 5 rows and the entries "0" and "3", only rows 0 and 3
    // stay visible. Each entry is parsed with Integer.parseInt, so a non-numeric entry throws
    // NumberFormatException out of init.
    for (int rowindx = 0;
         rowindx < m_state.getLDSDataSource().getRowCount();
         rowindx++)
    {
      spreadTable.setRowVisible(rowindx, false);
    }
    while (availableTableRowsIterator.hasNext())
    {
      String availableIndex = (String) availableTableRowsIterator.next();
      spreadTable.setRowVisible(Integer.parseInt(availableIndex), true);
    }

    //adding listener
    spreadTable.addPropertyChangeListener(SequenceAttributeSelection);

    //setting the selection manager
    GeneralGridSelectionManager sm1 =
      new GeneralGridSelectionManager(0, 1,
                                      0);
    // The manager is installed on the table's grid, and the listener then reads the chosen row
    // through getSelection().getSingleRow().
    spreadTable.getGrid().setGridSelectionManager(sm1);
  }

  /**
   * Loads the panel vairables with their contents
   */
  protected void loadDetails()
  {
    // Shows whatever attribute the state already holds, so a choice made earlier reappears when
    // the step is re-entered.
    lblSequenceAttributeValue.setText(m_state.getSequenceAttribute());
    lblSequenceAttribute.setEnabled(true);
    lblSequenceAttributeValue.setEnabled(true);
    lblAvailableAttributes.setEnabled(true);
    spreadTable.setEnabled(true);
  }

  public void clear()
  {
    // Clearing does not reset the state; it only redisplays the stored attribute and re-enables
    // the controls.
    loadDetails();
  }
  /**
   * Listening to spreadtable
   *
   */
  private class SequenceAttributeSelection implements PropertyChangeListener
  {
    /**
     * Handles the events of Spreadtable
     *
     * @param e
     */
    public void propertyChange(PropertyChangeEvent e)
    {

      // Only "selection" events are handled; any other property change from the table is ignored.
      if (e.getPropertyName().equals("selection"))
      {
        SpreadTable table = (SpreadTable) e.getSource();
        // The selected row index is passed straight to the data source. Hiding rows does not
        // renumber them, so table row and data-source row share the same index.
        int indx = table.getSelection().getSingleRow();
          String selectedAttribute =(String) m_state.getLDSDataSource().getData(LDSDataSource.NAME, indx);
          // The state is updated before the label, so the stored value and the displayed text
          // always come from the same lookup.
          m_state.setSequenceAttribute(selectedAttribute);
          lblSequenceAttributeValue.setText(selectedAttribute);
      }
    }
  }
}

/*
 * Lets the user view and edit per-target-value priors or weights in a sortable four-column table
 * backed by the TargetValueDataSource that ModelTargetValueState supplies. Construction lays out
 * the panel, binds the table to that source, shows the target attribute and the priors total, then
 * snapshots column 3 keyed by column 0. Each finished cell edit recomputes the total, and Restore
 * writes the snapshot back. The parent dialog's actions drive the end: on ok the edited source
 * goes back to the state and is validated, and on cancel the snapshot is restored; the edit
 * listener is detached unless validation cancels the ok event.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.NumberInputHandler;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.table.TableEditListener;
import oracle.bali.ewt.table.TableEvent;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTargetValueState;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * The description, target and grid labels switch between weights and priors wording by
 * getTargetWeightsIndicator, while the total label is filled only when getPriorsIndicator is true.
 */
public class PriorsSettingsPanel extends GriddedPanel
{
  DM4JDialog m_parentDialog;
  ModelTargetValueState m_state;
  /**
   * Snapshot of column 3 taken by savePriorState, kept parallel to m_priorOrigKeys so the same
   * index gives a saved value and its column 0 key.
   */
  Vector m_priorOrigDistValues;
  Vector m_priorOrigKeys;
  /**
   * Assigned in setSpread; setPriorsTotal and savePriorState read it, so they must run after that.
   */
  TargetValueDataSource m_ds;
         
  GridBagLayout gridBagLayout = new GridBagLayout();
  JLabel mlblStepDescription = new JLabel();
  JLabel lblTargetAttribute = new JLabel();
  JLabel lblTargetAttributeValue = new JLabel();
  JLabel lblGridName = new JLabel();
  JScrollPane paneSpread = new JScrollPane();
  ComponentSpreadTable spreadTable = new ComponentSpreadTable(null);
  IncludeAction includeAction = new IncludeAction();
  JButton butRestore = new JButton();
  JLabel lblPriorsTotal = new JLabel();
  JLabel lblFiller = new JLabel();

  // CONSTANTS

  private final int[] m_colWidths = new int[] {25, 25, 25, 25};

  public PriorsSettingsPanel(DM4JDialog parentDialog,
                        ModelTargetValueState state) throws Exception
  {
    try {
      m_parentDialog = parentDialog;
      m_state = state;
      jbInit();
    }
    catch(Exception e) {
      throw(e);
    }
  }

  //Component initialization

  private void jbInit() throws Exception  
  {
    this.setLayout(gridBagLayout);
    int i = 0;
    int j = 0;
    int top = 5;
    int left = 10;
    int bottom = 0;
    int right = 10;
    int padx = 0;
    int pady = 0;
    int ipady = 24;
    int labelGridHeight = 10;
    int tableGridHeight = 60;
    int hGap = 10;
    int col = j;

    // Rows come from a running counter on a three-column grid: description on row 0, row 1 left
    // empty by the extra increment below, target on row 2, grid label and Restore on row 3, table
    // on row 4, and total on row 5.
    int row = i++;

    if(m_state.getTargetWeightsIndicator())
    {
      mlblStepDescription.setText("<html>"+ResourceUtilities.
                                  getUILabel("WEIGHTS_SETTINGS_DIALOG_DESCRIPTION_WEIGHT")+
                                  "</html>");
    }
    else
    {
      mlblStepDescription.setText("<html>"+ResourceUtilities.
                                  getUILabel("PRIORS_SETTINGS_DIALOG_DESCRIPTION_PRIOR")+
                                  "</html>");

    }
    this.add(mlblStepDescription, new GridBagConstraints
        (col, row, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.BOTH, new Insets(top,left,bottom,right),  
         padx, pady));
    i++;
    row = i++;

    col = j;

    if(m_state.getTargetWeightsIndicator())
    {
      lblTargetAttribute.setText(ResourceUtilities.getUILabel("WEIGHTS_SETTINGS_WEIGHT_ATTRIBUTE"));
    }
    else
    {
      lblTargetAttribute.setText(ResourceUtilities.getUILabel("PRIORS_SETTINGS_TARGET_ATTRIBUTE"));
    }

    lblTargetAttribute.setLabelFor(lblTargetAttributeValue);
    //This is the label for the target name field
    this.add(lblTargetAttribute, new GridBagConstraints
        (col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(top+hGap,left,bottom,right),
         padx, pady));
    col++;
    this.add(lblTargetAttributeValue, new GridBagConstraints
        (col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(top+hGap,left,bottom,right),
         padx, pady));

    row = i++;
    col = j;

    if(m_state.getTargetWeightsIndicator())
    {
      lblGridName.setText(ResourceUtilities.getUILabel("WEIGHTS_SETTINGS_TABLE_WEIGHT"));
    }
    else
    {
      lblGridName.setText(ResourceUtilities.getUILabel("PRIORS_SETTINGS_TABLE_PRIOR"));

    }
    addAnchoredComponent(lblGridName,new Insets(0, left, bottom, right),
                         row,col,2,1,GridBagConstraints.SOUTHWEST);
    // The label is tied to the scroll pane, and its text is reused as the pane's tooltip.
    lblGridName.setLabelFor(paneSpread);
    paneSpread.setToolTipText(lblGridName.getText());

    col = 2;
    butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
    butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
    butRestore.addActionListener
        (new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butRestore_actionPerformed(e);
      }
    });

    this.add(butRestore, new GridBagConstraints
        (col, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
         GridBagConstraints.NONE, new Insets(top,left,bottom,right),
         padx, pady));

    col = j;

    row = i++;
    paneSpread.getViewport().add(spreadTable, null);

    // Clearing the preferred size lets the pane size itself from the table, and weights of 1.0 on
    // both axes give it all spare space.
    paneSpread.setPreferredSize(null);

    this.add(paneSpread, new GridBagConstraints
        (col, row, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
         GridBagConstraints.BOTH, new Insets(top,left,bottom,right),
         padx, pady));

    row = i++;
    col = 2;
    //This is the label for the Priors Total
    this.add(lblPriorsTotal, new GridBagConstraints
        (col, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
         GridBagConstraints.NONE, new Insets(top+hGap,left,bottom,right),
         padx, pady));

    //Fixed sizes for the restore button and the target attribute value label
    ResourceUtilities.setPreferredSize(new JButton[] {butRestore}, 100, 25);
    ResourceUtilities.setTextBoxSize(new JComponent[] {lblTargetAttributeValue}, 150, 25);

    addOKHelpCancelListeners();

    // setSpread must come first because it assigns m_ds, and the snapshot has to capture the
    // values before any edit happens.
    setSpread();
    setTarget();
    setPriorsTotal();
    savePriorState();
  }

  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          m_parentDialog_actionPerformed(e);
        }
      }
      );
  }

  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();

    // If validation cancels the DM4JEvent, the edit listener stays attached, so later edits keep
    // updating the total.
    if (("ok") == cmd)
    {

      Object mode = null;

      try
      {
        // The state is given the edited data source before validatePriors runs, so validation sees
        // the current cell values.
        m_state.setTargetValues(m_ds);
        Vector messages = m_state.validatePriors();
        DM4JEvent event = (DM4JEvent)e;
        DialogUtilities.displayValidations(messages,event,m_parentDialog);

        if(!event.isCancelled())
        {
          spreadTable.removeEditListener(includeAction);
        }
      }
      catch(Exception ee)
      {
        // Any failure while storing or validating aborts the wizard through its parent state.
        m_state.getparentWizardState().doAbortCancel(ee);
      }
    }
    else if(("cancel" == cmd))
    {
      // Cancel discards the edits by writing the snapshot back, then detaches the listener.
      restorePriorState();
      spreadTable.removeEditListener(includeAction);
    }
  }

  protected void setPriorsTotal()
  {
    // Only priors get a total; with weights the label keeps its empty text.
    if(m_state.getPriorsIndicator())
    {
      Double val = m_ds.getOriginalPriorsTotal();
      NumberFormat nf = NumberFormat.getInstance();
      // The integer part is capped at three digits, and the default format keeps at most three
      // fraction digits, so 99.99996 shows as 100.
      nf.setMaximumIntegerDigits(3);
      String labelt = ResourceUtilities.getUILabel("PRIORS_TOTAL");
      String label = labelt+ " " + nf.format(val.doubleValue());
      lblPriorsTotal.setText(label);
    }
  }

  protected void setTarget()
  {
    lblTargetAttributeValue.setText(m_state.getTargetAttribute());
  }

  protected void setSpread() throws Exception
  {
    m_ds = m_state.getTargetValuesDataSource();

    // Column 0 holds the key and is compared as strings. Columns 1 and 2 only get painters, and
    // column 3 alone gets an input handler; it is the value column that savePriorState and
    // restorePriorState use.
    spreadTable.setModels2(m_ds, m_ds.getColumnDataSource(), null);

    spreadTable.setColumnWidths(m_colWidths, true);

    NumberFormat format = DM4JNumericFormat.getInstance(true, 4);
    DM4JTruncatingNumberFormatPainter painter = new
    DM4JTruncatingNumberFormatPainter(format);
    // One painter instance serves both column 1 and column 2.
    DM4JTruncatingNumberFormatPainter painter2 = painter;
    spreadTable.getGrid().setColumnPainter(1, painter2);
    painter2 = painter;
    spreadTable.getGrid().setColumnPainter(2, painter2);

    DM4JNumberTextField numberTextField = new DM4JNumberTextField();
    numberTextField.setLocale(Locale.getDefault());
    numberTextField.setDataType(Double.class);
    // Column 3 is edited through this Double-typed field in the default locale, and it paints with
    // a separate formatter built with the other flag.
    numberTextField.setDecimal(false, 4);

    spreadTable.getGrid().setColumnCellInputHandler(3, new NumberInputHandler(
        numberTextField));
    painter = new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.
      getInstance(false, 4));

    spreadTable.getGrid().setColumnPainter(3, painter);

    // IncludeAction refreshes the total after each edit and is removed again on ok or cancel.
    spreadTable.addEditListener(includeAction);

    Header columnHeader = spreadTable.getColumnHeader();

    // The header allows no selection and no reordering, so column indexes stay fixed for the
    // painters and comparators. Item input goes to a SortInputHandler that is given m_ds.
    columnHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    columnHeader.setCanMoveItems(false);
    columnHeader.setItemInputHandler(new SortInputHandler(m_ds));

    // Keys sort by locale-aware collation, and the numeric columns sort in number order.
    m_ds.setColumnComparator(0, new StringComparator(Collator.getInstance()));
    m_ds.setColumnComparator(1, NumberComparator.getComparator());
    m_ds.setColumnComparator(2, NumberComparator.getComparator());
    m_ds.setColumnComparator(3, NumberComparator.getComparator());

    columnHeader.setHeaderKeyHandler(new KeyHandler());
  }

  /**
   * Adds keyboard sorting: releasing Space sorts by the focused column, and the standard header
   * handling still runs afterwards.
   */
  private class KeyHandler extends StandardHeaderKeyHandler
  {
    public void handleKeyEvent(Header header, KeyEvent keyEvent)
    {
      int i = keyEvent.getID();
      if (i == KeyEvent.KEY_RELEASED && keyEvent.getKeyCode() == KeyEvent.VK_SPACE)
        ((SortInputHandler)header.getItemInputHandler()).sort(header.getFocusItem());
      super.handleKeyEvent(header, keyEvent);
    }
  }

  //restore the original prior distribution amount

  protected void butRestore_actionPerformed(ActionEvent e)
  {
    try
    {
      restorePriorState();
      // The total is recomputed right after the restore so the label matches the restored values.
      setPriorsTotal();
    }
    catch(Exception ee)
    {
      m_state.getparentWizardState().doAbortCancel(ee);
    }
  }

  /**
   * Copies column 3 of every row into m_priorOrigDistValues, and the row's column 0 value into
   * m_priorOrigKeys at the same index. If neither indicator is set, 0.0 is stored for each row.
   */
  protected void savePriorState()
  {
    m_priorOrigDistValues = new Vector(m_ds.getRowCount());
    m_priorOrigKeys = new Vector(m_ds.getRowCount());
    double distValue = 0.0;

    for(int i=0; i<m_ds.getRowCount(); i++)
    {
      if(m_state.getPriorsIndicator())
      {
        distValue = ((Double)m_ds.getData(3,i)).doubleValue();
      }
      else if(m_state.getTargetWeightsIndicator())
      {
        distValue = ((Double)m_ds.getData(3,i)).doubleValue();
      }

      m_priorOrigDistValues.add(i, new Double(distValue));
      // Keys are recorded in the source's row order at snapshot time, so a restore can find each
      // row again after the table has been re-sorted.
      m_priorOrigKeys.add(i, m_ds.getData(0,i));
    }
  }

  /**
   * Writes the snapshot back into column 3, matching each row by its column 0 value. This requires
   * every row's column 0 value to be in the snapshot. If neither indicator is set, nothing is written.
   */
  protected void restorePriorState()
  {
    SortableTwoDModel dataSource = (SortableTwoDModel)(spreadTable.getGrid().
        getModel());
    int numTarg = dataSource.getRowCount();
    for(int i=0; i<numTarg; i++)
    {
      // indexOf maps each displayed row back to its snapshot slot. For example, a key that sorting
      // moved from row 0 to row 2 still gets its own saved value.
      int k = m_priorOrigKeys.indexOf(dataSource.getData(0,i));
      if(m_state.getPriorsIndicator())
      {
        dataSource.setData(3,i,m_priorOrigDistValues.get(k));
      }
      else if(m_state.getTargetWeightsIndicator())
      {
        dataSource.setData(3,i,m_priorOrigDistValues.get(k));
      }
    }
  }

  private class IncludeAction implements TableEditListener
  {
    public void cellEditing(TableEvent event)
    {
    }

    /**
     * Only a finished edit triggers a recompute, so the total follows committed values.
     */
    public void cellEdited(TableEvent event)
    {
      setPriorsTotal();
    }
  }


  private class DistributionTextNumber extends NumberTextField
  {
    private char DECIMAL_POINT = '.';

    public DistributionTextNumber(Double n)
    {
      super(n);
      this.setLocale(Locale.getDefault());
    }

    protected boolean validateNumber(Number n)
    {
      // Only values strictly greater than 100 fail, so 100.0 itself passes.
      if (n.doubleValue() > 100.0D)
        return false;
      return true;
    }

    /**
     * Find the integer portion of this number from its Double.toString form.
     * @param n the number whose integer portion is to be extracted.
     * @return the integer portion of this number, without formatting.
     */
    protected String findInteger(Double n)
    {
      String number = Double.toString(n.doubleValue());
      // The string is cut at the first '.', so 12.75 gives "12" and -3.0 gives "-3".
      int pos = number.indexOf('.');

      if (pos != -1)
        return number.substring(0, pos);

      return number;
    }
  }


  private class DistributionInputHandler extends NumberInputHandler
  {
    public DistributionInputHandler(DistributionTextNumber textNumber)
    {
      super(textNumber);
    }

    public Object commitEdit(Grid grid, int i, int j)
    {
      Object obj = grid.getModel().getData(i, j);

      Number number = getNumberTextField().getNumber();

      // The commit falls back in order: the field's number if it is a Double, else the cell's
      // existing Double, else 0.0.
      if (number instanceof Double)
      {
        return super.commitEdit(grid, i, j);
      }
      else if(obj instanceof Double)
      {
        return obj;
      }
      else
        return new Double(0.0);
    }

    public void startEdit(Grid grid, int i, int j, Object obj)
    {

      // Non-numeric cells are rejected up front. A null cell skips the type and value setup and
      // leaves the field as it was.
      if (obj != null && !(obj instanceof Number))
        throw new IllegalArgumentException("data " + obj + " must be a number");


      NumberTextField numberTextField = getNumberTextField();

      if (obj != null)
      {
        // The field takes the cell's own number class before the value is loaded.
        numberTextField.setDataType(obj.getClass());
        numberTextField.setNumber((Number) obj);
      }
      super.startEdit(grid, i, j, obj);
    }
  }
}

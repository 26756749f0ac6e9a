/*
 * Builds a wizard step panel where the user picks a sequence attribute from a table of candidate
 * columns, optionally behind a yes/no question about using a case id. jbInit lays out the fixed
 * controls once, then init binds the table through setSpread and copies the current choices into
 * the controls through loadDetails. A row selection in the table reaches the inner
 * SequenceAttributeSelection listener, which stores the chosen column name in m_state and shows it
 * in the value label. The radio buttons write the use-case-id flag to m_state and enable or
 * disable the attribute controls to match.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;

public class SequenceAttributePanel
  extends DM4JStep
{

  /**
   * Step state shared by every method here: setSpread and loadDetails read from it, and the radio
   * handler and selection listener write to it as events happen.
   */
  SequenceAttributeState m_state;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblSequenceAttribute = new JLabel();
  JLabel lblSequenceAttributeValue = new JLabel();
  JLabel lblAvailableAttributes = new JLabel();
  JScrollPane paneSpread = new JScrollPane();
  /**
   * Built with no models, so the table shows nothing until setSpread binds it during init.
   */
  ComponentSpreadTable spreadTable = new ComponentSpreadTable(null);
  /**
   * A single listener instance is kept so that reinit can remove the same object that setSpread
   * added.
   */
  SequenceAttributeSelection SequenceAttributeSelection =
    new SequenceAttributeSelection();
  MultiLineLabel mlblSequenceAttributeRestriction = new MultiLineLabel();
  MultiLineLabel mlblUseCaseIdQuestion = new MultiLineLabel();
  JRadioButton  optCaseIdYes = new JRadioButton();
  JRadioButton  optCaseIdNo = new JRadioButton();
  ButtonGroup   groupCaseId = new ButtonGroup();
  JLabel lblFiller = new JLabel();
  /**
   * Width per table column index, passed to setColumnWidths: index 1 gets 100 and every other
   * entry is 0.
   */
  private int[] m_colWidths =
  { 0, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  ;
  boolean m_ignoreComboEvent = false;


  /**
   * Only stores the state and builds the layout; nothing is loaded from the state until init runs,
   * and any exception from jbInit is rethrown unchanged.
   */
  public SequenceAttributePanel(WizardState ws, SequenceAttributeState state) throws
    Exception
  {
    super(ws, state);
    try
    {
      m_state = state;

      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Grid rows come out as 0 description, 1 case id question, 2 Yes in column 0 and No in column 1,
   * 3 sequence attribute label and value, 4 available attributes label, 5 table, 6 restriction
   * text.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout);

    int y = 0;

    // Step Desc

    int ISPARE = 0; // 0 PIX

    int ITOP = 5; // 5 PIX

    int ILEFT = 10; // 10 PIX

    int IBOT = 0; // 0 PIX

    int IRIGHT = 10; // 10 PIX

    int IPADIX = 0; // DEFAULT IPADX

    int IPADIY = 0; // DEFAULT IPADY

    int ISIDEGAP = 24; // 24 PIX

    int IWIDE = 10; // 10 PIX

    int IGAP = 10; // 10 PIX

    int IBGAP = 60; // 60 PIX

    int ILEFTCOL = 0; // COL ZERO

    this.mlblStepDescription.setText(ResourceUtilities.getUILabel(
        "SEQUENCEID_STEP_DESCRIPTION"));
    this.mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    this.mlblStepDescription.setPreferredRows(2);
    this.mlblStepDescription.setMinimumRows(2);
    this.add(mlblStepDescription,
             new GridBagConstraints(ILEFTCOL, y, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(ITOP, ILEFT, IBOT, IRIGHT),
                                    IPADIX, IPADIY));

    y++;
    // Insert Case Id Question

    int iy = y;
    ILEFTCOL = 0; // RESET COL
    this.mlblUseCaseIdQuestion.setText(ResourceUtilities.getUILabel(
        "SEQUENCEID_STEP_USE_QUESTION"));
    this.mlblUseCaseIdQuestion.setPreferredRows(1);
    this.mlblUseCaseIdQuestion.setMinimumRows(1);
    this.mlblUseCaseIdQuestion.setTextWrapper(WordWrapper.getTextWrapper());
    this.add(mlblUseCaseIdQuestion,
             new GridBagConstraints(ILEFTCOL, iy, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(ITOP, ILEFT, IBOT, IRIGHT),
                                    IPADIX, IPADIY));
    iy++;
    
    // YES
    ILEFTCOL = 0; // RESET COL
    this.optCaseIdYes.setText(ResourceUtilities.getUILabel("YES"));  
    this.groupCaseId.add(optCaseIdYes);
    this.optCaseIdYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));  
    this.optCaseIdYes.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        optCaseId_actionPerformed(e);
      }
    });
    this.add(optCaseIdYes,
               new GridBagConstraints(ILEFTCOL, iy, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(ITOP, ILEFT, IBOT, IRIGHT),
                                      IPADIX, IPADIY));
    ILEFTCOL++;
    // NO
    int ix = ILEFTCOL;
    this.optCaseIdNo.setText(ResourceUtilities.getUILabel("NO"));  
    this.groupCaseId.add(optCaseIdNo); 
    this.optCaseIdNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));  
    this.optCaseIdNo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        optCaseId_actionPerformed(e);
      }
    });
    this.add(optCaseIdNo,
               new GridBagConstraints(ix, iy, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(ITOP, ILEFT, IBOT, IRIGHT),
                                      IPADIX, IPADIY));

    iy++;

    // Sequence Value
    int iyValue = iy;
    ILEFTCOL = 0; // RESET COL
    this.lblSequenceAttribute.setText(ResourceUtilities.getUILabel(
        "SEQUENCEID_SEQID_NAME"));
    this.lblSequenceAttribute.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic(
                         "SEQUENCEID_SEQID_NAME"));
    this.lblSequenceAttribute.setLabelFor(lblSequenceAttributeValue);
    this.add(lblSequenceAttribute,
               new GridBagConstraints(ILEFTCOL, iyValue, 1, 1,0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(ITOP, ILEFT, IBOT, IRIGHT),
                                      IPADIX, IPADIY));

    ILEFTCOL++;

    // Only this cell has a horizontal weight of 1.0 with HORIZONTAL fill, so column 1 takes the
    // spare width in the rows above the table.
    this.add(lblSequenceAttributeValue,
           new GridBagConstraints(ILEFTCOL, iyValue, 1, 1, 1.0, 0.0,
                                  GridBagConstraints.WEST,
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(ITOP, ILEFT, IBOT, IRIGHT),
                                  IPADIX, IPADIY));

    iy++;
    
   int iyGrid = iy;
    ILEFTCOL = 0; // RESET COL

    // Available Columns
    this.lblAvailableAttributes.setText(ResourceUtilities.getUILabel(
        "SEQUENCEID_AVAILABLE_ATTRIBUTES"));
    // The top inset is ITOP + IGAP = 15 px, which sets this heading further apart from the value
    // row than the other rows are spaced.
    this.add(lblAvailableAttributes,
             new GridBagConstraints(ILEFTCOL, iyGrid, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(ITOP + IGAP, ILEFT, IBOT, IRIGHT),
                                    IPADIX, IPADIY));

    iyGrid++;
    IBOT = 0;
    ILEFTCOL = 0;
    // Spread Table
    this.paneSpread.getViewport().add(spreadTable, null);

    // Spans both columns with weights of 1.0, so the table takes all spare space; its right inset
    // is 10 + 24 * 7 + 7 = 185 px.
    this.add(paneSpread,
             new GridBagConstraints(ILEFTCOL, iyGrid, 2, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(ITOP, ILEFT, IBOT,
                                               IRIGHT + (ISIDEGAP * 7) + 7),
                                    IPADIX, IPADIY));

    iyGrid++;
    // Restriction
    ILEFTCOL = 0; // RESET COL
    // These calls set the description label again, so the restriction label below gets only its
    // text and keeps its own default row and wrapping settings.
    this.mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    this.mlblStepDescription.setPreferredRows(2);
    this.mlblStepDescription.setMinimumRows(2);

    this.mlblSequenceAttributeRestriction.setText(ResourceUtilities.getUILabel(
        "SEQUENCEID_ATTRIBUTES_RESTRICTION"));
    this.add(mlblSequenceAttributeRestriction,
             new GridBagConstraints(ILEFTCOL, iyGrid, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(ITOP, ILEFT, IBOT, IRIGHT),
                                    IPADIX, IPADIY));

  }
  
  /**
   * Both radio buttons share this handler and it reads only the Yes button, so either click yields
   * the group's current answer; choosing No gives false, which disables the attribute label, value
   * label, heading and table while the question stays usable.
   */
  protected void optCaseId_actionPerformed(ActionEvent e)
  {
    boolean usesCaseId = this.optCaseIdYes.isSelected();
    m_state.setUseCaseId(usesCaseId);
    
    this.lblSequenceAttribute.setEnabled(usesCaseId);
    this.lblSequenceAttributeValue.setEnabled(usesCaseId);
    this.lblAvailableAttributes.setEnabled(usesCaseId);
    this.spreadTable.setEnabled(usesCaseId);    
  } 

  /**
   * Nothing is gathered here because row selections and radio clicks have already been written to
   * m_state.
   */
  protected void processUserInput()
  {
  }

  public void focusOnErrorField(Vector msgList)
  {
  }

  /**
   * setSpread must run before loadDetails, since loadDetails enables or disables the table that
   * setSpread has just bound.
   */
  public void init() throws Exception
  {
    setSpread();
    loadDetails();
  }
  
  /**
   * Only when the parent wizard state reports isNew is the listener removed before init, which
   * runs setSpread and adds the listener again.
   */
  public void reinit() throws Exception
  {
    if(((WizardState)this.getparentWizardState()).isNew())
      spreadTable.removePropertyChangeListener(SequenceAttributeSelection);
    init();  
  }  

  protected void setSpread() throws Exception
  {
    // Rows come from the state's data source and columns from its column data source, so each row
    // of the table is one attribute.
    this.spreadTable.setModels(m_state.getLDSDataSource(),
                               m_state.getLDSDataSource().
                               getColumnDataSource(), null);
    spreadTable.setColumnWidths(m_colWidths, true);
    // Hides the listed attribute property columns; any column not named here keeps the visibility
    // the table gives it.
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
    spreadTable.setColumnVisible(LDSDataSource.COMPLEX_ATTRIBUTE, false);

    // Each entry is a string holding a row index, for example "3" makes row 3 visible; an entry
    // that is not an integer makes Integer.parseInt throw NumberFormatException out of setSpread.
    Iterator iter = m_state.getInSequenceAttributes().iterator();

    // hide all rows, then show only the candidate sequence columns
    for(int x = 0; x < m_state.getLDSDataSource().getRowCount(); x++)
      spreadTable.setRowVisible(x, false);
    while (iter.hasNext())
    {
      String colAlias = (String)iter.next();
      spreadTable.setRowVisible(Integer.parseInt(colAlias), true);
    }

    // Registered again on every setSpread call, which is why reinit removes it first in the isNew
    // case.
    spreadTable.addPropertyChangeListener(SequenceAttributeSelection);
    // A new selection manager is installed on the grid on each call, replacing whatever the
    // previous init set.
    GeneralGridSelectionManager manager =
      new GeneralGridSelectionManager(0, 1, 0);
    spreadTable.getGrid().setGridSelectionManager(manager);

  }

  /**
   * Copies state into the controls without writing back: setSelected on a radio button fires no
   * ActionEvent, so optCaseId_actionPerformed does not run here. When the case id is not optional,
   * the question is hidden and every attribute control is enabled.
   */
  protected void loadDetails()
  {

    this.lblSequenceAttributeValue.setText(m_state.getSequenceAttribute());
    if(m_state.isCaseIdOptional())
    {
      this.mlblUseCaseIdQuestion.setVisible(true);
      this.optCaseIdYes.setVisible(true);
      this.optCaseIdNo.setVisible(true);
      boolean bUsed = m_state.isCaseIdUsed();
      this.optCaseIdYes.setSelected(bUsed);
      this.lblSequenceAttribute.setEnabled(bUsed);
      this.lblSequenceAttributeValue.setEnabled(bUsed);
      this.lblAvailableAttributes.setEnabled(bUsed);
      this.spreadTable.setEnabled(bUsed);
      // No is selected explicitly because a ButtonGroup ignores setSelected(false) on its
      // currently selected button, so clearing Yes alone would not move the group off it when
      // bUsed is false.
      this.optCaseIdNo.setSelected(!bUsed);  
    }
    else
    {
      this.mlblUseCaseIdQuestion.setVisible(false);      
      this.optCaseIdYes.setVisible(false);
      this.optCaseIdNo.setVisible(false);      
      this.lblSequenceAttribute.setEnabled(true);
      this.lblSequenceAttributeValue.setEnabled(true);
      this.lblAvailableAttributes.setEnabled(true);
      this.spreadTable.setEnabled(true);       
    }  
  }

  /**
   * Resets the controls from m_state through loadDetails alone, leaving the table binding and
   * listener as they were.
   */
  public void clear()
  {
    if(((WizardState)this.getparentWizardState()).isNew())
    {
    }
    loadDetails();
  }

  /**
   * Turns a table selection into the stored sequence attribute; every property change other than
   * "selection" is ignored.
   */
  private class SequenceAttributeSelection
    implements PropertyChangeListener
  {
    public SequenceAttributeSelection()
    {
    }

    public void propertyChange(PropertyChangeEvent event)
    {

      // process row selection events

      if (event.getPropertyName().equals("selection") == false)
        return;
      SpreadTable spread = (SpreadTable)event.getSource();
      // The selected row index is used directly as the row into the data source, matching the row
      // numbering setSpread used when it showed or hid rows.
      int row = spread.getSelection().getSingleRow();
        
      // The NAME column of that row is what gets stored and shown, so m_state holds a column name
      // rather than the row index.
      String colAlias = (String)m_state.getLDSDataSource().getData(LDSDataSource.NAME,row);
      m_state.setSequenceAttribute(colAlias);
      lblSequenceAttributeValue.setText(colAlias);
    }

  }
}

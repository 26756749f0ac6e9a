/*
 * Builds the percent-based form of the outlier treatment dialog by extending the sigma settings
 * panel and putting a lower and upper tail percent section at the top. jbInit lays out the
 * description, the percent panel, the inherited bottom panel and a trailing spacer, then attaches
 * the OK/Help/Cancel listeners and calls loadState. loadState fills the fields and the shared
 * OutlierSettingsState from the rows selected in the spread table. On confirm, validate first
 * switches the state to percent checking, and processUserInput passes the two entered percents to
 * doPercentTreatment.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.OutlierDiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.uicontrols.CustomNumberTextField;

public class OutlierPercentSettingsPanel
  extends OutlierSigmaSettingsPanel
{
  
  /**
   * Label and field pairs for the two tail percents; createTopPanel creates them, loadState fills
   * them and processUserInput reads them.
   */
  protected JLabel              lblLowerPercent;
  protected CustomNumberTextField txtLowerPercent;
  protected JLabel              lblUpperPercent;
  protected CustomNumberTextField txtUpperPercent;
  
  public OutlierPercentSettingsPanel( DM4JDialog parent,
                                      OutlierSettingsState state,
                                      SpreadTable spreadTable)
    throws Exception
  {
    super(parent, state, spreadTable);
  }

  /**
   * jbInit shows this text in the description label at the top, so the dialog carries percent
   * wording instead of the superclass text.
   */
  protected String getStepDescription()
  {
    return ResourceUtilities.getUILabel( "OUTLIER_STRATEGY_BY_PERCENT_DIALOG_DESCRIPTION");
  }
  
  /**
   * loadState has to run last because it writes into the percent fields and the edge/null choices,
   * which are built by the two create calls before it.
   */
  protected void jbInit()
    throws Exception
  {
    int row = 0;
    m_mlblStepDescription.setText( getStepDescription());
    m_mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    m_mlblStepDescription.setPreferredRows(3);
    m_mlblStepDescription.setMinimumRows(1);
    addFilledComponent( m_mlblStepDescription,
                        TOP_DESC, row,
                        0, 4, 1, 1);

    createTopPanel();
    addFilledComponent( m_TopPanel,
                        COL1_LABEL, 1,
                        0, 2, 3, 1);

    createBottomPanel();
    addFilledComponent( m_BottomPanel,
                        COL1_LABEL, 5,
                        0, 2, 2, 1);

    addFilledComponent( new JLabel(),
                        TOPLABELITEMINSETS, 8,
                        0, 5, 1, 1);

    addOKHelpCancelListeners();
    loadState();
  }

  /**
   * Each text field's row++ moves the upper tail pair onto the next grid row. Both fields are set
   * to hold unsigned doubles.
   */
  private void createTopPanel()
  {
    m_TopPanel = new GriddedPanel();
    m_TopPanel.setBorder( new CompoundBorder( new TitledBorder( null, ResourceUtilities.getUILabel( "OUTLIER_STRATEGY_CUSTOM_CUTOFF_POINTS"),
                                                                TitledBorder.LEFT,
                                                                TitledBorder.TOP),
                                              border5));
    int row = 0;
    lblLowerPercent = new JLabel();
    txtLowerPercent = new CustomNumberTextField( this, LOWER_TAIL_PERCENT);
    lblLowerPercent.setText(ResourceUtilities.getUILabel( "OUTLIER_STRATEGY_BY_PERCENT_LOWER_TAIL"));
    lblLowerPercent.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic( "OUTLIER_STRATEGY_BY_PERCENT_LOWER_TAIL"));
    txtLowerPercent.setColumns( TEXT_FIELD_WIDTH);
    txtLowerPercent.setDataType(double.class);
    txtLowerPercent.setSigned(false);
    lblLowerPercent.setLabelFor( txtLowerPercent);
    m_TopPanel.addComponent( lblLowerPercent,
                             COL1_INDENTED2_CONTROL, row,
                             0, 2, 1, 12, 1);
    m_TopPanel.addFilledComponent( txtLowerPercent,
                                   TEXT_OFFSET, row++, 2,
                                   2, 1, 1);

    lblUpperPercent = new JLabel();
    txtUpperPercent = new CustomNumberTextField( this, UPPER_TAIL_PERCENT);
    lblUpperPercent.setText(ResourceUtilities.getUILabel( "OUTLIER_STRATEGY_BY_PERCENT_UPPER_TAIL"));
    lblUpperPercent.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic( "OUTLIER_STRATEGY_BY_PERCENT_UPPER_TAIL"));
    txtUpperPercent.setColumns( TEXT_FIELD_WIDTH);
    txtUpperPercent.setDataType(double.class);
    txtUpperPercent.setSigned(false);
    lblUpperPercent.setLabelFor( txtUpperPercent);
    m_TopPanel.addComponent( lblUpperPercent,
                             COL1_INDENTED2_CONTROL, row,
                             0, 2, 1, 12, 1);
    m_TopPanel.addFilledComponent( txtUpperPercent,
                                   TEXT_OFFSET, row++, 2,
                                   2, 1, 1);
  }

  /**
   * The state is put into percent mode before validate is called, so the shared state checks the
   * tail percents; the error vector is passed straight through.
   */
  protected void validate(Vector errors)
    throws Exception
  {
    m_state.setPercentValidation();
    m_state.validate(errors);
  }
  
  protected void processUserInput()
  {
    // The casts to Double match the double data type set on both fields in createTopPanel.
    doPercentTreatment( (Double)txtLowerPercent.getNumber(),
                        (Double)txtUpperPercent.getNumber());
  }

  /**
   * The panel is pre-filled only when every selected row already uses percent treatment with equal
   * lower tail, upper tail and edges values; otherwise the defaults are loaded.
   */
  protected void loadState()
    throws Exception
  {
    OutlierDataUsageState dataUsageState = 
      (OutlierDataUsageState) 
        m_state.getparentWizardState().
          getStep( StepType.DATA_USAGE_STEP);

    OutlierDiscretizeDataSource model = dataUsageState.getNumericModel();
    // Each Range is one run of selected table rows, and the inner loop takes both its lower and
    // upper limit as inclusive.
    Range[] ranges = m_spreadTable.getSelection().getRowSelection().getRanges();
    Boolean itemEdges = null;
    boolean bTest = true;
    boolean bTestTails = true;
    boolean bTestEdges = true;
    Double itemLowerTailPercent = null;
    Double itemUpperTailPercent = null;;
    
    for( int i=0; i<ranges.length; i++)
    {
      int startRow = ranges[i].getLowerLimit();
      int endRow = ranges[i].getUpperLimit();
      for( int j=startRow; j<=endRow; j++)
      {
        OutlierDiscretizeDataSource.OutlierCutoffRange range = model.getCutoffRange( j);
        // A row with no cutoff range, or one that is not on percent treatment, clears all three
        // flags. The break leaves only the inner loop, but the cleared flags still force the
        // default branch.
        if( range == null || false == range.isPercentTreatment())
        {
          bTest = false;
          bTestTails = false;
          bTestEdges = false;
          break; // for the row iter
        }
        // All three item values are null only until the first percent row is read, so that row
        // becomes the baseline for the rows after it.
        if( itemLowerTailPercent == null  && 
            itemUpperTailPercent == null &&
            itemEdges == null)
        {
          // the first finding...
          itemLowerTailPercent = range.getLowerTailPercent();
          itemUpperTailPercent = range.getUpperTailPercent();
          itemEdges = new Boolean(range.isEdges());
        }
        else
        {
          // basis is established...check them for change
          if( itemLowerTailPercent.doubleValue() !=  range.getLowerTailPercent().doubleValue())
          {
            bTestTails = false; // but test for other values
          }
          if( itemUpperTailPercent.doubleValue() !=  range.getUpperTailPercent().doubleValue())
          {
            bTestTails = false; // but test for other values
          }
          if( itemEdges.booleanValue() !=  range.isEdges())
          {
            bTestEdges = false; // but test for other values
          }
        }
        // For example, with rows at 5.0/5.0/edges and 5.0/10.0/edges, the second row's upper tail
        // differs. That clears bTestTails, stops the scan and leads to the defaults.
        if( !bTestTails || !bTestEdges)
        {
          // no need to test further rows...already found at least one difference
          bTest = false;
          bTestTails = false;
          bTestEdges = false;
          break; // out of the row iter
        }
      }
    }
    if( bTest && bTestTails && bTestEdges)
    {
      // each row of each item has the same values...use them
      txtLowerPercent.setNumber( itemLowerTailPercent);
      txtUpperPercent.setNumber( itemUpperTailPercent);
      m_state.setLowerTailPercent( itemLowerTailPercent);
      m_state.setUpperTailPercent( itemUpperTailPercent);
      // m_edges and m_nulls are always set to opposite values, so only one of the two choices is
      // selected.
      m_edges.setSelected( itemEdges.booleanValue());
      m_nulls.setSelected( !itemEdges.booleanValue());
    }
    else
    {
      // not all the same value, do the default action
      m_state.setLowerTailPercent( DEFAULT_PERCENT);
      m_state.setUpperTailPercent( DEFAULT_PERCENT);
      txtLowerPercent.setNumber( new Double(DEFAULT_PERCENT));
      txtUpperPercent.setNumber( new Double(DEFAULT_PERCENT));
      // With no shared setting, both tails are set to DEFAULT_PERCENT and the nulls choice is
      // selected.
      m_edges.setSelected( false);
      m_nulls.setSelected( true);
    }
  }

}

package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.activity.steps.NormalizeStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Panel for editing the normalization settings
 */
public class NormalizePanel extends JPanel {
    // width and height of this panel
    private static int WIDTH = 450;
    private static int HEIGHT = 400;

    // insets
    int tInd = 5;
    int lInd = 10;
    int bInd = 0;
    int rInd = 10;
    int wPad = 0;
    int hPad = 0;
    int l2Ind = 24;
    int bInstInd = 10;
    int tGroupInd = 10;

    int rowLength = 60;

    NormalizeStepOptions m_state;
    DM4JDialog m_parentDialog;

    //Init components
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JButton butRestore = new JButton();

    JLabel lblTotalNumberOfCases = new JLabel();
    JLabel lblTotalCaseCountValue = new JLabel();

    // button groups mean only one of the choices can be selected at a time
    ButtonGroup m_nonSparseChoices = new ButtonGroup();
    ButtonGroup m_sparseChoices = new ButtonGroup();

    // label for the 2 different classes of scaling available
    JLabel lblNonSparseSchemes = new JLabel();
    JLabel lblSparseSchemes = new JLabel();

    // field corresponding to whether minmax normalization is required
    JRadioButton m_minMax = new JRadioButton();
    JLabel lblmin = new JLabel();
    JLabel lblmax = new JLabel();

    NumberTextField txtMinValue = new NumberTextField();
    NumberTextField txtMaxValue = new NumberTextField();

    // field corresponding to whether zscore normalization is required
    JLabel lblzScore = new JLabel();
    JRadioButton m_zScore = new JRadioButton();

    // field corresponding to whether linscale normalization is required
    JLabel lblLinScale = new JLabel();
    JRadioButton m_linScale = new JRadioButton();

    // filler at the end of the panel
    JLabel lblFiller = new JLabel();

    boolean m_disable = false;
    
    // copy of the original setting (in case we need to restore them)
    NormalizeStepOptions m_copyState = null;

    /**
     * Create a NormalizePanel
     * @param dialog the DM4JDialog this object will be located on
     * @param state the model for this panel
     */
    public NormalizePanel(DM4JDialog dialog, NormalizeStepOptions state) throws Exception  {
        this(dialog, state, false);
    }

    public NormalizePanel(DM4JDialog parentDialog, NormalizeStepOptions state, boolean bDisable) throws Exception  {
        try {   
            m_parentDialog = parentDialog;
            m_state = state;
            m_disable = bDisable;
            // copy the state object - to restore values if/when necessary
            m_copyState = new NormalizeStepOptions(m_state);
            jbInit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Layout the components on this panel
     * @throws Exception
     */
    private void jbInit() throws Exception  {
        setLayout(gridBagLayout);
        
        int r = 0;
        int c = 0;
        
        // configure the description label
        mlblStepDescription.setText( ResourceUtilities.getUILabel("NORMALIZE_SETTINGS_STEP_DESCRIPTION") );
        // this makes the label two lines by default -- and is resizable
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setPreferredColumns(rowLength);
        // this tells the label how to wrap the text
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        add(mlblStepDescription,  new GridBagConstraints(c, r, 3, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

        // In read-only mode no Restore button is added, so the state can only be reset through
        // Cancel.
        if (!m_disable)
        {
            // add a restore button to the OK, Cancel, Help area.
            butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
            butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
            butRestore.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)   {
                        butRestore_actionPerformed(e);
                    }
            });
            // The button goes into the parent dialog's button row, not this panel's grid, so it
            // sits next to OK, Cancel and Help.
            m_parentDialog.addCustomButton(butRestore);
        }

        m_minMax.setText(ResourceUtilities.getUILabel("NORMALIZATION_MINMAX_OPTION"));
        m_minMax.setMnemonic(ResourceUtilities.getUIMnemonic("NORMALIZATION_MINMAX_OPTION"));

        txtMinValue.setLocale(Locale.getDefault());
        txtMinValue.setDataType(double.class);
        // These defaults are placeholders only; loadState at the end of jbInit overwrites both
        // fields from the state.
        txtMinValue.setNumber(new Float(0.0));

        lblmin.setText(ResourceUtilities.getUILabel("MIN"));
        lblmin.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("MIN"));
        lblmin.setLabelFor(txtMinValue);

        txtMaxValue.setLocale(Locale.getDefault());
        txtMaxValue.setDataType(double.class);
        txtMaxValue.setNumber(new Float(0.0));

        lblmax.setText(ResourceUtilities.getUILabel("MAX"));
        lblmax.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("MAX"));
        lblmax.setLabelFor(txtMaxValue);

        m_zScore.setText(ResourceUtilities.getUILabel("NORMALIZATION_ZSCORE_OPTION"));
        m_zScore.setMnemonic(ResourceUtilities.getUIMnemonic("NORMALIZATION_ZSCORE_OPTION"));

        m_linScale.setText(ResourceUtilities.getUILabel("NORMALIZATION_LINSCALE_OPTION"));
        m_linScale.setMnemonic(ResourceUtilities.getUIMnemonic("NORMALIZATION_LINSCALE_OPTION"));

        // make the non-sparse schemes mutually exclusive
        m_nonSparseChoices.add(m_minMax);
        m_nonSparseChoices.add(m_zScore);

        // only one sparse scheme -- so this is redundant
        // the buttongroup is only here so we get the "look" associated with radio buttons
        m_sparseChoices.add(m_linScale);

        // Row 0 holds the description, so the scheme rows start at 1: group label, min-max,
        // z-score, sparse label, linscale, then the filler.
        int row = 0;

        ///////////////////////////////////////////////////////////////////////////////////
        // (1) non-sparse transform choices

        row++;
        int colNonSparse = 0;
        int rowNonSparse = row;
        lblNonSparseSchemes.setText(ResourceUtilities.getUILabel("NORMALIZATION_NONSPARSE_SCHEMES"));
        add(lblNonSparseSchemes, new GridBagConstraints(colNonSparse, rowNonSparse, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));

        JPanel minMaxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        minMaxPanel.add(lblmin);
        minMaxPanel.add(txtMinValue);
        minMaxPanel.add(lblmax);
        minMaxPanel.add(txtMaxValue);

        rowNonSparse++;
        int rowMinMax = rowNonSparse;
        // minmax
        add(m_minMax, new GridBagConstraints(0, rowMinMax, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd + lInd, bInd, rInd), wPad, hPad));
        add(minMaxPanel, new GridBagConstraints(1, rowMinMax, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd + lInd, bInd, rInd), wPad, hPad));

        rowMinMax++;
        int rowZScore = rowMinMax;
        // zscore
        add(m_zScore, new GridBagConstraints(0, rowZScore, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd + lInd, bInd, rInd), wPad, hPad));

        ///////////////////////////////////////////////////////////////////////////////////
        // (2) sparse linscale
        rowZScore++;
        int rowSparse = rowZScore;
        int colSparse = 0;
        lblSparseSchemes.setText(ResourceUtilities.getUILabel("NORMALIZATION_SPARSE_SCHEMES"));
        add(lblSparseSchemes, new GridBagConstraints(colSparse, rowSparse, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));

        rowSparse++;
        int rowLinScale = rowSparse;
        add(m_linScale, new GridBagConstraints(0, rowLinScale, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd + lInd, bInd, rInd), wPad, hPad));

        int colFiller = 0;
        rowLinScale++;
        // filler at the end of the panel
        add(lblFiller, new GridBagConstraints(colFiller, rowLinScale, 1 + 2, 1, 1.0, 1.0,
              GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));


        ResourceUtilities.setTextBoxSize(new JComponent[] { txtMinValue, txtMaxValue }, 70, 20);
 
        // Inside AdvancedSettingsDialog the host handles OK and Cancel itself, so registering
        // these handlers there would make both run.
        if (!(m_parentDialog instanceof AdvancedSettingsDialog))
        {
            addOKHelpCancelListeners();
        }
        
        // Loading must come last, after every component exists and has been placed.
        loadState();

  }

  // Load the incoming State object
  protected void loadState() {
    setNormalizeSettings();
  }
  
  protected void setNormalizeSettings() {

        lblTotalCaseCountValue.setText(m_state.getCaseCount() + "");

        // Any state that is not min-max shows z-score, so one of the two non-sparse buttons is
        // always selected.
        if (m_state.isMinMaxScheme())
        {
            m_minMax.setSelected(true);
        }
        else
        {
            m_zScore.setSelected(true);
        }
        // linscale is the only choice within its class of sparse algorithms
        if (m_state.isLinScaleScheme())
        {
            m_linScale.setSelected(true);
        }


        // Values pass through Float, so a double field shows float precision; for example 0.1
        // shows as 0.10000000149011612.
        txtMinValue.setNumber( new Float(m_state.getMinValue()) );
        txtMaxValue.setNumber( new Float(m_state.getMaxValue()) );

  }
  
  // Repopulate the state object with the user's choices
  public void processUserInput()  {
    if (m_minMax.isSelected())
    {
      m_state.setMinMaxScheme(true);
    }
    else
    {
      m_state.setMinMaxScheme(false);
    }
    // The linscale flag is only ever set to true here, never cleared; once the button is selected,
    // the group keeps it selected.
    if (m_linScale.isSelected())
    {
      m_state.setLinScaleScheme(true);
    }
    
    // An empty field yields a null number, and then the stored bound is kept as it was.
    if (txtMinValue.getNumber() != null)
    {
        m_state.setMinValue( txtMinValue.getNumber().floatValue() );
    }
    if (txtMaxValue.getNumber() != null)
    {
        m_state.setMaxValue( txtMaxValue.getNumber().floatValue() );
    }

  }

  protected void addOKHelpCancelListeners()   {
    m_parentDialog.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)   {
            m_parentDialog_actionPerformed(e);
        }
    });
  }

  protected void m_parentDialog_actionPerformed(ActionEvent e)   {
    String cmd = e.getActionCommand();

    // The command is compared by reference, so this depends on the dialog passing the exact
    // interned literals "ok" and "cancel".
    if ("ok" == cmd)
    {
        Vector<String> validations = new Vector<String>();

        try
        {
            processUserInput();

            // Validation runs after the state has been written, so it checks the user's values;
            // displayValidations is handed the event as a DM4JEvent.
            m_state.validate(validations);
            DialogUtilities.displayValidations(validations, (DM4JEvent)e, m_parentDialog);
        }
        catch (Exception ex)
        {
          DialogUtilities.createSystemErrorDialog(m_parentDialog, ex);
          ((DM4JEvent)e).cancel();
        }

    }
    else
    if ("cancel" == cmd)
    {
        // Cancel copies the snapshot back into the shared state, undoing what processUserInput may
        // have written on an earlier OK.
        m_state.restoreSettings(m_copyState);
    }
  }

  protected void butRestore_actionPerformed(ActionEvent e)
  {
    // Restore resets the state to the defaults for its activity type, not to the snapshot, and
    // then refreshes the controls.
    m_state.init(m_copyState.getActivityType());
    setNormalizeSettings();
  }

}

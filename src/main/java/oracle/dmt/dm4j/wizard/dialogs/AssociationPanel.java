/*
 * Lets the user edit the Association Rules settings held in an AssociationAlgorithmState: minimum
 * support, minimum confidence and an optional maximum rule length. The constructor builds a
 * two-column GridBag form, registers a listener on the parent dialog, then init copies the state
 * into the fields and snapshots it. The checkbox handler and the Restore button write into the
 * state at once. OK copies every field into the state and shows the validation results, while
 * Cancel writes the snapshot back so the state ends as it was when the panel last ran init.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.AssociationAlgorithmState;

/**
 * Panel for setting the paramters of the Association Rules algorithm.
 * This class is used to setup the paramters of the Association Rules algorithm.
 * <p>
 * This Panel is embedded in the AssociationDialog Dialog.
 *
 * @see AssociationDialog
 */
public class AssociationPanel extends JPanel
{
  AssociationAlgorithmState m_state;
  DM4JDialog m_parentDialog;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  MultiLineLabel mlblfootnoteDescription = new MultiLineLabel();
  JButton butRestore = new JButton();
  JLabel lblMinSupportHint1 = new JLabel();
  DM4JNumberTextField txtMinSupport = new DM4JNumberTextField();
  JLabel lblMinSupport = new JLabel();
  JLabel lblMinConfidenceHint1 = new JLabel();
  DM4JNumberTextField txtMinConfidence = new DM4JNumberTextField();
  JLabel lblMinConfidence = new JLabel();
  JLabel lblMaxRuleLengthHint1 = new JLabel();
  DM4JNumberTextField txtMaxRuleLength = new DM4JNumberTextField();
  JCheckBox chkMaxRuleLength = new JCheckBox();
  /**
   * Snapshot of the four settings, taken by savePriorState and written back to the state by
   * restorePriorState when the user presses Cancel.
   */
  private Double m_minSupport;
  private Double m_minConfidence;
  private Integer m_numOfAttr;
  private boolean m_numOfAttrSelected;
  JLabel lblFiller = new JLabel();
  /**
   * Constructs a new Association Rules settings panel.
   * <p>
   * This Panel is used to edit the Association Rules parameters.
   * @param parentDialog the dialog containing this panel
   * @param associationAlgorithm the association algorithm state to edit
   * @throws Exception
   */
  public AssociationPanel(DM4JDialog parentDialog, AssociationAlgorithmState associationAlgorithm) throws Exception
  {
    // Only a starting value; savePriorState overwrites it during jbInit through init.
    m_numOfAttrSelected = false;

    try
    {
      m_parentDialog = parentDialog;
      m_state = associationAlgorithm;
      jbInit();

    }
    catch(Exception e)
    {
      // Rethrown unchanged, so a failure while building the form reaches the dialog constructor
      // that creates this panel.
      throw e;
    }

  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout);
    // Rows run from 0 to 9: the description, the Restore button, then a label or checkbox with its
    // field and a hint row under it for each of the three settings, then the footnote and a filler
    // row.
    int row = 0;
    int col0 = 0;
    int col1 = 1;

    int insetTop = 5;
    int insetLeft = 10;
    int insetBottom = 0;
    int insetRight = 10;
    int padX = 0;
    int padY = 0;

    int step60Spaces = 60;

    mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(step60Spaces);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // Spans both columns and takes all the extra width (weightx 1.0) but no extra height.
    this.add(mlblStepDescription, new GridBagConstraints(col0, row, 2, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(insetTop, insetLeft, insetBottom, insetRight), padX, padY));
    row++;
    //Restore Defaults Button
    col0 = 0;
    butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
    butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
    butRestore.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butRestore_actionPerformed(e);
      }
    });
    // Each input row uses insetTop+10, which is 15 pixels above it, while the hint rows under them
    // use a top inset of 0 so each hint sits directly under its field.
    this.add(butRestore, new GridBagConstraints(col0, row, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(insetTop+10, insetLeft, insetBottom, insetRight), padX, padY));
    row++;



    //Minimum Support
    col0 = 0;
    lblMinSupport.setText(ResourceUtilities.getUILabel("ASSOC_MINIMUM_SUPPORT"));
    lblMinSupport.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ASSOC_MINIMUM_SUPPORT"));
    lblMinSupport.setLabelFor(txtMinSupport);
    this.add(lblMinSupport, new GridBagConstraints(col0, row, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(insetTop+10, insetLeft, insetBottom, insetRight), padX, padY));
    col0++;

    // col0 was just raised to 1, so the field goes in the second column next to its label.
    col1 = col0;
    txtMinSupport.setLocale(Locale.getDefault());
    txtMinSupport.setDecimal(true);
    // Double data type goes with the (Double) cast in processUserInput, which reads the value
    // back.
    txtMinSupport.setDataType(Double.class);
    txtMinSupport.setSigned(false);

    this.add(txtMinSupport, new GridBagConstraints(col1, row, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(insetTop+10, insetLeft, insetBottom, insetRight), padX, padY));
    row++;

    col1 = 1;
    lblMinSupportHint1.setText(ResourceUtilities.getUILabel("ASSOC_MINIMUM_SUPPORT_HINT1"));
    // The hint text also serves as the field's tooltip, so both always show the same resource
    // string.
    txtMinSupport.setToolTipText(lblMinSupportHint1.getText());
    this.add(lblMinSupportHint1, new GridBagConstraints(col1, row, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, insetBottom, insetRight), padX, padY));
    row++;

    col0 = 0;
    lblMinConfidence.setText(ResourceUtilities.getUILabel("ASSOC_MINIMUM_CONFIDENCE"));
    lblMinConfidence.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ASSOC_MINIMUM_CONFIDENCE"));
    lblMinConfidence.setLabelFor(txtMinConfidence);
    this.add(lblMinConfidence, new GridBagConstraints(col0, row, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(insetTop+10, insetLeft, insetBottom, insetRight), padX, padY));
    col0++;

    col1 = col0;
    txtMinConfidence.setLocale(Locale.getDefault());
    txtMinConfidence.setDecimal(true);
    txtMinConfidence.setDataType(Double.class);
    txtMinConfidence.setSigned(false);
    this.add(txtMinConfidence, new GridBagConstraints(col1, row, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(insetTop+10, insetLeft, insetBottom, insetRight), padX, padY));
    row++;

    col0 = 1;
    lblMinConfidenceHint1.setText(ResourceUtilities.getUILabel("ASSOC_MINIMUM_CONFIDENCE_HINT1"));
    txtMinConfidence.setToolTipText(lblMinConfidenceHint1.getText());
    this.add(lblMinConfidenceHint1, new GridBagConstraints(col0, row, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, insetBottom, insetRight), padX, padY));


    row++;

    //Max Rule Length
    col0 = 0;

    chkMaxRuleLength.setText(ResourceUtilities.getUILabel("ASSOC_MAXIMUM_RULE_LENGTH"));
    chkMaxRuleLength.setMnemonic(ResourceUtilities.getUIMnemonic("ASSOC_MAXIMUM_RULE_LENGTH"));
    chkMaxRuleLength.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        optMaxRuleLength_actionPerformed(e);
      }
    });
    this.add(chkMaxRuleLength, new GridBagConstraints(col0,row, 1, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(insetTop+10, insetLeft, insetBottom, insetRight), padX, padY));
    col0++;



    col1 = col0;
    txtMaxRuleLength.setLocale(Locale.getDefault());
    // Integer.TYPE is the primitive int class; unlike the two fields above, setDecimal(true) is
    // not called for this field.
    txtMaxRuleLength.setDataType(Integer.TYPE);
    txtMaxRuleLength.setSigned(false);
    this.add(txtMaxRuleLength, new GridBagConstraints(col1, row, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(insetTop+10, insetLeft, insetBottom, insetRight), padX, padY));
    row++;

    col1 = 1;
    lblMaxRuleLengthHint1.setText(ResourceUtilities.getUILabel("ASSOC_MAXIMUM_RULE_HINT1"));
    // The field gets its accessible name from its own resource key, since no JLabel is tied to it
    // with setLabelFor.
    txtMaxRuleLength.getAccessibleContext().setAccessibleName(ResourceUtilities.getUILabel("ASSOC_ALGO_MAX_RULE_LENGTH_ADA"));
    txtMaxRuleLength.setToolTipText(lblMaxRuleLengthHint1.getText());
    this.add(lblMaxRuleLengthHint1, new GridBagConstraints(col1, row, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, insetLeft, insetBottom, insetRight), padX, padY));
    row++;

    //Footnote at bottom of dialog
    col0 = 0;
    mlblfootnoteDescription.setText(ResourceUtilities.getUILabel("ASSOC_ALGO_FOOTNOTE"));
    mlblfootnoteDescription.setPreferredRows(2);
    mlblfootnoteDescription.setPreferredColumns(step60Spaces);
    mlblfootnoteDescription.setTextWrapper(WordWrapper.getTextWrapper());
    this.add(mlblfootnoteDescription, new GridBagConstraints(col0, row, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(insetTop, insetLeft, insetBottom, insetRight), padX, padY));




    // space
    col0 = 0;
    row++;
    // Weights of 1.0 in both directions let this empty label absorb all leftover space, so the
    // rows above stay packed at the top-left as the dialog grows.
    this.add(lblFiller, new GridBagConstraints(col0, row, 2, 1, 1.0, 1.0
      , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(insetTop, insetLeft, insetBottom, insetRight), padX, padY));



    //Resize and set default values
    ResourceUtilities.setPreferredSize( new JButton[] {butRestore}, 100, 25 );
    ResourceUtilities.setTextBoxSize(new JComponent[] {txtMinSupport,txtMinConfidence,txtMaxRuleLength},60,20);


    // init comes last because setAlgorithmSettings writes into fields that must already exist, and
    // savePriorState must see the state before any user change.
    this.addOKHelpCancelListeners();
    this.init();
  }
  protected void init()
  {
    // Loads the fields first, then snapshots; reinit and clear call this too, so they both refresh
    // the form and move the Cancel point to the state as it is then.
    this.setAlgorithmSettings();
    this.savePriorState();
  }

  protected void savePriorState()
  {
    m_minSupport = m_state.getAssociation().getMinSupport();
    m_minConfidence = m_state.getAssociation().getMinConfidence();
    m_numOfAttr = m_state.getAssociation().getNumOfAttr();
    m_numOfAttrSelected = m_state.getAssociation().getNumOfAttrSelected();

  }
  protected void restorePriorState()
  {
    m_state.getAssociation().setMinSupport(m_minSupport);
    m_state.getAssociation().setMinConfidence(m_minConfidence);
    m_state.getAssociation().setNumOfAttr(m_numOfAttr);
    m_state.getAssociation().setNumOfAttrSelected(m_numOfAttrSelected);
  }



  /**
   * Writes the checkbox value into the state straight away rather than waiting for OK, so Cancel
   * needs the snapshot to undo it.
   */
  protected void optMaxRuleLength_actionPerformed(ActionEvent e)
  {
    boolean bMaxRuleLengthCheck = chkMaxRuleLength.isSelected();
    m_state.getAssociation().setNumOfAttrSelected(bMaxRuleLengthCheck);
    txtMaxRuleLength.setEnabled(bMaxRuleLengthCheck);
  }

  protected void setAlgorithmSettings()
  {
    // Each field shows the current state value; the rule-length field is filled even while the
    // checkbox is off and the field is disabled.
    txtMinSupport.setNumber(m_state.getAssociation().getMinSupport());
    txtMinConfidence.setNumber(m_state.getAssociation().getMinConfidence());
    txtMaxRuleLength.setNumber(m_state.getAssociation().getNumOfAttr());
// this boolean is to enable or disable based on defaults
    boolean selected = m_state.getAssociation().getNumOfAttrSelected();
    chkMaxRuleLength.setSelected(selected);
    // The rule-length field can be edited only while the checkbox is selected.
    txtMaxRuleLength.setEnabled(selected);

  }

  protected void processUserInput()
  {
// SET parameters
    m_state.getAssociation().setMinSupport((Double) txtMinSupport.getNumber());
    // The casts depend on the Double data types set for these two fields in jbInit.
    m_state.getAssociation().setMinConfidence((Double) txtMinConfidence.getNumber());
    //care to have selected BEFORE num of attribue
    m_state.getAssociation().setNumOfAttrSelected(chkMaxRuleLength.isSelected());
    m_state.getAssociation().setNumOfAttr((Integer) txtMaxRuleLength.getNumber());
  }
  /**
   * Resets the state itself to defaults and then reloads the fields from it; the snapshot is left
   * as it was, so Cancel still restores the values from before.
   */
  protected void butRestore_actionPerformed(ActionEvent e)
  {
    // SET
    m_state.getAssociation().restoreSettingsToDefault();
    // GET
    this.setAlgorithmSettings();
  }

  public void focusOnErrorField(Vector errors)
  {
  }

  public void reinit()
  {
    this.init();
  }
  public void clear()
  {
    this.init();
  }

  ///////
  // HELP,OK,CANCEL Methods
  protected void addOKHelpCancelListeners()
  {
      // The parent dialog sends its button presses here; the action command tells OK and Cancel
      // apart.
      m_parentDialog.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          m_parentDialog_actionPerformed(e);
        }
    });
  }
  protected void m_parentDialog_actionPerformed(ActionEvent exx)
  {
    String buttonHit = exx.getActionCommand();
    // On OK the fields go into the state first, then that state is validated; the event is cast to
    // DM4JEvent, so the parent dialog must send events of that type.
    if ("ok" == buttonHit)
    {
      try
      {
        this.processUserInput();
        DialogUtilities.displayValidations(m_state.getAssociation().validate(),(DM4JEvent)exx,m_parentDialog);
      }
      catch(Exception eee)
      {
        // Any exception from reading the input or validating it goes to the wizard's abort
        // handling.
        m_state.getparentWizardState().doAbortCancel(eee);
      }
    }
    else if ("cancel" == buttonHit)
    {
        // Undoes every change written into the state since the last init, including checkbox
        // toggles and Restore.
        this.restorePriorState();
    }
   }
}

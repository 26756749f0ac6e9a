package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.CostMatrixSettingsDialog;
import oracle.dmt.dm4j.wizard.dialogs.PriorsSettingsDialog;
import oracle.dmt.dm4j.wizard.dialogs.TargetWeightSettingsDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Wizard step panel that shows buttons opening the cost matrix, priors and target weight dialogs,
 * each button visible only when the step state enables that setting.
 */
public class ModelTargetValuePanel extends DM4JStep {
  ModelTargetValueState m_state;
  boolean               m_algoSVM = false;
  private static int    MINIMUM_SLIDER_VALUE = 1;
  private static int    MAXIMUM_SLIDER_VALUE = 21;
  private static int    INITIAL_SLIDER_VALUE = 11;

  /**
   * GridBagLayout used to layout the contents of this panel
   */
  GridBagLayout gridBagLayout = new GridBagLayout();

  /**
   * The label to explain the purpose of the panel
   */
  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  /**
   * The button that opens the cost matrix settings dialog
   */
  JButton butCostMatrixSettings = new JButton();

  /**
   * The button that opens the priors settings dialog
   */
  JButton butPriorsSettings = new JButton();

  /**
   * The button that opens the target weights settings dialog
   */
  JButton butTargetWeightsSettings = new JButton();

  /**
   * Space filler for the layout
   */
  JLabel lblFiller = new JLabel();

  boolean m_ignoreTargetValueComboEvent        = false;



  //////////////////
  // Constructors //
  //////////////////

  /**
   * Construct a new <code>ModelTargetValuePanel</code> object.
   *
   * @param state       references the state for the Step where this
   *                    step panel resides.
   * @param stepState   references the state for this panel
   * @throws Exception   rethrows any exception throw from the
   *                    parent class.
   */
  public ModelTargetValuePanel( WizardState state, ModelTargetValueState stepState)
    throws Exception
  {
    // The parent constructor runs before m_state is assigned, so nothing reached from super may
    // rely on m_state yet.
    super(state, stepState);
    try {
      m_state = stepState;
      // Layout is built after m_state is set; the state is read later, in loadDefaultValues, not
      // here.
      jbInit();
    }
    catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Initialize and layout the contents of this panel.
   *
   * @exception Exception on error
   */
  private void jbInit() throws Exception
  {
    setLayout( gridBagLayout);


      /////////////////////////////////////////////
      //                                         //
      //         Step Description Label          //
      //                                         //
      /////////////////////////////////////////////

      int row            = 0;
      int column         = 0;
      int numColumns     = 4;
      int topMargin      = 5;
      int leftMargin     = 10;
      int bottomMargin   = 0;
      int rightMargin    = 10;
      int padx           = 0;
      int pady           = 0;
      int topLabelHeight = 24;
      int gap            = 10;
      int tab            = 10;
      int rightAlignedLabelWidth = 60;
      int labelColumn    = 0;


      // The Step Description Label
      mlblStepDescription.setText(
          ResourceUtilities.getUILabel("MODEL_TARGET_VALUE_STEP_DESCRIPTION"));
      mlblStepDescription.setPreferredRows( 3 );
      mlblStepDescription.setMinimumRows( 2 );
      mlblStepDescription.setTextWrapper( WordWrapper.getTextWrapper());
      // The description spans numColumns (4) columns so it sits over the whole button column and
      // filler.
      add(mlblStepDescription, new GridBagConstraints( labelColumn, row, numColumns, 1,
              0.0, 0.0 ,GridBagConstraints.WEST,
              GridBagConstraints.BOTH, new Insets( topMargin, leftMargin,
                                               bottomMargin, rightMargin), padx,
              pady));

      row++;


      /////////////////////////////////////////////
      //                                         //
      //          Cost Matrix Button             //
      //                                         //
      /////////////////////////////////////////////

      column = 0;
      // Each button takes the row after the previous one: description at row 0, cost matrix at 1,
      // priors at 2, target weights at 3, filler at 4.
      int costRow = row;
      butCostMatrixSettings.setText(ResourceUtilities.getUILabel(
                                                  "TARGET_VALUE_COST_MATRIX_SETTING"));
      butCostMatrixSettings.setMnemonic(ResourceUtilities.getUIMnemonic(
                                                  "TARGET_VALUE_COST_MATRIX_SETTING"));
      butCostMatrixSettings.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent event)
        {
          // Dialog errors are handled inside the handler, so a failure aborts the wizard rather
          // than reaching the event thread.
          butCostMatrixSettings_actionPerformed( event);
        }
      });
      add( butCostMatrixSettings, new GridBagConstraints( column, costRow, 1, 1,
              0.0, 0.0 ,GridBagConstraints.WEST,
              GridBagConstraints.NONE, new Insets( topMargin, leftMargin,
                                               bottomMargin, rightMargin), padx,
              pady));
      costRow++;


      /////////////////////////////////////////////
      //                                         //
      //           Priors Button                 //
      //                                         //
      /////////////////////////////////////////////

      column = 0;
      int priorsRow = costRow;
      butPriorsSettings.setText(ResourceUtilities.getUILabel(
                                                  "TARGET_VALUE_PRIORS_SETTING"));
      butPriorsSettings.setMnemonic(ResourceUtilities.getUIMnemonic(
                                                  "TARGET_VALUE_PRIORS_SETTING"));
      butPriorsSettings.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent event)
        {
          butPriorsSettings_actionPerformed( event);
        }
      });
      add( butPriorsSettings, new GridBagConstraints( column, priorsRow, 1, 1,
              0.0, 0.0 ,GridBagConstraints.WEST,
              GridBagConstraints.NONE, new Insets( topMargin, leftMargin,
                                               bottomMargin, rightMargin), padx,
              pady));
      priorsRow++;


      /////////////////////////////////////////////
      //                                         //
      //           Target Weights Button         //
      //                                         //
      /////////////////////////////////////////////

      column = 0;
      int weightsRow = priorsRow;
      butTargetWeightsSettings.setText(ResourceUtilities.getUILabel(
                                                  "TARGET_VALUE_WEIGHTS_SETTING"));
      butTargetWeightsSettings.setMnemonic(ResourceUtilities.getUIMnemonic(
                                                  "TARGET_VALUE_WEIGHTS_SETTING"));
      butTargetWeightsSettings.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent event)
        {
          butTargetWeightsSettings_actionPerformed( event);
        }
      });
      add( butTargetWeightsSettings, new GridBagConstraints( column, weightsRow, 1, 1,
              0.0, 0.0 ,GridBagConstraints.WEST,
              GridBagConstraints.NONE, new Insets( topMargin, leftMargin,
                                               bottomMargin, rightMargin), padx,
              pady));
      weightsRow++;

      /////////////////////////////////////////////
      //                                         //
      //           Filler Label                  //
      //                                         //
      /////////////////////////////////////////////

      add( lblFiller, new GridBagConstraints( column, weightsRow, numColumns, 1,
              1.0, 1.0 ,GridBagConstraints.WEST,
              GridBagConstraints.BOTH, new Insets( topMargin, leftMargin,
                                               bottomMargin, rightMargin), padx,
              pady));


  }


  /**
   * <code>optWeight_actionPerformed</code> The action performed method.
   *
   * @param event -- <code>ActionEvent</code> provide by system
   */
  protected void optWeight_actionPerformed(ActionEvent event) {
  };

  /**
   * <code>optPrior_actionPerformed</code> The action performed method.
   *
   * @param event -- <code>ActionEvent</code> provide by system
   */
  protected void optPrior_actionPerformed(ActionEvent event) {
  };

  /**
   * <code>optTargetWeight_actionPerformed</code> The action performed method.
   *
   * @param event -- <code>ActionEvent</code> provide by system
   */
  protected void optTargetWeight_actionPerformed(ActionEvent event) {
  };

  /**
   * Prepares the step to be brought into view by loading its default values.
   *
   */
  public void init()
  {
    // All three visibility flags and the help topic are recomputed on every init, so changes to
    // the state since the last visit are picked up.
    loadDefaultValues();
  }

  /**
   * An overriding method in DM4JStep that is invoked when a step is being
   * brought onto the wizard page. This method reloads the step components
   * with data. A reinit is invoked only if a step has been visited. The
   * difference is of course that a reinit requires for the step to be visited.
   *
   */
  public void reinit()
  {
    // A revisit repeats exactly what a first visit does.
    init();
  }


  /**
   * Refresh contents of this panel using the data in the Wizard's
   * intermediate model.
   *
   */
  protected void loadDefaultValues()
  {

    // Show only the settings buttons that the state enables
    butCostMatrixSettings.setVisible(m_state.isWeightedScoreEnabled());
    // Hidden buttons still hold their grid rows, but GridBagLayout gives invisible components no
    // size, so the visible ones close up.
    butPriorsSettings.setVisible(m_state.isPriorsEnabled());
    butTargetWeightsSettings.setVisible( m_state.isTargetWeightsEnabled());

    // Find the target value page and register its help topic
    DM4JPage page = null;
    // The wizard is searched for the page that owns this step so its help topic can be set.
    BaseWizard wiz = m_state.getparentWizardState().getWizard();
    
    // page keeps the last DM4JPage seen if none has TARGET_VALUE_STEP, and stays null if the
    // wizard holds no DM4JPage at all, in which case getContent below throws a
    // NullPointerException.
    for (int i=0;i<wiz.getPageCount();i++)
    {
        WizardPage currentPage = wiz.getPageAt(i);
        if (currentPage instanceof DM4JPage)
        {
            page = (DM4JPage)currentPage;
            if(page.getStepType().equals(StepType.TARGET_VALUE_STEP)){
                break;
            }
        }
    }
    // The target weights flag chooses between the two help topics, so the SVM topic is used
    // exactly when the weights button is visible.
    if ( m_state.isTargetWeightsEnabled())
    {
        DM4JWizardHelp.registerTopic(page.getContent(), "dm4j_svm_build_target_value_html");
    }
    else
    {
        DM4JWizardHelp.registerTopic(page.getContent(), "dm4j_build_target_value_html");
    }
  }

  protected void butPriorsSettings_actionPerformed( ActionEvent event)
  {
    try {
      // The dialog is opened only by constructing it; its settings are written through m_state.
      new PriorsSettingsDialog(
                             this.getparentWizardState().getDialog(), m_state);
    }
    catch (Exception ex) {
      // Any failure while building or showing the dialog cancels the whole wizard through the
      // parent wizard state.
      m_state.getparentWizardState().doAbortCancel( ex);
    }

  }



  protected void butTargetWeightsSettings_actionPerformed( ActionEvent event)
  {
    try {
      new TargetWeightSettingsDialog(
                             this.getparentWizardState().getDialog(), m_state);
    }
    catch (Exception ex) {
      m_state.getparentWizardState().doAbortCancel( ex);
    }

  }

  protected void butCostMatrixSettings_actionPerformed( ActionEvent event)
  {
    try {
      new CostMatrixSettingsDialog(
                             this.getparentWizardState().getDialog(), m_state);
    }
    catch (Exception ex) {
      m_state.getparentWizardState().doAbortCancel( ex);
    }

  }
}

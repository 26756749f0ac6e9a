/*
 * Builds a two-tab options editor for a GLM classification build step: a General tab with a target
 * value choice and accuracy-type radio buttons, and an Algorithm tab handled by
 * ClassGeneralizedLinearAlgoPanel. Both tabs edit the same GLMCBuildStepOptions object taken from
 * the context. The constructor copies those options before any UI is built, so Cancel on the
 * parent dialog can put them back. OK pushes UI values into the options, validates them and
 * reports the results through the dialog event. A Restore button, added only when the panel is not
 * disabled, resets both tabs to the activity's defaults.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.GLMCBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Container class for Generalized Linear Model 
 */
public class ClassGeneralizedLinearModelPanel extends JTabbedPane
{

  private static int WIDTH      = 450;
  private static int HEIGHT     = 420;

  /**
   * Top, left, bottom and right insets in pixels used for most grid cells; tInd is the top gap
   * above each row.
   */
  int    tInd         = 5;                      // for text boxes 
  int    lInd         = 10;
  int    bInd         = 0;
  int    rInd         = 10;

  /**
   * Passed as ipadx and ipady, so zero keeps each component at its preferred size.
   */
  int    wPad         = 0; 
  int    hPad         = 0; 

  /**
   * Added to lInd, so radio buttons start 10 + 24 = 34 pixels from the left edge, indented under
   * their group label.
   */
  int l2Ind         = 24;                       // indent for radio buttons 
  int bInstInd      = 10;                     // indent for text
  int tGroupInd     = 10;
  int rowLength     = 60;               

  
  /**
   * The options object from the context, edited in place by this panel and by the algorithm panel,
   * so changes reach the caller without a separate return.
   */
  GLMCBuildStepOptions m_state;               // Step Options
  
  DM4JDialog   m_parentDialog;

  GridBagLayout       gridBagLayout           = new GridBagLayout();

  MultiLineLabel      mlblStepDescription     = new MultiLineLabel();

  JLabel              lblAccuracyType         = new JLabel();
  JRadioButton        optMaxOverallAccuracy   = new JRadioButton();
  JRadioButton        optMaxAverageAccuracy   = new JRadioButton();
  ButtonGroup         groupAccuracy           = new ButtonGroup(); 
  JLabel              lblTargetValue          = new JLabel();
  JComboBox<Object>   comboTargetValue        = new JComboBox<Object>(); 
  JLabel              lblSelectedTargetValue  = new JLabel();
  DefaultComboBoxModel<Object> targetValueModel;
  JButton             butRestore              = new JButton();  
  JLabel              lblFiller;

  /**
   * Set to true only while loadTargetValueCombo swaps the combo's model and selection.
   */
  boolean             m_ignoreTargetValueComboEvent = false;
  AbstractActivity    m_activity = null;

  // Preserve a copy of enter state of the step
  GLMCBuildStepOptions m_copyState      = null;
  /**
   * When true, no Restore button is added; the flag is also passed on to the algorithm panel.
   */
  boolean               m_disable       = false;
  /**
   * True when launched from the advanced activity launch point; in that case the target value row
   * is left off the General tab.
   */
  boolean               m_advance       = false; 

  ClassGeneralizedLinearAlgoPanel m_algorithmPanel = null;
  

  public ClassGeneralizedLinearModelPanel( DM4JDialog parentDialog, BrowserContext context, boolean disable)
  throws Exception
  {
    try 
    {
      m_parentDialog   = parentDialog;
      m_activity       = context.getActivity();
      m_state          = (GLMCBuildStepOptions)context.getOptions();
      m_advance        = context.getLaunchPoint().equals( LaunchPoint.ACTIVITY_ADVANCED);
      m_disable        = disable;
      // The snapshot is taken before jbInit, so it holds the options exactly as they were on entry
      // and Cancel can restore them.
      m_copyState      = new GLMCBuildStepOptions(m_state); 
      
      jbInit();
    }
    
    catch (Exception e) 
    {
      // Rethrows unchanged, so construction failures reach the caller.
      throw e;
    }    
  }
  
 
  private void jbInit()
  throws Exception
  {
    DM4JListResourceBundle bundle = BrowserUtils.getActivityBundleInstance();

    // Must be created before makeGeneralTab, because that method ends in loadState, which calls
    // m_algorithmPanel.setGLMSettings.
    m_algorithmPanel = new ClassGeneralizedLinearAlgoPanel( m_parentDialog, m_activity, m_state, m_disable);
  
    JComponent generalTab = makeGeneralTab();

    this.addTab( bundle.getStringNoMnemonic("OPTION_GENERAL_TAB_TITLE"), 
                 null, generalTab, bundle.getStringNoMnemonic("OPTION_GENERAL_TAB_TITLE"));

    this.addTab( bundle.getStringNoMnemonic("OPTION_ALGORITHM_TAB_TITLE"), 
                 null, m_algorithmPanel, bundle.getStringNoMnemonic("OPTION_ALGORITHM_TAB_TITLE"));

    // Opens on the General tab.
    this.setSelectedIndex(0);
  
    if ( !m_disable )
    {
      butRestore.setText( ResourceUtilities.getUILabel( "RESTORE_BUTTON"));
      butRestore.setMnemonic( ResourceUtilities.getUIMnemonic( "RESTORE_BUTTON"));
      butRestore.addActionListener( 
        new ActionListener() 
        {
          public void actionPerformed( ActionEvent e) { butRestore_actionPerformed(e);  }
        });
      
      // The button lives in the parent dialog's button area rather than in either tab.
      m_parentDialog.addCustomButton( butRestore);
    }
    
    addOKHelpCancelListeners();    
  }

  
  /**
   * Make and return the General tab entries
   * 
   * @return General GLM panel
   */
  private JComponent makeGeneralTab()
  throws Exception
  {
    DM4JListResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
  
    GriddedPanel  panel = new GriddedPanel();

    // Row counter for the grid; when the target row is skipped in advanced mode, the accuracy
    // label takes row 0 instead of row 1.
    int row = 0;
    int col = 0;
 
    // Target value selection
    if ( !m_advance )
    {
      lblTargetValue.setText( bundle.getStringNoMnemonic("TARGET_VALUE_TARGET_SELECTION"));
      lblTargetValue.setDisplayedMnemonic( bundle.getMnemonic("TARGET_VALUE_TARGET_SELECTION"));
      lblTargetValue.setLabelFor( comboTargetValue);
      
      panel.add( lblTargetValue,
                 new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 
                                        GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), 
                                        wPad, hPad));        

      // Placed in column 1 and spanning two columns, so the combo shares the row with its label.
      panel.add( comboTargetValue,
                 new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, 
                                        GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), 
                                        wPad, hPad));  
      row++;
    }

    // Accuracy radio boxes
    col = 0;
    lblAccuracyType.setText( bundle.getStringNoMnemonic("TARGET_VALUE_ACCURACY_TYPE"));
    lblAccuracyType.setDisplayedMnemonic( bundle.getMnemonic("TARGET_VALUE_ACCURACY_TYPE"));
   
    panel.add( lblAccuracyType,
               new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 
                                      GridBagConstraints.NONE, new Insets(tGroupInd, lInd, bInd, rInd), 
                                      wPad, hPad));
    
    // Average Accuracy row and radio button
    row++; 
    col = 0;
    
    optMaxAverageAccuracy.setText( bundle.getStringNoMnemonic("TARGET_VALUE_AVERAGE_ACCURACY"));
    groupAccuracy.add( optMaxAverageAccuracy);
    optMaxAverageAccuracy.setMnemonic( bundle.getMnemonic("TARGET_VALUE_AVERAGE_ACCURACY"));
    optMaxAverageAccuracy.addActionListener( 
      new ActionListener() 
      {
        public void actionPerformed( ActionEvent e) { optAccuracy_actionPerformed(e);  }
      });


    // Spans all three columns and uses the extra l2Ind left inset, so the option lines up beneath
    // its label.
    panel.add( optMaxAverageAccuracy,
               new GridBagConstraints(col, row, 3, 1, 0, 0, GridBagConstraints.NORTHWEST, 
                                      GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind, bInd, rInd), 
                                      wPad, hPad));


    // Overall Accuracy row and radio button
    row++; 
    optMaxOverallAccuracy.setText( bundle.getStringNoMnemonic("TARGET_VALUE_OVERALL_ACCURACY"));
    groupAccuracy.add( optMaxOverallAccuracy);
    optMaxOverallAccuracy.setMnemonic( bundle.getMnemonic("TARGET_VALUE_OVERALL_ACCURACY"));
    optMaxOverallAccuracy.addActionListener( 
      new ActionListener() 
      {
        public void actionPerformed( ActionEvent e) { optAccuracy_actionPerformed(e);  }
      });

    col = 0;
    panel.add( optMaxOverallAccuracy,
               new GridBagConstraints(col, row, 3, 1, 0, 0, GridBagConstraints.NORTHWEST, 
                                      GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind, bInd, rInd), 
                                      wPad, hPad));

    row++;

    // final padding for some partial weighting
    col=0;
    lblFiller = new JLabel(); 
    // The only cell with weight, 1.0 in both directions and fill BOTH, so it absorbs spare space
    // and keeps the real controls packed at the top left.
    panel.add( lblFiller,
               new GridBagConstraints(col, row, 3, 3, 1.0, 1.0, GridBagConstraints.WEST, 
                                      GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), 
                                      wPad, hPad));
    
    // for consistency throughout panel due to character
    // size changes during runtime
    //
    ResourceUtilities.setTextBoxSize( new JComponent[]{comboTargetValue}, 120, 20);
    // Runs after every component exists; the combo is filled even in advanced mode, where it is
    // not added to the panel, so processUserInput still reads a value.
    loadState();
 
    return panel;
  }
  
  
  /**
   *  load the state into UI components 
   */
  protected void loadState()
  {
    loadTargetValueCombo();
    setTargetSettings();
    m_algorithmPanel.setGLMSettings();
  }
  
    
  /**
   *  Set the target settings into components
   */
  protected void setTargetSettings()
  {
    // Weighted means maximize average accuracy, and unweighted means maximize overall accuracy;
    // the two radio buttons are set as opposites.
    boolean weighting = m_state.isCurTargetWeighted();

    optMaxOverallAccuracy.setSelected(!weighting);
    optMaxAverageAccuracy.setSelected(weighting);
    comboTargetValue.setSelectedItem( m_state.getCurTargetValue());
  }

  
  /**
   *  Transfer user input UI data into the GLMCBuildStepOptions
   */
  protected void processUserInput()
  {
    boolean weighting  = optMaxAverageAccuracy.isSelected();
    // The items are the keys of the activity's target priors map, read back as String.
    String target      = (String)comboTargetValue.getSelectedItem();

    m_state.setCurTargetWeighted( weighting);
    m_state.setCurTargetValue( target);
    // The algorithm tab writes its own fields into the same m_state, so validation below sees both
    // tabs.
    m_algorithmPanel.processUserInput();
  }

  
  /**
   * Attach Listeners to control buttons 
   */
  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addActionListener( 
      new ActionListener() 
      {
        public void actionPerformed( ActionEvent e) { m_parentDialog_actionPerformed(e);  }
      });
  }

  
  /**
   * Commit or revert changes 
   */
  protected void m_parentDialog_actionPerformed( ActionEvent e)
  {
    String cmd = e.getActionCommand();
    // On OK, the UI values are committed first, then validate fills the vector with messages, and
    // displayValidations receives the event to act on them.
    if( "ok" == cmd)
    {
      Vector validations = new Vector();
      try 
      {
        processUserInput();
        m_state.validate(validations);
        DialogUtilities.displayValidations( validations, (DM4JEvent)e, m_parentDialog);
      }
      
      catch (Exception eX)
      {
        // A failure here is shown and keeps the dialog open.
        eX.printStackTrace();
        // Shows the exception to the user before the event is cancelled.
        DialogUtilities.createSystemErrorDialog(m_parentDialog, eX);
        ((DM4JEvent)e).cancel();
      }
    }
    
    else if( "cancel" == cmd) 
    {
      // Copies the entry snapshot back into the shared options object, undoing live edits such as
      // those made by optAccuracy_actionPerformed.
      m_state.restoreSettings( m_copyState);
    }
  }

  
  /**
   * Restore to default settings 
   */
  protected void butRestore_actionPerformed( ActionEvent ae)
  {
    // Defaults are derived from the activity. The General tab controls are then refreshed from the
    // reset state, and the algorithm panel resets its own controls.
    m_state.restoreToDefaultSettings( m_activity);
    setTargetSettings();
    m_algorithmPanel.butRestore_actionPerformed( ae);
  }
  
  
  /**
   *  Call back when accuracy type changes
   */
  protected void optAccuracy_actionPerformed( ActionEvent ae)
  {
    // Writes the choice into m_state as soon as a button is clicked, not only on OK; Cancel relies
    // on m_copyState to undo it.
    if ( optMaxOverallAccuracy.isSelected())
    {
      m_state.setCurTargetWeighted( false);
    }
        
    else 
    {
      m_state.setCurTargetWeighted( true);
    }
  }

  
  /**
   * load the Target value combo lists 
   */
  protected void loadTargetValueCombo()
  {
    m_ignoreTargetValueComboEvent = true;
    
    // Items come from the key set of the activity's target priors, in that map's iteration order.
    targetValueModel = new DefaultComboBoxModel<Object>( m_activity.getTargetPriors().keySet().toArray());
    // Selection is set on the new model before it is installed and again on the combo afterwards,
    // so the current target value shows as soon as the model is swapped.
    targetValueModel.setSelectedItem( m_state.getCurTargetValue());
    comboTargetValue.setModel( targetValueModel);
    comboTargetValue.setSelectedItem( m_state.getCurTargetValue());
    
    // Cleared once the model and selection are in place.
    m_ignoreTargetValueComboEvent = false;
  }
}

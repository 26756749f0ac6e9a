/*
 * Shows one step of a data mining activity as a selectable row, with a title, a description, a
 * status link, output and result links, an output name field, Start, Reset and Options buttons and
 * an enable checkbox. The constructor builds the layout and then calls refreshUI, which works out
 * the status from the step. A complete mining step shows CHECKING while a background thread asks
 * the database about the step's task, and that thread posts the outcome back to the event thread
 * through updateStatus. updateStatusLabel records the status in _currentStatus before
 * updateButtons reads it, so the ROC threshold link turns on only after COMPLETE has been set.
 * Each button handler first selects this panel in the owning ActivityTable, refuses to act while
 * the activity's task is busy, and usually ends by refreshing the table. removeNotify interrupts
 * the monitor thread when the panel leaves the component tree.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.AbstractTestActivity;
import oracle.dmt.dm4j.activity.AdaptiveBayesActivity;
import oracle.dmt.dm4j.activity.AnomalyDetectionActivity;
import oracle.dmt.dm4j.activity.AssociationRulesActivity;
import oracle.dmt.dm4j.activity.AttributeImportanceActivity;
import oracle.dmt.dm4j.activity.DecisionTreeActivity;
import oracle.dmt.dm4j.activity.KMeansActivity;
import oracle.dmt.dm4j.activity.NMFActivity;
import oracle.dmt.dm4j.activity.NaiveBayesActivity;
import oracle.dmt.dm4j.activity.OClusterActivity;
import oracle.dmt.dm4j.activity.SVMClassificationActivity;
import oracle.dmt.dm4j.activity.SVMRegressionActivity;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.steps.AbstractMiningStep;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.activity.steps.AbstractTransformationStep;
import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.activity.steps.ROCThresholdSelectionStepOptions;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.activity.task.ActivityTask;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.HyperlinkButton;
import oracle.dmt.dm4j.browser.HyperlinkButtonMiningResult;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Lives inside an ActivityTable. Clicks select it through the table, and actions that change the
 * step ask the table to refresh every row.
 */
public class ActivityStepPanel extends JPanel
{
  /**
   * Holds the monitor thread started most recently by startAsyncStepMonitor. A new start replaces
   * the reference, and removeNotify interrupts the thread and clears it.
   */
  private Thread          _monitorThread = null;
  private JLabel          _labelTitle = new JLabel();
  private JLabel          _labelDescription = new JLabel();
  private JButton         _buttonStart = new JButton();
  private JButton         _buttonReset = new JButton();
  private JButton         _buttonOptions = new JButton();
  private HyperlinkButton _buttonROCThreshold = new HyperlinkButton();
  private AbstractStep    _step = null;
  private AbstractActivity      _activity = null;
  private ActivityTable   _table = null;
  private GridBagLayout   gridBagLayout1 = new GridBagLayout();
  private HyperlinkButton _labelOutputData = new HyperlinkButton();
  private HyperlinkButtonMiningResult _labelResults = new HyperlinkButtonMiningResult();
  private JTextField      _outputName = new JTextField();
  /**
   * Created in jbInit. Its text is set only for build, apply, test metric and residual plot steps,
   * and it stays hidden until updateResultsLabel shows it.
   */
  private JLabel          _outputNameLabel = null;
  /**
   * Background for a step that is not skipped. setUISelected paints the panel and its labels with
   * it.
   */
  private Color           _unselColor = new Color(255,255,255);
  /**
   * Grey background that setUISelected uses for skipped steps, so they stand apart from active
   * ones.
   */
  private Color           _unselSkippedColor = new Color(200,200,200);
  private HyperlinkButton _labelStatus = new HyperlinkButton();
  /**
   * The last status passed to updateStatusLabel. updateButtons reads it to decide the ROC link,
   * and buttonStatus_actionPerformed reads it to choose between the warning dialog and the error
   * dialog.
   */
  private int _currentStatus;
  /**
   * Mirrors the step's enabled flag. Toggling it writes the flag back to the step and stores the
   * activity, and updateButtons gates Start and Options on it.
   */
  private JCheckBox _enableStep = new JCheckBox();


  /**
   * The status codes take their values from this counter in declaration order, so COMPLETE is 0,
   * FAILED 1, RUNNING 2, SKIPPED 3, INCOMPLETE 4, CHECKING 5 and DISABLED 6. Reordering the
   * declarations renumbers them. This class compares them only by equality.
   */
  private static int index = 0;
  public static final int COMPLETE   = index++;
  public static final int FAILED     = index++;
  public static final int RUNNING    = index++;
  public static final int SKIPPED    = index++;
  public static final int INCOMPLETE = index++;
  public static final int CHECKING   = index++;
// Construct flag for step disabled
  public static final int DISABLED   = index++;

  /**
   * Stores the step, activity and table before jbInit, because jbInit and refreshUI read all
   * three. Any exception from building the UI is printed and swallowed, so the caller still
   * receives a panel, possibly only partly built.
   */
  public ActivityStepPanel(ActivityTable table, AbstractStep step, AbstractActivity activity)
  {
    try
    {
      _step = step;
      _activity = activity;
      _table = table;
      jbInit();;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Creates listeners and layout first, then fills the text from the step, and calls refreshUI
   * last, once every component it toggles exists.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    // Starts with the same etched border that setUISelected puts back when the panel is not
    // selected.
    this.setBorder(BorderFactory.createEtchedBorder(1));
    // A click on the panel's own background selects this row in the table. Clicks on the child
    // buttons go to their own listeners instead.
    this.addMouseListener(new MouseAdapter()
    {
            public void mouseClicked(MouseEvent e)
            {
                this_mouseClicked();
            }
        } );
    _labelTitle.setText("Title");
    Font f  = _labelTitle.getFont();
    this.setMinimumSize(new Dimension(400, 80));
    this.setPreferredSize(new Dimension(400, 112));
    this.setSize(new Dimension(527, 80));
    // Enlarges the title by three points over the default label font and keeps its family and
    // style.
    _labelTitle.setFont(new Font(f.getName(), f.getStyle(), f.getSize() + 3));
    _labelDescription.setText("Description");

    _buttonStart.setText(DM4JResourceUtilities.getActivityUIString(
      "ACTIVITY_START_BTN"));
    _buttonStart.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buttonStart_actionPerformed();
      }
    });
    _buttonReset.setText(DM4JResourceUtilities.getActivityUIString(
      "ACTIVITY_RESET_BTN"));
    _buttonReset.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buttonReset_actionPerformed();
      }
    });
    _buttonOptions.setText(DM4JResourceUtilities.getUIString(
      "ACTIVITY_STEP_OPTIONS"));
    _buttonOptions.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buttonOptions_actionPerformed();
      }
    });
    _buttonROCThreshold.setText(DM4JResourceUtilities.getUIString(
      "ACTIVITY_SELECT_ROCTHRESHOLD"));
    _buttonROCThreshold.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buttonROCThreshold_actionPerformed();
      }
    });
    // The ROC threshold link exists only for test metric steps and starts disabled. updateButtons
    // later sets its text, enables it, or hides it when the step's options are not classification
    // test options.
    boolean toSetVisible = (_step instanceof TestMetricStep);
    _buttonROCThreshold.setVisible(toSetVisible);
    _buttonROCThreshold.setEnabled(false);

    _labelStatus.setText("tempStatus");
    _labelStatus.setIconTextGap(5);
    _labelStatus.setActive(false);
    _labelStatus.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buttonStatus_actionPerformed(e);
      }
    });

    // The text depends on the step type. The link stays hidden until updateStatusLabel reaches
    // COMPLETE or DISABLED.
    _labelOutputData.setText(this.getStepOutputDataDescription());
    _labelOutputData.setVisible(false);
    _labelOutputData.setIconTextGap(2);
    ActivityIconManager iconMgr = ActivityIconManager.getInstance();
    _labelOutputData.setIcon(iconMgr.getIcon("OUTPUT_DATA"));
    _labelOutputData.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buttonOutputData_actionPerformed(e);
      }
    });

    // The icon is chosen by getStepResultIcon from the step and activity types. The link stays
    // hidden until updateResultsLabel shows it.
    _labelResults.setText(DM4JResourceUtilities.getUIString("ACTIVITY_STEP_RESULT"));
    _labelResults.setVisible(false);
    _labelResults.setIconTextGap(2);
    _labelResults.setIcon(getStepResultIcon(iconMgr));
    _labelResults.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buttonResults_actionPerformed(e);
      }
    });

    // Labels the output name field by step type. Other step types leave it without text, and
    // updateResultsLabel never shows it for them.
    _outputNameLabel = new JLabel();
    if(_step instanceof BuildStep)
    {
      _outputNameLabel.setText(DM4JResourceUtilities.getUIString("ACTIVITY_MODEL_NAME"));
    }
    else if(_step instanceof ApplyStep)
    {
      _outputNameLabel.setText(DM4JResourceUtilities.getUIString("ACTIVITY_APPLY_OUTPUT_TABLE_NAME"));
    }
    else if(_step instanceof TestMetricStep)
    {
      _outputNameLabel.setText(DM4JResourceUtilities.getUIString("ACTIVITY_TEST_RESULT_TABLE_NAME"));
    }
    else if(_step instanceof ResidualPlotStep)
    {
      _outputNameLabel.setText(DM4JResourceUtilities.getUIString("ACTIVITY_RESIDUAL_RESULT_TABLE_NAME"));
    }
    _outputNameLabel.setLabelFor(_outputName);
    _outputNameLabel.setVisible(false);
    // A read-only text field without a border shows the output name like a label while keeping it
    // selectable.
    _outputName.setEditable(false);
    _outputName.setBorder(new EmptyBorder(0,0,0,0));
    _outputName.setVisible(false);
    _outputName.setColumns(27);
    JPanel outputNamePanel = new JPanel();
    FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);
    flowLayout.setVgap(0);
    flowLayout.setHgap(5);
    outputNamePanel.setLayout(flowLayout);
    outputNamePanel.add(_outputNameLabel);
    outputNamePanel.add(_outputName);

    // The grid has the checkbox in column 0 of row 0, the title across columns 1 to 3 with all the
    // extra width, and the status in columns 5 and 6. The description spans columns 0 to 4 of row
    // 1. Row 2 holds output data, results, the output name panel, options, reset and start in
    // columns 1 to 6, and the ROC link shares column 3 with the output name panel, anchored east.
    this.add(_labelTitle, new GridBagConstraints(1, 0, 3, 1, 100.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));
    this.add(_labelStatus, new GridBagConstraints(5, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.VERTICAL, new Insets(2, 0, 0, 0), 0, 0));
    // The internal vertical padding of 11 gives the wrapped description extra height.
    this.add(_labelDescription, new GridBagConstraints(0, 1, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 11));
    this.add(_labelOutputData, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
    this.add(_labelResults, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
    this.add(outputNamePanel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
    this.add(_buttonReset, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 0, 3, 4), 0, 0));
    this.add(_buttonStart, new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 0, 3, 4), 0, 0));
    this.add(_buttonOptions, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 0, 3, 4), 0, 0));
    this.add(_enableStep, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(_buttonROCThreshold, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 0, 3, 4), 0, 0));

    //Update text and default values of all the controls.


    _labelTitle.setText(_step.getTitle());
    // Wrapping the description in HTML lets the JLabel break long text over several lines.
    _labelDescription.setText(DM4JResourceUtilities.wrapInHTML(_step.getDescription()));
	// Assistive technologies get the raw title and description, not the HTML-wrapped text.
	AccessibleContext ac = this.getAccessibleContext();
	ac.setAccessibleName(_step.getTitle());
	ac.setAccessibleDescription(_step.getDescription());

    _enableStep.setSelected(_step.getIsEnabled());
      _enableStep.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          enableStep_actionPerformed(e);
        }
      });

    // Transformation steps of apply and test activities can not be disabled
    _enableStep.setEnabled(!(this.isStepImmutable()));

    // Sets the initial status and button states from the step, now that all components exist.
    refreshUI();
  }

  /**
   * Refresh the UI for current step.  This method should be called after
   * running the wizard.
   */
  public void refreshUI()
  {
    // A complete transformation step is shown as COMPLETE straight away, with Reset on unless the
    // step is immutable and Start off. A complete mining step switches every button off and shows
    // CHECKING, and the monitor thread later posts the real status. A complete step of any other
    // kind keeps its current labels.
    if(_step.getIsComplete())
    {
      if(_step instanceof AbstractTransformationStep)
      {
        updateStatusLabel(COMPLETE);
        this.updateButtons(!(this.isStepImmutable()),false,true);
      }
      else if(_step instanceof AbstractMiningStep)
      {
        this.updateButtons(false, false, false);
        updateStatusLabel(CHECKING);
        startAsyncStepMonitor((AbstractMiningStep)_step);
      }
    }
    else
    {
      // Skipped takes precedence over failed. For example, a skipped step gets SKIPPED with
      // buttons (true, false, false), so only Reset is on. A failed step gets FAILED with (true,
      // true, false). A step that is neither gets INCOMPLETE with (false, true, false), so Start
      // is the only candidate and needs the checkbox ticked.
      boolean isSkipped = _step.isSkipped(_activity);
      boolean isFailed  = false;
      if(isSkipped)
        updateStatusLabel(SKIPPED);
      else
      {
        isFailed = _step.hasDataMinerErrors();
        if(isFailed)
          updateStatusLabel(FAILED);
        else
          updateStatusLabel(INCOMPLETE);
      }
      updateButtons((isFailed || isSkipped), !isSkipped, false);
    }
  }

  private int getCurrentStatus()
  {
    return _currentStatus;
  }

  /**
   * Called with false for text steps, in which case nothing changes and the links keep whatever
   * visibility they had.
   */
  private void updateResultsLabel(boolean enable)
  {
    if(enable)
    {
      _labelResults.setVisible(true);
      LeafNodeData leafNodeData = null;
      // The cast assumes a mining step. updateStatusLabel passes true only after checking for
      // AbstractMiningStep.
      String outputMiningName = ((AbstractMiningStep)_step).getOutputMiningName();
      String outputMiningType = ((AbstractMiningStep)_step).getOutputMiningType();
      // Builds the tree node only when both the name and the type are non-empty. Otherwise null is
      // set, and buttonResults_actionPerformed builds a node afresh on each click anyway.
      if( (null != outputMiningName) &&
          (null != outputMiningType) &&
          (outputMiningName.length() > 0) &&
          (outputMiningType.length() > 0) )
      {
        try
        {
          // A construction failure is printed and leaves the node null.
          leafNodeData = new LeafNodeData(outputMiningName, outputMiningType);
        }
        catch(Exception e)
        {
          // should not need to catch this exception
          e.printStackTrace();
        }
      }
      _labelResults.setLeafNodeData(leafNodeData);
      // For the four step types that produce a named output, the field shows that name with
      // surrounding double quotes trimmed. Any other mining step hides the results link and the
      // name again.
      if(_step instanceof BuildStep)
      {
        _outputNameLabel.setVisible(true);
        _outputName.setVisible(true);
        _outputName.setText(
          DM4JStringUtils.trimDoubleQuotes((
            (BuildStep)_step).getOutputMiningName()));
      }
      else if(_step instanceof ApplyStep)
      {
        _outputNameLabel.setVisible(true);
        _outputName.setVisible(true);
        _outputName.setText(DM4JStringUtils.trimDoubleQuotes((
          (ApplyStep)_step).getOutputMiningName()));
      }
      else if(_step instanceof TestMetricStep)
      {
        _outputNameLabel.setVisible(true);
        _outputName.setVisible(true);
        _outputName.setText(DM4JStringUtils.trimDoubleQuotes((
          (TestMetricStep)_step).getOutputMiningName()));
      }
      else if(_step instanceof ResidualPlotStep)
      {
        _outputNameLabel.setVisible(true);
        _outputName.setVisible(true);
        _outputName.setText(DM4JStringUtils.trimDoubleQuotes((
          (ResidualPlotStep)_step).getOutputMiningName()));
      }
      else
      {
        _labelResults.setVisible(false);
        _outputNameLabel.setVisible(false);
        _outputName.setVisible(false);
      }
    }
  }

  /**
   * Stores the status before changing any label, so updateButtons and the status click handler see
   * the new value. Each branch sets the status text, the icon and the active flag, and
   * buttonStatus_actionPerformed ignores clicks while the flag is off.
   */
  private void updateStatusLabel(int status)
  {
    ActivityIconManager iconMgr = ActivityIconManager.getInstance();
    _currentStatus = status;
        if(status == ActivityStepPanel.COMPLETE)
    {
      _labelOutputData.setVisible(true);

      // Text steps are tested first and pass false, which leaves their result links untouched.
      // Other mining steps have their results link and output name shown.
      if(_step instanceof ODMrTextStep)
      {
        updateResultsLabel(false);
      }
      else if(_step instanceof AbstractMiningStep)
      {
        updateResultsLabel(true);
      }

      // Warnings make the status link active, so a click opens the warning dialog. A clean
      // completion leaves the link inactive.
      if(_step.hasDataMinerWarnings())
      {
        _labelStatus.setText(DM4JResourceUtilities.getActivityUIString(
          "ACTIVITY_STEP_COMPLETE_WARNING"));
        _labelStatus.setIcon(iconMgr.getIcon("WARNING"));
        _labelStatus.setActive(true);
      }
      else
      {
        _labelStatus.setText(DM4JResourceUtilities.getActivityUIString(
          "ACTIVITY_STEP_COMPLETE"));
        _labelStatus.setIcon(iconMgr.getIcon("COMPLETE"));
        _labelStatus.setActive(false);
      }
    }
    else if(status == ActivityStepPanel.FAILED)
    {
      _labelStatus.setText(DM4JResourceUtilities.getActivityUIString(
        "ACTIVITY_STEP_FAILED"));
      _labelStatus.setIcon(iconMgr.getIcon("FAILED"));
      _labelStatus.setActive(true);
      _labelOutputData.setVisible(false);
      _labelResults.setVisible(false);
      _outputNameLabel.setVisible(false);
      _outputName.setVisible(false);
    }
    else if(status == ActivityStepPanel.RUNNING)
    {
      _labelStatus.setText(DM4JResourceUtilities.getActivityUIString(
        "ACTIVITY_STEP_RUNNING"));
      _labelStatus.setIcon(iconMgr.getIcon("RUNNING"));
      _labelStatus.setActive(false);
      _labelOutputData.setVisible(false);
      _labelResults.setVisible(false);
      _outputNameLabel.setVisible(false);
      _outputName.setVisible(false);
    }
    else if(status == ActivityStepPanel.SKIPPED)
    {
      _labelStatus.setText(DM4JResourceUtilities.getActivityUIString(
        "ACTIVITY_STEP_SKIPPED"));
      _labelStatus.setIcon(iconMgr.getIcon("SKIPPED"));
      _labelStatus.setActive(false);
      _labelOutputData.setVisible(false);
      _labelResults.setVisible(false);
      _outputNameLabel.setVisible(false);
      _outputName.setVisible(false);
    }
    else if(status == ActivityStepPanel.INCOMPLETE)
    {
      // INCOMPLETE shows no icon and a single space as its text.
      _labelStatus.setText(" ");
      _labelStatus.setIcon(null);
      _labelStatus.setActive(false);
      _labelOutputData.setVisible(false);
      _labelResults.setVisible(false);
      _outputNameLabel.setVisible(false);
      _outputName.setVisible(false);
    }
    else if(status == ActivityStepPanel.CHECKING)
    {
      // Shown while the monitor thread queries the database, before any outcome is known.
      _labelStatus.setText(DM4JResourceUtilities.getActivityUIString(
        "ACTIVITY_STEP_CHECK"));
      _labelStatus.setIcon(null);
      _labelStatus.setActive(false);
      _labelOutputData.setVisible(false);
      _labelResults.setVisible(false);
      _outputNameLabel.setVisible(false);
      _outputName.setVisible(false);
    }
    else if(status == ActivityStepPanel.DISABLED)
    {
      // DISABLED shows the output links like COMPLETE. Without warnings it uses the disabled text
      // with the FAILED icon and an inactive link.
      _labelOutputData.setVisible(true);

      if(_step instanceof ODMrTextStep)
      {
        updateResultsLabel(false);
      }
      else if(_step instanceof AbstractMiningStep)
      {
        updateResultsLabel(true);
      }

      if(_step.hasDataMinerWarnings())
      {
        _labelStatus.setText(DM4JResourceUtilities.getActivityUIString(
          "ACTIVITY_STEP_COMPLETE_WARNING"));
        _labelStatus.setIcon(iconMgr.getIcon("WARNING"));
        _labelStatus.setActive(true);
      }
      else
      {
        _labelStatus.setText(DM4JResourceUtilities.getActivityUIString(
          "ACTIVITY_STEP_DISABLED"));
        _labelStatus.setIcon(iconMgr.getIcon("FAILED"));
        _labelStatus.setActive(false);
      }

    }
    // Applied after every branch, so the text always sits at the top relative to the icon.
    _labelStatus.setVerticalTextPosition(SwingConstants.TOP);

  }

  /**
   * True only for a transformation step inside an apply or test activity. For example, a
   * transformation step in a test activity gives true, the same step in any other activity gives
   * false, and a build step gives false everywhere. Immutable steps keep the checkbox and Options
   * locked and leave Reset off after completion.
   */
  private boolean isStepImmutable()
  {
       if((!(_activity instanceof AbstractApplyActivity) &&
           !(_activity instanceof AbstractTestActivity))
               ||
         !(_step instanceof AbstractTransformationStep)
        )
       return false;

    return true;
  }

  /**
   * Start also requires the enable box to be ticked, and the enable box itself is enabled exactly
   * when Start is allowed in principle and the step is not immutable.
   */
  private void updateButtons(boolean resetButton, boolean startButton, boolean optionsBtn)
  {
    // Start needs both the startButton argument and a ticked checkbox. If the checkbox is later
    // toggled, enableStep_actionPerformed sets Start directly.
    _buttonReset.setEnabled(resetButton);
    _buttonStart.setEnabled(startButton && _enableStep.isSelected());
    _enableStep.setEnabled(startButton && !(this.isStepImmutable()));

    // Options depends only on immutability and the checkbox. None of the arguments affects it.
    _buttonOptions.setEnabled(!(this.isStepImmutable()) && _enableStep.isSelected());

    if(_step instanceof TestMetricStep)
    {
      TestMetricStep step = (TestMetricStep)_step;
      // A threshold already chosen is formatted with DM4JNumericFormat and appended to the label.
      // Without one, the link shows the plain prompt.
      Double threshold = step.getThresholdValue();
      if(threshold != null)
      {
        String thresholdString = DM4JNumericFormat.getInstance(false,8).format(threshold);
        _buttonROCThreshold.setText(DM4JResourceUtilities.getUIString(
          "ACTIVITY_SELECTED_ROCTHRESHOLD") + thresholdString);
      }
      else
          _buttonROCThreshold.setText(DM4JResourceUtilities.getUIString(
        "ACTIVITY_SELECT_ROCTHRESHOLD"));
      if(step != null)
      {
        // The link is enabled only when the step is complete, its options request ROC generation
        // and _currentStatus is COMPLETE. While refreshUI leaves a mining step at CHECKING it
        // therefore stays off until the monitor reports COMPLETE. Options of any other type hide
        // the link.
        if ((step.getStepOptions() instanceof ClassificationTestMetricStepOptions))
        {
          ClassificationTestMetricStepOptions options = (ClassificationTestMetricStepOptions)step.getStepOptions();
          if(step.getIsComplete() && options.isGenROC()  && getCurrentStatus() == COMPLETE)
          {
            _buttonROCThreshold.setEnabled(true);
          }
          else
          {
            _buttonROCThreshold.setEnabled(false);

          }
        }
        else
        {
          _buttonROCThreshold.setVisible(false);
        }
      }
    }
  }

  /**
   * Returns without starting a thread when the step has no output name, so the panel keeps the
   * status set before the call. Otherwise the thread runs apart from the event thread, keeping
   * database polling off the UI, and reports back only through updateStatus.
   */
  public void startAsyncStepMonitor(final AbstractMiningStep step)
  {
    if((step.getOutputMiningName() == null) ||
       (step.getOutputMiningName().length() == 0))
      return;
    Thread t = new Thread("DMR$ActvityStepMonitor")
    {
      public void run()
      {
        boolean taskFound = false;
        OraConnection oConn = null;
        try
        {
         // interrupted() here is Thread.interrupted, which tests and clears the flag of the
         // current thread. The checks between database calls let removeNotify stop the thread
         // early.
         if(interrupted())
          return;

        // Step 1: See if the DM task still exists in the DMT
        // If it does then check for its status
        oConn = (OraConnection)DM4JConnectionManager.getConnection();
        // This database connection comes from oConn, and the finally block closes it by closing
        // oConn.
        Connection dbConn = oConn.getDatabaseConnection();
        DMEMetadata md = DMEMetadata.getInstance();
        // The task type is derived from the step, and together with the output name it identifies
        // the engine task that built the object.
        String taskType = ActivityUtils.mapStepToTaskType(step);
        String outputMiningName = step.getOutputMiningName();
        String taskName = null; // task name as returned from the engine

        // Paranoia / Sanity check
        if(interrupted())
          return;
          try
          {
             try
             {
               // A lookup failure is printed and treated as task not found, which leads to the
               // model existence check below.
               taskName = md.getTaskNameForMiningObject(
                 dbConn,taskType,outputMiningName);
               if(null != taskName)
                 taskFound = true;
             }
             catch(Exception e)
             {
               e.printStackTrace();
             }

            if(taskFound )
            {
              if(interrupted())
                return;
              // Checks the task in a fixed order: successful gives COMPLETE, failed gives FAILED,
              // otherwise it polls once a second while the task runs and posts RUNNING on each
              // pass. After that it checks success, failure and then disabled. A task matching
              // none of these falls through to the model existence check.
              boolean isSuccess = md.isTaskSuccessful(dbConn, taskName);
              if(isSuccess)
              {
                updateStatus(ActivityStepPanel.COMPLETE);
                return;
              }
              else
              {
                boolean isFailure = md.isTaskFailed(dbConn, taskName);
                if(isFailure)
                {
                  updateStatus(ActivityStepPanel.FAILED);
                  return;
                }
                else
                {
                  // The RUNNING update is queued again on every one-second pass. sleep throws
                  // InterruptedException when removeNotify interrupts the thread during the wait.
                  while( md.isTaskRunning(dbConn, taskName))
                  {
                    updateStatus(ActivityStepPanel.RUNNING);
                    sleep(1000);
                    if(interrupted())
                      return;
                  }
                  if(interrupted())
                    return;
                  boolean isSuccess2 = md.isTaskSuccessful(dbConn, taskName);
                  if(isSuccess2)
                  {
                    updateStatus(ActivityStepPanel.COMPLETE);
                    return;
                  }
                  else
                  {
                    boolean isFailure2 = md.isTaskFailed(dbConn, taskName);
                    if(isFailure2)
                    {
                      updateStatus(ActivityStepPanel.FAILED);
                      return;
                    }
                    else
                    {
                      boolean isDisabled = md.isTaskDisabled(dbConn, taskName);
                      if(isDisabled)
                      {
                        updateStatus(ActivityStepPanel.DISABLED);
                        return;
                      }
                    }
                  }
                }
              }
            }
            if(interrupted())
              return;
            // Some thing wrong if task is null or some unknown state

            // if we reach here, either task does not exist in DMT or something
            // wrong with the task
            // Now check to see if the model exists in DMT
            boolean modelExists = ActivityUtils.miningObjectExists(oConn, step, outputMiningName);
            // Reached when no task was found or the task ended in none of the known states. The
            // object's existence alone decides the result: for example, a missing task with an
            // existing model gives COMPLETE.
            if(modelExists)
            {
              updateStatus(ActivityStepPanel.COMPLETE);
              return;
            }
            else
            {
              // Report failure
              updateStatus(ActivityStepPanel.FAILED);
              return;
            }
          }
          catch(InterruptedException ex)
          {
            // An interrupt ends the thread without posting any status.
            return;
          }
        }
        catch(Exception ex)
        {
          // Any other failure is printed and posts no status, so the label stays at CHECKING or
          // RUNNING.
          ex.printStackTrace();
        }
        finally
        {
          // Runs on every exit, early returns included, so the connection taken at the start is
          // always closed when it was obtained.
          if(null != oConn)
          {
            try
            {
              oConn.close();
            }
            catch(Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    };
    // The reference is stored after start, so removeNotify interrupts this thread from then on.
    t.start();
    _monitorThread = t;
  }

  /**
   * May be called from any thread, because the work is queued on the event thread. Each branch
   * pairs a status label with button states: COMPLETE and DISABLED enable Reset unless the step is
   * immutable, FAILED and SKIPPED enable Reset only, and RUNNING leaves the buttons alone.
   * CHECKING and INCOMPLETE are ignored.
   */
  public void updateStatus(final int status)
  {
    Runnable r = new Runnable()
    {
      public void run()
      {
        if(status == ActivityStepPanel.RUNNING)
        {
          updateStatusLabel(RUNNING);
        }
        else if(status == ActivityStepPanel.COMPLETE)
        {
          updateStatusLabel(COMPLETE);
          updateButtons(!(isStepImmutable()), false, true);
        }
        else if(status == ActivityStepPanel.FAILED)
        {
          updateStatusLabel(FAILED);
          updateButtons(true, false, false);
        }
        else if(status == ActivityStepPanel.SKIPPED)
        {
          updateStatusLabel(ActivityStepPanel.SKIPPED);
          updateButtons(true, false, false);
          // Repaints a skipped row grey and keeps its selected border if the table's selected
          // index is this panel's index.
          setUISelected(_table.getSelectedIndex() == _table.getStepPanelIndex(ActivityStepPanel.this), true);
        }
        else if(status == ActivityStepPanel.DISABLED)
        {
          updateStatusLabel(DISABLED);
          updateButtons(!(isStepImmutable()), false, true);
        }
      }
    };
    EventQueue.invokeLater(r);
  }

  /**
   * When the panel leaves the component hierarchy, its monitor is interrupted. The thread then
   * returns at its next check, or at once if it is sleeping, and closes its connection.
   */
  public void removeNotify()
  {
    super.removeNotify();
    if(_monitorThread != null)
      _monitorThread.interrupt();
    _monitorThread = null;
  }

  private void this_mouseClicked()
  {
    _table.setSelection(this);
  }

  /**
   * Selects the row, refuses while the activity's task is not idle, and validates the model
   * signature before an apply step in an apply or test activity. Wait cursors cover the wizard. If
   * the step is complete once launchWizard returns, a new monitor checks a mining result, and the
   * table refresh then updates every row.
   */
  private void buttonStart_actionPerformed()
  {
    _table.setSelection(this);
    BrowserFrame f = BrowserFrame.getMainFrame();
    ActivityTask task = ActivityTaskManager.getInstance().getTask(_activity.getName());
    if( (task!=null) && (!task.getIsIdle()) )
    {
      JOptionPane.showMessageDialog(f,
        DM4JResourceUtilities.getUIString("ACTIVITY_WARN_RUNNING"),
        DM4JVersion.getFullBrowserName(),
        JOptionPane.ERROR_MESSAGE);
      return;
    }

    if( (_step instanceof ApplyStep) &&
       ((_activity instanceof AbstractApplyActivity) || (_activity instanceof AbstractTestActivity)) )
    {
      if(!ActivityViewer.validateModelSignature(_activity))
        return;
    }

    // Launch wizard
    f.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    _buttonStart.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    _step.launchWizard(_activity, true);
    if(_step.getIsComplete() && (_step instanceof AbstractMiningStep))
    {
      startAsyncStepMonitor((AbstractMiningStep)_step);
    }
    _buttonStart.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    f.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    _table.refresh();

  }

  /**
   * Selects the row and refuses while the task is busy. The table is refreshed only when
   * resetSteps reports a change. Its exceptions are printed and the panel stays as it was.
   */
  private void buttonReset_actionPerformed()
  {
    _table.setSelection(this);
    // Check if activity is currently running
    ActivityTask task = ActivityTaskManager.getInstance().getTask(_activity.getName());
    if( (task!=null) && (!task.getIsIdle()) )
    {
      JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
        DM4JResourceUtilities.getUIString("ACTIVITY_WARN_RESET_RUNNING"),
        DM4JVersion.getFullBrowserName(),
        JOptionPane.ERROR_MESSAGE);
      return;
    }
    try
    {
      if(_activity.resetSteps(_step))
      {
        _table.refresh();
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Uses the same busy check as Start and Reset, then opens the step's options dialog under wait
   * cursors and refreshes the table so changed options show in every row.
   */
  private void buttonOptions_actionPerformed()
  {
    _table.setSelection(this);
    // Check if activity is currently running
    ActivityTask task = ActivityTaskManager.getInstance().getTask(_activity.getName());
    if( (task!=null) && (!task.getIsIdle()) )
    {
      JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
        DM4JResourceUtilities.getUIString("ACTIVITY_WARN_OPTIONS_RUNNING"),
        DM4JVersion.getFullBrowserName(),
        JOptionPane.ERROR_MESSAGE);
      return;
    }

    BrowserFrame f = BrowserFrame.getMainFrame();
    f.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    _buttonStart.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    _step.launchOptionsDialog(_activity);
    _buttonStart.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    f.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    _table.refresh();
  }
  /**
   * Seeds the dialog with the activity type, the test result name and the current threshold. If
   * the dialog is not cancelled, the chosen threshold and a cost matrix built from the old one are
   * written to the step before the activity is stored.
   */
  private void buttonROCThreshold_actionPerformed()
  {
    _table.setSelection(this);
    BrowserFrame f = BrowserFrame.getMainFrame();
    f.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    _buttonROCThreshold.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try
    {
      TestMetricStep step = (TestMetricStep)_step;
      ROCThresholdSelectionStepOptions currentOptions = new ROCThresholdSelectionStepOptions();
      currentOptions.setActivityType(_activity.getType());
      currentOptions.setTestMetricsName(step.getOutputMiningName());
      currentOptions.setThresholdValue(step.getThresholdValue());
      ROCThresholdSelectionDialog dlg = new ROCThresholdSelectionDialog(new DM4JDialog(BrowserFrame.getMainFrame()),currentOptions,false);
      if(!dlg.isCancelled())
      {
        Double selectedThreshold = dlg.getSelectedThresholdValue();
        String selectedCostMatrix = dlg.createThresholdCostMatrix(step.getThresholdCostMatrix());
        step.setThresholdValue(selectedThreshold);
        step.setThresholdCostMatrix(selectedCostMatrix);
        // Stores the activity under a progress bar. The finally block always marks the bar done,
        // so it closes even when the store fails, and such failures are only printed.
        LongRunningProcess storeActivity = new LongRunningProcess()
        {
          public void run()
          {
            try
            {
              _activity.store();
            }
            catch (Exception ex)
            {
              ex.printStackTrace();
            }
            finally
            {
              getProgressBar().setDoneStatus();
            }
          }
        };
        ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
              DM4JResourceUtilities.getUIString("ACTIVITY_STORING"),storeActivity,true,false);
        storeActivity.setProgressBar(progressBar);
        progressBar.start(DM4JResourceUtilities.getUIString("ACTIVITY_STORING"), "");
        // Updates the ROC link text to the new threshold through updateButtons.
        refreshUI();
      }
    }
    catch (Exception ex)
    {
        // Only exceptions raised outside the progress task, for example while opening the dialog,
        // reach this message.
        JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
          DM4JResourceUtilities.getActivityUIString("CANNOT_STORE"),
          DM4JVersion.getFullBrowserName(),
          JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();
    }
    _buttonROCThreshold.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    f.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
  /**
   * Clicks are ignored while the link is inactive. Otherwise the output data picker is built for
   * this step, and no reference to it is kept here.
   */
  private void buttonOutputData_actionPerformed(ActionEvent e)
  {
    HyperlinkButton button = (HyperlinkButton)e.getSource();
    if(!button.isActive())
      return;
    OutputDataPickerFrame f = new OutputDataPickerFrame(_activity,
      _step,button);
  }

  /**
   * Rebuilds the tree node from the step's current output name and type on each click, rather than
   * reusing what updateResultsLabel stored. A failure is printed and opens nothing.
   */
  private void buttonResults_actionPerformed(ActionEvent e)
  {
    HyperlinkButtonMiningResult button = (HyperlinkButtonMiningResult)e.getSource();
    if(!button.isActive())
      return;
    LeafNodeData leafNodeData = null;
    try
    {
      leafNodeData = new LeafNodeData(
        ((AbstractMiningStep)_step).getOutputMiningName(),
        ((AbstractMiningStep)_step).getOutputMiningType());
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      return;
    }
    button.setLeafNodeData(leafNodeData);
    MiningResultViewerFrame f = new MiningResultViewerFrame(button, _activity);
  }

  /**
   * A COMPLETE step with warnings opens the warning dialog. Otherwise errors, warnings or a FAILED
   * status open the error dialog. For example, a DISABLED step with warnings is not COMPLETE, so
   * it gets the error panel. The cursor returns to a hand afterwards, even after an exception.
   */
  private void buttonStatus_actionPerformed(ActionEvent e)
  {
    HyperlinkButton b = (HyperlinkButton)e.getSource();
    if(!b.isActive())
      return;
    b.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    AbstractStep step = _step;
    try
    {
      if(this.getCurrentStatus()==COMPLETE && step.hasDataMinerWarnings())
      {
        ActivityStepWarningPanel warningPanel = new ActivityStepWarningPanel(_step);
        DM4JSimpleDialog dlg = new DM4JSimpleDialog(BrowserUtils.getParentFrame(this), warningPanel, DM4JResourceUtilities.getActivityUIString("WARNING_DIALOG_TITLE"), null);
        dlg.setCloseDialog();
        dlg.setNoHelp();
        dlg.setSize(new Dimension(550,400));
        dlg.setVisible(true);
        if(!dlg.isOk()){}
      }
      else if(step.hasDataMinerErrors() || step.hasDataMinerWarnings() || getCurrentStatus()==FAILED)
      {
        ActivityStepErrorPanel errPanel = new ActivityStepErrorPanel(step);
        DM4JSimpleDialog dlg = new DM4JSimpleDialog(BrowserUtils.getParentFrame(this), errPanel, DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_TITLE"), null);
        dlg.setCloseDialog();
        dlg.setNoHelp();
        dlg.setSize(new Dimension(550,400));
        dlg.setVisible(true);
        if(!dlg.isOk()){}
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  public AbstractStep getStep()
  {
    return _step;
  }

  /**
   * Build steps take a model icon according to the activity type. Test metric, apply and residual
   * plot steps take a result icon. Anything unmatched asks the icon manager for the empty key.
   */
  public Icon getStepResultIcon(ActivityIconManager resultIconMgr)
  {
    Icon resultIcon = null;
    if (_step instanceof BuildStep)
    {
      if (_activity instanceof AdaptiveBayesActivity)
      {
        resultIcon = resultIconMgr.getIcon("ABN_MODEL");
      }
      else if (_activity instanceof AnomalyDetectionActivity)
      {
        resultIcon = resultIconMgr.getIcon("SVM_ONE_CLASS_MODEL");
      }
      else if (_activity instanceof AssociationRulesActivity)
      {
        resultIcon = resultIconMgr.getIcon("ASSOCIATION_RULES_MODEL");
      }
      else if (_activity instanceof AttributeImportanceActivity)
      {
        resultIcon = resultIconMgr.getIcon("ATTRIBUTE_IMPORTANCE_MODEL");
      }
      else if (_activity instanceof DecisionTreeActivity)
      {
        resultIcon = resultIconMgr.getIcon("DT_MODEL");
      }
      else if (_activity instanceof KMeansActivity)
      {
        resultIcon = resultIconMgr.getIcon("CLUSTERING_KMEANS_MODEL");
      }
      else if (_activity instanceof NaiveBayesActivity)
      {
        resultIcon = resultIconMgr.getIcon("NB_MODEL");
      }
      else if (_activity instanceof NMFActivity)
      {
        resultIcon = resultIconMgr.getIcon("NMF_MODEL");
      }
      else if (_activity instanceof OClusterActivity)
      {
        resultIcon = resultIconMgr.getIcon("CLUSTERING_OCLUSTER_MODEL");
      }
      else if (_activity instanceof SVMClassificationActivity)
      {
        resultIcon = resultIconMgr.getIcon("SVM_CLASSIFICATION_MODEL");
      }
      else if (_activity instanceof SVMRegressionActivity)
      {
        resultIcon = resultIconMgr.getIcon("SVM_REGRESSION_MODEL");
      }
      else
      {
        resultIcon = resultIconMgr.getIcon("");
      }
    }
    else if (_step instanceof TestMetricStep)
    {
      resultIcon = resultIconMgr.getIcon("TEST_METRIC_RESULT");
    }
    else if (_step instanceof ApplyStep)
    {
      resultIcon = resultIconMgr.getIcon("APPLY_RESULT");
    }
    else if (_step instanceof ResidualPlotStep)
    {
      resultIcon = resultIconMgr.getIcon("RESIDUAL_PLOT_RESULT");
    }
    else
    {
      resultIcon = resultIconMgr.getIcon("");
    }
    return resultIcon;
  }

  /**
   * Chooses the output data link text by step type and falls back to a generic key for
   * transformation and other steps.
   */
  public String getStepOutputDataDescription()
  {
    String resultText = "";
    if(_step instanceof BuildStep)
    {
      resultText = DM4JResourceUtilities.getUIString("ACTIVITY_STEP_BUILDDATA");
    }
    else if(_step instanceof TestMetricStep)
    {
      resultText = DM4JResourceUtilities.getUIString("ACTIVITY_STEP_TESTDATA");
    }
    else if(_step instanceof ApplyStep)
    {
      resultText = DM4JResourceUtilities.getUIString("ACTIVITY_STEP_APPLYDATA");
    }
    else if(_step instanceof ResidualPlotStep)
    {
      resultText = DM4JResourceUtilities.getUIString("ACTIVITY_STEP_RESIDUALDATA");
    }
    else
    {
      resultText = DM4JResourceUtilities.getUIString("ACTIVITY_STEP_OUTPUTDATA");
    }
    return resultText;
  }

  /**
   * Writes the checkbox state to the step and sets Options and Start straight from it, without
   * updateButtons, so status and immutability are not considered here. The activity is then stored
   * under a wait cursor, and store failures are printed.
   */
  private void enableStep_actionPerformed(ActionEvent e)
  {
    boolean isEnableStepChecked = ((JCheckBox) e.getSource()).isSelected();
    _step.setIsEnabled(isEnableStepChecked);

    _buttonOptions.setEnabled(isEnableStepChecked);
    _buttonStart.setEnabled(isEnableStepChecked);

    try
    {
        BrowserFrame f = BrowserFrame.getMainFrame();
      f.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      _activity.store();
      f.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
     }
  }

  private void handleHyperlinkAction(ActionEvent e)
  {
    HyperlinkButton b = (HyperlinkButton)e.getSource();
    BrowserFrame f = BrowserFrame.getMainFrame();
    if(!b.isActive())
      return;
    b.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    boolean ok  = false;
    if(_step instanceof AbstractTransformationStep)
    {
      findDataSourceInTree();
    }
    else if(_step instanceof BuildStep)
    {
      AbstractMiningStep step = (AbstractMiningStep)(_step);
      String dmObjectType = null;
      Connection dbc = null;
      try
      {
        dbc = DM4JConnectionManager.getDbConnection();
        dmObjectType = BrowserUtils.getModelType(dbc, step.getOutputMiningName());
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      finally
      {
        try
        {
          dbc.close();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      ok = f.findComponent(dmObjectType,step.getOutputMiningName(), true);
    }
    else if(_step instanceof TestMetricStep)
    {
      ok = f.findComponent("TEST_METRIC_RESULT",((AbstractMiningStep)(_step)).getOutputMiningName(), true);
    }
    else if(_step instanceof ApplyStep)
    {
      ok = f.findComponent("APPLY_RESULT",((AbstractMiningStep)(_step)).getOutputMiningName(), true);
    }
    if(ok && !(BrowserUtils.getParentFrame(b) instanceof BrowserFrame))
    {
      BrowserFrame.getMainFrame().toFront();
    }
    b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  /**
   * Looks up the step's output schema and table, asks the database whether the object is a table
   * or a view, and has the main frame find it by that kind. The connection is closed in the
   * finally block.
   */
  private void findDataSourceInTree()
  {
    BrowserFrame f = BrowserFrame.getMainFrame();
    Connection dbc = null;
    try
    {
      dbc = DM4JConnectionManager.getDbConnection();
      String owner = _step.getOutputDataDescriptor().getCaseSchema();
      String objectName = _step.getOutputDataDescriptor().getCaseTable();
      if(DatabaseMetadata.isTable(dbc, owner, objectName))
        f.findSchemaObject(owner, objectName, "TABLE");
      else
        f.findSchemaObject(owner, objectName, "VIEW");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      try
      {
        dbc.close();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Passing null for skipped asks the step itself. updateStatus passes true so that a newly
   * skipped step turns grey at once. A selected row gets a raised black and grey etched border,
   * and an unselected one gets the default border.
   */
  public void setUISelected(boolean selected, Boolean skipped)
  {
    final Component[] c = this.getComponents();
    Component c1 = null;
    JComponent jc = null;
    JPanel jp = null;
    Color fg = Color.BLACK;
    Color bg = null;
    if(skipped == null)
      skipped = _step.isSkipped(_activity);
    if(skipped)
    {
      this.setBackground(_unselSkippedColor);
      bg = _unselSkippedColor;
    }
    else
    {
      this.setBackground(_unselColor);
      bg = _unselColor;
    }
    if(selected)
    {
      this.setBorder(BorderFactory.createEtchedBorder(
        EtchedBorder.RAISED, Color.black, Color.gray));
    }
    else
    {
      this.setBorder(BorderFactory.createEtchedBorder(1));
    }
    Component[] c2 = null;

    // Recolors only the direct labels and hyperlink buttons, and each nested panel with its labels
    // and text fields one level deep. Buttons and the checkbox keep their own colors.
    for(int c1i=0; c1i<c.length; c1i++)
    {
      c1 = c[c1i];
      if((c1 instanceof JLabel) || (c1 instanceof HyperlinkButton))
      {
        jc = (JComponent)c[c1i];
        jc.setForeground(fg);
        jc.setBackground(bg);
      }
      else if(c1 instanceof JPanel)
      {
        jp = (JPanel)c1;
        jp.setForeground(fg);
        jp.setBackground(bg);
        c2 = jp.getComponents();
        for(int c2i=0; c2i<c2.length; c2i++)
        {
          if((c2[c2i] instanceof JLabel) || (c2[c2i] instanceof JTextField))
          {
            jc = (JComponent)c2[c2i];
            jc.setForeground(fg);
            jc.setBackground(bg);
          }
        }
      }
    }
  }
}

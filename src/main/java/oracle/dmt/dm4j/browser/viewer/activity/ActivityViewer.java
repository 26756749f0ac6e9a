package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.DM4JAccessibilityUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.AbstractTestActivity;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStep;
import oracle.dmt.dm4j.activity.steps.SplitStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.activity.task.ActivityTask;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButton;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.SwingWorkerBasic;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

/**
 * Panel that displays an activity and its steps.
 */
public class ActivityViewer extends GriddedPanel
{
  /** Holds all the activity step panels */
  private ActivityTable _tableSteps = null;
  
  /** Text field for the comments */
  private JTextField _txtCommentField = null;

  /** Activity being viewed */
  private AbstractActivity _activity = null;

  /** Button to make the activity run. */
  private JButton _btnStartActivity = new JButton();
  
  /** Progress bar displayed when running the activity. */
  private JProgressBar _progressBar = new JProgressBar(0, 100);
  
  /** Progress text displayed when running the activity. */
  private JLabel _progressText = new JLabel();

  /** true if the case table is a view, false if a table */
  private boolean _caseTableIsView = false;
  
  /** Thread that monitors this activity. */
  private Thread _monitorThread = null;
  
  /** Runnable that handles aborting the task. */
  private StopActivity _stopWorker = null;

  /** Index of the last step updated. */
  private int _lastStepUpdated;

  /**
   * Constructor
   * @param activity Activity to view
   * @param index    index of node in browser tree
   * @exception Exception Something went wrong
   */
  public ActivityViewer(DefaultMutableTreeNode node,
                        AbstractActivity       activity,
                        int                    index) throws Exception
  {
    // Any failure during setup is only printed, so the viewer can end up partly built with no
    // monitor thread.
    try
    {
      _activity = activity;
      // Resets to -1 before the monitor starts so the first reported step index is always taken as
      // new.
      resetLastStepUpdated();
      jbInit();
      // The monitor is started last, after jbInit has created the button and progress widgets it
      // updates.
      startActivityTaskMonitor(activity);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns the help ID associated with this instance.  Currently not implemented
   * @return String
   */
  public String getHelpId()
  {
    return null;
  }
  
  /**
   * Component initialization
   */
  protected void jbInit() throws Exception
  {
    // Initialize the accessible name
    DM4JAccessibilityUtils.setAccessibleName(this, 
                                             _activity.getTitle() 
                                             + " - " + _activity.getName());

    int row = 0;
    
    /*************************
     * Adds top label and field
     *************************/
    // New panel to house the top labels and values
    GriddedPanel tblPanel = new GriddedPanel();
    int tblRow = 0;
    
    // First add the label
    JLabel modelLabel = new JLabel();
    modelLabel.setText(DM4JResourceUtilities.getUIString("COMMON_NAME"));
    tblPanel.addFilledComponent(modelLabel,
                                TOPLABELITEMINSETS,
                                tblRow, 
                                0, 
                                1, 
                                1, 
                                GridBagConstraints.NONE);

    // Next add the field
    JTextField modelField = new JTextField();
    modelField.setEditable(false);
    modelField.setBorder(new EmptyBorder(0,0,0,0));
    modelField.setText(_activity.getName());
    tblPanel.addFilledComponent(modelField,
                                TOPVALUEITEMINSETS,
                                tblRow++,
                                1, 
                                2, 
                                1, 
                                GridBagConstraints.HORIZONTAL);

    // Name label and value are drawn four points larger than the base label font to act as a
    // heading.
    Font f1 = modelLabel.getFont();
    Font f2 = new Font(f1.getName(), f1.getStyle(), f1.getSize()+4);
    modelLabel.setFont(f2); 
    modelField.setFont(f2); 
 
    // First add the label
    JLabel typeLabel = new JLabel();
    typeLabel.setText(DM4JResourceUtilities.getUIString("COMMON_TYPE"));
    tblPanel.addFilledComponent(typeLabel,
                                TOPLABELITEMINSETS,
                                tblRow, 
                                0, 
                                1, 
                                1, 
                                GridBagConstraints.NONE);

     // Next add the field
    JLabel typeValue = new JLabel();
    typeValue.setText(_activity.getTitle());
    tblPanel.addFilledComponent(typeValue,
                                TOPVALUEITEMINSETS,
                                tblRow++, 
                                1, 
                                2, 
                                1, 
                                GridBagConstraints.HORIZONTAL);

    // Add name of source build activity if this is an apply activity
    if (_activity instanceof AbstractApplyActivity)
    {
      String sourceActivityName = 
        ((AbstractApplyActivity)_activity).getSourceActivityName();
      if (sourceActivityName != null)
      {
        JLabel sourceActivityLabel = new JLabel();
        sourceActivityLabel.setText(DM4JResourceUtilities.getUIString("ACTIVITY_SOURCE_ACTIVITY_NAME"));
        tblPanel.addAnchoredComponent(sourceActivityLabel,
                                      MIDLABELITEMINSETS,
                                      tblRow,
                                      0,
                                      1,
                                      1,
                                      GridBagConstraints.WEST);

        HyperlinkButton sourceActivityText = new HyperlinkButton();
        sourceActivityText.setText(sourceActivityName);
        tblPanel.addAnchoredComponent(sourceActivityText,
                                      new Insets(0, 0, 0, 0),
                                      tblRow++,
                                      1,
                                      2,
                                      1,
                                      GridBagConstraints.WEST);
        sourceActivityText.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              buttonBuildActivity_actionPerformed(e);
            }
          });

      }
    }

    // Add input table name
    JLabel inputTableLabel = new JLabel();
    Table tbl = null;
    // For association rules the label shows the first table that is not the case table; when every
    // table equals the case table, tbl ends as the last table iterated.
    if (ActivityUtils.isAssociationRules(_activity.getType()))
    {
      // Label will be "Input Table"
      inputTableLabel.setText(DM4JResourceUtilities.getUIString("ACTIVITY_INPUT_TABLE"));

      // Find the first non-case table
      for (Iterator i = _activity.getTables().iterator(); i.hasNext(); )
      {
        tbl = (Table)i.next();
        if (tbl.equals(_activity.getCaseTable()))
        {
          // This is the case table so keep looking
          continue;
        }
        else
        {
          // We found a non-case table
          break;
        }
      }
    }
    else
    {
      // Label will be "Case Table"
      inputTableLabel.setText(DM4JResourceUtilities.getUIString("ACTIVITY_CASE_TABLE"));

      tbl = _activity.getCaseTable();
    }
    tblPanel.addAnchoredComponent(inputTableLabel,
                                  MIDLABELITEMINSETS,
                                  tblRow,
                                  0,
                                  1,
                                  1,
                                  GridBagConstraints.WEST);

    // Put the name of the case/input table in the button.
    HyperlinkButton caseTableText = new HyperlinkButton();
    // tbl must be non-null here, so the activity needs a case table or, for association rules, at
    // least one table.
    caseTableText.setText(tbl.getSchema() + "." + tbl.getName());
    Connection dbcon = null;
    try
    {
      // Check if this is a table or a view
      dbcon = DM4JConnectionManager.getDbConnection();
      // Anything that is not reported as a table is treated as a view; if the lookup throws, the
      // previous value false (a table) is kept.
      _caseTableIsView = 
        !(DatabaseMetadata.isTable(dbcon, tbl.getSchema(), tbl.getName()));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      if (dbcon != null)
      {
        try { dbcon.close(); } 
        catch (Exception ex) { ex.printStackTrace(); }
      }
    }
    tblPanel.addAnchoredComponent(caseTableText,
                                  new Insets(0, 0, 0, 0),
                                  tblRow++,
                                  1,
                                  2,
                                  1,
                                  GridBagConstraints.WEST);
    caseTableText.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          buttonCaseTable_actionPerformed(e);
        }
      });
    
    if (!ActivityUtils.isAssociationRules(_activity.getType()))
    {
      // Add UID
      JLabel uidLabel = new JLabel();
      uidLabel.setText(DM4JResourceUtilities.getUIString("ACTIVITY_UID"));
      tblPanel.addFilledComponent(uidLabel,
                                  MIDLABELITEMINSETS,
                                  tblRow,
                                  0,
                                  1,
                                  1,
                                  GridBagConstraints.NONE);

      JTextField uidField = new JTextField();
      uidField.setEditable(false);
      uidField.setBorder(new EmptyBorder(0,0,0,0));
      Column col = _activity.getUniqueIdentifier();
      if (col!=null)
        uidField.setText(col.getName());
      else
      {
        uidField.setText(DM4JResourceUtilities.getUIString("ACTIVITY_AUTO_UID"));
      }

      tblPanel.addFilledComponent(uidField,
                                  MIDVALUEITEMINSETS,
                                  tblRow++,
                                  1, 
                                  2, 
                                  1, 
                                  GridBagConstraints.HORIZONTAL);
    }

    // Add the target column, but only if there is one.
    Column targetCol = _activity.getTargetColumn();
    if (targetCol != null)
    {
      Table tab = _activity.getTargetTable();
      JLabel tgtCol = new JLabel();
      tgtCol.setText(DM4JResourceUtilities.getUIString("ACTIVITY_TARGET"));
      tblPanel.addFilledComponent(tgtCol,
                                  MIDLABELITEMINSETS,
                                  tblRow,
                                  0,
                                  1,
                                  1,
                                  GridBagConstraints.NONE);

      JTextField tgtColName = new JTextField();
      tgtColName.setEditable(false);
      tgtColName.setBorder(new EmptyBorder(0,0,0,0));
      // Shown as schema.table.alias; the target table is assumed non-null whenever a target column
      // exists.
      tgtColName.setText(tab.getSchema()+"."+tab.getName()+"."+targetCol.getAlias());
      tblPanel.addFilledComponent(tgtColName,
                                  MIDVALUEITEMINSETS,
                                  tblRow++,
                                  1, 
                                  2, 
                                  1, 
                                  GridBagConstraints.HORIZONTAL);
    }

    // Add additional tables, but only if there are any ...
    LinkedHashSet relTables = _activity.getTables();
    // The additional-tables link appears only when there is more than the case table, that is, two
    // or more tables, and never for association rules.
    if (!ActivityUtils.isAssociationRules(_activity.getType()) && 
        relTables != null && relTables.size() > 1)
    {
      JLabel relLabel = new JLabel();
      relLabel.setText(DM4JResourceUtilities.getUIString("ACTIVITY_ADDL_TABLES"));
      tblPanel.addAnchoredComponent(relLabel,
                                    MIDLABELITEMINSETS,
                                    tblRow,
                                    0,
                                    1,
                                    1,
                                    GridBagConstraints.WEST);

      HyperlinkButton relSource = new HyperlinkButton();
      relSource.setText(DM4JResourceUtilities.getUIString("ACTIVITY_LIST_ADDL_TABLES"));
      relSource.setVisible(true);
      relSource.setActive(!false);
      relSource.addActionListener(new ActionListener() 
        {
          public void actionPerformed(ActionEvent e)
          {
            buttonRelatedTables_actionPerformed(e);
          }
        });

      tblPanel.addAnchoredComponent(relSource,
                                    MIDVALUEITEMINSETS,
                                    tblRow++,
                                    1,
                                    2,
                                    1,
                                    GridBagConstraints.WEST);
    }
    
    // Add comment label and field
    JLabel commentLabel = new JLabel(DM4JResourceUtilities.getActivityUIString("ACTIVITY_COMMENTS"));
    tblPanel.addFilledComponent(commentLabel,
                                GriddedPanel.MIDLABELITEMINSETS,
                                tblRow,
                                0,
                                1,
                                1,
                                GridBagConstraints.NONE);
    
    _txtCommentField = new JTextField();
    _txtCommentField.setEditable(false);
    _txtCommentField.setText(_activity.getComment());
    // Shares its row with the edit link at column 4; tblRow is only advanced by the edit link's
    // call.
    tblPanel.addFilledComponent(_txtCommentField,
                                MIDVALUEITEMINSETS,
                                tblRow,
                                1,
                                2,
                                1,
                                GridBagConstraints.HORIZONTAL);
    commentLabel.setLabelFor(_txtCommentField);
    
    // Add "Edit Comment" button
    HyperlinkButton editComment = new HyperlinkButton();
    editComment.setText(DM4JResourceUtilities.getActivityUIString("ACTIVITY_EDIT_COMMENTS"));
    editComment.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          doEditComment();
        }
      });
    // The edit link shares the comment row and is what advances tblRow for it.
    tblPanel.addFilledComponent(editComment,
                                new Insets(0, 5, 0, 5),
                                tblRow++,
                                4,
                                1,
                                1,
                                GridBagConstraints.NONE);

    // Add the "View Activity Data" button
    HyperlinkButton viewDataSource = new HyperlinkButton();
    viewDataSource.setText(DM4JResourceUtilities.getUIString("ACTIVITY_STEP_ACTIVITYDATA"));
    viewDataSource.setVisible(true);
    viewDataSource.setIconTextGap(2);
    viewDataSource.setActive(true);
    viewDataSource.setIcon(ActivityIconManager.getInstance().getIcon("OUTPUT_DATA"));
    tblPanel.addAnchoredComponent(viewDataSource,
                                  new Insets(2, 0, 0, 5),
                                  tblRow++,
                                  0,
                                  1,
                                  1,
                                  GridBagConstraints.WEST);
    viewDataSource.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e)
        {
          buttonActivityData_actionPerformed(e);
        }
      });
    // The whole summary panel spans the four columns used by the step header row below.
    addFilledComponent(tblPanel,
                       GriddedPanel.LASTINGROUP,
                       row++,
                       0,
                       4,
                       1,
                       1);

    /*************************
     * Adds the default panels.
     *************************/
    // Add the steps title to the model panel.
    addAnchoredComponent(new JLabel(DM4JResourceUtilities.getActivityUIString("ACTIVITY_STEPS")), 
                         GriddedPanel.MIDLABELITEMINSETS, 
                         row,
                         0, 
                         1, 
                         1, 
                         GridBagConstraints.SOUTHWEST);

    // Progress bar.  If it's running, the button will be "Stop"
    _progressBar.setVisible(false);
    _progressBar.setStringPainted(true);
    _progressBar.setMinimumSize(new Dimension(300,20));
    addAnchoredComponent(_progressBar, 
                         MIDLABELITEMINSETS, 
                         row,
                         1, 
                         1, 
                         1, 
                         GridBagConstraints.EAST);
    _progressText.setVisible(false);
    addAnchoredComponent(_progressText, 
                         MIDLABELITEMINSETS, 
                         row,
                         2, 
                         1, 
                         1, 
                         GridBagConstraints.EAST);
    
    // Button to run activity
    _btnStartActivity.setText(DM4JResourceUtilities.getUIString("ACTIVITY_START"));
    // Row 1 holds the steps title, progress bar, progress text and run button in columns 0 to 3.
    addAnchoredComponent(_btnStartActivity, 
                         new Insets(0, 5, 2, 10), 
                         row++,
                         3, 1, 1, 
                         GridBagConstraints.EAST);   
    _btnStartActivity.addActionListener(new ActionListener() 
      {
        public final void actionPerformed(ActionEvent e)
        {
          buttonRunActivity_actionPerformed();
        }
      });
    
    JScrollPane scrollPane = new JScrollPane();
    _tableSteps = new ActivityTable(_activity);
    scrollPane.getViewport().add(_tableSteps);
    // Sets scroll increment for down and up arrows
    scrollPane.getVerticalScrollBar().setUnitIncrement(30);
    // The large weight lets the steps table take the leftover vertical space.
    addFilledComponent(scrollPane, 
                       GriddedPanel.MIDLABELITEMINSETS,
                       row++, 
                       0, 4, 200, GridBagConstraints.BOTH);
  }

  /**
   * Update the panel with progress
   */
  private void setUIRunning(final ActivityTask task)
  {
    // Nothing is updated without a task; the monitor only calls this when the manager returns one.
    if (task == null)
      return;
      
    // Update GUI on the event dispatch thread
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Read once so the button state and the progress message agree within one refresh.
        boolean isCancelling = task.getIsCancelling();
        if (task.getIsRunning())
        {
          _btnStartActivity.setText(DM4JResourceUtilities.getUIString("ACTIVITY_STOP"));
          // Disable stop button if activity is being cancelled
          _btnStartActivity.setEnabled(!isCancelling);
          
          _progressBar.setVisible(true);
          _progressText.setVisible(true);
          
          // Start progress bar at % complete
          _progressBar.setValue(task.getProgress());
          // For example 2 completed of 5 to run shows as "(2" + the step-of-steps text + "5)".
          _progressText.setText("("+task.getStepsCompleted()+
                                DM4JResourceUtilities.getUIString("ACTIVITY_STEP_OF_STEPS")+
                                task.getStepsToRun()+")");
        
          // Display a message if the activity is shutting down, null if not
          String s = (isCancelling) ? DM4JResourceUtilities.getActivityUIString("ACTIVITY_CANCELLING") :
                                      null;
          _progressBar.setString(s);
        }
        else
        {
          _progressBar.setVisible(false);
          _progressText.setVisible(false);
          _btnStartActivity.setText(DM4JResourceUtilities.getUIString("ACTIVITY_START"));
          _btnStartActivity.setEnabled(true);
        }
      }
    });
  }
  
  /** 
   * Refresh the steps in the UI. 
   */
  private void refreshStepsUI()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        _tableSteps.refresh();
      }
    });
  }
  

  /**
   * Start a thread that will update the UI periodically as the activity runs.
   * @param activity
   */
  private void startActivityTaskMonitor(AbstractActivity activity)
  {
    final AbstractActivity sourceActivity = activity;
    Thread thread = new Thread("DMR$ActvityViewerMonitor") 
    {
      public void run()
      {
        // Checked once before the loop; afterwards only an interrupt during sleep ends the thread,
        // which removeNotify triggers.
        if (Thread.currentThread().isInterrupted())
          return;
        
        ActivityTaskManager taskMgr = ActivityTaskManager.getInstance();
        // Polls the task manager once a second for as long as the viewer is shown, so UI updates
        // lag the task by up to a second.
        while (true)
        {
          // Looks the task up by activity name, so a task started elsewhere for the same activity
          // is also reflected here.
          ActivityTask task = taskMgr.getTask(sourceActivity.getName());
          if (task != null)
          {
            // Update the UI
            setUIRunning(task);
            
            // Update steps if necessary              
            int thisStepIndex = task.getLastStepRun();

            // Have to make sure it's not already updated
            if (thisStepIndex >= 0 &&
                thisStepIndex != getLastStepUpdated())
            {
              setLastStepUpdated(thisStepIndex);
              refreshStepsUI();
            }
          }
            
          // Sleep is the only interruption point; the break here is how removeNotify stops the
          // monitor.
          try { sleep(1000); } 
          catch (InterruptedException e) 
          {
            break;
          }
        }
      }
    };
    
    thread.start();
    
    // Retain reference to thread
    _monitorThread = thread;
  }

  /** Set the integer value of the last step output updated. */
  private void setLastStepUpdated(int step)
  {
    _lastStepUpdated = step;
  }

  /** Resets the _lastStepUpdated flag** */
  private void resetLastStepUpdated()
  {
    setLastStepUpdated(-1);
  }

  /** Gets the step index of the last step updated. */
  private int getLastStepUpdated()
  {
    return _lastStepUpdated;
  }
  
  /**
   * Clean up resources when this viewer is no longer used.
   */
  public void removeNotify()
  {
    // Interrupting the monitor when the panel leaves the hierarchy stops the per-second polling;
    // without it the thread would keep running and keep this viewer reachable.
    super.removeNotify();
    
    if (_monitorThread != null)
      _monitorThread.interrupt();
     
    _monitorThread = null;
  }
  
  private void doEditComment()
  {
    String comment = _activity.getComment(); 
    EditCommentPanel inPanel = new EditCommentPanel(comment);
    EditCommentDialog dlg = 
      new EditCommentDialog(BrowserFrame.getMainFrame(),
                                               inPanel,
                                               DM4JResourceUtilities.getActivityUIString("ACTIVITY_COMMENT_EDIT_TITLE"),
                                               null);
    dlg.setPanel(inPanel);
    dlg.setSize(300,200);
    dlg.setNoHelp();
    dlg.setVisible(true);
    // The comment is stored only after OK, which first checks the 200-character limit.
    if (dlg.isOk())
    {
      BrowserFrame mainFrame = BrowserFrame.getMainFrame();
      mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // The new comment is set on the activity before store; if store fails it stays in memory
      // while the field still shows the old text.
      _activity.setComment(inPanel.getComment());
      try
      {
        _activity.store();
        _txtCommentField.setText(inPanel.getComment());
      }
      catch(Exception ex)
      {
        JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
                                      DM4JResourceUtilities.getActivityUIString("CANNOT_STORE"),
                                      DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();
      }
      finally
      {
        // Restores the cursor whether or not store succeeded.
        mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * Performs the "Run Activity" action.  This can be either to stop
   * or start the running activity.
   */
  private void buttonRunActivity_actionPerformed()
  {
    BrowserFrame mainFrame = BrowserFrame.getMainFrame();
    // Looked up by activity object here, while the monitor and StopActivity look tasks up by name.
    ActivityTask task = ActivityTaskManager.getInstance().getTask(_activity);
    boolean isRunning = false;
    if (task != null)
      isRunning = task.getIsRunning();

    if (!isRunning)
    {
      // For apply and test activities, check the model signature first
      if (_activity instanceof AbstractApplyActivity ||
          _activity instanceof AbstractTestActivity)
      {
        boolean proceed = validateModelSignature(_activity);
        if (proceed == false)
          return;
      }

      // Check if split step will be run.  Only warn.
      SplitStep split = _activity.findSplitStep();
      if (split != null) 
      {
        // Only show confirmation screen if split step is disabled
        // or skipped.
        if (!split.getIsEnabled() || split.isSkipped(_activity))
        {
          // Warn if an enabled test metric or residual plot step
          // is not complete.
          TestMetricStep testStep = _activity.findTestMetricStep();
          ResidualPlotStep plotStep = _activity.findResidualPlotStep();
          if (!(testStep != null && testStep.getIsEnabled() && !testStep.getIsComplete()) &&
              !(plotStep != null && plotStep.getIsEnabled() && !plotStep.getIsComplete()))
            ; // do nothing         
          else
          {
            // One of the steps is out of date.  Flag!
            int res = JOptionPane.showConfirmDialog(mainFrame, 
                                                    BrowserUtils.getActivityBundleInstance().getString("NO_SPLIT_PROCEED"), 
                                                    DM4JVersion.getFullBrowserName(), 
                                                    JOptionPane.YES_NO_OPTION);
            // If user says no (i.e. don't proceed) then abort 
            if (res == javax.swing.JOptionPane.NO_OPTION)
            {
              return;
            }
          }
        }
      }

      mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // This task object is used only to count steps and give the name for the running-task
      // display; the manager starts the run from the activity itself.
      ActivityTask activityTask = new ActivityTask(_activity);

      // Only start the activity if there are steps to run
      if (activityTask.getStepsToRun() > 0)
      {
        // The button stays disabled until the monitor sees the task running and enables it again
        // as Stop.
        _btnStartActivity.setEnabled(false);
  
        // Reset the last step updated
        resetLastStepUpdated();
        
        ActivityTaskManager.getInstance().start(_activity);
      
        // Update UI
        _btnStartActivity.setText(DM4JResourceUtilities.getUIString("ACTIVITY_STOP"));
        BrowserFrame.getMainFrame().showRunningTask(activityTask.getName(),
                                                    false,
                                                    false);
      }
      else
      {
        // Tell user that there are no steps to run.
        JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
                                      DM4JResourceUtilities.getActivityUIString("TASK_NO_STEPS_TO_RUN"), 
                                      DM4JVersion.getFullBrowserName(), JOptionPane.INFORMATION_MESSAGE);
      }

      // Reached on both branches so the wait cursor is always cleared, except when an exception
      // escapes.
      mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    else
    {
        // Confirm with user that they want to cancel the activity.
        int res = JOptionPane.showConfirmDialog(BrowserFrame.getMainFrame(), 
                                                DM4JResourceUtilities.getUIString("ACTIVITY_STOP_PROMPT"), 
                                                DM4JVersion.getFullBrowserName(), 
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.QUESTION_MESSAGE);
        // If user says no, then return
        if (res != javax.swing.JOptionPane.YES_OPTION)
        {
          return;
        }

        // Stop the activity
        mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Stopping runs on a worker so the two-second wait for idle does not block the event
        // thread.
        _stopWorker = new StopActivity();
        _stopWorker.start();
        mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));    
    }
  }

  /**
   * Checks that the source build activity and its mining model still exist
   * and that the model signatures of the build and apply activities match.
   * If they don't match, the user is asked whether to re-synchronize the
   * apply activity with the build activity.
   * 
   * @param applyActivity
   * @return true if the activity may proceed, false otherwise
   */
  public static boolean validateModelSignature(AbstractActivity applyActivity)
  {
    class ValidateBuildActivityThread extends LongRunningProcess
    {
      private boolean _signatureMatches = false;
      private boolean _modelExists = false;
      private AbstractActivity _buildActivity = null;
      private AbstractApplyActivity _applyActivity = null;
      
      public ValidateBuildActivityThread(AbstractApplyActivity applyActivity)
      {
        _applyActivity = applyActivity;
      }
      public AbstractActivity getBuildActivity() 
      { return _buildActivity; }
      public boolean getSignatureMatched() 
      { return _signatureMatches; }
      public boolean getModelExists()
      { return _modelExists; }
      
      public void run()
      {
        Connection dbcon = null;            
        try
        {
          // Update progress bar stage
          getProgressBar().updateProgress(DM4JResourceUtilities.getActivityUIString("ACTIVITY_APPLY_VALIDATING"), "");
          
          // Open a db connection
          dbcon = DM4JConnectionManager.getDbConnection();
          
          // Restore the build activity; one that was deleted stays null
          if (AbstractActivity.activityExists(dbcon, _applyActivity.getSourceActivityName()))
            _buildActivity = 
              AbstractActivity.restore(_applyActivity.getSourceActivityName());
          if (_buildActivity == null)
          {
            getProgressBar().setDoneStatus();
            return;
          }
          
          // Determine whether the model signatures match
          BuildStep buildStep = _buildActivity.findBuildStep();
          String sigBuild = buildStep.getModelSignature();
          String sigApply = _applyActivity.getModelSignature();
          
          // Two null signatures count as matching; exactly one null never matches.
          if (sigBuild == null && sigApply == null)
            _signatureMatches = true;
          else if (sigBuild == null || sigApply == null)
            ; // leave as false as one signature is not/no longer valid
          else if (sigBuild.equals(sigApply))
            _signatureMatches = true;
          
          // Is the model dropped?
          String buildMiningModel = buildStep.getOutputMiningName();
          // The model counts as existing whenever the build step still names an output model; the
          // database is not queried.
          _modelExists = (buildMiningModel != null);
          
          getProgressBar().setDoneStatus();
        }
        catch(Exception ex)
        {
          setException(ex);
          getProgressBar().setDoneStatus();
        }
        finally
        {
          if (dbcon != null)
          {
            // Close the connection
            try { dbcon.close(); } 
            catch (Exception ex) { ex.printStackTrace(); }
          }
        }
      }
    }
    ValidateBuildActivityThread runnable = 
      new ValidateBuildActivityThread((AbstractApplyActivity)applyActivity);
    ProgressBar prog = new ProgressBar(BrowserFrame.getMainFrame(),
                                       DM4JResourceUtilities.getUIString("ACTIVITY_CREATION"),
                                       (LongRunningProcess) runnable,
                                       true);
    runnable.setProgressBar(prog);
    // The checks below read the result fields, so they rely on start returning only after run has
    // finished.
    prog.start(DM4JResourceUtilities.getUIString("ACTIVITY_CREATE_ACTIVITY"), null);

    // If an exception occurred, print it out
    if (runnable.getException() != null)
    {
      runnable.getException().printStackTrace();
      return false;
    }
    
    if (prog.hasUserCancelled())
      // User cancelled the validation
      return false;
    
    // Perform the model signature check!
    if (runnable.getBuildActivity() == null)
    {
      JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
                                    DM4JResourceUtilities.getActivityUIString("ACTIVITY_APPLY_NOBUILD_ACTIVITY"), 
                                    DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
      // Abort
      return false;
    }
    else if (!runnable.getModelExists())
    {
      JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
                                    DM4JResourceUtilities.getActivityUIString("ACTIVITY_APPLY_NOMINING_MODEL"), 
                                    DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
      // Abort
      return false;
    }
    else if (!runnable.getSignatureMatched())
    {
      // Ask if they want to sync the activities
      int sync = JOptionPane.showConfirmDialog(BrowserFrame.getMainFrame(), 
                                        DM4JResourceUtilities.getActivityUIString("ACTIVITY_APPLY_MUST_RESYNC"), 
                                        DM4JVersion.getFullBrowserName(), JOptionPane.YES_NO_OPTION);
      // Only No aborts the run; closing the dialog leads to a resync.
      if (sync == JOptionPane.NO_OPTION)
      {
        // Do not carry on
        return false;
      }
      // else carry on
      else
      {
        class RefactorActivityThread extends LongRunningProcess
        {
          private AbstractActivity _buildActivity = null;
          private AbstractApplyActivity _applyActivity = null;
          
          public RefactorActivityThread(AbstractActivity buildActivity,
                                        AbstractApplyActivity applyActivity)
          {
            _buildActivity = buildActivity;
            _applyActivity = applyActivity;
          }

          public void run()
          {
            Connection dbcon = null;            
            try
            {
              // Update progress bar stage
              getProgressBar().updateProgress(DM4JResourceUtilities.getActivityUIString("ACTIVITY_APPLY_SYNCING_WITH_BUILD"), "");
              
              // Open a db connection
              dbcon = DM4JConnectionManager.getDbConnection();
              
              // Reset all the steps without dropping the tables
              boolean dropTables = false;
              // Steps are reset while keeping their tables, and a reset failure aborts before any
              // refactoring.
              if (!_applyActivity.resetAllSteps(dropTables))
                throw new Exception(DM4JResourceUtilities.getActivityUIString("ACTIVITY_APPLY_FAILED_RESET"));              

              // Now add in the new build steps
              _applyActivity.refactorSteps(_buildActivity);
                       
              // Now update the model and sig info
              getProgressBar().updateProgress(DM4JResourceUtilities.getActivityUIString("ACTIVITY_APPLY_UPDATING_FROM_BUILD"), "");
              BuildStep buildStep = _buildActivity.findBuildStep();
              // The signature is copied from the build step so the next validation finds a match.
              _applyActivity.setModelSignature(buildStep.getModelSignature());
              _applyActivity.setModelName(buildStep.getOutputMiningName());
              
              // Save the activity
              _applyActivity.store();
              getProgressBar().setDoneStatus();
            }
            catch(Exception ex)
            {
              setException(ex);
              getProgressBar().setDoneStatus();
            }
            finally
            {
              if (dbcon != null)
              {
                // Close the connection
                try { dbcon.close(); } 
                catch (Exception ex) { ex.printStackTrace(); }
              }
            }
          }
        }
        RefactorActivityThread rthread = 
          new RefactorActivityThread(runnable.getBuildActivity(), (AbstractApplyActivity)applyActivity);
        ProgressBar refactorProgresBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                                  "",
                                                  (LongRunningProcess) rthread,
                                                  true);
        rthread.setProgressBar(refactorProgresBar);
        refactorProgresBar.start(DM4JResourceUtilities.getActivityUIString("ACTIVITY_APPLY_SYNCING_WITH_BUILD"), null);

        // If an exception occurred, print it out
        if (rthread.getException() != null)
        {
          rthread.getException().printStackTrace();
          // Tell user that the activity could not be synced
          JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
                                        DM4JResourceUtilities.getActivityUIString("ACTIVITY_APPLY_FAILED_SYNC"),
                                        DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE, null);
          return false;
        }
        
        // A user cancel after the resync may leave it only partly applied, but the run is still
        // refused.
        if (refactorProgresBar.hasUserCancelled())
          return false;
      }
    }

    // True means either the signatures matched or the resync finished without an error or cancel.
    return true;
  }
  
  /**
   * Performs the "Related Tables" action
   * @param e
   */
  private void buttonRelatedTables_actionPerformed(ActionEvent e)
  {
    HyperlinkButton b = (HyperlinkButton)e.getSource();
    // Inactive links do nothing.
    if (!b.isActive())
      return;

    // Pop up window so user can view/pick the table to view
    new RelatedTablesPickerFrame(_activity, b);
  }

  /**
   * Performs the "Load Build Activity" action from the Apply activity.
   * Selects the source build activity in the browser.
   * 
   * @param e ActionEvent
   */
  private void buttonBuildActivity_actionPerformed(ActionEvent e)
  {
    BrowserFrame mainFrame = BrowserFrame.getMainFrame(); 
    HyperlinkButton b = (HyperlinkButton)e.getSource();

    // Find the BuildActivity and click on it in the treeview
    mainFrame.findComponent(ActivityUtils.mapActivityTypeToItemType(_activity.getType()), 
                            b.getText(),
                            true);
  }
  
  /**
   * Performs the "Activity Data" action
   * @param e
   */
  private void buttonActivityData_actionPerformed(ActionEvent e)
  {
    HyperlinkButton b = (HyperlinkButton)e.getSource();
    if (!b.isActive())
      return;

    // Pop up window so user can view/pick the data set to view
    new OutputDataPickerFrame(_activity, b);
  }

 /**
  * Performs the "Case Table" viewing action
  * Pops up a viewing window
  * @param e
  */
  private void buttonCaseTable_actionPerformed(ActionEvent e)
  {
    HyperlinkButton b = (HyperlinkButton)e.getSource();
    if (!b.isActive())
      return;
    
    // Pop up window so user can view the data in the table
    new OutputDataViewerFrame(new HyperlinkButtonDataSource(_activity.getCaseTable().getSchema(), 
                                                            _activity.getCaseTable().getName(), 
                                                            _caseTableIsView), 
                              getActivity());
  }

  /**
   * Performs the "Target Table" viewing action
   * Pops up a viewing window
   */
  private void buttonTargetTable_actionPerformed(ActionEvent e)
  {
    HyperlinkButton b = (HyperlinkButton)e.getSource();
    if (!b.isActive())
      return;

    // Pop up window so user can view the data in the table
    new OutputDataViewerFrame(new HyperlinkButtonDataSource(_activity.getTargetTable().getSchema(), 
                                                            _activity.getTargetTable().getName()));
  }

  /**
   * Return the activity this viewer represents
   */
  public AbstractActivity getActivity()
  {
    return _activity;
  }
  
  /**
   * Find a step's panel in the table.
   * @param step AbstractStep whose panel to find
   * @return ActivityStepPanel if found, null otherwise 
   */
  public ActivityStepPanel getStepPanelFor(AbstractStep step)
  {
    ActivityStepPanel thisStepPanel = null;
    // Returns null when the table has no step of the given class.
    for (int i = 0; i < _tableSteps.getStepCount(); i++)
    {
      ActivityStepPanel aStepPanel = _tableSteps.getStepPanelAt(i);
      // Panels are matched by the step's runtime class name, not by identity, so the first panel
      // whose step has the same class is returned even if the activity holds several steps of that
      // class.
      if (aStepPanel.getStep().getClass().getName().equals(step.getClass().getName()))
      {
        thisStepPanel = aStepPanel;
        break;
      }
    }
    
    // Return
    return thisStepPanel;
  }
  
  /**
   * Inner class which handles stopping an activity the user has started.
   */
  class StopActivity extends SwingWorkerBasic
  {
    public Object construct()
    {
      // Disable stop button
      _btnStartActivity.setEnabled(false);

      ActivityTaskManager taskMgr = ActivityTaskManager.getInstance();

      // Ask activity to stop safely
      taskMgr.stop(_activity.getName());
      
      // Wait for task to stop
      ActivityTask task = taskMgr.getTask(_activity.getName());
     
      // Block until the task is idle
      while (!task.getIsIdle())
      {
        // An interrupt is swallowed and the loop keeps waiting; cancelling this worker does not
        // end the wait.
        try { Thread.sleep(2000); } catch (InterruptedException ex) { }
      }
      
      return true; 
    }
  }
  
  /** 
   * This is the dialog where editing comments takes place.
   */
  class EditCommentDialog extends DM4JSimpleDialog
  {
    public EditCommentDialog(JFrame           parent,
                             JPanel           panel,
                             String           title,
                             String           helpId)
    {
        super(parent, panel, title, helpId);
    }

    /**
     * Lets user press OK button.  Does validation on panel.
     */
    protected void okActionPerformed(ActionEvent e)
    {
      if (!((EditCommentPanel)getDialogPanel()).doValidation())
        return;

      super.okActionPerformed(e);
    }

    /**
     * Performs "Cancel" action.
     */
    protected void cancelActionPerformed(ActionEvent e)
    {
      super.cancelActionPerformed(e);
    }
  }

  /** 
   * The panel that gets contained within the dialog.
   */
  class EditCommentPanel extends GriddedPanel
  {
    private JTextArea _commentField = new JTextArea();
    /**
     * Field initializers run before the constructor body, so this validates the still-empty text
     * area and can only yield true; the result is never read afterwards.
     */
    boolean valid = doValidation();

    /**
     * Constructor
     */
    EditCommentPanel(String oldComment)
    {
      // Set comment area to be wrapped
      _commentField.setText(oldComment);
      _commentField.setLineWrap(true);
      _commentField.setWrapStyleWord(true);
      // A very wide column count makes the preferred width large; the scroll pane and line
      // wrapping keep the text area usable inside the 300x200 dialog.
      _commentField.setColumns(4000);
      
      // Add the individual parts to the panel

      int tmp = 0;
      /*************************
       * Add the comment text to panel
       *************************/
      JLabel commentLabel = new JLabel();
      commentLabel.setText(DM4JResourceUtilities.getActivityUIString("ACTIVITY_COMMENT"));
      addFilledComponent(commentLabel, TOPLABELITEMINSETS, tmp++, 0, 2, 1, GridBagConstraints.HORIZONTAL);

      // put the text area in a scrollpane
      JScrollPane scrollPane = new JScrollPane();
      scrollPane.getViewport().add(_commentField);      
      addFilledComponent(scrollPane, MIDLABELITEMINSETS, tmp++, 0, 2, 5, GridBagConstraints.BOTH);
    }

    /**
     * Does validation on this panel.  This is used by the
     * dialog when user presses "OK".
     * @return true if ok, false otherwise
     */
    public boolean doValidation()
    {
      // Comments are limited to 200 characters
      if (_commentField.getText().length() > 200)
      {
        JOptionPane.showOptionDialog(this, 
                                     DM4JResourceUtilities.getUIString("ACTIVITY_COMMENT_TOOLONG")
                                        +200, 
                                     DM4JVersion.getFullBrowserName(), 
                                     JOptionPane.DEFAULT_OPTION, 
                                     JOptionPane.ERROR_MESSAGE, 
                                     null, 
                                     null, 
                                     null);
        return false;
      }

      return true;
    }

    /**
     * Return the new comment to the main panel.
     * @return String
     */
    public String getComment()
    {
      return _commentField.getText();
    }
  }
}

/*
 * Shows the regression test metrics of one tree node as a tabbed pane with up to three tabs:
 * predictive confidence, the metric values, and the test task details. The constructor decides
 * from the metrics' model name whether the predictive confidence tab exists. loadViewer then adds
 * placeholder tabs, records in m_tabIndex which logical tab sits at each position, and loads the
 * selected one. Each load, the first one and every one after a tab change, runs LoadTab on its own
 * thread. LoadTab rereads the task details from the database into the viewer's fields, then swaps
 * the cached panel in on the event thread; the task panel reads those fields back through the
 * viewer's getters.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.datamining.ExecutionHandle;
import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.TestTask;
import javax.datamining.supervised.regression.RegressionTestMetrics;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.HyperlinkButtonMiningResult;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.browser.viewer.activity.MiningResultViewerFrame;
import oracle.dmt.dm4j.browser.viewer.activity.OutputDataViewerFrame;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.supervised.OraTestTask;
import oracle.dmt.jdm.supervised.regression.OraRegressionTestMetrics;

public class RegressionTestMetricsViewer extends JTabbedPane
{
 

  /**
   * Set again by every loadTaskInfo call from the node's object; the details, task and predictive
   * confidence panels all read it.
   */
  protected RegressionTestMetrics m_testMetrics;

  /**
   * These three panels are created by the first load of their tab and reused afterwards, so later
   * loads put back the same instance.
   */
  protected CPredictiveConfidencePanel m_predConfPanel;
  protected RegressionTestDetailsPanel m_testPanel = null;
  protected RegressionTestTaskPanel m_taskPanel = null;
  protected LeafNodeData m_nd = null;
  /**
   * Maps a tab position to one of the logical ids PC_TAB, TEST_TAB or TASK_TAB; loadViewer builds
   * it anew each time it runs.
   */
  protected int [] m_tabIndex;
  /**
   * These logical ids are static and non-final, so every viewer shares them; the constructor
   * resets them to 0, 1 and 2 when a model name exists, and NUM_TAB sizes m_tabIndex.
   */
  static int PC_TAB = 0;
  static int TEST_TAB = 1;
  static int TASK_TAB = 2;
  static int NUM_TAB = 3;
  
  protected String m_testMetricsName =  null;
  protected String m_taskName =  null;
  /**
   * Start of the test task's execution, taken from its execution handle; null until loaded, or
   * when the handle reports no start time.
   */
  protected Timestamp m_startingTimestamp;
  /**
   * Start time plus the reported duration; stays null when either of them is missing.
   */
  protected Timestamp m_completionTimestamp;
    
  protected String m_creatorInfo = "";

  protected String m_inputTableName;

  /**
   * Schema of the input data, taken from the test data URI or else the connection's user name; the
   * task panel also shows it as the output schema.
   */
  protected String m_inputSchemaNamea;

  /**
   * Name of the test metrics object that the task produced, shown in the task panel as the output
   * table.
   */
  protected String m_testOutputResultName;


  /**
   * shift value applied to target attribute before building model 
   */
  protected Double m_shift = new Double(0.0);

  
  /**
   * scale value applied to target attribute before building model
   */
  protected Double m_scale = new Double(1.0);

  private static final String SQL_MINING_TEST = "SELECT * FROM  DM4J$RESULTS_STATE_V WHERE TYPE='TEST' AND UPPER(NAME) = ?";

  private static final String CREATION_DATE = "CREATION_DATE";

  private static final String TASK = "TASK_NAME";

  
  /**
   * Decided once in the constructor; it controls whether loadViewer adds the first tab and whether
   * LoadTab treats id 0 as the predictive confidence tab.
   */
  private boolean m_showPredictiveConfTab = true;
  

  public RegressionTestMetrics getRegressionTestMetrics()
  {
    return m_testMetrics;
  }
 
  public String getTaskName()
  {
    return m_taskName;
  }
 

  protected void setCreatorInfo(String info) throws JDMException
   {
     m_creatorInfo = info;
   }

   public String getCreatorInfo()
   {
     return m_creatorInfo;
   }

   /**
    * Copies the date into a new Timestamp; a null argument throws from d.getTime().
    */
   protected void setCreationDate(java.util.Date d) throws JDMException
   {
     m_startingTimestamp =  new Timestamp(d.getTime());
   }

   /**
    * Returns a new Date rather than the stored Timestamp, or null before any start time has been
    * loaded.
    */
   public java.util.Date getCreationDate()
   {
     if (m_startingTimestamp == null)
     {
       return null;
     }
     return new Date(m_startingTimestamp.getTime());
   }


   protected void setCompletionTimestamp(java.util.Date d)
   {
     
     m_completionTimestamp =  new Timestamp(d.getTime());
   }

   public Timestamp getCompletionTimestamp()
   {
     return m_completionTimestamp;
   }


   protected void setInputTableName(String name)
   {
     m_inputTableName = name;
   }

   public String getInputTableName()
   {
     
     return m_inputTableName;
   }

   protected void setInputSchemaName(String name)
   {
     m_inputSchemaNamea = name;
   }

   public String getSchemaName()
   {
     return m_inputSchemaNamea;
   }

   protected void setTestOutputResultName(String name)
   {
     m_testOutputResultName = name;
   }

   public String getTestOutputResultName()
   {
     return m_testOutputResultName;
   }


  /**
   * Hands shift and scale to the metrics object before any tab is built, picks the tab layout from
   * the model name, and starts loading the first position. Any exception is printed and swallowed,
   * so a failure can leave the pane partly built.
   */
  public RegressionTestMetricsViewer(LeafNodeData nd, Double shift, Double scale)
  {
    try 
    {
        m_shift = shift;
        m_scale = scale;
      
        m_nd = nd;

        // The node's object must be an OraRegressionTestMetrics, or the cast throws and control
        // goes to the catch below.
        OraRegressionTestMetrics m  = (OraRegressionTestMetrics) m_nd.getOdmObject(); 
        m.setTargetNormalizationDetails(shift, scale);

        // Without a model name the predictive confidence tab is left out, so the test and task
        // tabs move down one position. The logical ids stay fixed; m_tabIndex maps positions to them.
        if (m.getModelName() == null)
        {
          m_showPredictiveConfTab = false;
          
          // In this layout position 0 holds the test metrics tab, so that is the tab loaded first.
          this.loadViewer(0);     
        }
        else
        {
          m_showPredictiveConfTab = true;
          // With a model name all three tabs are present, at positions 0, 1 and 2.
          PC_TAB = 0;
          TEST_TAB = 1;
          TASK_TAB = 2;
          
          this.loadViewer(PC_TAB);
        }

     this.setMinimumSize(BrowserFrame.m_prefRightPaneSize);      
      
    }
    catch(Exception ex) 
    {
      ex.printStackTrace();
    }
  }

  /**
   * Passes null for shift and scale; these replace the field defaults of 0.0 and 1.0 and go to
   * setTargetNormalizationDetails unchanged.
   */
  public RegressionTestMetricsViewer(LeafNodeData nd)
  {
    this(nd, null, null);
  }

  /**
   * load this viewer
   * @param tab the tab to display
   * @throws Exception
   */
  protected void loadViewer(int tab) throws Exception{
    // i counts positions as tabs are added. With a model name m_tabIndex ends as {0, 1, 2};
    // without one it is {1, 2, 0}, and the last slot is never reached because only two tabs exist.
    int i = 0;
    m_tabIndex = new int[NUM_TAB];
    // The predictive confidence tab is only shown when the test metrics name a model.
    if(m_showPredictiveConfTab){
      this.addTab(DM4JResourceUtilities.getUIString("TESTMETRICS_PC_TAB"), null, new LoadingStatusPanel(),
                  DM4JResourceUtilities.getUIString("TESTMETRICS_PC_TAB"));
      m_tabIndex[i++] = PC_TAB;
    }
    this.addTab(DM4JResourceUtilities.getUIString("RESULT_TEST_METRICS_TAB"), null, new LoadingStatusPanel(),
                DM4JResourceUtilities.getUIString("RESULT_TEST_METRICS_TAB"));
     m_tabIndex[i++] = TEST_TAB;
    
    this.addTab(DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"), null, new LoadingStatusPanel(),
                DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"));
    m_tabIndex[i++] = TASK_TAB;
    
    // The first load and setSelectedIndex both run before the listener is attached, so the initial
    // selection does not start a second load.
    showTab(tab);
    this.setSelectedIndex(tab);
    // From here on, every selection change loads the newly selected position on a fresh thread.
    addChangeListener(new tabChangeListener());
    
  }

  /**
   * Each call starts its own thread, so loads for several quick selections can run at the same
   * time.
   */
  protected void showTab(int tab)
  {
      Thread th = new Thread(new LoadTab(tab, this));
      th.setPriority(Thread.NORM_PRIORITY);
      th.start();
  }
  
  
  /**
   * Helper object used to load a tab on the viewer.
   *
   */
  class LoadTab implements Runnable
  {
    /**
     * A tab position, not a logical id; run translates it through m_tabIndex.
     */
    int tab;
    GriddedPanel panel;
    RegressionTestMetricsViewer viewer;
    /**
     * Holds the exception caught by run, after it has been printed.
     */
    Exception exception = null;

    public LoadTab(int tab, RegressionTestMetricsViewer viewer)
    {
      this.tab = tab;
      this.viewer = viewer;
    }


    /**
     * Reloads the metrics object and name from the node, looks up the test task that produced
     * them, and stores its input table, schema, output name and times on the viewer. Any exception
     * makes it return quietly and keeps whatever was set before the failure. Both connections are
     * closed either way.
     */
    public void loadTaskInfo() throws Exception
    {
      Connection dmeConn = DM4JConnectionManager.getConnection();
      java.sql.Connection dbConn = DM4JConnectionManager.getDbConnection();
      
      try {
          // This runs on every load, so each tab uses the node's object as it is when that load
          // runs.
          m_testMetrics = (RegressionTestMetrics) m_nd.getOdmObject();
          m_testMetricsName = m_nd.getName();

          // If no task is found, the task name and every field derived from the task keep their
          // earlier values.
          String taskName = DMEMetadata.getInstance().getTaskNameForMiningObject(dbConn, "TEST", m_testMetricsName);
          if (taskName != null)
          {
            m_taskName = taskName;
            
            TestTask test = (TestTask) dmeConn.retrieveObject(DMEMetadata.fixObjectNameWhenLoad(taskName), NamedObject.task);

            if (test != null)
            {
                OraTestTask t = (OraTestTask) test;
                String tName = t.getTestData().getURI();

                // A URI with exactly two dot-separated parts is read as schema then table, in that
                // order. For example, "A.B" sets schema "A" and table "B". Any other count keeps
                // the whole URI as the table name.
                StringTokenizer tok = new StringTokenizer(tName, ".", false);
                String schemaName = null;

                if (tok.countTokens() == 2)
                {
                    schemaName = tok.nextToken();
                    this.viewer.setInputTableName(tok.nextToken());
                }
                else
                {
                    this.viewer.setInputTableName(tName);
                }
                
                // If the URI gave no schema, the database user name of the connection is used as
                // the schema.
                if (schemaName == null)
                {
                    // get default schema name
                    schemaName = dbConn.getMetaData().getUserName();
                }

                this.viewer.setInputSchemaName(schemaName);
                
                // get output test result name
                String tmName = test.getTestMetricsName();
                this.viewer.setTestOutputResultName(tmName);

                ExecutionHandle exh = t.getExecutionHandle();
                java.util.Date startTime = exh.getStartTime();
                if (startTime != null)
                {
                 this.viewer.setCreationDate(startTime);
                 
                 Integer duration = exh.getDurationInSeconds();
                 if (duration != null)
                 {
                   // The duration is in seconds and is scaled to milliseconds; a start of t ms
                   // with a duration of 90 gives t + 90000 ms.
                   java.util.Date completionDate = new java.util.Date(startTime.getTime()+ 1000*duration.intValue());

                   this.viewer.setCompletionTimestamp(completionDate);
                 }
                }
            }
          }
      }
      catch(Exception ex)
      {
        return;
      }
      finally{
        // This also runs after the early return in the catch, so both connections are closed on
        // failure too.
        if(dbConn!=null)
          dbConn.close();
        if(dmeConn!=null)
          dmeConn.close();
      }
    }


      /**
       * Loads the task info first, so the task panel built below can read it. It then picks or
       * builds the panel for the position's logical id and passes it to the event thread to
       * replace the placeholder.
       */
      public void run()
      {
          try 
          {

            loadTaskInfo();

              panel = null;
            
              // The predictive confidence branch is only taken when that tab exists. Without it,
              // the 0 left in the unused slot is never mistaken for PC.
              if (viewer.m_showPredictiveConfTab && m_tabIndex[tab] == PC_TAB)
              {
                  if (m_predConfPanel == null)
                  {
                    m_predConfPanel = new CPredictiveConfidencePanel(viewer);
                  }
                  panel = m_predConfPanel;     
              }
              else if (m_tabIndex[tab] == TEST_TAB)
              {
                if (m_testPanel == null)
                {                  
                    // Built only once, and its values are read only at construction, so later
                    // loads of this tab show the first reading.
                    m_testPanel = new RegressionTestDetailsPanel(viewer.m_nd);
                }
                panel = m_testPanel;
              }
              else if (m_tabIndex[tab] == TASK_TAB)
              {
                if (m_taskPanel == null)
                {
                   // Also built only once; its constructor reads the viewer fields that
                   // loadTaskInfo has just filled.
                   m_taskPanel = new RegressionTestTaskPanel();
                }
                panel = m_taskPanel;
              }

              // setComponentAt changes the Swing component tree, so it is queued on the event
              // thread; the runnable reads this LoadTab's panel field when it runs.
              EventQueue.invokeLater(new Runnable()
              {
                public void run()
                {
                  setComponentAt(tab, panel);
                }
              });
          }
          catch(Exception ex) 
          {
              exception = ex;
              ex.printStackTrace();
          }
      }
  }

    /**
     * Listener, used to load the selected tab
     */
    class tabChangeListener implements ChangeListener
    {
        /**
         * Reloads whichever position is now selected, even one that was loaded before.
         */
        public void stateChanged(ChangeEvent e)
        {
            showTab(((JTabbedPane) e.getSource()).getSelectedIndex());
        }
    }

    /**
     * Maps the selected position straight to a help id without using m_tabIndex. Position 0, and
     * any position other than 1 or 2 such as -1 with nothing selected, gives the predictive
     * confidence id.
     */
    public String getHelpId()
    {
        int index = getSelectedIndex();
        if(index==0)
             return "REGRESS_TESTMETRICS_PC";
        else if(index == 1)
            return "REGRESS_TESTMETRICS";
        else if(index == 2)
            return "REGRESS_TESTMETRICS_TASK";
        else
           return "REGRESS_TESTMETRICS_PC";
    }


    /**
     * Two-column grid of the four regression metrics: the label goes in column 1 and the value in
     * column 2, one row each, starting at row 1.
     */
    class RegressionTestDetailsPanel extends GriddedPanel
    {
        LeafNodeData nd;
              
        protected JLabel m_meanAbsoluteError = new JLabel();                
        protected JLabel m_meanActualValue = new JLabel();
        protected JLabel m_meanPredictedValue = new JLabel();
        protected JLabel m_RMSError = new JLabel();

        protected JLabel m_filler = new JLabel();

        public RegressionTestDetailsPanel(LeafNodeData nd)
        {
     
            this.nd = nd;
            int row = 1;
    
            // build metrics panel
            JLabel meanAbsoluteErrorLabel = new JLabel(DM4JResourceUtilities.getUIString("REGRESS_TESTMETRICS_MAE"));          
            addComponent(meanAbsoluteErrorLabel, TOPLABELITEMINSETS, row, 1);
            addComponent(m_meanAbsoluteError, TOPVALUEITEMINSETS, row++, 2);

            JLabel meanActualValueLabel = new JLabel(DM4JResourceUtilities.getUIString("REGRESS_TESTMETRICS_MAV"));                      
            addComponent(meanActualValueLabel, MIDLABELITEMINSETS, row, 1);
            addComponent(m_meanActualValue, MIDVALUEITEMINSETS, row++, 2);


            JLabel meanPredictedValueLabel = new JLabel(DM4JResourceUtilities.getUIString("REGRESS_TESTMETRICS_MPV"));
            addComponent(meanPredictedValueLabel, MIDLABELITEMINSETS, row, 1);
            addComponent(m_meanPredictedValue, MIDVALUEITEMINSETS, row++, 2);
            
            JLabel RMSErrorLabel = new JLabel(DM4JResourceUtilities.getUIString("REGRESS_TESTMETRICS_RMSE"));
            addComponent(RMSErrorLabel, MIDLABELITEMINSETS, row, 1);
            addComponent(m_RMSError, MIDVALUEITEMINSETS, row++, 2);
            
            
            addFilledComponent(m_filler, TOPLABELITEMINSETS, row, 1, 2, 2, 1);
            runTimePanelLoad();
        }


        /**
         * Reads the four values from the viewer's m_testMetrics, so it needs loadTaskInfo to have
         * set that field, and formats each one with the same DM4JNumericFormat arguments.
         */
        public void runTimePanelLoad()
        {
          Double meanAbsoluteError = m_testMetrics.getMeanAbsoluteError();         
          m_meanAbsoluteError.setText(DM4JNumericFormat.format(meanAbsoluteError.doubleValue(), false, 10));
          Double meanActualValue = m_testMetrics.getMeanActualValue();
          m_meanActualValue.setText(DM4JNumericFormat.format(meanActualValue.doubleValue(), false, 10));
          Double meanPredictedValue = m_testMetrics.getMeanPredictedValue();          
          m_meanPredictedValue.setText(DM4JNumericFormat.format(meanPredictedValue.doubleValue(), false, 10));

          Double RMSError = m_testMetrics.getRMSError();
          m_RMSError.setText(DM4JNumericFormat.format(RMSError.doubleValue(), false, 10));

          
        }
    }

    /**
     * Panel that displays testing task information.
     */
    class RegressionTestTaskPanel extends GriddedPanel
    {

        protected JLabel m_name = new JLabel();
        protected JLabel m_target = new JLabel();
        protected JLabel m_type = new JLabel();
        /**
         * Link to the tested model; it gets its text, node and click handler only when the metrics
         * name a model.
         */
        protected HyperlinkButtonMiningResult m_modelNameBtn = new HyperlinkButtonMiningResult();
        protected JLabel m_inSchema = new JLabel();
        /**
         * Link to the input table; clicks go through selectOutputData_actionPerformed, the same
         * handler the output link uses.
         */
        protected HyperlinkButtonDataSource m_inTable = new HyperlinkButtonDataSource();

        protected JLabel m_startDate = new JLabel();
        protected JLabel m_startTime = new JLabel();
        protected JLabel m_endDate = new JLabel();
        protected JLabel m_endTime = new JLabel();

        protected JLabel m_outSchema = new JLabel();
        protected HyperlinkButtonDataSource m_outTable = new HyperlinkButtonDataSource();

        protected JLabel m_filler = new JLabel();

        
       
        /**
         * Lays out the rows from top to bottom, moving to the next row after each value. Section
         * headers take a row of their own. The values are then filled in once.
         */
        public RegressionTestTaskPanel()
        {
            int row = 1;

            // name
            JLabel nameLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_NAME"));
            addComponent(nameLabel, TOPLABELITEMINSETS, row,
                         1);
            addComponent(m_name, TOPVALUEITEMINSETS, row++, 2);

           

            // type
            JLabel typeLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_TYPE"));
            addComponent(typeLabel, MIDLABELITEMINSETS, row,
                         1);
            // Replaces the label made by the field initializer; the type text is fixed, and
            // runTimePanelLoad does not touch it.
            m_type = new JLabel(DM4JResourceUtilities.getUIString("TEST_RESULT_REGRESSION_MODEL_TEST"));
            addComponent(m_type, MIDVALUEITEMINSETS, row++, 2);

            // start date
            JLabel startDateLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_START_DATE"));
            addComponent(startDateLabel, MIDLABELITEMINSETS, row,
                         1);
            addComponent(m_startDate, MIDVALUEITEMINSETS, row++, 2);

            // start time
            JLabel startTimeLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_START_TIME"));
            addComponent(startTimeLabel, MIDLABELITEMINSETS, row,
                         1);
            addComponent(m_startTime, MIDVALUEITEMINSETS, row++, 2);

            // end date
            JLabel endDateLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_END_DATE"));
            addComponent(endDateLabel, MIDLABELITEMINSETS, row,
                         1);
            addComponent(m_endDate, MIDVALUEITEMINSETS, row++, 2);

            // end time
            JLabel endTimeLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_END_TIME"));
            addComponent(endTimeLabel, MIDLABELITEMINSETS, row,
                         1);
            addComponent(m_endTime, MIDVALUEITEMINSETS, row++, 2);

            // name of the model to be tested
            JLabel mdNameLabel = new JLabel(DM4JResourceUtilities.getUIString("TEST_RESULT_MODEL_NAME"));
            mdNameLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("TEST_RESULT_MODEL_NAME"));
            addComponent(mdNameLabel, TOPLABELITEMINSETS, row,
                         1, 1, 1,
                         GridBagConstraints.WEST,
                         GridBagConstraints.NONE);
            addComponent(m_modelNameBtn, TOPVALUEITEMINSETS, row++,
                         2, 1, 1,
                         GridBagConstraints.SOUTHWEST,
                         GridBagConstraints.NONE);
            // Ties the label's mnemonic to the model link, so the mnemonic key moves focus to the
            // button.
            mdNameLabel.setLabelFor(m_modelNameBtn);
            
            // input data
            JLabel inputDataLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_INPUT_DATA"));
            addComponent(inputDataLabel, TOPLABELITEMINSETS,
                         row++, 1);
            
            // input data schema 
            JLabel schemaLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_SCHEMA"));
            addComponent(schemaLabel, MIDINDENTEDLABELITEMINSETS,
                         row, 1);
            addComponent(m_inSchema, MIDVALUEITEMINSETS, row++, 2);
            
            // input data table/view
            JLabel tblViewLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_TABLE_OR_VIEW"));
            addComponent(tblViewLabel, MIDINDENTEDLABELITEMINSETS,
                         row, 1);

            addComponent(m_inTable, MIDVALUEITEMINSETS, row++, 2);

            
           
            
            // output data
            JLabel outputDataLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA"));
            addComponent(outputDataLabel, TOPLABELITEMINSETS,
                         row++, 1);
            
            // output data schema 
            JLabel schemaOutLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_SCHEMA"));
            addComponent(schemaOutLabel, MIDINDENTEDLABELITEMINSETS,
                         row, 1);
            addComponent(m_outSchema, MIDVALUEITEMINSETS, row++, 2);
            
            
            // output data table/view
            JLabel tblViewOutLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_TABLE_OR_VIEW"));
            addComponent(tblViewOutLabel, MIDINDENTEDLABELITEMINSETS,
                         row, 1);

            addComponent(m_outTable, MIDVALUEITEMINSETS, row++, 2);

            
            
            
            
            // Add a filler at the end.
            addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS,
                               row, 1, 4, 2, 1);

            // initial run 
            runTimePanelLoad();
        }


        /**
         * Copies the viewer's task fields into the labels and wires up the links. A missing start
         * or completion time leaves the matching labels with null text. Any exception is printed,
         * and the labels not yet reached keep their old text.
         */
        public void runTimePanelLoad()
        {
            
            try 
            {
                String name = getTaskName();
                m_name.setText(name);

                Date startTime = getCreationDate();

                Timestamp completionTimestamp = getCompletionTimestamp();


                // Date and time are shown separately, each in the default locale's SHORT style, so
                // one instant fills two labels.
                DateFormat df = DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault());
                String startDateStg = null;
                if (startTime != null)
                {
                    startDateStg = df.format(startTime);
                }
                m_startDate.setText(startDateStg);

                df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
                String startTimeStg = null;
                if (startTime != null)
                {
                    startTimeStg = df.format(startTime);
                }

                m_startTime.setText(startTimeStg);

                df = DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault());
                String completeDateStg = null;
                if (completionTimestamp != null)
                {
                    completeDateStg = df.format(completionTimestamp);
                }
                m_endDate.setText(completeDateStg);

  
                df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
                String completeTimeStg = null;
                if (completionTimestamp != null)
                {
                    completeTimeStg = df.format(completionTimestamp);
                }
                m_endTime.setText(completeTimeStg);

               

                // The model name comes from the metrics object, not from the task.
                String modelName = m_testMetrics.getModelName();

                if (modelName != null)
                {
                    // make this uppercase.
                    modelName = modelName.toUpperCase();
                    m_modelNameBtn.setText(modelName);

                    // The node is built from the upper-cased name and a fixed type string.
                    LeafNodeData nd = new LeafNodeData(modelName, "SVM_REGRESSION_MODEL");
                    m_modelNameBtn.setLeafNodeData(nd);
                  
                    m_modelNameBtn.addActionListener(new ActionListener()
                    {
                        public final void actionPerformed(ActionEvent ae)
                        {
                            HyperlinkButtonMiningResult button =
                                (HyperlinkButtonMiningResult) ae.getSource();

                            // An inactive button ignores clicks.
                            if (!button.isActive())
                            {
                              return;
                            }

                            try 
                            {
                                new MiningResultViewerFrame(button);
                            }
                            catch(Exception ex) 
                            {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
                else
                {
                    m_modelNameBtn.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
                }



                // set input table and view info

                String inSchema = getSchemaName();
                m_inSchema.setText(inSchema);
               
                String inTable = getInputTableName();
                
                m_inTable.setText(inTable);

                // Double quotes are trimmed only from the values used for the lookup; the
                // displayed text keeps them.
                m_inTable.setSchemaName(DM4JStringUtils.trimDoubleQuotes(inSchema));
                m_inTable.setTableName(DM4JStringUtils.trimDoubleQuotes(inTable));
                m_inTable.setActive(true);

                // Both data links share one handler, which takes the schema and table from
                // whichever button fired.
                m_inTable.addActionListener(
                  new ActionListener()
                  {
                    public void actionPerformed(ActionEvent ae)
                    {
                      selectOutputData_actionPerformed(ae);
                    }
                  });

                 // set output info

                String outSchema = getSchemaName();
                // The output schema shown is the input schema; no separate output schema is
                // loaded.
                m_outSchema.setText(outSchema);
               
                String outTable = getTestOutputResultName();
                
                m_outTable.setText(outTable);

                m_outTable.setSchemaName(DM4JStringUtils.trimDoubleQuotes(outSchema));
                m_outTable.setTableName(DM4JStringUtils.trimDoubleQuotes(outTable));
                m_outTable.setActive(true);

                m_outTable.addActionListener(
                  new ActionListener()
                  {
                    public void actionPerformed(ActionEvent ae)
                    {
                      selectOutputData_actionPerformed(ae);
                    }
                  });


            }
            catch(Exception ex) 
            {
                ex.printStackTrace();
            }

          
          
        }

      /**
       * Works on a new thread. It opens a database connection, checks whether the linked object is
       * a table, and otherwise marks the link as a view. It then opens an OutputDataViewerFrame
       * for the link and closes the connection in finally.
       */
      private void selectOutputData_actionPerformed(ActionEvent ae)
      {
        try 
        {
          final HyperlinkButtonDataSource hyperLink = 
            (HyperlinkButtonDataSource) ae.getSource();

    
          Runnable s = new Runnable()
          {
            public void run()
            {

              java.sql.Connection conn = null;
              try 
              {
                  conn = DM4JConnectionManager.getDbConnection();

                  // Anything not reported as a table is treated as a view.
                  boolean isTable = DatabaseMetadata.isTable(conn, hyperLink.getSchemaName(), 
                                                             hyperLink.getTableName());

                  if (isTable)
                  {
                    hyperLink.setIsView(false);
                  }
                  else
                  {
                    hyperLink.setIsView(true);
                  }

          
                  new OutputDataViewerFrame(hyperLink);
              }
              catch(Exception ex) 
              {
                  ex.printStackTrace();
              }
              finally
              {
                try
                {
                  conn.close();
                }
                catch(Exception ex)
                {
                  ex.printStackTrace();
                }
              }
            }
          };

          Thread t = new Thread(s);
          t.setPriority(Thread.NORM_PRIORITY);
          t.start();
           
        }
        catch(Exception ex) 
        {
            ex.printStackTrace();
        }
      }


    }

}

/*
 * Shows the details of one build task in a read-only panel. The constructor borrows a database
 * connection and lays out the rows in jbInit. runTimePanelLoad then fills them from the task, from
 * algorithm metadata for its model, and from its latest execution status; the connection is closed
 * in finally. Here the input row is the build data table and the output row is the built model.
 * Clicking the table button opens an OutputDataViewerFrame for the schema and table set on it;
 * clicking the model button builds LeafNodeData from m_modelName and m_modelType and opens a
 * MiningResultViewerFrame.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.base.Task;
import javax.datamining.task.BuildTask;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.HyperlinkButtonMiningResult;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.MiningResultViewerFrame;
import oracle.dmt.dm4j.browser.viewer.activity.OutputDataViewerFrame;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.task.OraBuildTask;

public class BuildTaskDetailPanel extends TaskDetailPanel
{
  private JLabel m_name = new JLabel();
  private JLabel m_type = new JLabel();
  private HyperlinkButtonMiningResult m_modelNameBtn = new HyperlinkButtonMiningResult();
  private HyperlinkButtonDataSource m_tableBtn = new HyperlinkButtonDataSource();
  private JLabel m_time = new JLabel();
  private JLabel m_duration = new JLabel();
  private JLabel m_status = new JLabel();
  /**
   * Created in jbInit; runTimePanelLoad sets its text last, so layout must come first.
   */
  private JTextArea m_message = null;



  private BuildTask m_task;

  /**
   * Leaf-node key chosen from the algorithm type. It is null if the lookup fails or no branch
   * matches, and is handed to LeafNodeData as is on click.
   */
  private String m_modelType   = null;
  private String m_modelName   = null;

  JScrollPane m_messagePanel = new JScrollPane();

  public BuildTaskDetailPanel (Task miningTask)
  {
      super(miningTask);
      Connection conn = null;
      try
      {
         // The connection serves only the metadata lookups and is closed in finally on both
         // success and failure.
         conn = DM4JConnectionManager.getDbConnection();
         // A task that is not a BuildTask throws ClassCastException before layout, and the catch
         // below only prints it.
         m_task = (BuildTask)getMiningTask();

         jbInit();
         runTimePanelLoad(conn);
      }
      catch (Exception e)
      {
          // Not rethrown, so the panel still exists with only the rows filled before the failure.
          e.printStackTrace();
      }
      finally
      {
         if (conn != null)
         {
            try { conn.close(); }
            catch (Exception ex){}
         }
      }
  }

  private void jbInit() throws Exception
  {
      // Rows in order of i: name 0, type 1, input caption 2, build table 3, output caption 4,
      // model button 5, end time 6, duration 7, status 8, message caption 9, message area 10. A
      // caption and its value share one i, because only the value's call increments it.
      int i = 0;

      // Name caption
      JLabel nameCaption = new JLabel();
      nameCaption.setText (DM4JResourceUtilities.getUIString("COMMON_NAME"));
      addComponent (nameCaption, TOPLABELITEMINSETS, i, 1);

      // Add Values
      addFilledComponent (m_name, TOPVALUEITEMINSETS, i++, 2,2);

      // Type caption
      JLabel typeCaption = new JLabel();
      typeCaption.setText (DM4JResourceUtilities.getUIString("COMMON_TYPE"));
      addComponent (typeCaption, MIDLABELITEMINSETS, i, 1);
      // Add Values
      addComponent (m_type, MIDVALUEITEMINSETS, i++, 2);

      //InputData caption
      JLabel inputCaption = new JLabel();
      inputCaption.setText (DM4JResourceUtilities.getUIString("COMMON_INPUT_DATA"));
      addComponent (inputCaption, TOPLABELITEMINSETS, i++, 1);

      //add table button
      addComponent (m_tableBtn, MIDINDENTEDLABELITEMINSETS, i++, 1, 3, 1,
              GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);

      //OutputData caption
      JLabel outputCaption = new JLabel();
      outputCaption.setText (DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA"));
      addComponent (outputCaption, TOPLABELITEMINSETS, i++, 1);

      //add model button
      addComponent (m_modelNameBtn, MIDINDENTEDLABELITEMINSETS, i++, 1, 3, 1,
              GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);


      // Create all the Captions
      JLabel endCaption = new JLabel();
      endCaption.setText (DM4JResourceUtilities.getUIString("COMMON_END_TIME"));
      addComponent (endCaption, TOPLABELITEMINSETS, i, 1);
      // Add Values
      addComponent (m_time, TOPVALUEITEMINSETS, i++, 2);

      // Create all the Captions
      JLabel durCaption = new JLabel();
      durCaption.setText (DM4JResourceUtilities.getUIString("COMMON_DURATION"));
      addComponent (durCaption, MIDLABELITEMINSETS, i, 1);

      // Add Values
      addComponent (m_duration, MIDVALUEITEMINSETS, i++, 2);


      // Create all the Captions
      JLabel statusCaption = new JLabel();
      statusCaption.setText (DM4JResourceUtilities.getUIString("COMMON_STATUS"));
      addComponent (statusCaption, MIDLABELITEMINSETS, i, 1);


      // Add Values
      addComponent (m_status, MIDVALUEITEMINSETS, i++, 2);

      // Create all the Captions
      JLabel messageCaption = new JLabel();
      messageCaption.setText (DM4JResourceUtilities.getUIString("TASK_MESSAGE"));

      messageCaption.setDisplayedMnemonic (DM4JResourceUtilities.getUIMnemonic("TASK_MESSAGE"));
      addComponent (messageCaption, TOPLABELITEMINSETS, i++, 1);

      // Add Values
      m_message = new JTextArea(4,10);
      m_message.setEditable(false);
      m_message.setLineWrap(true);
      m_message.setWrapStyleWord(true);
      // With the mnemonic set above, the keyboard shortcut moves focus into the read-only message
      // area.
      messageCaption.setLabelFor(m_message);
      JScrollPane messagePanel = new JScrollPane();
      messagePanel.getViewport().add(m_message);
      addFilledComponent (messagePanel, MIDLABELITEMINSETS, i++, 1,2, 2, 1);

      // A null preferred size lets Swing derive it from the rows laid out above.
      setPreferredSize(null);
   }


  /**
   * Fills the rows, using conn only for DMEMetadata. An uncaught exception, for example from a
   * null model name or a task that is not an OraBuildTask, stops the load and leaves the later
   * rows blank.
   */
  private void runTimePanelLoad(Connection conn) throws Exception
  {
      // Get Bundle Resources;
      BrowserUtils.getBundleInstance();

      // Name
      String taskName = m_task.getName();
      m_name.setText(taskName);

      // Type
      m_modelName = m_task.getModelName().toUpperCase();

      // Generic build label, kept when the lookup throws or no branch below picks a specific one.
      String modelType = DM4JResourceUtilities.getUIString("BUILD_TASK_TYPE");

      try
      {
	  DMEMetadata metadata = DMEMetadata.getInstance();
	  // Covers more algorithms than the apply panel. APRIORI_ASSOCIATION_RULES maps to
	  // ASSOCIATION_RULES_MODEL with the association label, and MINIMUM_DESCRIPTION_LENGTH maps to
	  // ATTRIBUTE_IMPORTANCE_MODEL with the attribute label. NONNEGATIVE_MATRIX_FACTOR sets only
	  // its key.
	  String namedAlgoType = metadata.getModelAlgoType(conn, m_modelName);
	  if ( namedAlgoType.equals("ADAPTIVE_BAYES_NETWORK") )
	  {
	      m_modelType = "ABN_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("BUILD_TASK_TYPE_CLASSIFICATION");
          }
	  else if ( namedAlgoType.equals("NAIVE_BAYES") )
	  {
	      m_modelType = "NB_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("BUILD_TASK_TYPE_CLASSIFICATION");
          }
	  else if ( namedAlgoType.equals("SUPPORT_VECTOR_MACHINES") )
	  {
	      // Only an SVM model whose type is CLASSIFICATION gets the classification key and label;
	      // any other type gets SVM_REGRESSION_MODEL and the generic label.
	      String jdmModelType = metadata.getModelType(conn, m_modelName);
	      if ( jdmModelType.equals("CLASSIFICATION") )
	      {
	        m_modelType = "SVM_CLASSIFICATION_MODEL";
	        modelType = DM4JResourceUtilities.getUIString("BUILD_TASK_TYPE_CLASSIFICATION");
	      }
	      else
	      	m_modelType = "SVM_REGRESSION_MODEL";
          }
	  else if ( namedAlgoType.equals("ONE_CLASS_SVM") )
	  {
	      m_modelType = "SVM_ONE_CLASS_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("BUILD_TASK_TYPE_CLASSIFICATION");
          }
	  else if ( namedAlgoType.equals("DECISION_TREE") )
	  {
	      m_modelType = "DT_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("BUILD_TASK_TYPE_CLASSIFICATION");
          }
	  else if ( namedAlgoType.equals("KMEANS") )
	  {
	      m_modelType = "CLUSTERING_KMEANS_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("BUILD_TASK_TYPE_CLUSTERING");
          }
	  else if ( namedAlgoType.equals("O_CLUSTER") )
	  {
	      m_modelType = "CLUSTERING_OCLUSTER_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("BUILD_TASK_TYPE_CLUSTERING");
          }
	  else if ( namedAlgoType.equals("APRIORI_ASSOCIATION_RULES") )
	  {
	      m_modelType = "ASSOCIATION_RULES_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("BUILD_TASK_TYPE_ASSOCIATION");
          }
	  else if ( namedAlgoType.equals("MINIMUM_DESCRIPTION_LENGTH") )
	  {
	      m_modelType = "ATTRIBUTE_IMPORTANCE_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("BUILD_TASK_TYPE_ATTRIBUTE");
	  }
	  else if ( namedAlgoType.equals("NONNEGATIVE_MATRIX_FACTOR") )
	  {
	      m_modelType = "NMF_MODEL";
          }
      }
      catch(Exception e) {} // fallback on default modelType - it's better a generic
			// text than an empty field
      m_type.setText(modelType);


      // OutputData model label
      m_modelNameBtn.setText(DM4JResourceUtilities.getUIString("COMMON_MODEL_NAME") + " " + m_modelName);

      // Ensure that the correct treenodedata is in place
      // when the button is clicked.

      m_modelNameBtn.addActionListener (new ActionListener() {
          public final void actionPerformed(ActionEvent e)
          {
              LeafNodeData data = null;
              try
              {
                  // If the data cannot be built, the error is printed and no viewer opens.
                  data = new LeafNodeData(m_modelName, m_modelType);
              }
              catch (Exception ex)
              {
                  ex.printStackTrace();
                  return;
              }
              HyperlinkButtonMiningResult btn = (HyperlinkButtonMiningResult)e.getSource();
              // The button carries the leaf data before the viewer frame is built from it.
              btn.setLeafNodeData(data);
              MiningResultViewerFrame miningModelViewer = new MiningResultViewerFrame(btn);
          }
      });

      // The build data URI is split on dots. SALES.CUSTOMERS yields schema SALES and table
      // CUSTOMERS; one token, or three or more, keeps the whole URI as the table under the
      // connected user's schema.
      String buildData = ((OraBuildTask)m_task).getBuildData().getURI();

      StringTokenizer st = new StringTokenizer(buildData, ".");

      String schemaName   = null;
      String tableName    = null;

      if (st.countTokens() == 2)
      {
        schemaName   = st.nextToken();
        tableName    = st.nextToken();
      }
      else
      {
        schemaName   = DM4JConnectionManager.getUser();
        tableName    = buildData;
      }

      schemaName     = DM4JStringUtils.trimDoubleQuotes(schemaName);
      tableName      = DM4JStringUtils.trimDoubleQuotes(tableName);


      m_tableBtn.setText(DM4JResourceUtilities.getUIString("COMMON_TABLE_NAME") + " " + schemaName + "." + tableName );

      m_tableBtn.setSchemaName(schemaName);
      m_tableBtn.setTableName (tableName);


      m_tableBtn.addActionListener(new ActionListener() {
          public final void actionPerformed(ActionEvent e)
          {
              // The event source is m_tableBtn. The wait cursor shows while the viewer frame is
              // constructed, and the hand cursor is restored after.
              HyperlinkButtonDataSource btn = (HyperlinkButtonDataSource)e.getSource();
              btn.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              OutputDataViewerFrame buildViewer = new OutputDataViewerFrame(btn);
              btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
          }
      });

      // Time, state and message come from the latest status; the duration comes from the handle.
      ExecutionHandle handle = m_task.getExecutionHandle();
      ExecutionStatus status = handle.getLatestStatus();
      ExecutionState state = status.getState();

      Date d = null;

      try
      {
          // A null timestamp throws here and the end time shows the not-available text; otherwise
          // the time is formatted as short date and short time in the default locale.
          d = new Date (status.getTimestamp().getTime());
          DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                  DateFormat.SHORT);
          String dateString = fmt.format(d);
          m_time.setText(dateString);
      }
      catch(Exception e)
      {
        m_time.setText( DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
      }

      try
      {
        // A null duration fails on unboxing and falls back to the not-available text.
        String duration = BrowserUtils.getDuration (handle.getDurationInSeconds()
        .longValue());
        m_duration.setText(duration);
      }
      catch(Exception e)
      {
        m_duration.setText( DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
      }


      // Raw enum constant name, not a localized string.
      String stateString = state.name();
      m_status.setText(stateString);
      m_message.setText(status.getDescription());
  }


}

/*
 * Shows the details of one apply task in a read-only panel. The constructor opens a database
 * connection, lays out caption and value rows with jbInit, and then runTimePanelLoad fills them
 * in, closing the connection in finally. The values come from the task itself, from algorithm
 * metadata looked up by model name, and from the task's latest execution status. Three hyperlink
 * buttons open viewers: the model button builds LeafNodeData from m_modelName and m_modelType at
 * click time, and the input and output table buttons open an OutputDataViewerFrame for the schema
 * and table set on them. jbInit must run before runTimePanelLoad, because m_message is only
 * created during layout.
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
import javax.datamining.task.apply.ApplyTask;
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
import oracle.dmt.jdm.task.apply.OraDataSetApplyTask;

public class ApplyTaskDetailPanel extends TaskDetailPanel
{
  private JLabel m_name = new JLabel();
  private JLabel m_type = new JLabel();
  private HyperlinkButtonMiningResult m_modelNameBtn = new HyperlinkButtonMiningResult();

  private HyperlinkButtonDataSource m_tableBtn = new HyperlinkButtonDataSource();
  private HyperlinkButtonDataSource m_outTableBtn = new HyperlinkButtonDataSource();

  private JLabel m_time = new JLabel();
  private JLabel m_duration = new JLabel();
  private JLabel m_status = new JLabel();
  /**
   * Created in jbInit and null before it; runTimePanelLoad writes the status description here as
   * its last step.
   */
  private JTextArea m_message = null;



  private ApplyTask m_task = null;

  /**
   * Key passed to LeafNodeData when the model button is clicked. It is set from the algorithm type
   * in runTimePanelLoad and stays null when the metadata lookup throws or returns an algorithm
   * that no branch matches.
   */
  private String m_modelType   = null; 
  /**
   * Upper-cased model name, shared by the button caption and the click listener.
   */
  private String m_modelName   = null; 

  public ApplyTaskDetailPanel (Task miningTask)
  {
      super(miningTask);
      Connection conn = null;
      try
      {
         // The connection is used only for the metadata lookups in runTimePanelLoad and is closed
         // in finally whether or not loading succeeds.
         conn = DM4JConnectionManager.getDbConnection();
         // A task that is not an ApplyTask throws ClassCastException here, before any row is laid
         // out; the catch below only prints it.
         m_task = (ApplyTask)getMiningTask();
         jbInit();
         runTimePanelLoad(conn);
      }
      catch (Exception e) 
      {
          // Errors are printed, not rethrown, so the panel is still created with whatever rows
          // were laid out and filled before the failure.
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
      // Position counter passed to each add call. A caption and its value share one value of i,
      // because only the value's call increments it; standalone captions, buttons and the message
      // area each take their own. Traced: name 0, type 1, input caption 2, model button 3, input
      // table 4, output caption 5, output table 6, end time 7, duration 8, status 9, message
      // caption 10, message area 11.
      int i = 0;

      // Create all the Captions
      JLabel nameCaption = new JLabel();
      nameCaption.setText (DM4JResourceUtilities.getUIString("COMMON_NAME"));
      addComponent (nameCaption, TOPLABELITEMINSETS, i, 1);

      // Add Values
      addFilledComponent (m_name, TOPVALUEITEMINSETS, i++, 2,2);

      // Create all the Captions
      JLabel typeCaption = new JLabel();
      typeCaption.setText (DM4JResourceUtilities.getUIString("COMMON_TYPE"));
      addComponent (typeCaption, MIDLABELITEMINSETS, i, 1);

      // Add Values
      addComponent (m_type, MIDVALUEITEMINSETS, i++, 2);

      //InputData caption
      JLabel inputCaption = new JLabel();
      inputCaption.setText (DM4JResourceUtilities.getUIString("COMMON_INPUT_DATA"));
      addComponent (inputCaption, TOPLABELITEMINSETS, i++, 1);

      //add model button
      addComponent (m_modelNameBtn, MIDINDENTEDLABELITEMINSETS, i++, 1, 3, 1,
              GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);
      //add table button
      addComponent (m_tableBtn, MIDINDENTEDLABELITEMINSETS, i++, 1, 3, 1, 
              GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);

      //OutputData caption
      JLabel outputCaption = new JLabel();
      outputCaption.setText (DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA"));
      addComponent (outputCaption, TOPLABELITEMINSETS, i++, 1);

      //add table button
      addComponent (m_outTableBtn, MIDINDENTEDLABELITEMINSETS, i++, 1, 3, 1,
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
      // Together with setLabelFor below, this mnemonic lets the keyboard shortcut move focus into
      // the read-only message area.
      messageCaption.setDisplayedMnemonic (DM4JResourceUtilities.getUIMnemonic("TASK_MESSAGE"));
      addComponent (messageCaption, TOPLABELITEMINSETS, i++, 1);

      // Add Values
      m_message = new JTextArea(4,10);
      m_message.setEditable(false);
      m_message.setLineWrap(true);
      m_message.setWrapStyleWord(true);
      messageCaption.setLabelFor(m_message);

      JScrollPane messagePanel = new JScrollPane();
      messagePanel.getViewport().add(m_message);
      addFilledComponent (messagePanel, MIDLABELITEMINSETS, i++, 1,2, 2, 1);

      // Clearing the preferred size makes Swing compute it from the layout of the rows added
      // above.
      setPreferredSize(null);
   }

  /**
   * Fills the laid-out rows; conn is used only for the DMEMetadata lookups. Any exception not
   * caught inside, for example from a null model name or a task that is not an
   * OraDataSetApplyTask, ends the load early and leaves the later rows blank.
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

      // Generic label, shown unless a branch below picks a more specific one.
      String modelType = DM4JResourceUtilities.getUIString("APPLY_TASK_TYPE");

      try
      {
	  DMEMetadata metadata = DMEMetadata.getInstance();
	  // Maps the algorithm name to the leaf-node key and the displayed type. For example, KMEANS
	  // gives CLUSTERING_KMEANS_MODEL and the clustering label, while NONNEGATIVE_MATRIX_FACTOR
	  // sets its key but keeps the generic label.
	  String namedAlgoType = metadata.getModelAlgoType(conn, m_modelName);
	  if ( namedAlgoType.equals("ADAPTIVE_BAYES_NETWORK") )
	  {
	      m_modelType = "ABN_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("APPLY_TASK_TYPE_CLASSIFICATION");
          }
	  else if ( namedAlgoType.equals("NAIVE_BAYES") )
	  {
	      m_modelType = "NB_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("APPLY_TASK_TYPE_CLASSIFICATION");
          }
	  else if ( namedAlgoType.equals("SUPPORT_VECTOR_MACHINES") )
	  {
	      // Support vector machines need a second lookup. Only CLASSIFICATION gives the
	      // classification key and label; any other model type becomes SVM_REGRESSION_MODEL under
	      // the generic label.
	      String jdmModelType = metadata.getModelType(conn, m_modelName);
	      if ( jdmModelType.equals("CLASSIFICATION") )
	      {
	        m_modelType = "SVM_CLASSIFICATION_MODEL";
	        modelType = DM4JResourceUtilities.getUIString("APPLY_TASK_TYPE_CLASSIFICATION");
	      }
	      else
	        m_modelType = "SVM_REGRESSION_MODEL";
          }
	  else if ( namedAlgoType.equals("ONE_CLASS_SVM") )
	  {
	      m_modelType = "SVM_ONE_CLASS_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("APPLY_TASK_TYPE_CLASSIFICATION");
          }
	  else if ( namedAlgoType.equals("DECISION_TREE") )
	  {
	      m_modelType = "DT_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("APPLY_TASK_TYPE_CLASSIFICATION");
          }
	  else if ( namedAlgoType.equals("KMEANS") )
	  {
	      m_modelType = "CLUSTERING_KMEANS_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("APPLY_TASK_TYPE_CLUSTERING");
          }
	  else if ( namedAlgoType.equals("O_CLUSTER") )
	  {
	      m_modelType = "CLUSTERING_OCLUSTER_MODEL";
	      modelType = DM4JResourceUtilities.getUIString("APPLY_TASK_TYPE_CLUSTERING");
          }
	  else if ( namedAlgoType.equals("NONNEGATIVE_MATRIX_FACTOR") )
	  {
	      m_modelType = "NMF_MODEL";
          }
      }
      catch(Exception e) {} // fallback on default modelType - it's better a generic 
			// text than an empty field
      m_type.setText(modelType);

      // InputData
      m_modelNameBtn.setText(DM4JResourceUtilities.getUIString("COMMON_MODEL_NAME") + " " + m_modelName);
      // The listener reads m_modelName and m_modelType when the button is clicked, not when the
      // listener is registered, so it sees the values settled above.
      m_modelNameBtn.addActionListener (new ActionListener() {
          public final void actionPerformed(ActionEvent e)
          {
              LeafNodeData data = null;
              try
              {
                  // If LeafNodeData cannot be built, the error is printed and no viewer opens.
                  data = new LeafNodeData(m_modelName,  m_modelType);
              }
              catch (Exception ex)
              {
                  ex.printStackTrace();
                  return;
              }
              // The leaf data is attached to the source button before the frame is built from that
              // button.
              HyperlinkButtonMiningResult btn = (HyperlinkButtonMiningResult)e.getSource();
              btn.setLeafNodeData(data);
              MiningResultViewerFrame miningModelViewer = new MiningResultViewerFrame(btn);
          }
      });


      // The apply data URI is split on dots. SALES.CUSTOMERS gives two tokens, so the schema is
      // SALES and the table is CUSTOMERS. A bare CUSTOMERS, or a name with three or more parts,
      // falls to the else branch, with the connected user as schema and the whole URI as table.
      String applyData = ((OraDataSetApplyTask)m_task).getApplyData().getURI();

      StringTokenizer st = new StringTokenizer(applyData, ".");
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
        tableName    = applyData;
      }

      schemaName   = DM4JStringUtils.trimDoubleQuotes(schemaName);
      tableName    = DM4JStringUtils.trimDoubleQuotes(tableName);
      m_tableBtn.setSchemaName(schemaName);
      m_tableBtn.setTableName (tableName);

      m_tableBtn.setText(DM4JResourceUtilities.getUIString("COMMON_TABLE_NAME") + " " + schemaName + "." + tableName );
      m_tableBtn.addActionListener(new ActionListener() {
          public final void actionPerformed(ActionEvent e)
          {
              // The wait cursor stays up while the viewer frame is constructed, and the hand
              // cursor is restored afterwards.
              HyperlinkButtonDataSource btn = m_tableBtn;
              btn.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              OutputDataViewerFrame applyViewer = new OutputDataViewerFrame(btn);
              btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
          }
      });


      OraDataSetApplyTask task = (OraDataSetApplyTask)m_task;
      // Unlike the input, the output destination is not split on dots; it is always shown and
      // opened under the connected user's schema.
      String defSchemaName = DM4JConnectionManager.getUser();
      String outputTableName = task.getApplyOutputDestination();

      defSchemaName  = DM4JStringUtils.trimDoubleQuotes(defSchemaName);
      outputTableName   = DM4JStringUtils.trimDoubleQuotes(outputTableName);

      m_outTableBtn.setSchemaName(defSchemaName);
      m_outTableBtn.setTableName (outputTableName);

      m_outTableBtn.setText(DM4JResourceUtilities.getUIString("COMMON_TABLE_NAME") + " " 
              + defSchemaName + "." + outputTableName );
      m_outTableBtn.addActionListener(new ActionListener() {
          public final void actionPerformed(ActionEvent e)
          {
              HyperlinkButtonDataSource btn = m_outTableBtn;
              btn.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              OutputDataViewerFrame applyViewer = new OutputDataViewerFrame(btn);
              btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
          }
      });


      // The latest status supplies the end time, state and message; the duration comes from the
      // handle itself.
      ExecutionHandle handle = m_task.getExecutionHandle();
      ExecutionStatus status = handle.getLatestStatus();
      ExecutionState state = status.getState();

      Date d = null;
      try
      {
        // A missing timestamp throws inside the try and shows the not-available text instead.
        // Otherwise the time is formatted in the default locale's short date and short time style.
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
        // getDurationInSeconds is unboxed here, so a null duration throws and falls back to the
        // not-available text.
        String duration = BrowserUtils.getDuration (handle.getDurationInSeconds()
        .longValue());
        m_duration.setText(duration);
      }
      catch(Exception e)
      {
        m_duration.setText( DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
      }

      // The status row shows the enum constant's name as is, not a localized string.
      String stateString = state.name();
      m_status.setText(stateString);
      m_message.setText(status.getDescription());
  }


}

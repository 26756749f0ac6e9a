/*
 * Builds and shows a dialog where the user picks a classification decision threshold on an ROC
 * chart, and can save a cost matrix derived from that choice. The constructor first runs
 * createPanel. Under a blocking progress bar, createPanel opens a JDM connection, loads the named
 * test metrics result, waits for its ROC data and wraps a ROCThresholdSelectionPanel in a bordered
 * container. Only then is the dialog displayed, and the loading connection is closed once display
 * returns or throws. Callers afterwards read the chosen threshold or call
 * createThresholdCostMatrix to save the panel's cost table under a given or generated name.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ResourceBundle;

import javax.datamining.data.AttributeDataType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.data.CategorySet;
import javax.datamining.data.CategorySetFactory;
import javax.datamining.supervised.classification.CostMatrix;
import javax.datamining.supervised.classification.CostMatrixFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.steps.ROCThresholdSelectionStepOptions;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.testMetrics.ClassificationTestMetricsViewer;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class ROCThresholdSelectionDialog extends DM4JDialog 
{
    /**
     * Fixed size in pixels passed to DialogUtilities.displayDialog for the dialog content.
     */
    static int WIDTH = 800;
    static int HEIGHT = 800;

    /**
     * Step options holding the test metrics name; the panel shares them and writes the selected
     * threshold back into them.
     */
    private ROCThresholdSelectionStepOptions m_state;
    private JPanel m_rocPanel;
    private ROCThresholdSelectionPanel m_panel;
    private JDialog m_parentDialog;
    private JButton m_noThreshold;
    /**
     * Self reference so the anonymous Runnable in createPanel, where this names the Runnable, can
     * hand the dialog to the panel.
     */
    private ROCThresholdSelectionDialog m_dialog;
    /**
     * Static so the loading Runnable and createPanel see the same values; s_errorText is null on
     * success and otherwise holds the message to show.
     */
    private static String s_errorText;
    private static ProgressBar s_progressDlg;
    /**
     * JDM connection opened by the loading Runnable and kept open while the dialog is shown,
     * because the viewer and panel were built on it; the constructor's finally block closes and
     * clears it.
     */
    private javax.datamining.resource.Connection m_conn;

    public ROCThresholdSelectionDialog(JDialog parentDialog, 
                                       ROCThresholdSelectionStepOptions sourceState,
                                       boolean hasResult) throws Exception
    {
        // Delegates to the title-and-mode constructor so the superclass dialog exists before any
        // button or panel is configured.
        this(parentDialog, 
             BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_SELECTION_ROC_THRESHOLD_DLG_TITLE"), 
             7);
        
        m_noThreshold = new JButton(DM4JResourceUtilities.getUIString("ACTIVITY_CLEAR_ROCTHRESHOLD"));
        
        // The listener reads m_panel and m_parentDialog only when clicked, by which time both are
        // assigned below; it clears the selection and hides the parent dialog.
        m_noThreshold.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_panel.setSelectedThresholdValue(null);
                m_parentDialog.setVisible(false);
            }
        });
        
        // When the step already has a result, Cancel becomes Close and OK is disabled, so the
        // dialog can only be dismissed without applying changes.
        if(hasResult)
        {
            setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
            setOKButtonEnabled(false);
        }
        
        m_state = sourceState;
        m_parentDialog = parentDialog;
        m_dialog = this;
        // Must run before displayDialog, since it fills m_rocPanel, the content being displayed.
        createPanel();
        try
        {
            DialogUtilities.displayDialog( this, m_rocPanel, new Dimension( WIDTH, HEIGHT), 
                    "dm4j_activity_selection_roc_threshold_html" );
        }
        finally
        {
            // Closes the loading connection whether display succeeded or failed; a close failure
            // is only printed, so the constructor still completes.
            if (m_conn != null)
            {
                try
                {
                    m_conn.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                m_conn = null;
            }
        }
    }

    public ROCThresholdSelectionDialog(Dialog parentDialog, String title, int modal) 
    {
        super(parentDialog, title, modal);
    }

    /**
     * Null when the panel was never built, for example because loading the test metrics failed.
     */
    public Double getSelectedThresholdValue()
    {
        if (m_panel!= null) {
            return m_panel.getSelectedThresholdValue();
        } 
        else {
            return null;
        }
    }
    
    /**
     * Returns the saved cost matrix name, or null when there is no panel or saving failed; any
     * exception is printed rather than passed to the caller.
     */
    public String createThresholdCostMatrix(String costMatrixName)
    {
        String name = null;
        
        if(m_panel != null)
        {
            try 
            {
                name = createCostMatrix(costMatrixName, m_panel.getCostMatrixTableModel(), m_panel.getColModel());
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }
        
        return name;
    }
    
    /**
     * Opens its own JDBC and JDM connections, derives a name when costMatrixName is null, builds a
     * category set of the class values, fills an n by n cost matrix from the table and saves it.
     * When either model is null nothing is saved and costMatrixName is returned unchanged.
     */
    private String createCostMatrix(String costMatrixName, SortableTwoDModel costMatrixTablemodel, ArrayOneDModel colsModel)
        throws Exception
    {
        Connection dbConn = null;
        javax.datamining.resource.Connection con = null;
        String newName = costMatrixName;
        
        try 
        {
            if (costMatrixTablemodel != null && colsModel != null) 
            {
                dbConn = DM4JConnectionManager.getDbConnection();
                con = DM4JConnectionManager.getConnection();
                
                String modelName = DM4JStringUtils.trimDoubleQuotes(m_state.getTestMetricsName());
                
                if (newName == null) 
                {
                    // The generated name starts from the unquoted test metrics name, is made
                    // compliant, and is made unique against the database with the suffix _C.
                    newName = ValidationUtil.createUniqueJDMObjectName(ValidationUtil.createNonQuotedCompliantName(modelName),
                                                                              dbConn,
                                                                              "_C"); 
                }
                
                CostMatrixFactory costfact = (CostMatrixFactory)con.getFactory("javax.datamining.supervised.classification.CostMatrix");
                CategorySetFactory catfact = (CategorySetFactory)con.getFactory("javax.datamining.data.CategorySet");

                CategorySet classCatSet = null;
                // The category set's data type follows the Java type of the first class value:
                // Integer gives integer, String gives string, Double or Float gives double, and
                // anything else falls back to string.
                if (colsModel.getItemCount() > 0) 
                {
                    // Get Column 1's value. 
                    Object objVal = colsModel.getData(0);
                    if (objVal instanceof Integer) 
                    {
                        classCatSet = catfact.create(AttributeDataType.integerType);
                    }
                    else if (objVal instanceof String) 
                    {
                        classCatSet = catfact.create(AttributeDataType.stringType);
                    }
                    else if ((objVal instanceof Double) || (objVal instanceof Float)) 
                    {
                        classCatSet = catfact.create(AttributeDataType.doubleType);
                    }
                    else 
                    {
                        classCatSet = catfact.create(AttributeDataType.stringType);
                    }
                }
                
                // Every class value is added as a valid category, so the matrix has one row and
                // one column per class.
                for (int j = 0; j < colsModel.getItemCount(); j++) 
                {
                    classCatSet.addCategory(colsModel.getData(j), CategoryProperty.valid);
                }
                
                CostMatrix costMatrix = costfact.create(classCatSet);

                // Outer index i picks the actual class and inner j the predicted class, and each
                // cost is read from table cell (j, i). A cell that is not a Double makes the cast
                // throw, and the method then returns null. With two classes this sets four
                // entries.
                for (int i = 0; i < colsModel.getItemCount(); i++) 
                {
                    Object actual = colsModel.getData(i);
                    for (int j = 0; j < colsModel.getItemCount(); j++) 
                    {
                        Object predict = colsModel.getData(j);
                        costMatrix.setValue(actual, predict, (Double)costMatrixTablemodel.getData(j, i));
                    }
                }

                // The third argument true lets an existing object with the same name be replaced.
                con.saveObject(newName, costMatrix, true);
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            newName = null;
        }
        finally 
        {
            // Both connections belong to this call only and are closed here on success and on
            // failure.
            try 
            {
                if(dbConn != null)
                {
                    dbConn.close();
                }
                
                if(con != null)
                {
                    con.close();
                }
            } 
            catch(Exception e1) 
            {
                Connection temp = null;
                e1.printStackTrace();
            }
        }
        
        return newName;
    }
    
    /**
     * Loads the ROC data inside a Runnable driven by a ProgressBar and blocks in waitUntilDone
     * until that Runnable signals completion, then reports any load error in a message box. If
     * loading fails, m_panel and m_rocPanel may stay unset.
     */
    private void createPanel() 
    {
        final ResourceBundle res = BrowserUtils.getBundleInstance();
        
        Runnable createRocPanelRun = new Runnable()
        {
            public void run() 
            {
                // Reset so that a message from an earlier load is not shown again.
                s_errorText = null;
                try 
                {
                    try 
                    {    
                        // Kept in m_conn rather than closed here because the viewer and panel go
                        // on using it while the dialog is open.
                        m_conn = DM4JConnectionManager.getConnection();
                        javax.datamining.resource.Connection conn = m_conn;
                        LeafNodeData nd = new LeafNodeData(m_state.getTestMetricsName(), "TEST_METRIC_RESULT");
                        nd.loadOdmObject(conn);

                        // The viewer is built on the loaded node; the loop below waits for its ROC
                        // name before the panel is created.
                        ClassificationTestMetricsViewer temp = new ClassificationTestMetricsViewer(nd, conn, -1);
                        // Times are whole seconds from integer division, so the loop polls
                        // getROCName until it is non-null or 60 seconds have passed, and then
                        // continues either way.
                        long StartTime = System.currentTimeMillis() / 1000;
                        long ENDTIME =  (System.currentTimeMillis() / 1000 -  StartTime);
                        int ITERATION = 60;
                        
                        while( temp.getROCName() == null && ENDTIME < ITERATION )
                        {
                            ENDTIME =  (System.currentTimeMillis() / 1000 -  StartTime);
                        }
                        
                        m_panel = new ROCThresholdSelectionPanel( temp, m_dialog, m_state );
                        m_rocPanel = new JPanel(new BorderLayout());
                        m_rocPanel.add( m_panel.getDescriptionPanel(), BorderLayout.NORTH);
                        m_rocPanel.add( m_panel, BorderLayout.CENTER );
                        m_rocPanel.add( m_panel.getSelectedThresoldPanel(), BorderLayout.SOUTH);
                    }
                    catch (Exception e) 
                    {
                        // Any load error is replaced by the localized ERROR_LOAD_OBJECT message,
                        // which the outer catch stores for display.
                        throw(new Exception(res.getString("ERROR_LOAD_OBJECT")));
                    } 
                } 
                catch (Exception e) 
                {
                  s_errorText = e.getLocalizedMessage();
                } 
                finally 
                {
                  // Completion is signalled on every path, otherwise waitUntilDone below would
                  // keep waiting.
                  s_progressDlg.setDoneStatus();
                }
            }// end of run
        };
        
        s_progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), res.getString("ROC_THRESHOLD_SELECTION_PROGRESS_NAME"),
                createRocPanelRun, true);
        s_progressDlg.start(res.getString("ROC_THRESHOLD_SELECTION_PROGRESS_TITLE"), "");
        s_progressDlg.waitUntilDone();
        
        // Runs only after the worker has finished, so s_errorText holds this load's outcome.
        if (s_errorText != null) 
        {
            JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), s_errorText,
                DM4JVersion.getFullBrowserName(), JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE, null, null, null);
        }
    }
}

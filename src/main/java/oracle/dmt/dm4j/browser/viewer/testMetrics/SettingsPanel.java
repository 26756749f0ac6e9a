/*
 * Shows, as read-only labels, which metrics a classification test task was set to compute, along
 * with its lift quantile count, its positive target value and whether it has a cost matrix. The
 * constructor first lays out the caption and value rows, then fills them from the test task named
 * by the parent, which it looks up through a data mining connection. A failure in either step is
 * printed and leaves the panel partly filled. When the task names a cost matrix, that matrix is
 * fetched once into m_costMatrix and shown in a dialog when the view button is pressed.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.datamining.NamedObject;
import javax.datamining.data.CategoryMatrix;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationTestMetricOption;
import javax.datamining.supervised.classification.ClassificationTestTask;
import javax.swing.JButton;
import javax.swing.JLabel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.viewer.classification.CostMatrixPanel;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.resource.OraConnection;

public class SettingsPanel extends GriddedPanel
{
    JLabel          m_name = new JLabel();
    JLabel          m_hasConfusionMatrix = new JLabel();
    JLabel          m_hasROC = new JLabel();
    JLabel          m_hasLift = new JLabel();
    JLabel          m_quantiles = new JLabel();
    JLabel          m_target = new JLabel();
    JButton         m_costMatrixBtn = new JButton();
    /**
     * Cached cost matrix; it stays null until loadTaskInfo retrieves one, and once set it is not
     * fetched again.
     */
    CategoryMatrix  m_costMatrix = null;
    
    
    ClassificationTestMetricsViewer      m_parent = null;
    
    public SettingsPanel(ClassificationTestMetricsViewer parent)
    {
		try
		{
            // The parent must be set before runTimePanelLoad, which reads the name and the task
            // name from it.
            m_parent = parent;
			jbInit();
            runTimePanelLoad();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
    }
    
    @Override
    public String getHelpId()
    {
        return "CLASS_TESTMETRICS_TS";
    }
    
    private void jbInit() throws Exception
	{
        // Rows start at 1; each value call ends with row++, so a caption and its value share one
        // row and the next pair goes below them.
        int row = 1;
        
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "COMMON_NAME")), 
                TOPLABELITEMINSETS, row, 1);
        addComponent(m_name,TOPVALUEITEMINSETS,row++, 2);
        
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_CONFUSION_MATRIX")), 
                TOPLABELITEMINSETS, row, 1);
        addComponent(m_hasConfusionMatrix,TOPVALUEITEMINSETS,row++, 2);
        
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_ROC")), 
                TOPLABELITEMINSETS, row, 1);
        addComponent(m_hasROC,TOPVALUEITEMINSETS,row++, 2);
        
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_LIFT")), 
                TOPLABELITEMINSETS, row, 1);
        addComponent(m_hasLift,TOPVALUEITEMINSETS,row++, 2);
        
        // The quantile row uses indented insets, which places it under the lift row as a sub-item.
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_LIFT_QUANTILES")), 
                MIDINDENTEDLABELITEMINSETS, row, 1);
        addComponent(m_quantiles,MIDVALUEITEMINSETS,row++, 2);
        
  		// This caption has no value cell, so it advances row itself; the target and cost matrix
  		// rows below are indented beneath it.
  		addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_ROC_LIFT_SETTINGS")), 
                TOPLABELITEMINSETS, row++, 1);
        
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_TARGET")), 
                MIDINDENTEDLABELITEMINSETS, row, 1);
        addComponent(m_target,MIDVALUEITEMINSETS,row++, 2);
        
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_COST_MATRIX")), 
                MIDINDENTEDLABELITEMINSETS, row, 1);
        addComponent(m_costMatrixBtn,MIDVALUEITEMINSETS,row++, 2);
        // The click handler only delegates, so the dialog logic stays in cmButton_actionPerformed.
        m_costMatrixBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmButton_actionPerformed(e);
            }
        });
        
        // A blank label fills the row after the last entry.
        addFilledComponent(new JLabel(" "),TOPLABELITEMINSETS,row,1,4,2,1);
    	
	}
    
    private void runTimePanelLoad() throws Exception    
    {
        m_parent.getClassificationTestMetrics();
        
        // The name shown comes from the parent, not from the task.
        String text = m_parent.getName();
        m_name.setText(text);
        
        loadTaskInfo();
    }
    
    /**
     * Shows the cached m_costMatrix in a CostMatrixPanel inside a 500 by 300 dialog. The button is
     * enabled only by loadTaskInfo when the task names a cost matrix, so this runs only in that
     * case.
     */
    private void cmButton_actionPerformed(ActionEvent ev)
    {
        try
        {
            BrowserUtils.getBundleInstance();
            CostMatrixPanel cmp = new CostMatrixPanel("", m_costMatrix);
            
            DM4JSimpleDialog dialog = new DM4JSimpleDialog(BrowserUtils.getParentFrame(this),
                cmp, 
                DM4JResourceUtilities.getUIString("CLASS_COST_MATRIX"),
                null);

            dialog.setCloseDialog();
            dialog.setNoHelp();
            dialog.setSize(new Dimension(500, 300));
            dialog.setVisible(true);
            if (dialog.isOk())
            {
                return;        
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
        
    
    /**
     * Fills the metric labels from the test task named by the parent. If the task name is null,
     * the task is not found or an exception is thrown, the labels and the button keep their
     * defaults. The connection opened here is closed in the finally block whatever happens.
     */
    private void loadTaskInfo() throws Exception
    {
        Connection con = DM4JConnectionManager.getConnection();
        
        try
        {
            // Defaults are written before the lookup so that every label has a value even if
            // retrieval throws: No for each metric and a disabled View button.
            m_hasConfusionMatrix.setText(DM4JResourceUtilities.getUIString(
                "CLASS_TESTMETRICS_NO"));
                
            m_hasROC.setText(DM4JResourceUtilities.getUIString(
                "CLASS_TESTMETRICS_NO"));
                
            m_hasLift.setText(DM4JResourceUtilities.getUIString(
                "CLASS_TESTMETRICS_NO"));
                
            m_costMatrixBtn.setText(DM4JResourceUtilities.getUIString(
                "COMMON_VIEW"));
            m_costMatrixBtn.setEnabled(false);
            
            String taskName = m_parent.getTaskName();
            ClassificationTestTask task = null;
            if (taskName != null)
            {
                // The stored name goes through fixObjectNameWhenLoad before it is retrieved as a
                // task object.
                task = (ClassificationTestTask)
                    con.retrieveObject(DMEMetadata.fixObjectNameWhenLoad(taskName), 
                        NamedObject.task);
                        
                if (task != null)
                {
                    boolean computeCM = task.computeMetric(
                        ClassificationTestMetricOption.confusionMatrix);
                    
                    if (computeCM)
                    {
                        m_hasConfusionMatrix.setText(
                            DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_YES"));
                    }
                    else
                    {
                        m_hasConfusionMatrix.setText(
                            DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_NO"));
                    }
                                                
                    boolean computeROC = task.computeMetric(
                        ClassificationTestMetricOption.receiverOperatingCharacteristics);
                    if (computeROC)
                    {
                        m_hasROC.setText(
                            DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_YES"));
                    }
                    else
                    {
                        m_hasROC.setText(
                            DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_NO"));
                    }
                        
                    
                    
                    boolean computeLift = task.computeMetric(
                        ClassificationTestMetricOption.lift);
                    if (computeLift)
                    {
                        m_hasLift.setText(
                            DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_YES"));
                        // The quantile count is shown only when lift is computed; otherwise the
                        // row shows not available.
                        m_quantiles.setText(task.getNumberOfLiftQuantiles() + "");
                    }
                    else
                    {
                        m_hasLift.setText(
                            DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_NO"));
                        m_quantiles.setText(
                            DM4JResourceUtilities.getUIString(
                            "COMMON_NOT_AVAILABLE"));
                    }
                    
                    
                    // The positive target value is shown only when ROC or lift is computed. For
                    // example, a task computing only the confusion matrix shows not available
                    // here.
                    if (!computeROC && !computeLift)
                    {
                        m_target.setText(DM4JResourceUtilities.getUIString(
                            "COMMON_NOT_AVAILABLE"));
                    }
                    else
                    {
                        m_target.setText(task.getPositiveTargetValue().toString());
                    }
                    
                    String name = task.getCostMatrixName();
                    if (name != null)
                    {
                        // The button is enabled as soon as a name exists, before the retrieval
                        // below, whose errors are only printed.
                        m_costMatrixBtn.setEnabled(true);

                        OraConnection ocon = null;
                        
                        try
                        {
                            // A second connection, separate from con, is used for the cost matrix
                            // lookup and is closed in its own finally block.
                            ocon = (OraConnection)DM4JConnectionManager.getConnection();
                            // The matrix is fetched only when nothing is cached, so a later reload
                            // reuses the first matrix.
                            if (m_costMatrix == null)
                            {
                                m_costMatrix = (CategoryMatrix)ocon.retrieveObject(
                                    DMEMetadata.fixObjectNameWhenLoad(name), 
                                        NamedObject.costMatrix);
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        finally
                        {
                            if (ocon != null)
                            {
                                ocon.close();
                            }
                        }
                    }
                }
            }             
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (con != null)
            {
                con.close();            
            }        
        }
    }
}

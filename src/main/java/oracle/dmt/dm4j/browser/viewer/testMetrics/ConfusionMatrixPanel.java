/*
 * Shows the test metrics of a classification model in two parts. A summary panel holds the
 * confusion matrix name, the average and overall accuracy, the total cost and a summarized
 * confusion matrix table. A full confusion matrix is added below it and removed again by the
 * detail button. The constructor runs jbInit, which lays out the summary panel and wires its
 * listeners, and then runTimePanelLoad, which loads the summarized table and fills the labels;
 * jbInit must come first because runTimePanelLoad uses the table and checkbox it creates. The full
 * matrix panel is built on the first show and reused afterwards, and its table shares the
 * summarized table's model.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;

public class ConfusionMatrixPanel extends GriddedPanel
{


  JLabel m_name = new JLabel();
  JLabel m_overallAccuracy = new JLabel();
  JLabel m_averageAccuracy = new JLabel();
  JLabel m_totalCost = new JLabel();
  JLabel m_rootMeanSquareError = new JLabel();
  JCheckBox m_mpShowCost = null;
  /**
   * Created together with m_cmTable when the full matrix is first shown, so both stay null until
   * then.
   */
  JCheckBox m_cmShowCost = null;
  JButton m_detailButton = new JButton();
  /**
   * True while the full matrix is hidden, meaning the next detail-button press shows it;
   * showConfusionMatrixTable flips it on each toggle.
   */
  boolean m_showConfusionMatrix = true;

  SummarizedConfusionMatrixTable m_scmTable = null;

  GriddedPanel m_smPanel = new GriddedPanel();
  /**
   * Stays null until the first show; this null check is what makes showConfusionMatrixTable build
   * the matrix panel rather than reuse it.
   */
  GriddedPanel m_cmPanel = null;

  /**
   * A new split pane is created on every show; the hide branch removes the current one from this
   * panel.
   */
  JSplitPane m_splitPanel = null;

  ConfusionMatrixTable m_cmTable = null;

  ClassificationTestMetricsViewer m_parent = null;

  public ConfusionMatrixPanel(ClassificationTestMetricsViewer parent)
  {
    // Any exception from building or loading is printed and swallowed, so a failed load leaves a
    // partly filled panel instead of failing the caller.
    try 
    {
      m_parent = parent;
      jbInit();
      runTimePanelLoad();
    }
    catch(Exception e) 
    {
      e.printStackTrace();
    }
  }

  @Override
  public String getHelpId() 
  {
    return "CLASS_TESTMETRICS_CM";
  }

  /**
   * Create the panel with default attributes
   */
  private void jbInit() throws Exception 
  {     
    // Rows advance as items are placed: name on row 1, average accuracy on 2, overall accuracy on
    // 3 and total cost on 4.
    int row = 1;
    JLabel label = new JLabel(DM4JResourceUtilities.getUIString("COMMON_NAME"));
    m_smPanel.addComponent(label, TOPLABELITEMINSETS, row, 1);
    m_smPanel.addComponent(m_name, TOPVALUEITEMINSETS, row++, 2);

    label = new JLabel(DM4JResourceUtilities.getUIString("TEST_RESULT_AVERAGE_ACCURACY"));
    m_smPanel.addComponent(label, MIDLABELITEMINSETS, row, 1);
    m_smPanel.addComponent(m_averageAccuracy, MIDVALUEITEMINSETS, row++, 2);

    label = new JLabel(DM4JResourceUtilities.getUIString("TEST_RESULT_OVERALL_ACCURACY"));
    m_smPanel.addComponent(label, MIDLABELITEMINSETS, row, 1);
    m_smPanel.addComponent(m_overallAccuracy, MIDVALUEITEMINSETS, row++, 2);
      
    label = new JLabel(DM4JResourceUtilities.getUIString("TEST_RESULT_TOTAL_COST"));
    m_smPanel.addComponent(label, MIDLABELITEMINSETS, row, 1);
    // Row is not advanced here; the row += 2 below moves from 4 to 6, leaving row 5 empty before
    // the summarized matrix heading.
    m_smPanel.addComponent(m_totalCost, MIDVALUEITEMINSETS, row, 2);

    row += 2;

    // 
    // Summarized matrix
    // 
    JScrollPane scrollPane = new JScrollPane();

    label = new JLabel(DM4JResourceUtilities.getUIString("TEST_RESULT_SUMMARIZED_CONFUSION_MATRIX"));
    label.setDisplayedMnemonic(
      DM4JResourceUtilities.getUIMnemonic("TEST_RESULT_SUMMARIZED_CONFUSION_MATRIX"));

    // The summarized table is only created here; runTimePanelLoad loads it after the layout is
    // done.
    m_scmTable = new SummarizedConfusionMatrixTable(m_parent);
    label.setLabelFor(m_scmTable);

    m_mpShowCost = new JCheckBox(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CM_SHOW_MP_DETAIL"));
    m_mpShowCost.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CM_SHOW_MP_DETAIL"));
    m_mpShowCost.addActionListener(
      new ActionListener() 
      {
        public void actionPerformed(ActionEvent ae) 
        {
          chkMPShowCost_actionPerformed();
        }
      });
    
    JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    p.add(label);
    p.add(m_mpShowCost);
    m_smPanel.addAnchoredComponent(p, TOPLABELITEMINSETS, row, 1, GridBagConstraints.SOUTHWEST);
    
    JButton button = new JButton(IconManager.createIcon(
                                   "oracle/dmt/dm4j/browser/resource/images/save.gif"));
    button.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
    m_smPanel.addAnchoredComponent(button, MIDLABELITEMINSETS, row++, 3, 
                                   1, 1, 
                                   GridBagConstraints.SOUTHEAST);

    // create listener to export menu and call action
    button.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent ae) 
      {
        try
        {
          ExportDialog exportDialog = 
            new ExportDialog(BrowserFrame.getMainFrame(), 
                             DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
          // Export runs only when the dialog was not cancelled; any failure is printed and the
          // button stays usable.
          if (false == exportDialog.isCancelled())
          {
            exportDialog.export(m_scmTable);
          }
        }
        catch (Exception e) 
        {
          e.printStackTrace();
        }
      }
    });

    scrollPane.getViewport().add(m_scmTable);
    scrollPane.setMinimumSize(new Dimension(400, 100));

    scrollPane.setPreferredSize(new Dimension(400, 140));

    m_smPanel.addFilledComponent(scrollPane, MIDLABELITEMINSETS, row, 
      1, 3, 3, 1);

    // Turn off grid selection to prevent cell selection.
    GeneralGridSelectionManager gsm = 
      new GeneralGridSelectionManager(0, 0, 0);
    m_scmTable.getGrid().setGridSelectionManager(gsm);
    new Dm4jSpreadTableExcelAdapter(m_scmTable);

    // Skips past the rows used by the scroll pane: row is 7 after the export button, so the detail
    // button lands on row 10 and rowStart below becomes 12.
    row += 3;

    
    m_detailButton.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CM_SHOW_DETAIL"));
    m_detailButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CM_SHOW_DETAIL"));
    m_smPanel.addAnchoredComponent(m_detailButton, 
                                   new Insets(10, 0, 10, 10),
                                   row, 3, 1, 1, GridBagConstraints.SOUTHEAST);
    // While the full matrix is hidden, the summary panel alone fills this panel's grid cell at
    // 0,0; showConfusionMatrixTable later swaps it for a split pane holding both panels.
    this.addFilledComponent(m_smPanel, new Insets(0, 0, 0, 0), 0, 0, 2, 2, 1);

    // first row for the confusion matrix panel
    final int rowStart = row + 2;
    
    // rowStart is final so the listener can capture it; every press toggles the full matrix, with
    // 12 as the first row of the matrix panel's grid.
    m_detailButton.addActionListener(
      new ActionListener() 
      {
        public void actionPerformed(ActionEvent ae) 
        {
          try
          {
            showConfusionMatrixTable(rowStart);
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
      });
  }

  private void chkMPShowCost_actionPerformed() 
  {
    boolean bChecked = m_mpShowCost.isSelected();
    m_scmTable.showCost(bChecked);
  }

  /**
   * Reachable only after the matrix panel exists, since m_cmShowCost and m_cmTable are created
   * together there.
   */
  private void chkCMShowCost_actionPerformed()
  {
    boolean bChecked = m_cmShowCost.isSelected();
    m_cmTable.showCost(bChecked);
  }

  /**
   * On show, places the summary and matrix panels in a vertical split pane; on hide, replaces the
   * split pane with the summary panel alone. Each time it relabels the detail button for the next
   * action. The row argument only positions items inside the matrix panel when it is first built.
   */
  private void showConfusionMatrixTable(int row) throws Exception
  {
    // Show the matrix, building the panel the first time through.
    if(m_showConfusionMatrix == true)
    {
      if(m_cmPanel == null)
      {
        // 
        // Confusion matrix panel
        //
        m_cmPanel = new GriddedPanel();

        JScrollPane scrollPane = new JScrollPane();

        JLabel label = new JLabel(DM4JResourceUtilities.getUIString("TEST_RESULT_CONFUSION_MATRIX"));
        label.setDisplayedMnemonic(
          DM4JResourceUtilities.getUIMnemonic("TEST_RESULT_CONFUSION_MATRIX"));
        label.setLabelFor(m_cmTable);

        JLabel note = new JLabel(
          DM4JResourceUtilities.getUIString("TEST_RESULT_CONFUSION_MATRIX_NOTE"));


        // The full matrix is built from the summarized table's model, so it works from the data
        // runTimePanelLoad loaded into that table.
        m_cmTable = new ConfusionMatrixTable(m_parent, 
          m_scmTable.getSummarizedConfusionMatrixTableModel());

        m_cmShowCost = new JCheckBox(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CM_SHOW_CM_DETAIL"));
        m_cmShowCost.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CM_SHOW_CM_DETAIL"));
        m_cmShowCost.addActionListener(
          new ActionListener() 
          {
            public void actionPerformed(ActionEvent ae) 
            {
              chkCMShowCost_actionPerformed();
            }
          });
        m_cmShowCost.setSelected(false); // do not display costs

        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        p.add(label);
        p.add(note);
        p.add(m_cmShowCost);
        m_cmPanel.addAnchoredComponent(p, TOPLABELITEMINSETS, row, 1, GridBagConstraints.SOUTHWEST);
    
        JButton button = new JButton(IconManager.createIcon(
                                       "oracle/dmt/dm4j/browser/resource/images/save.gif"));
        button.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
        m_cmPanel.addAnchoredComponent(button, new Insets(10, 5, 0, 10), row++, 3, 
                                       1, 1, 
                                       GridBagConstraints.SOUTHEAST);

        // create listener to export menu and call action
        button.addActionListener(new ActionListener() 
        {
          public void actionPerformed(ActionEvent ae) 
          {
            try
            {
              ExportDialog exportDialog = 
                new ExportDialog(BrowserFrame.getMainFrame(), 
                                 DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
              if (false == exportDialog.isCancelled())
              {
                exportDialog.export(m_cmTable);
              }
            }
            catch (Exception e) 
            {
              e.printStackTrace();
            }
          }
        });

        scrollPane.getViewport().add(m_cmTable);
        // Binds the label to the table now that m_cmTable has been created.
        label.setLabelFor(m_cmTable);
        scrollPane.setPreferredSize(null);
        m_cmPanel.addFilledComponent(scrollPane, MIDLABELITEMINSETS, row, 1, 3, 3, 1);
        // This placement does not last: a Swing component has one parent, so constructing the
        // split pane below moves both m_smPanel and m_cmPanel into it.
        this.addFilledComponent(m_cmPanel, MIDLABELITEMINSETS, row, 1, 3, 3, 1);

        // split the summary and matrix panels
        m_splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_smPanel, m_cmPanel);
        ((BasicSplitPaneUI)m_splitPanel.getUI()).getDivider().setBorder( 
          new BevelBorder(BevelBorder.RAISED));

        // The split pane takes the same grid cell, 0,0, that the summary panel held alone.
        this.addFilledComponent(m_splitPanel, new Insets(0, 0, 0, 0), 0, 0, 2, 2, 1);
        this.revalidate();
        this.repaint();

        // Turn off grid selection to prevent cell selection.
        GeneralGridSelectionManager gsm = 
          new GeneralGridSelectionManager(0, 0, 0);
        m_cmTable.getGrid().setGridSelectionManager(gsm);
        new Dm4jSpreadTableExcelAdapter(m_cmTable);

        // Fill out the table model and set up the display.
        SwingUtilities.invokeLater(new Runnable() 
        {
          // Runs after the layout change above has been handled; load must come before
          // showColorDiagonal because load creates the model that showColorDiagonal reads.
          public void run() 
          {
            try 
            {
              m_cmTable.load(false);
              m_cmTable.showColorDiagonal();
              m_cmTable.setResize(false);
              m_cmTable.setAutoResize(false);
              m_cmTable.setColumnWidths(50);
              m_cmTable.setDefaultColumnWidth(75);
              m_cmTable.setRowHeaderWidth(75);
            }
            catch (Exception e) 
            {
              e.printStackTrace();
            }
          }
        });
      }
      else
      {
        // Reuses the matrix panel from the first build. Unlike the first build, it sets a resize
        // weight of 0.5, so extra height is shared evenly between the summary and the matrix.
        m_splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_smPanel, m_cmPanel);
        m_splitPanel.setResizeWeight(0.5);
        ((BasicSplitPaneUI)m_splitPanel.getUI()).getDivider().setBorder( 
          new BevelBorder(BevelBorder.RAISED));

        this.addFilledComponent(m_splitPanel, new Insets(0, 0, 0, 0), 0, 0, 2, 2, 1);
        this.revalidate();
        this.repaint();
      }
      m_detailButton.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CM_HIDE_DETAIL"));
      m_detailButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CM_HIDE_DETAIL"));
      m_showConfusionMatrix = false;
    }
    else
    {
      // Re-adding m_smPanel takes it out of the detached split pane; m_cmPanel stays inside that
      // pane until the next show moves it into a new one.
      this.remove(m_splitPanel);
      this.addFilledComponent(m_smPanel, new Insets(0, 0, 0, 0), 0, 0, 2, 2, 1);
      this.revalidate();
      this.repaint();
      m_detailButton.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CM_SHOW_DETAIL"));
      m_detailButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CM_SHOW_DETAIL"));
      m_showConfusionMatrix = true;
    }
  }

  /**
   * Average accuracy and total cost come from the summarized table's model, and overall accuracy
   * from the confusion matrix of the parent's test metrics. Accuracies are formatted with a last
   * argument of 10 and the cost with 4.
   */
  private void runTimePanelLoad() throws Exception
  {
    m_mpShowCost.setSelected(false);  // set to not show costs.
    // The table is loaded before its model is asked for the average accuracy and total cost below.
    m_scmTable.load(false);

    ClassificationTestMetrics metrics = m_parent.getClassificationTestMetrics();             
    String confusionMatricName = m_parent.getConfusionMatrixName();
    m_name.setText(confusionMatricName);                                                      

    double averageAccuracy = m_scmTable.getSummarizedConfusionMatrixTableModel().getAvgAccuracy();
    double overallAccuracy = metrics.getConfusionMatrix().getAccuracy();
    double totalCosts = m_scmTable.getSummarizedConfusionMatrixTableModel().getTotalCosts();

    m_averageAccuracy.setText(DM4JNumericFormat.format(averageAccuracy, false, 10));
    m_overallAccuracy.setText(DM4JNumericFormat.format(overallAccuracy, false, 10));
    m_totalCost.setText(DM4JNumericFormat.format(totalCosts, false, 4));
  }
}

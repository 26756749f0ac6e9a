package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportChartDialog;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.jdm.jdmresult.OraMiningExplainResult;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

public class ExplainRankingPanel
  extends GriddedPanel
{

  //
  // Private data members.
  //

  // The attribute importance result on which this panel is based.
  OraMiningExplainResult m_miningExplainResult = null;

  // The table listing the result
  ExplainRankTable     m_rankTable                  = null;

  // "Absolute importance value" check box
  JCheckBox            m_sortAbsoluteImportanceValue = new JCheckBox();

  // The scrollpane that contains table
  JScrollPane          m_rankScrollPane              = new JScrollPane();  

  // The histogram.
  Graph                m_histogram                  = null;

  // Various buttons.
  JButton              m_exportButton                = null;
  JButton              m_exportChartButton           = null;

  /**
   *  Panel to show attribute importance ranking result.
   *
   *  @param miningExplainResult  OraMiningExplainResult which contains results.
   */
  public ExplainRankingPanel(OraMiningExplainResult miningExplainResult) {
    // The result must be stored before jbInit, which builds the table from it.
    m_miningExplainResult = miningExplainResult;
    try {
      // Build the UI
      jbInit();

      // Load model result.
      runTimePanelLoad();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   *   Gets the help id for this panel.
   *   @return the help id
   */
  @Override
  public String getHelpId(){
    return "ATTRIBUTE_IMPORTANCE_MODEL";
  }

  //
  // Private methods.
  //

  private void jbInit() throws Exception {

    GriddedPanel topPanel = new GriddedPanel();
    GriddedPanel bottomPanel = new GriddedPanel();

    JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel,
        bottomPanel);
    splitPanel.setOneTouchExpandable(true);
    // The top chart pane starts 350 pixels tall; both panes keep at least a 100 by 50 size so the
    // one-touch divider cannot hide them completely.
    splitPanel.setDividerLocation(350);

    Dimension panelMinimumSize = new Dimension(100, 50);
    topPanel.setMinimumSize(panelMinimumSize);
    bottomPanel.setMinimumSize(panelMinimumSize);

    // *********************************************************** //
    // Now, add the bottom panel. This panel contains the table. //
    // *********************************************************** //

    int rowCount = 0;

    // Label
    JLabel ranksLabel = new JLabel();
    ranksLabel.setText(DM4JResourceUtilities.getUIString("AI_SETTING_RANKS"));
    ranksLabel.setDisplayedMnemonic(DM4JResourceUtilities
        .getUIMnemonic("AI_SETTING_RANKS"));

    bottomPanel.addAnchoredComponent(ranksLabel, TOPLABELITEMINSETS, rowCount,
        0, 1, 1, GridBagConstraints.SOUTHWEST);

    // "Export" button
    JButton rankSaveButton = new JButton(IconManager.createIcon(
        "oracle/dmt/dm4j/browser/resource/images/save.gif"));
    rankSaveButton.setToolTipText(DM4JResourceUtilities
        .getUIString("COMMON_EXPORT"));
    // rowCount is incremented after this call, so the table below goes on the row after the label
    // and export button.
    bottomPanel.addAnchoredComponent(rankSaveButton, MIDLABELITEMINSETS,
        rowCount++, 2, 1, 1, GridBagConstraints.SOUTHEAST);
    rankSaveButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        try {
          // Open File save dialog and save table to file.
          ResourceBundle textResource = BrowserUtils.getBundleInstance();
          ExportDialog exportDialog = new ExportDialog(BrowserFrame
              .getMainFrame(), textResource.getString("EXPORT_TITLE"));

          if (!exportDialog.isCancelled()) {
            // Exports the table as it is when clicked, so the current sort order is what gets
            // written.
            exportDialog.export(m_rankTable);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    // Columns:
    // Attribute.
    // Rank.
    // Importance.
    m_rankTable = new ExplainRankTable(m_miningExplainResult);
    // The table starts loading only later, in runTimePanelLoad; here it just shows its loading
    // status.
    m_rankScrollPane.getViewport().add(m_rankTable);

    // Associate the newly created table with the Label.
    ranksLabel.setLabelFor(m_rankTable);

    // Reduce the JScrollPane so that multiple JTables can be managed using
    // the JSplitPane.
    m_rankScrollPane.setPreferredSize(null);
    bottomPanel.addFilledComponent(m_rankScrollPane, MIDLABELITEMINSETS,
        rowCount, 0, 3, 3, GridBagConstraints.BOTH);

    // **************************************************************** //
    //
    // Now, add the top panel.
    // This panel contains the histogram chart.
    //
    // **************************************************************** //

    int topRowCount = 0;

    // Label
    JLabel histLabel = new JLabel();
    histLabel.setText(DM4JResourceUtilities.getUIString("AI_HIST"));
    histLabel
        .setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("AI_HIST"));
    topPanel.addAnchoredComponent(histLabel, TOPLABELITEMINSETS, topRowCount,
        0, 1, 1, GridBagConstraints.SOUTHWEST);

    // "Export" button
    JButton histSaveButton = new JButton(IconManager.createIcon(
        "oracle/dmt/dm4j/browser/resource/images/save.gif"));
    histSaveButton.setToolTipText(DM4JResourceUtilities
        .getUIString("COMMON_EXPORT"));
    // topRowCount is incremented after this call, so the chart pane goes on the next grid row.
    topPanel.addAnchoredComponent(histSaveButton, MIDLABELITEMINSETS,
        topRowCount++, 2, 1, 1, GridBagConstraints.SOUTHEAST);
    histSaveButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        try {
          // Open File save dialog and save chart to file.
          ResourceBundle textResource = BrowserUtils.getBundleInstance();
          ExportChartDialog exportChartDialog = new ExportChartDialog(
              BrowserFrame.getMainFrame(), textResource
                  .getString("EXPORT_TITLE"));

          if (!exportChartDialog.isCancelled()) {
            // If the chart has not been filled yet, the export gets the empty, hidden graph.
            exportChartDialog.export(m_histogram);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    // Histogram scroll pane.
    JScrollPane histogramScrollPane = new JScrollPane();

    // The graph is created only once here and stays hidden until loadGraph fills it and makes it
    // visible.
    if (null == m_histogram) {
      // Define the histogram chart.
      DefaultErrorHandler defErrHandler = new DefaultErrorHandler();
      defErrHandler.setDebugMode(0);

      m_histogram = new Graph(defErrHandler);
      m_histogram.setLocale(Locale.getDefault());
      m_histogram.setGraphType(24);

      m_histogram
          .setAutoLayout(2);

      // Do NOT show GraphImpl own legend.
      m_histogram.getPFJ().setDisplay(m_histogram.getPFJ().getLegendArea(),
          false);

      m_histogram.setScrollbarPresenceGroups(2);

      Dimension imageSize = m_histogram.getImageSize();
      // Pins the graph's image size to its current value; the chart panel's preferred size below
      // reads the same size.
      m_histogram.setImageSize(imageSize);
      m_histogram.setVisible(false);
    }

    JPanel histPanel = new JPanel(new GridBagLayout());

    // Constraints on the chart; used when it can't get placed at the point
    // where it is needed and hence the need to define a grid.
    GridBagConstraints gbConstraints = new GridBagConstraints();
    gbConstraints.anchor = GridBagConstraints.NORTHWEST;
    gbConstraints.fill = GridBagConstraints.BOTH;
    gbConstraints.weightx = 1;
    gbConstraints.weighty = 1;

    // This call stops the scrollpane from incorrectly calculating the size
    // of graph even before rendering it.
    histPanel.setPreferredSize(m_histogram.getImageSize());

    // Add the histogram chart to its panel.
    histPanel.add(m_histogram, gbConstraints);

    // Add the chart panel to the scrollpane.
    histogramScrollPane.getViewport().add(histPanel);

    // Reduce the JScrollPane so that multiple JTables can be managed using
    // the JSplitPane.
    histogramScrollPane.setPreferredSize(null);
    topPanel.addFilledComponent(histogramScrollPane, MIDLABELITEMINSETS,
        topRowCount, 0, 3, 3, GridBagConstraints.BOTH);

    // Add the split pane to this panel.
    this.addFilledComponent(splitPanel, TOPLABELITEMINSETS, 0, 0, 5, 5,
        GridBagConstraints.BOTH);
  }

  //
  // Protected methods.
  //

  /**
   * Listener method for "Absolute importance value" check box.
   *
   * @param e
   */
  protected void m_sortAbsoluteImportanceValue_actionPerformed(ActionEvent e) {
    // Indicate load is in progress.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));

    try {
      boolean sortAbsoluteImportanceValue = m_sortAbsoluteImportanceValue
          .isSelected();

      // Unused; the comparator is changed on the importance column inside the table.
      int sortColumn = 2; // Importance column.

      if (sortAbsoluteImportanceValue) {
        // Only the comparator changes, so the rows do not reorder until the user clicks the
        // importance header.
        m_rankTable.setSortAbsoluteImportance(true);
      }
      else {
        m_rankTable.setSortAbsoluteImportance(false);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Not reached in a finally block, but the exceptions above are caught, so the cursor is still
    // restored.
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  //
  // Runtime load methods.
  //

  private void runTimePanelLoad() throws Exception {
    // Load the table.
    m_rankTable.load(m_histogram);

    // Replaces the selection manager set in the table's constructor, while the worker may still be
    // loading.
    m_rankTable.getGrid().setGridSelectionManager(
        new GeneralGridSelectionManager(0, 2, 0));

    // The adapter is not kept; it attaches itself to the table to add copy and paste.
    new Dm4jSpreadTableExcelAdapter(m_rankTable); // add cut and paste

    // features to the table

    // Listener for "Absolute importance value" check box.
    m_sortAbsoluteImportanceValue.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        m_sortAbsoluteImportanceValue_actionPerformed(e);
      }
    });
  }
}

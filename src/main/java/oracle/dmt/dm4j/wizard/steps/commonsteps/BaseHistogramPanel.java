package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.HistogramRangesTableModel;
import oracle.dss.graph.Graph;

/**
 * The frame of the histogram panels: a combo of the attributes, the graph of the bins of the
 * selected one, the table of its bins (number, values, count, percent of the total), its
 * statistics and its binning strategy. A subclass finds the attribute and its bins
 * (loadState, reloadState, runTimePanelLoad) and fills the graph and the table; jbInit() builds
 * the panel and loads the first attribute.
 */
public abstract class BaseHistogramPanel extends JPanel
{
  /**
   * The panel's preferred width; the bin table is 40 pixels narrower so it fits inside the
   * borders.
   */
  public static final int WIDTH = 700;
  public static final int HEIGHT = 600;

  protected DM4JDialog m_parentDialog = null;
  protected Frame m_parent = null;
  protected Graph m_graph = null;

  /** the attribute shown */
  protected String m_attributeName = null;
  protected DefaultComboBoxModel m_attributeNames = new DefaultComboBoxModel();
  /** name of the binning strategy of the attribute shown */
  protected String m_BinningType = null;
  /** the attribute's settings from before the histogram binned it */
  protected Object m_backupData = null;
  /** set when the user cancels the calculation */
  protected boolean m_userCancelled = false;

  protected JComboBox comboAttributeName = new JComboBox();
  protected HistogramRangesTableModel histogramTableModel = new HistogramRangesTableModel();
  protected JTable tblRanges = new JTable();

  /**
   * Set while the panel itself changes the combo (loadState, updateUIStats), so the combo's
   * listener does not treat that as the user picking an attribute.
   */
  private boolean m_loading = false;
  private JLabel lblStrategyValue = new JLabel();
  private JLabel lblOriginalData = new JLabel();
  private JPanel statsPanel = new JPanel(new GridLayout(0, 2, 10, 2));
  private JLabel[] statsValues;
  private static final String[] STATS_KEYS = {
    "HISTOGRAM_STATISTICS_SAMPLE_COUNT", "HISTOGRAM_STATISTICS_MIN", "HISTOGRAM_STATISTICS_MAX",
    "HISTOGRAM_STATISTICS_AVERAGE", "HISTOGRAM_STATISTICS_VARIANCE", "HISTOGRAM_STATISTICS_SIGMA",
    "HISTOGRAM_STATISTICS_SKEW", "HISTOGRAM_STATISTICS_KURTOSIS", "HISTOGRAM_STATISTICS_STATS_MODE" };

  /**
   * Builds nothing; jbInit() lays out the panel and loads the first attribute.
   */
  public BaseHistogramPanel(DM4JDialog parent, Graph graph) throws Exception
  {
    m_parentDialog = parent;
    m_graph = graph;
  }

  public BaseHistogramPanel(Frame parent, Graph graph) throws Exception
  {
    m_parent = parent;
    m_graph = graph;
  }

  /** true when the user cancelled the calculation; the panel is then not shown */
  public boolean isUserCancelled()
  {
    return m_userCancelled;
  }

  /**
   * Builds the panel, then loads the first attribute (loadState) and shows its statistics.
   */
  protected void jbInit() throws Exception
  {
    setLayout(new BorderLayout(0, 5));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel lblAttribute = new JLabel(ResourceUtilities.getUILabel("HISTOGRAM_BIN_TITLE"));
    lblAttribute.setLabelFor(comboAttributeName);
    top.add(lblAttribute);
    top.add(comboAttributeName);
    top.add(new JLabel(ResourceUtilities.getUILabel("HISTOGRAM_STRATEGY_HEADER")));
    top.add(lblStrategyValue);
    top.add(lblOriginalData);
    add(top, BorderLayout.NORTH);

    comboAttributeName.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Without this guard, the setSelectedItem in updateUIStats would fire this listener and
        // call reloadState for the attribute just loaded.
        if (m_loading)
          return;
        Object selected = comboAttributeName.getSelectedItem();
        // An empty combo (null) or choosing the attribute already shown does nothing.
        if (selected != null && !selected.equals(m_attributeName))
          reloadState();
      }
    });

    tblRanges.setModel(histogramTableModel);
    tblRanges.getAccessibleContext().setAccessibleName(ResourceUtilities.getUILabel("HISTOGRAM_DIALOG_TITLE"));
    JScrollPane tablePane = new JScrollPane(tblRanges);
    tablePane.setPreferredSize(new Dimension(WIDTH - 40, 120));

    JPanel center = new JPanel(new BorderLayout());
    if (m_graph != null)
      center.add(m_graph, BorderLayout.CENTER);
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, center, tablePane);
    // The graph gets 70% of any extra height and the bin table gets the rest.
    split.setResizeWeight(0.7);
    add(split, BorderLayout.CENTER);

    JPanel bottom = new JPanel(new BorderLayout());
    statsValues = new JLabel[STATS_KEYS.length];
    statsPanel.setBorder(BorderFactory.createTitledBorder(ResourceUtilities.getUILabel("HISTOGRAM_STATISTICS_HEADER")));
    for (int i = 0; i < STATS_KEYS.length; i++)
    {
      statsPanel.add(new JLabel(ResourceUtilities.getUILabel(STATS_KEYS[i])));
      statsValues[i] = new JLabel();
      statsPanel.add(statsValues[i]);
    }
    bottom.add(statsPanel, BorderLayout.CENTER);
    // The bins button exists only when a subclass overrides showBinDialog() to return true.
    if (showBinDialog())
    {
      JButton butBins = new JButton(ResourceUtilities.getUILabel("HISTOGRAM_BIN_X_TITLE") + "...");
      butBins.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butWinsorize_actionPerformed(e);
        }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(butBins);
      bottom.add(buttons, BorderLayout.SOUTH);
    }
    add(bottom, BorderLayout.SOUTH);

    // loadState may fill and select in the combo; the flag is cleared in finally, so a failed load
    // does not leave the combo deaf to the user.
    m_loading = true;
    try
    {
      loadState();
    }
    finally
    {
      m_loading = false;
    }
    updateUIStats();
  }

  /**
   * Shows the statistics, the strategy and the data of the attribute shown.
   */
  protected void updateUIStats()
  {
    boolean show = showStatistics();
    statsPanel.setVisible(show);
    // statsValues is null until jbInit has built the labels.
    if (show && statsValues != null)
    {
      // The order must match STATS_KEYS, because each value goes into the label beside the key of
      // the same index. A new statistic needs an entry in both.
      Object[] values = { getTotal(), getMin(), getMax(), getAverage(), getVariance(), getSigma(),
                          getSkew(), getKurtosis(), getMode() };
      for (int i = 0; i < values.length; i++)
        statsValues[i].setText(format(values[i]));
    }
    lblStrategyValue.setText(m_BinningType == null ? "" : m_BinningType);
    String data = getOriginalData();
    lblOriginalData.setText(data == null ? "" : data);

    // Selecting the attribute fires the combo's listener; the guard keeps that from reloading it.
    m_loading = true;
    try
    {
      if (m_attributeName != null)
        comboAttributeName.setSelectedItem(m_attributeName);
    }
    finally
    {
      m_loading = false;
    }
    revalidate();
    repaint();
  }

  private static String format(Object value)
  {
    // Doubles are shown in the numeric format, other values by their text, and null as empty.
    if (value == null)
      return "";
    if (value instanceof Double)
      return DM4JNumericFormat.format(((Double) value).doubleValue());
    return value.toString();
  }

  /**
   * The share of a bin count in the total, in percent.
   */
  protected Object percentageOfTotal(Object count, int total)
  {
    // A count that is not a Number counts as 0, and a total of 0 gives 0 instead of dividing by
    // zero. The result is rounded to two decimals: a count of 37 out of 150 gives round(2466.67) /
    // 100 = 24.67.
    double value = (count instanceof Number) ? ((Number) count).doubleValue() : 0;
    return new Double(total == 0 ? 0 : Math.round(10000.0 * value / total) / 100.0);
  }

  /** whether the panel offers to change the bins */
  protected boolean showBinDialog()
  {
    return false;
  }

  /** changes the bins of the attribute shown, when showBinDialog() offers it */
  protected void butWinsorize_actionPerformed(ActionEvent e)
  {
  }

  /** finds the first attribute, bins it and fills the panel */
  protected abstract void loadState();

  /** shows the attribute now selected in the combo */
  protected abstract void reloadState();

  /** fills the combo of the attributes */
  protected abstract void loadCombo();

  /** computes the bins of the attribute and fills the graph and the table */
  protected abstract void runTimePanelLoad();

  protected abstract boolean showStatistics();

  protected abstract Double getSkew();

  protected abstract Double getKurtosis();

  protected abstract Double getAverage();

  protected abstract Double getMin();

  protected abstract Double getMax();

  protected abstract Double getVariance();

  protected abstract Double getSigma();

  protected abstract Integer getTotal();

  protected abstract String getMode();

  protected abstract String getOriginalData();

  protected abstract Hashtable getDisplayNames();
}

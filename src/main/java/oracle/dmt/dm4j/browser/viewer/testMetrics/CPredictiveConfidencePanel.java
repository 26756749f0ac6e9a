/*
 * Shows the predictive confidence of a tested classification or regression model as a half-circle
 * gauge, with the value written as a percentage in the gauge footnote. The constructor decides
 * which kind of model applies by checking the type of the viewer it is given, then builds the
 * layout and loads the value for that kind. Loading first asks the metadata for a stored
 * confidence under the test metrics name and computes it only if none is stored. The helper that
 * computes it depends on the model kind.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.sql.Connection;
import java.text.NumberFormat;

import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.regression.RegressionTestMetrics;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.charts.piechart.Gauge;
import oracle.charts.types.ChartException;
import oracle.charts.types.PieSliceDesc;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelLiftBuilder;
import oracle.dmt.dm4j.wizard.director.minings.RegressionModelTestBuilder;

public class CPredictiveConfidencePanel extends GriddedPanel
{

  MultiLineLabel mlblStepDescription  = new MultiLineLabel();
  JLabel m_name = new JLabel();
  JLabel m_accuracy = new JLabel();

  ClassificationTestMetricsViewer m_classTestMetricsViewer = null;
  RegressionTestMetricsViewer m_regressTestMetricsViewer = null;

  /**
   * Three bands of 34, 33 and 33 add up to 100 on the gauge. The array is static, so every
   * instance shares these slice objects.
   */
  static PieSliceDesc[] GaugeRegions = new PieSliceDesc[]
    {
      new PieSliceDesc(DM4JResourceUtilities.getUIString("TESTMETRICS_PC_BEST"), 34.0), // green
      new PieSliceDesc(DM4JResourceUtilities.getUIString("TESTMETRICS_PC_GOOD"), 33.0), // yellow
      new PieSliceDesc(DM4JResourceUtilities.getUIString("TESTMETRICS_PC_AVG"), 33.0)  // red
    };
  static int Display_height = 300;
  static int Display_width = 300;
  /**
   * The gauge sweeps 180 degrees, which makes it a half circle.
   */
  static int GaugeSpan = 180;

  Gauge m_gauge = null;

  /**
   * If the viewer is neither kind, nothing is built and both viewer fields stay null. Any
   * exception is printed, and the panel is left as far as it got.
   */
  public CPredictiveConfidencePanel(JTabbedPane jclassifedTestMtricViewer)
  {

    try
    {
      if (jclassifedTestMtricViewer instanceof ClassificationTestMetricsViewer)
      {
        m_classTestMetricsViewer = (ClassificationTestMetricsViewer)jclassifedTestMtricViewer;
        jbInit();
        classRunTimePanelLoad();
      }
      else if (jclassifedTestMtricViewer instanceof RegressionTestMetricsViewer)
      {
        m_regressTestMetricsViewer = (RegressionTestMetricsViewer)jclassifedTestMtricViewer;
        jbInit();
        regressRunTimePanelLoad();
      }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
  }

  @Override
  public String getHelpId()
  {
    // The check is only on the classification viewer, so a panel built for neither kind also
    // reports the regression help id.
    final String helpId = (m_classTestMetricsViewer != null ?
      "CLASS_TESTMETRICS_PC" : "REGRESS_TESTMETRICS_PC");
    return helpId;
  }

  private Gauge initGaugeControl() throws Exception
  {
    Gauge g = null;
    try
    {
      // The colours are set on the shared static slices each time a gauge is built, and the order
      // is green, yellow, red for best, good and average.
      GaugeRegions[0].setBackground(Color.green);
      GaugeRegions[1].setBackground(Color.yellow);
      GaugeRegions[2].setBackground(Color.red);
      g = new Gauge();

      g.setSize(Display_width, Display_height);
      g.setBorderLeft(2);
      g.setBorderRight(2);
      g.setBorderBottom(2);
      g.setBackground(getBackground());
      g.setEdgeColor(getBackground());

      g.setSeries(GaugeRegions);
      g.setGaugeSpan(GaugeSpan);
      g.getLegendDesc().setLegendAlignment(4);
      g.setGaugeNeedleColor(new Color(100, 100, 100));
    }
    catch(ChartException ce)
    {
      ce.printStackTrace();
      // The chart error is rethrown after printing, so jbInit, and with it the constructor's
      // loading step, stops here.
      throw ce;
    }
    return g;
  }

  private void jbInit() throws Exception
  {
    int row = 0;
    int col = 0;

    String desc;
    if (m_classTestMetricsViewer != null)
      desc = DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_PC_DESCRIPTION");
    else
      desc = DM4JResourceUtilities.getUIString("REGRESS_TESTMETRICS_PC_DESCRIPTION");
    mlblStepDescription.setText(desc);
    mlblStepDescription.setPreferredRows(4);
    mlblStepDescription.setMinimumRows(4);

    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOPLABELITEMINSETS, row, col , 6, 4, 2);
    // The description and an empty spacer each take four rows. The gauge then sits in the middle
    // of three column pairs, with blank labels at columns 0 and 4 around it.
    row += 4;
    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, row, col, 6, 4, 2);
    row += 4;

    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, row, col, 2, 2, 1);
    col += 2;

    m_gauge = this.initGaugeControl();
    JPanel gaugePanel = new JPanel(new BorderLayout());
    gaugePanel.add(m_gauge, BorderLayout.CENTER);
    gaugePanel.setPreferredSize(new Dimension(100, 100));
    addFilledComponent(gaugePanel, TOPLABELITEMINSETS, row, col,2,2,1);
    col += 2;
    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, row, col, 2, 2, 1);
    row += 2;
    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, row, 0, 6, 6, 1);
  }

  private void classRunTimePanelLoad() throws Exception
  {
    Connection connection = null;

    // This call is outside the try, so its exceptions go up to the constructor instead of the
    // local handler.
    ClassificationTestMetrics ctm = m_classTestMetricsViewer.getClassificationTestMetrics();

    try
    {
      connection = DM4JConnectionManager.getDbConnection();
      DMEMetadata dme = DMEMetadata.getInstance();

      // A confidence stored in the metadata under the test metrics name wins. It is computed from
      // the metrics only when none is stored.
      Double predConfidence = dme.getPredictiveConfidence(
        connection, ctm.getName());
      if (predConfidence == null)
      {
        predConfidence = ClassificationModelLiftBuilder
            .computePredictiveConfidence(ctm);
      }
      m_gauge.setGaugeLevel(predConfidence);
      final int fractionDigits=2;
      final NumberFormat nf =
        DM4JNumericFormat.getInstance(false, fractionDigits);
      // The footnote shows the value with two fraction digits followed by "%".
      m_gauge.getFootnote().setText(
        DM4JResourceUtilities.getUIString("TESTMETRICS_PC_TAB") +
        ": " + nf.format(predConfidence.doubleValue()) + "%");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (null != connection)
      {
        try
        {
          connection.close();
        }
        catch (Exception ignored)
        { /* EMPTY */
        }
      }
    }
  }

  private void regressRunTimePanelLoad() throws Exception
  {
    Connection connection = null;
    final String retrieveErrorTerms =
        "select TARGET_ATTRIBUTE from DM_USER_MODELS where NAME = ?";
    final String modelErrorTerm =
        "select SQRT((count(*) / (count(*) - 1)) * variance({0})) from \"{1}\".\"{2}\"";

    RegressionTestMetrics rtm = m_regressTestMetricsViewer.getRegressionTestMetrics();
    try
    {
      connection = DM4JConnectionManager.getDbConnection();
      DMEMetadata dme = DMEMetadata.getInstance();

      Double predConfidence = dme.getPredictiveConfidence(
        connection, rtm.getName());
      if (predConfidence == null)
      {
        // Regression confidence is computed from the model name, the viewer's schema and input
        // table, and the test's RMS error.
        predConfidence = RegressionModelTestBuilder.computePredictiveConfidence(
            rtm.getModelName(),
            m_regressTestMetricsViewer.getSchemaName(),
            m_regressTestMetricsViewer.getInputTableName(),
            rtm.getRMSError());
      }
      // This moves the needle to the stored or computed value, and the footnote below is set the
      // same way as for classification.
      m_gauge.setGaugeLevel(predConfidence);
      final int fractionDigits = 2;
      final NumberFormat nf =
        DM4JNumericFormat.getInstance(false, fractionDigits);
      m_gauge.getFootnote().setText(
        DM4JResourceUtilities.getUIString("TESTMETRICS_PC_TAB") +
        ": " + nf.format(predConfidence.doubleValue()) + "%");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (null != connection)
      {
        try
        {
          connection.close();
        }
        catch (Exception ignored)
        { /* EMPTY */
        }
      }
    }
  }
}

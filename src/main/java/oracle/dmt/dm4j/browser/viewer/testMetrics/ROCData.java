package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.awt.Point;

/**
 *  One point of the ROC data.
 */
class ROCData
{
  /**
   *  Creates a new ROCData object.
   */
  public ROCData(double prob, double tp, double fn, double fp, double tn, double tpf, double fpf)
  {
    // Stores one threshold's confusion counts and derives the ratio metrics once.
    m_prob = prob;
    m_tp = tp;
    m_fn = fn;
    m_tn = tn;
    m_fp = fp;
    m_tpf = tpf;
    m_fpf = fpf;
    // Accuracy is correct over total, e.g. tp 40, tn 50, fp 5, fn 5 gives 0.9. All counts zero
    // gives NaN.
    m_accuracy = ((m_tp + m_tn) / (m_tp + m_fp + m_tn + m_fn));
    // Average of the true positive and true negative rates; e.g. 40/45 and 50/55 give about 0.899.
    // No positives or no negatives makes a term NaN.
    m_avgAccuracy = 0.5 * ((m_tp/(m_tp + m_fn)) + (m_tn/(m_tn + m_fp)));
    m_cost = 0.0;
  }

  /**
   *  Computes the cost from the false positive and false negative costs.
   */
  public void computeCost(double costFPCase, double costFNCase)
  {
    // Cost is weighted error counts, e.g. costs 1 and 5 with fp 5, fn 5 give 30; it stays 0.0
    // until this is called.
    m_cost = costFPCase *m_fp + costFNCase *m_fn;
  }

  /**
   *  Returns the probability.
   */
  public double getProb()
  {
    return m_prob;
  }

  /**
   *  Returns the true positive.
   */
  public double getTruePositives()
  {
    return m_tp;
  }

  /**
   *  Returns the false negative.
   */
  public double getFalseNegatives()
  {
    return m_fn;
  }

  /**
   *  Returns the false positive.
   */
  public double getFalsePositives()
  {
    return m_fp;
  }

  /**
   *  Returns the true negative.
   */
  public double getTrueNegatives()
  {
    return m_tn;
  }

  /**
   *  Returns the true positive fraction.
   */
  public double getTruePositivesFraction()
  {
    return m_tpf;
  }

  /**
   *  Returns the false positive fraction.
   */
  public double getFalsePositivesFraction()
  {
    return m_fpf;
  }

  /**
   *  Returns the accuracy.
   */
  public double getAccuracy()
  {
    return m_accuracy;
  }

  /**
   *  Returns the AvgAccuracy.
   */
  public double getAvgAccuracy()
  {
    return m_avgAccuracy;
  }

  /**
   *  Returns the cost.
   */
  public double getCost()
  {
    return m_cost;
  }

  /**
   *  Sets the point on ROC curve.
   */
  public void setPoint(int x,int y)
  {
    m_pt = new Point(x,y);
  }

  /**
   *  Returns the point on ROC curve.
   */
  public Point getPoint()
  {
    return m_pt;
  }

  private double m_prob;
  private double m_tp;
  private double m_fn;
  private double m_tn;
  private double m_fp;
  private double m_tpf;
  private double m_fpf;
  private double m_accuracy;
  private double m_avgAccuracy;
  private double m_cost;
  private Point  m_pt;
}

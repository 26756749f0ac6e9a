/*
 * Shows the data-profiling preferences as a grid of labelled number fields inside one titled
 * group, and copies the edited values back into the shared UserPreferences. The constructor stores
 * the preferences object and then builds the layout, loading each field's starting value from it,
 * so the object must be set before jbInit runs. applySettings checks the fields in a fixed order.
 * On the first bad value it shows an error dialog, moves focus to that field and rethrows. Only
 * when every check passes are the values written back through the preference setters.
 */
package oracle.dmt.dm4j.browser.preferences;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JAccessibilityUtils;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UserPreferences;

public class DataPanel extends GriddedPanel implements PreferencePanel {

  /**
   * Read by jbInit to fill the fields and written by applySettings; it is assigned before jbInit
   * is called because jbInit dereferences it at once.
   */
  private UserPreferences m_preferences = null;

  public DataPanel(UserPreferences preferences) {
    // An Exception thrown while building the layout is printed and not rethrown, so the caller
    // still receives the panel.
    try {
      m_preferences = preferences;
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each field is given its type, sign rule and tooltip, then its starting value from the
   * preferences, and is then placed in the grid. Rows are filled top to bottom, with the row
   * counter advanced only on the value field, so a label in column 0 and its field in column 1
   * share one row.
   */
  private void jbInit() throws Exception {
    DM4JListResourceBundle resources = BrowserUtils.getBundleInstance();
    int mainRow = 0;

    GriddedPanel recommendationsPanel = new GriddedPanel();

    recommendationsPanel.setBorder(
      BorderFactory.createTitledBorder(DM4JResourceUtilities.getUIString("PREF_DATA_PROFILING_GROUP")));

    int recommendationsRow = 0;


    // Held here and put into the field only after its label has been configured below.
    float percentUnique = m_preferences.getUniquePercentage();
    // applySettings casts this field's number to Float, so the data type set here and that cast
    // must change together.
    m_editPercentUnique.setDataType(Float.TYPE);
    m_editPercentUnique.setSigned(false);
    m_editPercentUnique.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_PERCENT_FLOAT"));
    m_editPercentUnique.setDecimal(true,2);

    float percentUniqueCategorical =
      m_preferences.getPercentUniqueThresholdCategorical();
    m_editPercentUniqueCategorical.setDataType(Float.TYPE);
    m_editPercentUniqueCategorical.setSigned(false);
    m_editPercentUniqueCategorical.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_PERCENT_FLOAT"));
    m_editPercentUniqueCategorical.setDecimal(true,2);

    // Every integer field below is unsigned, and applySettings casts its number to Integer;
    // changing a type here needs the matching cast changed there.
    m_editCatCutoff.setDataType(Integer.TYPE);
    m_editCatCutoff.setSigned(false);
    m_editCatCutoff.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));

    m_numericCutoff.setDataType(Integer.TYPE);
    m_numericCutoff.setSigned(false);
    m_numericCutoff.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));

    m_maxCatBins.setDataType(Integer.TYPE);
    m_maxCatBins.setSigned(false);
    m_maxCatBins.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));

    m_maxDistinctCategoricalCutoff.setDataType(Integer.TYPE);
    m_maxDistinctCategoricalCutoff.setSigned(false);
    m_maxDistinctCategoricalCutoff.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));

    m_maxNumBins.setDataType(Integer.TYPE);
    m_maxNumBins.setSigned(false);
    m_maxNumBins.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));

    m_maxABNCatBins.setDataType(Integer.TYPE);
    m_maxABNCatBins.setSigned(false);
    m_maxABNCatBins.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));

    m_maxABNNumBins.setDataType(Integer.TYPE);
    m_maxABNNumBins.setSigned(false);
    m_maxABNNumBins.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));

    JLabel uniqueLabel = new JLabel();
    DM4JResourceUtilities.configureUILabel(uniqueLabel, "PREF_DATA_PERCENT_UNIQUE",
      m_editPercentUnique,resources);

    m_editPercentUnique.setNumber(new Float(percentUnique));
    m_editPercentUnique.setColumns(10);
    // Rows traced: the four threshold rows take rows 0 to 3, a blank spacer takes row 4, the
    // filler row 5, the warning heading row 6, the two bin rows 7 and 8 and, when shown, the two
    // ABN bin rows 9 and 10. The closing spacer therefore lands on row 11, or on row 9 without the
    // ABN rows.
    recommendationsPanel.addFilledComponent(uniqueLabel,MIDEDITLABELITEMINSETS,recommendationsRow,0,1,1,GridBagConstraints.NONE);
    // The post-increment sits here and not on the label line, so the counter moves on only after
    // both cells of the row are placed.
    recommendationsPanel.addFilledComponent(m_editPercentUnique,MIDEDITVALUEITEMINSETS,recommendationsRow++,1,1,1,GridBagConstraints.NONE);

    JLabel uniqueCategoricalLabel = new JLabel();
    DM4JResourceUtilities.configureUILabel(uniqueCategoricalLabel, "PREF_DATA_PERCENT_UNIQUE_CATEGORICAL",
      m_editPercentUniqueCategorical,resources);

    m_editPercentUniqueCategorical.setNumber(new Float(percentUniqueCategorical));
    m_editPercentUniqueCategorical.setColumns(10);
    recommendationsPanel.addFilledComponent(uniqueCategoricalLabel,MIDEDITLABELITEMINSETS,recommendationsRow,0,1,1,GridBagConstraints.NONE);
    recommendationsPanel.addFilledComponent(m_editPercentUniqueCategorical,MIDEDITVALUEITEMINSETS,recommendationsRow++,1,1,1,GridBagConstraints.NONE);

    JLabel catCutoffLabel = new JLabel();
    DM4JResourceUtilities.configureUILabel(catCutoffLabel, "PREF_DATA_MAX_UNIQUE_CAT",
      m_editCatCutoff,resources);

    m_editCatCutoff.setNumber(new Integer(m_preferences.getCutoffForNumberForCategorical()));
    m_editCatCutoff.setColumns(10);
    recommendationsPanel.addFilledComponent(catCutoffLabel,MIDEDITLABELITEMINSETS,recommendationsRow,0,1,1,GridBagConstraints.NONE);
    recommendationsPanel.addFilledComponent(m_editCatCutoff,MIDEDITVALUEITEMINSETS,recommendationsRow++,1,1,1,GridBagConstraints.NONE);

    JLabel distinctCategoricalCutoffLabel = new JLabel();
    DM4JResourceUtilities.configureUILabel(distinctCategoricalCutoffLabel, "PREF_DATA_MAX_DISTINCT_CAT",
      m_maxDistinctCategoricalCutoff,resources);

    m_maxDistinctCategoricalCutoff.setNumber(new Integer(m_preferences.getMaxDistinctCategoricalCutoff()));
    m_maxDistinctCategoricalCutoff.setColumns(10);
    recommendationsPanel.addFilledComponent(distinctCategoricalCutoffLabel,MIDEDITLABELITEMINSETS,recommendationsRow,0,1,1,GridBagConstraints.NONE);
    recommendationsPanel.addFilledComponent(m_maxDistinctCategoricalCutoff,MIDEDITVALUEITEMINSETS,recommendationsRow++,1,1,1,GridBagConstraints.NONE);

    // A one-space label that keeps a blank row between the threshold rows and the bin rows.
    recommendationsPanel.addFilledComponent(new JLabel(" "),MIDLABELITEMINSETS,recommendationsRow++,2,3,1,GridBagConstraints.HORIZONTAL);

    recommendationsPanel.addFilledComponent(m_filler,MIDLABELITEMINSETS,recommendationsRow++,0,2,2,GridBagConstraints.BOTH);

    JLabel catBinsLabel = new JLabel();
    DM4JResourceUtilities.configureUILabel(catBinsLabel, "PREF_DATA_CAT_BINS",
      m_maxCatBins,resources);

    JLabel numBinsLabel = new JLabel();
    DM4JResourceUtilities.configureUILabel(numBinsLabel, "PREF_DATA_NUM_BINS",
      m_maxNumBins,resources);

    JLabel abnCatBinsLabel = new JLabel();
    DM4JResourceUtilities.configureUILabel(abnCatBinsLabel, "PREF_DATA_ABN_CAT_BINS",
      m_maxABNCatBins,resources);

    JLabel abnNumBinsLabel = new JLabel();
    DM4JResourceUtilities.configureUILabel(abnNumBinsLabel, "PREF_DATA_ABN_NUM_BINS",
      m_maxABNNumBins,resources);

    // The bin fields are loaded even when the ABN rows are left out of the layout, so in that case
    // applySettings writes the loaded ABN values back unchanged.
    m_maxCatBins.setNumber(new Integer(m_preferences.getMaxCategoricalBin()));
    m_maxCatBins.setColumns(10);

    m_maxNumBins.setNumber(new Integer(m_preferences.getMaxNumericalBin()));
    m_maxNumBins.setColumns(10);

    m_maxABNCatBins.setNumber(new Integer(m_preferences.getMaxABNCategoricalBin()));
    m_maxABNCatBins.setColumns(10);

    m_maxABNNumBins.setNumber(new Integer(m_preferences.getMaxABNNumericalBin()));
    m_maxABNNumBins.setColumns(10);

    // The same text serves as the visible heading row and as the prefix of each bin label's
    // accessible name.
    String warnPrefix = DM4JResourceUtilities.getUIString("PREF_DATA_WARN_WHEN");

    // The bin labels are read as continuations of the "warn when" heading
    DM4JAccessibilityUtils.setAccessibleName(catBinsLabel, warnPrefix + " " +
                                             catBinsLabel.getText());

    DM4JAccessibilityUtils.setAccessibleName(numBinsLabel, warnPrefix + " " +
                                             numBinsLabel.getText());

    DM4JAccessibilityUtils.setAccessibleName(abnCatBinsLabel, warnPrefix + " " +
                                             abnCatBinsLabel.getText());

    DM4JAccessibilityUtils.setAccessibleName(abnNumBinsLabel, warnPrefix + " " +
                                             abnNumBinsLabel.getText());


    // The heading gets a row of its own with its own insets; the bin labels below use the indented
    // insets so they sit as items under it.
    recommendationsPanel.addFilledComponent(new JLabel(warnPrefix), new
                                            Insets(0, 5, 5, 5),
                                            recommendationsRow++, 0, 1, 1,
                                            GridBagConstraints.NONE);

    recommendationsPanel.addFilledComponent(catBinsLabel,
                                            MIDINDENTEDEDITLABELITEMINSETS,
                                            recommendationsRow, 0, 1, 1,
                                            GridBagConstraints.NONE);

    recommendationsPanel.addFilledComponent(m_maxCatBins, MIDEDITVALUEITEMINSETS,
                                            recommendationsRow++, 1, 1, 1,
                                            GridBagConstraints.NONE);

    recommendationsPanel.addFilledComponent(numBinsLabel,
                                            MIDINDENTEDEDITLABELITEMINSETS,
                                            recommendationsRow, 0, 1, 1,
                                            GridBagConstraints.NONE);

    recommendationsPanel.addFilledComponent(m_maxNumBins, MIDEDITVALUEITEMINSETS,
                                            recommendationsRow++, 1, 1, 1,
                                            GridBagConstraints.NONE);

    // On an 11 server the two ABN rows are not added. Their fields still exist, and applySettings
    // still checks and saves them.
    if (!(BrowserFrame.is11Server())) {
      recommendationsPanel.addFilledComponent(abnCatBinsLabel,
                                              MIDINDENTEDEDITLABELITEMINSETS,
                                              recommendationsRow, 0, 1, 1,
                                              GridBagConstraints.NONE);

      recommendationsPanel.addFilledComponent(m_maxABNCatBins,
                                              MIDEDITVALUEITEMINSETS,
                                              recommendationsRow++, 1, 1, 1,
                                              GridBagConstraints.NONE);

      recommendationsPanel.addFilledComponent(abnNumBinsLabel,
                                              MIDINDENTEDEDITLABELITEMINSETS,
                                              recommendationsRow, 0, 1, 1,
                                              GridBagConstraints.NONE);

      recommendationsPanel.addFilledComponent(m_maxABNNumBins,
                                              MIDEDITVALUEITEMINSETS,
                                              recommendationsRow++, 1, 1, 1,
                                              GridBagConstraints.NONE);
    }

    // Closing blank row after the last bin row, whose position depends on whether the ABN rows
    // were added.
    recommendationsPanel.addFilledComponent(new JLabel(" "),
                                            MIDINDENTEDEDITLABELITEMINSETS,
                                            recommendationsRow++, 2, 3, 1,
                                            GridBagConstraints.HORIZONTAL);

    // The titled group goes on row 0 of this panel, and the filler is placed on the next row with
    // BOTH fill.
    addFilledComponent(recommendationsPanel,TOPLABELITEMINSETS,
      mainRow++,0,2,1,GridBagConstraints.BOTH);

    addFilledComponent(m_filler,TOPLABELITEMINSETS,
      mainRow++,0,2,2,GridBagConstraints.BOTH);

  }

  /**
   * One field per preference, created with the panel so that jbInit can configure it and
   * applySettings can read it back.
   */
  private NumberTextField m_editPercentUnique = new NumberTextField();
  private NumberTextField m_editPercentUniqueCategorical = new NumberTextField();
  private NumberTextField m_editCatCutoff = new NumberTextField();
  private NumberTextField m_numericCutoff = new NumberTextField();
  private NumberTextField m_maxDistinctCategoricalCutoff = new NumberTextField();
  private NumberTextField m_maxCatBins = new NumberTextField();
  private NumberTextField m_maxNumBins = new NumberTextField();
  private NumberTextField m_maxABNCatBins = new NumberTextField();
  private NumberTextField m_maxABNNumBins = new NumberTextField();

  private JLabel m_filler = new JLabel();

  /**
   * Returns normally only when every value passes. Each field is read in turn, and an empty field
   * counts as -1 and so fails. The two ratio fields must lie in 0 to 1 inclusive, and each integer
   * field must be 0 or more. For example, 0.25 passes while 1.5 fails with the decimal message; 0
   * passes an integer check, while an empty integer field fails with the number message.
   */
  public void applySettings() throws Exception {
    BrowserUtils.getBundleInstance();

    // Set just before each throw so the handler knows which field to focus.
    JComponent errorComponent = null;

    String positiveMessage = DM4JResourceUtilities.getUIString("PREF_ERROR_NUM_VAL_REQ");
    String ratioMessage = DM4JResourceUtilities.getUIString("PREF_ERROR_DEC_VAL_REQ");

    try {
      // Starting at -1 makes an empty field fail the range test below, just as a negative entry
      // would.
      float temp = -1;
      Float test = (Float) m_editPercentUnique.getNumber();
      if (test != null)
        temp = test.floatValue();
      if (temp < 0 || temp > 1) {
        errorComponent = m_editPercentUnique;
        throw new Exception(ratioMessage);
      }

      temp = -1;
      test = (Float) m_editPercentUniqueCategorical.getNumber();
      if (test != null)
        temp = test.floatValue();
      if (temp < 0 || temp > 1) {
        errorComponent = m_editPercentUniqueCategorical;
        throw new Exception(ratioMessage);
      }

      // Integer checks reject only negatives, so 0 is accepted for every cutoff and bin count.
      int itemp = -1;
      Integer itest = (Integer) m_editCatCutoff.getNumber();
      if (itest != null)
        itemp = itest.intValue();
      if (itemp < 0) {
        errorComponent = m_editCatCutoff;
        throw new Exception(positiveMessage);
      }

      itemp = -1;
      itest = (Integer) m_maxDistinctCategoricalCutoff.getNumber();
      if (itest != null)
        itemp = itest.intValue();
      if (itemp < 0) {
        errorComponent = m_maxDistinctCategoricalCutoff;
        throw new Exception(positiveMessage);
      }

      itemp = -1;
      itest = (Integer) m_maxCatBins.getNumber();
      if (itest != null)
        itemp = itest.intValue();
      if (itemp < 0) {
        errorComponent = m_maxCatBins;
        throw new Exception(positiveMessage);
      }

      itemp = -1;
      itest = (Integer) m_maxNumBins.getNumber();
      if (itest != null)
        itemp = itest.intValue();
      if (itemp < 0) {
        errorComponent = m_maxNumBins;
        throw new Exception(positiveMessage);
      }

      itemp = -1;
      itest = (Integer) m_maxABNCatBins.getNumber();
      if (itest != null)
        itemp = itest.intValue();
      if (itemp < 0) {
        errorComponent = m_maxABNCatBins;
        throw new Exception(positiveMessage);
      }

      itemp = -1;
      itest = (Integer) m_maxABNNumBins.getNumber();
      if (itest != null)
        itemp = itest.intValue();
      if (itemp < 0) {
        errorComponent = m_maxABNNumBins;
        throw new Exception(positiveMessage);
      }
    }
    catch(Exception ex) {
      // The dialog shows the message of whichever check failed. Focus then moves to that field,
      // and the exception is rethrown so the caller learns the settings were not applied; none of
      // the setters below has run.
      JOptionPane.showMessageDialog(this,
                                    ex.getLocalizedMessage(),
                                    DM4JVersion.getFullBrowserName(),
                                    JOptionPane.ERROR_MESSAGE);
      errorComponent.requestFocus();
      throw ex;
    }

    // Reached only when all checks pass, so every field holds a number and these casts read the
    // same values that were validated.
    float percentUnique = ( (Float) m_editPercentUnique.getNumber()).floatValue();
    m_preferences.setUniquePercentage(percentUnique);

    float percentUniqueCategorical = ( (Float) m_editPercentUniqueCategorical.
                                      getNumber()).floatValue();
    m_preferences.setPercentUniqueThresholdCategorical(percentUniqueCategorical);
    m_preferences.setCutoffForNumberForCategorical( ( (Integer)
      m_editCatCutoff.getNumber()).intValue());

    m_preferences.setMaxDistinctCategoricalCutoff( ( (Integer)
      m_maxDistinctCategoricalCutoff.getNumber()).intValue());

    m_preferences.setMaxCategoricalBin( ( (Integer)
                                         m_maxCatBins.getNumber()).intValue());
    m_preferences.setMaxNumericalBin( ( (Integer)
                                       m_maxNumBins.getNumber()).intValue());

    m_preferences.setMaxABNCategoricalBin( ( (Integer)
                                         m_maxABNCatBins.getNumber()).intValue());

    m_preferences.setMaxABNNumericalBin( ( (Integer)
                                       m_maxABNNumBins.getNumber()).intValue());

  }
}

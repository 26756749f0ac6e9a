/*
 * Preference page for how precise cluster details are shown. Two radio buttons in one group choose
 * between a user-given precision and the maximum, and a numeric field holds the user value. The
 * constructor stores the UserPreferences passed in and builds the layout in jbInit, which reads
 * the current option and degree from it. applySettings later checks the field and writes both
 * values back to the same object. Errors raised while building are only printed, so the panel may
 * be left partly built.
 */
package oracle.dmt.dm4j.browser.preferences;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UserPreferences;

public class   ClusterModelViewerPanel   extends GriddedPanel 
                                         implements PreferencePanel
{
  /**
   * Read by jbInit and written by applySettings; it must be non-null, because jbInit dereferences
   * it at once.
   */
  private UserPreferences m_preferences = null;

  protected JRadioButton          m_userPrecision = new JRadioButton();
  private   NumberTextField       m_userPrecisionValue = new NumberTextField();
  protected JRadioButton          m_maxPrecision = new JRadioButton();
  protected ButtonGroup           m_choices = new ButtonGroup();
  private JLabel                  m_filler = new JLabel();


  public ClusterModelViewerPanel(UserPreferences preferences)
  {
    super();
    try
    {
      // Must be assigned before jbInit runs, since jbInit reads the current option and degree from
      // it.
      this.m_preferences = preferences;
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


  private void jbInit() throws Exception{
    DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();
    boolean cldetails_prec_set = m_preferences.getClusterDetailsPrecisionOption();
    GriddedPanel clpanel;

    // create details panel
    clpanel = new  GriddedPanel();
    clpanel.setBorder(BorderFactory.createTitledBorder(
     DM4JResourceUtilities.getUIString("PREF_MODEL_VIEW_CL_DETAILS")));

    int row = 0;
    JLabel desc = new JLabel(DM4JResourceUtilities.getUIString("PREF_MODEL_VIEW_CL_DETAILS_DESC"));
    clpanel.addFilledComponent(desc, TOPLABELITEMINSETS, row++, 0, 2, 1, GridBagConstraints.NONE);

    // configure user defined precision option RadioButton
    m_userPrecision.setText(DM4JResourceUtilities.getUIString("PREF_MODEL_VIEW_CL_DETAILS_PREC_SET"));
    // Both buttons take their state from the same flag, one of them negated, so exactly one starts
    // selected; the ButtonGroup keeps it that way.
    m_userPrecision.setSelected(cldetails_prec_set);
    m_choices.add(m_userPrecision);

    m_userPrecision.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle,
                                                                "PREF_MODEL_VIEW_CL_DETAILS_PREC_SET"));
    clpanel.addFilledComponent(m_userPrecision, COL1_CONTROL, row++, 0, 1, 1,
                               GridBagConstraints.NONE);


    // configure the field holding the user defined precision value
    m_userPrecisionValue.setDataType(int.class);
    m_userPrecisionValue.setNumber(new Integer(m_preferences.getClusterDetailsPrecisionDegree()));
    m_userPrecisionValue.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));
    // Entry is limited to unsigned numbers, yet applySettings still rejects values below zero,
    // which also covers a blank field.
    m_userPrecisionValue.setSigned(false);
    m_userPrecisionValue.setColumns(4);

    JLabel label = new JLabel(DM4JResourceUtilities.getUIString("PREF_MODEL_VIEW_CL_DETAILS_PREC_SET_VAL"));
    DM4JResourceUtilities.configureUILabel(label,"PREF_MODEL_VIEW_CL_DETAILS_PREC_SET_VAL",
                               m_userPrecisionValue, bundle);
    // Label and field share one row; row is only advanced after the field is placed.
    clpanel.addFilledComponent(label, COL2_LABEL, row, 0,1, 1,
                               GridBagConstraints.NONE);
    clpanel.addFilledComponent(m_userPrecisionValue, COL2_CONTROL, row++, 1, 1, 1,
                               GridBagConstraints.NONE);



    // configure max precision option RadioButton.
    m_maxPrecision.setText(DM4JResourceUtilities.getUIString("PREF_MODEL_VIEW_CL_DETAILS_PREC_MAX"));
    m_maxPrecision.setSelected(!cldetails_prec_set);
    m_choices.add(m_maxPrecision);

    m_maxPrecision.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle,
                                             "PREF_MODEL_VIEW_CL_DETAILS_PREC_MAX"));
    clpanel.addFilledComponent(m_maxPrecision, COL1_CONTROL,row, 0, 1, 1,
                               GridBagConstraints.NONE);

    clpanel.addFilledComponent(new JLabel(" "), TOPVALUEITEMINSETS, row++, 2, 1, 1,
                               GridBagConstraints.HORIZONTAL);

    JLabel fillerlabel = new JLabel(" ");
    clpanel.addFilledComponent(fillerlabel, TOPVALUEITEMINSETS, row++, 1, 3, 3,
                               GridBagConstraints.BOTH);



    // place the details panel on this panel
    this.addFilledComponent(clpanel, TOPLABELITEMINSETS, 1, 0, 3, 2,
                            GridBagConstraints.HORIZONTAL);
    // filler taking up the remaining space
    addFilledComponent(m_filler, TOPLABELITEMINSETS, 1, 0, 3, 2,
                            GridBagConstraints.BOTH);
  }

  public void applySettings() throws Exception
  {
    // -1 is a sentinel: if the field is blank, getNumber gives null, the value stays -1 and fails
    // the negative check. For example, an empty field gives -1 and the error dialog.
    int user_precision = -1;

    try
    {
      // Any exception in this block, including a failed cast, lands in the same catch and gets the
      // same message.
      Integer objlong = (Integer)m_userPrecisionValue.getNumber();
      if ( objlong != null )
      {
        user_precision = objlong.intValue();
      }
      if (user_precision < 0)
        throw new Exception("Negative, or blank values not allowed");
      // The accepted range is 0 to 39 inclusive; 39 passes and 40 is rejected.
      if (user_precision > 39)
        throw new Exception("Precision level greater than 39 not allowed.");
    }
    catch (Exception exc)
    {
      String message = DM4JResourceUtilities.getUIString(
                                             "PREF_MODEL_VIEW_CL_DETAILS_PREC_SET_VAL_ERROR");
      JOptionPane.showMessageDialog(this, message, DM4JVersion.getFullBrowserName(),
                                    JOptionPane.ERROR_MESSAGE);
      m_userPrecisionValue.requestFocus();
      // Rethrown so the caller learns the apply failed; the preference setters below are never
      // reached, so nothing is changed.
      throw new Exception(message);
    }
    m_preferences.setClusterDetailsPrecisionOption(m_userPrecision.isSelected());
    // The degree is stored even when the maximum option is chosen, so the field must hold a valid
    // value in either case.
    m_preferences.setClusterDetailsPrecisionDegree(user_precision);
  }
}

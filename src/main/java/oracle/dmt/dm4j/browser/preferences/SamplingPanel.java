/*
 * Preferences tab holding a single setting, the sample size, edited in an unsigned integer field.
 * jbInit fills the field from the shared UserPreferences. applySettings validates the value in two
 * stages: first that a non-negative number is present, then that it is at least
 * UserPreferences.getMinimumSampleSize(). It writes the value back only when both stages pass.
 */
package oracle.dmt.dm4j.browser.preferences;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UserPreferences;

public class SamplingPanel extends GriddedPanel implements PreferencePanel {
    private UserPreferences m_preferences = null;
    private NumberTextField m_sampleSize = new NumberTextField();
    private JLabel m_filler = new JLabel();

    /**
     * Preferences are stored before jbInit, because jbInit reads the current sample size from
     * them. Setup errors are printed and swallowed.
     */
    public SamplingPanel(UserPreferences preferences) {
        try {
            m_preferences = preferences;
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        DM4JListResourceBundle bundle =
            BrowserUtils.getBundleInstance();

        m_sampleSize.setDataType(int.class);
        m_sampleSize.setSigned(false);// Allow only positives by default
        m_sampleSize.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));

        JLabel lbl1 = new JLabel();
        DM4JResourceUtilities.configureUILabel(lbl1, "PREF_SAMPLING_SIZE", m_sampleSize, bundle);

        int rr = 0; // row figure (vertical position)


        // The blank label takes row 0 as top spacing. The size label and its field share row 1,
        // and the filler takes row 2.
        addFilledComponent(new JLabel(" "), MIDEDITLABELITEMINSETS, rr++, 0, 1, 1, GridBagConstraints.BOTH);
        addFilledComponent(lbl1, MIDEDITLABELITEMINSETS, rr, 0, 1, 1, GridBagConstraints.BOTH);
        addFilledComponent(m_sampleSize, MIDEDITVALUEITEMINSETS, rr++, 1, 1, 1, GridBagConstraints.HORIZONTAL);


        addFilledComponent(m_filler, TOPLABELITEMINSETS, rr++, 0, 3, 2, GridBagConstraints.BOTH);

        m_sampleSize.setNumber(new Integer(m_preferences.getSampleSize()));
        m_sampleSize.setColumns(7);
    }

    public void applySettings() throws Exception {
        BrowserUtils.getBundleInstance();

        // -1 marks an empty field. If getNumber returns null the value stays -1, and the sign
        // check rejects it.
        int sampleSize = -1;

        try {
            Integer iV = (Integer) m_sampleSize.getNumber();
            if (iV != null) {
                sampleSize = iV.intValue();
            }
            // The catch just below handles this throw, along with any failure of the Integer cast.
            // The user therefore always sees the localized PREF_ERROR_NUM_VAL_REQ message, never
            // this English text.
            if (sampleSize < 0) {
                throw new Exception("Negative, or blank values not allowed");
            }
        } catch (Exception e) {
            String msg = DM4JResourceUtilities.getUIString("PREF_ERROR_NUM_VAL_REQ");
            JOptionPane.showMessageDialog(this, msg,
                                          DM4JVersion.getFullBrowserName(),
                                          JOptionPane.ERROR_MESSAGE);
            throw new Exception(msg);
        }

        // A value such as 0 passes the sign check above but is still rejected here if it is below
        // the minimum. The message shows the minimum after a space.
        if (sampleSize < UserPreferences.getMinimumSampleSize()) {
            String msg2 = DM4JResourceUtilities.getUIString("PREF_ERROR_SAMPLE_TOOSMALL") +
                          " " + UserPreferences.getMinimumSampleSize();
            JOptionPane.showMessageDialog(this, msg2, DM4JVersion.getFullBrowserName(),
                                          JOptionPane.ERROR_MESSAGE);
            throw new Exception(msg2);
        }

        m_preferences.setSampleSize(sampleSize);
    }
}

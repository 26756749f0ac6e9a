/*
 * Preferences tab for the maximum age of finished tasks, shown as an unsigned integer field inside
 * a titled group box. jbInit loads the current age from the shared UserPreferences and lays out
 * the box. applySettings accepts any non-negative value, including 0, and writes it back.
 * Otherwise it shows an error, moves focus to the field and throws.
 */
package oracle.dmt.dm4j.browser.preferences;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UserPreferences;

public class TasksPanel extends GriddedPanel implements PreferencePanel {
    private UserPreferences m_preferences = null;
    private NumberTextField m_maxAge = new NumberTextField();
    private JLabel m_filler = new JLabel();

    /**
     * Preferences are stored before jbInit, because jbInit reads the current age from them. Setup
     * errors are printed and swallowed.
     */
    public TasksPanel(UserPreferences preferences) {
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

        m_maxAge.setDataType(int.class);
        m_maxAge.setNumber(new Integer(m_preferences.getFinishedTasksAge()));
        m_maxAge.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));
        m_maxAge.setSigned(false);            // Allow only positives by default
        m_maxAge.setColumns(7);

        GriddedPanel taskGroupPanel = new GriddedPanel();
        taskGroupPanel.setBorder(BorderFactory.createTitledBorder(DM4JResourceUtilities.getUIString("PREF_TASKS_GROUP_TITLE")));

        int rr = 0;

        JLabel lbl_maxAge =
            new JLabel(DM4JResourceUtilities.getUIString("PREF_TASKS_MAX_AGE"));
        DM4JResourceUtilities.configureUILabel(lbl_maxAge, "PREF_TASKS_MAX_AGE", m_maxAge, bundle);

        // The label and the field share row 0 inside the box, because only the second call
        // increments rr. A blank label then fills row 1.
        taskGroupPanel.addFilledComponent(lbl_maxAge, MIDEDITLABELITEMINSETS, rr, 0, 1,
                                          1, GridBagConstraints.NONE);
        taskGroupPanel.addFilledComponent(m_maxAge, MIDEDITVALUEITEMINSETS, rr++, 1, 1,
                                          1, GridBagConstraints.NONE);

        taskGroupPanel.addFilledComponent(new JLabel(" "), MIDLABELITEMINSETS, rr++, 1, 3,
                                          3, GridBagConstraints.BOTH);

        addFilledComponent(taskGroupPanel, TOPLABELITEMINSETS, 1, 0, 3, 2,
                           GridBagConstraints.HORIZONTAL);

        addFilledComponent(m_filler, TOPLABELITEMINSETS, 1, 0, 3, 2,
                           GridBagConstraints.BOTH);
    }

    public void applySettings() throws Exception {

        BrowserUtils.getBundleInstance();

        // -1 marks an empty field. A null from getNumber leaves it at -1, so the check below
        // rejects blank input.
        int maxAge = -1;

        try {
            Integer iV = (Integer) m_maxAge.getNumber();
            if (iV != null) {
                maxAge = iV.intValue();
            }
            if (maxAge < 0) { // raise excp
                throw new Exception("Negative, or blank values not allowed");
            }
        } catch (Exception e) {
            // The explicit throw above and any failed Integer cast both land here and are replaced
            // by the localized message. Unlike the sampling tab, there is no lower limit other
            // than zero.
            String msg = DM4JResourceUtilities.getUIString("PREF_ERROR_NUM_VAL_REQ");
            JOptionPane.showMessageDialog(this, msg,
                                          DM4JVersion.getFullBrowserName(),
                                          JOptionPane.ERROR_MESSAGE);
            // The error dialog is modal, so focus moves to the field once the user dismisses it,
            // ready for the value to be corrected.
            m_maxAge.requestFocus();
            throw new Exception(msg);
        }

        // Reached only for values of 0 or more.
        m_preferences.setFinishedTasksAge(maxAge);
    }
}

/*
 * Lets the user edit three environment settings: a working directory, an optional path to the
 * loader executable, and a look-and-feel choice between LAFType.NATIVE and LAFType.ORACLE. The
 * constructor stores the shared UserPreferences and then calls jbInit, which lays out the form,
 * fills it from the preferences and wires two browse buttons to file choosers. Nothing is written
 * back until applySettings runs. It checks that the typed paths exist, shows the first problem in
 * an error dialog and throws, and copies all three values into the preferences only when every
 * check passes.
 */
package oracle.dmt.dm4j.browser.preferences;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.LAFType;
import oracle.dmt.dm4j.browser.UserPreferences;

public class EnvironmentPanel extends GriddedPanel implements PreferencePanel {

    /**
     * Shared preferences object. It is read when the form is filled and written only by
     * applySettings.
     */
    private UserPreferences m_preferences = null;
    private JTextField m_workingDirectory = new JTextField();
    private JTextField m_sqlldrExecutable = new JTextField();
    private JButton m_btnWorkingDirectory = new JButton();
    private JButton m_btnSqlLdrImage = new JButton();
    private JLabel m_lafLabel = new JLabel();
    private JRadioButton m_lafNative = new JRadioButton();
    private JRadioButton m_lafOracle = new JRadioButton();
    private JLabel m_filler = new JLabel();

    /**
     * m_preferences must be set before jbInit, because jbInit reads the current values from it.
     * Any exception during setup is printed and swallowed, so a panel can come back partly built.
     */
    public EnvironmentPanel(UserPreferences preferences) {
        try {
            m_preferences = preferences;
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();

        // Row counter for the grid, passed as the third argument. A component added with rr++ ends
        // its row, while one added with plain rr shares its row with the next component. Traced
        // through: working-directory label on row 0, its field and browse button on row 1, loader
        // label on row 2, its field and button on row 3, look-and-feel label on row 4, the two
        // radio buttons on rows 5 and 6, and the filler on row 7.
        int rr = 0;

        m_btnWorkingDirectory.setText(DM4JResourceUtilities.getUIString("PREF_ENVIRONMENT_BROWSEWD"));
        m_btnWorkingDirectory.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "PREF_ENVIRONMENT_BROWSEWD"));

        m_btnSqlLdrImage.setText(DM4JResourceUtilities.getUIString("PREF_ENVIRONMENT_BROWSELDR"));
        m_btnSqlLdrImage.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "PREF_ENVIRONMENT_BROWSELDR"));

        JLabel lbl1 = new JLabel();

        DM4JResourceUtilities.configureUILabel(lbl1, "PREF_ENVIRONMENT_WD", m_workingDirectory, bundle);

        JLabel lbl3 = new JLabel();

        DM4JResourceUtilities.configureUILabel(lbl3, "PREF_ENVIRONMENT_SQL_LDR", m_sqlldrExecutable, bundle);

        addFilledComponent(lbl1, TOPLABELITEMINSETS, rr++, 0, 2, 1, GridBagConstraints.NONE);
        addFilledComponent(m_workingDirectory, MIDLABELITEMINSETS, rr, 0, 2, 1, GridBagConstraints.HORIZONTAL);
        addFilledComponent(m_btnWorkingDirectory, MIDLABELITEMINSETS, rr++, 2, 1, 1, GridBagConstraints.NONE);
        addFilledComponent(lbl3, TOPLABELITEMINSETS, rr++, 0, 2, 1, GridBagConstraints.NONE);
        addFilledComponent(m_sqlldrExecutable, MIDLABELITEMINSETS, rr, 0, 2, 1, GridBagConstraints.HORIZONTAL);
        addFilledComponent(m_btnSqlLdrImage, MIDLABELITEMINSETS, rr++, 2, 1, 1, GridBagConstraints.NONE);

        // Putting both radio buttons in one group makes them mutually exclusive, so one
        // look-and-feel is chosen once the code below selects a button.
        ButtonGroup laf = new ButtonGroup();
        m_lafLabel.setText(DM4JResourceUtilities.getUIString("PREF_ENVIRONMENT_LAF_LABEL"));
        m_lafNative.setText(DM4JResourceUtilities.getUIString("PREF_ENVIRONMENT_LAF_NATIVE"));
        m_lafNative.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "PREF_ENVIRONMENT_LAF_NATIVE"));
        m_lafOracle.setText(DM4JResourceUtilities.getUIString("PREF_ENVIRONMENT_LAF_ORACLE"));
        m_lafOracle.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "PREF_ENVIRONMENT_LAF_ORACLE"));
        laf.add(m_lafNative);
        laf.add(m_lafOracle);

        addFilledComponent(m_lafLabel, TOPLABELITEMINSETS, rr++, 0, 1, 1, GridBagConstraints.HORIZONTAL);
        addFilledComponent(m_lafNative, MIDINDENTEDLABELITEMINSETS, rr++, 0, 1, 1, GridBagConstraints.HORIZONTAL);
        addFilledComponent(m_lafOracle, MIDINDENTEDLABELITEMINSETS, rr++, 0, 1, 1, GridBagConstraints.HORIZONTAL);

        addFilledComponent(m_filler, TOPLABELITEMINSETS, rr, 0, 2, 2, GridBagConstraints.BOTH);

        m_workingDirectory.setText(m_preferences.getWorkingDirectory());
        m_sqlldrExecutable.setText(m_preferences.getSQLLoaderPath());

        // The stored value is matched against the native name ignoring case. Any other stored
        // value, not just the ORACLE name, selects the ORACLE button, so the form always starts
        // with one button selected.
        int i = m_preferences.getLAF().compareToIgnoreCase(LAFType.NATIVE.toString());
        if (i == 0) {
            m_lafNative.setSelected(true);
        } else {
            m_lafOracle.setSelected(true);
        }
        // Directory-only chooser, opened with no parent component. The field is overwritten with
        // the absolute path only when the user approves, so cancelling or closing the chooser
        // leaves the typed text unchanged.
        m_btnWorkingDirectory.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {

                        JFileChooser chooser = new JFileChooser();
                        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        chooser.setApproveButtonText(DM4JResourceUtilities.getUIString("COMMON_SELECT"));
                        chooser.setDialogTitle(DM4JResourceUtilities.getUIString("COMMON_SELECT_DIRECTORY"));

                        int returnVal = chooser.showOpenDialog(null);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            m_workingDirectory.setText(chooser.getSelectedFile().getAbsolutePath());
                        }
                    }
                });

        // Same flow as the working-directory browse, but limited to files so the user picks the
        // executable itself. Again, only an approved choice replaces the field text.
        m_btnSqlLdrImage.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {

                        JFileChooser chooser = new JFileChooser();
                        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                        chooser.setApproveButtonText(DM4JResourceUtilities.getUIString("COMMON_SELECT"));
                        chooser.setDialogTitle(DM4JResourceUtilities.getUIString("COMMON_SELECT_FILE"));

                        int returnVal = chooser.showOpenDialog(null);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            m_sqlldrExecutable.setText(chooser.getSelectedFile().getAbsolutePath());
                        }
                    }
                });
    }

    public void applySettings() throws Exception {
        BrowserUtils.getBundleInstance();

        String sWD = m_workingDirectory.getText();
        String sSQLLdr = m_sqlldrExecutable.getText();

        // Only existence is tested, not whether the path is a directory. An empty field gives new
        // File(""), which does not exist, so a blank working directory is rejected as well.
        File fWD = new File(sWD);
        if (!fWD.exists()) {
            String msg = DM4JResourceUtilities.getUIString("PREF_WD_NOT_EXIST");
            DM4JVersion.getFullBrowserName();
            JOptionPane.showMessageDialog(this, msg,
                                          DM4JVersion.getFullBrowserName(),
                                          JOptionPane.ERROR_MESSAGE);
            // Throwing after the dialog follows the PreferencePanel contract. PreferencesDialog
            // then keeps the user on this tab, and no preference has been written yet.
            throw new Exception(msg);
        }

        if (null != sSQLLdr && !sSQLLdr.equalsIgnoreCase("")) { // Only check the SQL Loader path when one was given

            File fSLE = new File(sSQLLdr);
            if (!fSLE.exists()) {
                String msg = DM4JResourceUtilities.getUIString("PREF_SLE_NOT_EXIST");
                JOptionPane.showMessageDialog(this, msg,
                                              DM4JVersion.getFullBrowserName(),
                                              JOptionPane.ERROR_MESSAGE);
                throw new Exception(msg);
            }
        }
        // Reached only when both checks have passed, so the three preferences are updated
        // together. The loader path may be stored as an empty string.
        m_preferences.setWorkingDirectory(sWD);
        m_preferences.setSQLLoaderPath(sSQLLdr);
        // Stores the LAFType name rather than the button text, which matches the comparison used
        // when the form was loaded.
        if (m_lafNative.isSelected()) {
            m_preferences.setLAF(LAFType.NATIVE.toString());
        } else {
            m_preferences.setLAF(LAFType.ORACLE.toString());
        }
    }
}

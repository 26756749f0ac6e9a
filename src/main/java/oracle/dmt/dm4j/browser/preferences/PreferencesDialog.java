/*
 * Modal preferences dialog that shows seven preference panels as tabs; all of them except the
 * connections panel share the single UserPreferences instance. Leaving a tab validates it: that
 * panel's applySettings is called, and if it fails the selection snaps back, so m_tabIndex tracks
 * the last tab the user was allowed to stay on. OK applies every panel in tab order and stops at
 * the first rejection; otherwise it saves the preferences and closes with isOk true. Cancel,
 * Escape and the title-bar close all dispose the dialog without setting isOk, and Help opens the
 * dialog's context-sensitive help topic.
 */
package oracle.dmt.dm4j.browser.preferences;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.help.CSHManager;
import oracle.help.Help;

public class PreferencesDialog extends JDialog {
    /**
     * The caller reads this through isOk after the modal dialog closes. It becomes true only on
     * the OK path.
     */
    private boolean m_isOk = false;
    /**
     * Index of the tab whose panel was last shown. It starts at 0 to match the initial selection,
     * and it is the tab the change listener validates when the user leaves it.
     */
    private int m_tabIndex = 0;

    private JTabbedPane m_tabs = new JTabbedPane(JTabbedPane.TOP);

    private EnvironmentPanel m_environmentPanel = null;
    private DataPanel m_dataPanel = null;
    private SamplingPanel m_samplingPanel = null;
    private DiscretizingPanel m_discretizingPanel;
    private ConnectionsPanel m_connPanel = null;
    private TasksPanel m_tasksPanel = null;
    private ClusterModelViewerPanel m_clusterModelPanel = null;
    private UserPreferences m_preferences = null;


    /**
     * Passing true makes the dialog modal to the owner frame, so setVisible(true) blocks the
     * caller until one of the close paths disposes it.
     */
    public PreferencesDialog(Frame frame) {
        super(frame, true);

        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();

        setTitle(DM4JResourceUtilities.getUIString("PREF_TITLE"));

        m_preferences = UserPreferences.getInstance();
        m_environmentPanel = new EnvironmentPanel(m_preferences);
        m_dataPanel = new DataPanel(m_preferences);
        m_samplingPanel = new SamplingPanel(m_preferences);
        m_connPanel = new ConnectionsPanel();
        m_tasksPanel = new TasksPanel(m_preferences);
        m_discretizingPanel = new DiscretizingPanel(m_preferences);
        m_clusterModelPanel = new ClusterModelViewerPanel(m_preferences);

        // Every component added as a tab must implement PreferencePanel, because both the tab
        // listener and OK cast each tab's component to that type. The order of these calls sets
        // both the tab order and the order in which OK applies the panels.
        m_tabs.add(DM4JResourceUtilities.getUIString("PREF_ENVIRONMENT"), m_environmentPanel);
        m_tabs.add(DM4JResourceUtilities.getUIString("PREF_SAMPLING"), m_samplingPanel);
        m_tabs.add(DM4JResourceUtilities.getUIString("PREF_DATA"), m_dataPanel);
        m_tabs.add(DM4JResourceUtilities.getUIString("PREF_CONNECTIONS"), m_connPanel);
        m_tabs.add(DM4JResourceUtilities.getUIString("PREF_TASKS"), m_tasksPanel);
        m_tabs.add(DM4JResourceUtilities.getUIString("PREF_DISCRETIZE"), m_discretizingPanel);
        m_tabs.add(DM4JResourceUtilities.getUIString("PREF_MODEL_VIEW"), m_clusterModelPanel);
        m_tabs.setSelectedIndex(m_tabIndex); // Make Environment the selected tab

        // General panel contains the tab panel.
        GriddedPanel generalPanel = new GriddedPanel();
        Insets itemInsets = new Insets(15, 15, 5, 15);
        generalPanel.addFilledComponent(m_tabs, itemInsets, 0, 0, 2, 2,
                                        GridBagConstraints.BOTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(generalPanel, BorderLayout.CENTER);

        GriddedPanel buttonPanel = new GriddedPanel();

        JButton btnOk = new JButton(DM4JResourceUtilities.getUIString("COMMON_OK"));
        JButton btnCancel = new JButton(DM4JResourceUtilities.getUIString("COMMON_CANCEL"));
        JButton bnHelp = new JButton(DM4JResourceUtilities.getUIString("COMMON_HELP"));
        bnHelp.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "COMMON_HELP"));
        JLabel lblBlank = new JLabel("");

        // The blank label fills columns 1 through 4 of row 0. This leaves Help alone at column 0
        // and puts OK and Cancel at columns 5 and 6.
        buttonPanel.addFilledComponent(bnHelp, GriddedPanel.DIALOG_BOTTOM_LEFTMOST_BUTTON,
                                       0, 0, 1, 1, GridBagConstraints.HORIZONTAL);
        buttonPanel.addFilledComponent(lblBlank, GriddedPanel.DIALOG_BOTTOM_MID_BUTTONS,
                                       0, 1, 4, 1, GridBagConstraints.HORIZONTAL);
        buttonPanel.addFilledComponent(btnOk, GriddedPanel.DIALOG_BOTTOM_MID_BUTTONS,
                                       0, 5, 1, 1, GridBagConstraints.HORIZONTAL);
        buttonPanel.addFilledComponent(btnCancel,
                                       GriddedPanel.DIALOG_BOTTOM_RIGHTMOST_BUTTON,
                                       0, 6, 1, 1, GridBagConstraints.HORIZONTAL);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Enter triggers OK through the default button. Escape, bound below on the root pane with
        // WHEN_IN_FOCUSED_WINDOW, cancels no matter which component has focus.
        getRootPane().setDefaultButton(btnOk);

        // Register the cancel action on esc
        getRootPane().registerKeyboardAction(new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        cancel_actionPerformed(e);
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        btnOk.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ok_actionPerformed(e);
                    }
                });

        btnCancel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancel_actionPerformed(e);
                    }
                });


        bnHelp.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        help_ActionPerformed(e);
                    }
                });

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Closing from the title bar only hides and disposes the dialog and leaves m_isOk
        // unchanged, so the caller sees the same result as Cancel.
        addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        setVisible(false);
                        dispose();
                    }
                });

        m_tabs.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent event) {

                        // The panel fetched here is the one being left, not the newly selected
                        // one, because m_tabIndex has not been updated yet.
                        PreferencePanel panel =
                            (PreferencePanel) m_tabs.getComponentAt(m_tabIndex);

                        // If user clicked on the same tab he was already on
                        if (m_tabs.getSelectedIndex() == m_tabIndex) {
                            // This early return also ends the second event fired when the catch
                            // below restores the old tab. For example, leaving tab 0 for tab 2
                            // with a bad value calls setSelectedIndex(0). The listener then runs
                            // again, finds selected index 0 equal to m_tabIndex 0, and returns
                            // here.
                            return;
                        }

                        try {
                            panel.applySettings();
                            // Advanced only after the panel being left has accepted its values.
                            m_tabIndex = m_tabs.getSelectedIndex();
                        } catch (Exception e) {
                            // Return them to the tab with the error within it.
                            m_tabs.setSelectedIndex(m_tabIndex);
                        }
                    }
                });

        setSize(new Dimension(535, 400));
        WindowUtils.centerWindow(this);
    }

    private void ok_actionPerformed(ActionEvent e) {

        // The wait cursor covers the loop over all panels and is reset before the early return, so
        // the failing path does not leave it set.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        BrowserUtils.getBundleInstance();

        boolean isError = false;
        // Stops at the first panel whose settings are rejected
        try {
            // Panels are applied in tab order, so values from earlier tabs may already be in the
            // in-memory preferences when a later tab rejects its input. In that case save is not
            // called and the dialog stays open.
            for (int i = 0; i < m_tabs.getTabCount(); i++) {
                PreferencePanel prefPanel = (PreferencePanel) m_tabs.getComponentAt(i);
                prefPanel.applySettings();
            }
        } catch (Exception ex) {
            isError = true;
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        if (isError) {

            // nothing to do here, because all exception handling was done within each panel
            return;
        }
        try {
            m_preferences.save();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, DM4JResourceUtilities.getUIString("PREF_ERROR_SAVE"),
                                          DM4JVersion.getFullBrowserName(),
                                          JOptionPane.ERROR_MESSAGE);
        }

        // In the odd case where the frame had no errors but fails to save properly
        // note that the browser in memory will continue to run with the new settings.
        m_isOk = true;
        setVisible(false);
        dispose();
    }

    private void cancel_actionPerformed(ActionEvent e) {
        // Reset explicitly, so that Cancel and Escape report false to the caller.
        m_isOk = false;

        setVisible(false);
        dispose();
    }

    protected void help_ActionPerformed(ActionEvent e) {
        // Registers this window with the help system, adds it under the PREFERENCES_DLG topic and
        // shows that topic. If addComponent or showTopic fails, the error is printed and a no-help
        // message appears, owned by the main browser frame rather than this dialog.
        Help.registerClientWindow(this);
        CSHManager cshManager = BrowserFrame.getCSHManager();
        try {
            cshManager.addComponent(this, "PREFERENCES_DLG",
                                    true, false);
            cshManager.showTopic("PREFERENCES_DLG");
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();

            BrowserUtils.getBundleInstance();

            JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                                         DM4JResourceUtilities.getUIString("COMMON_ERROR_NO_HELP"),
                                         DM4JVersion.getFullBrowserName(),
                                         JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null,
                                         null, null);
        }
    }


    /**
     * Meaningful only after the dialog has closed. It is true once every panel has accepted its
     * values, even if the save that followed failed.
     */
    public boolean isOk() {
        return m_isOk;
    }
}

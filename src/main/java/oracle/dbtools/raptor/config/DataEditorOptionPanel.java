/*
 * Builds the data editor options panel: a commit-options label, a post-on-row-change checkbox, a
 * dependent auto-commit checkbox, and a button that deletes saved table settings and filter files.
 * The auto-commit box is usable only while post-on-row-change is checked. Unchecking
 * post-on-row-change also clears auto-commit. Callers load state with setFromPreferences and write
 * it back with savePreferences, both through DBConfig boolean keys, so the panel keeps no state
 * beyond its checkboxes.
 */
package oracle.dbtools.raptor.config;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.ExtensionRegistry;
import oracle.ide.net.URLFileSystem;

public class DataEditorOptionPanel extends JPanel  {

  private static final long serialVersionUID = -7860081933092101605L;
  /**
   * Starts disabled and is enabled only while m_commitChangesRB is selected, either by its
   * listener or by setFromPreferences.
   */
  private JCheckBox m_AutoCommit = new JCheckBox();
  private JCheckBox m_commitChangesRB = new JCheckBox();
  private JButton m_clearSettingsButton = new JButton();

  public DataEditorOptionPanel() {
    super();
    // An exception from initGUI is logged at WARNING with the first stack frame as the message, so
    // the panel still exists but may be missing components.
    try {
      initGUI();
    } catch (Exception e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                                  e.getStackTrace()[0].toString(), e);
    }
  }

  private void initGUI() {
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createTitledBorder(PreferencesArb.getString(PreferencesArb.DATAEDITOR_OPTIONS_TITLE)));
    m_commitChangesRB.setText(PreferencesArb.getString(PreferencesArb.POST_EDITS_ROW_CHANGE_TEXT));
    m_AutoCommit.setText(PreferencesArb.getString(PreferencesArb.AUTO_COMMIT_CHANGE_TEXT));
    m_clearSettingsButton.setText(PreferencesArb.getString(PreferencesArb.CLEAR_SETTINGS_BUTTON_TEXT));

    m_AutoCommit.setEnabled(false);

    // Rows 1 to 3 span both columns. The clear-settings label and button share row 4, with the
    // label in column 0 and the button in column 1.
    add(new JLabel(PreferencesArb.getString(PreferencesArb.COMMIT_OPTIONS_TITLE)), 
      new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(m_commitChangesRB, 
        new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(m_AutoCommit, 
        new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(new JLabel(PreferencesArb.getString(PreferencesArb.CLEAR_SETTINGS_LABEL_TEXT)), 
        new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, 
        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    add(m_clearSettingsButton, 
        new GridBagConstraints(1, 4, 2, 1, 1.0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

    // Deletes the saved table settings and filters from the system directory
    m_clearSettingsButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // Deletes nothing unless the extension is registered, its system directory is non-null and
        // that URL is a directory.
        ExtensionRegistry reg = ExtensionRegistry.getOracleRegistry();

        if (reg.findExtension("oracle.sqldeveloper") != null) {
          URL sysDir = reg.getSystemDirectory("oracle.sqldeveloper");
            
          if( sysDir != null && URLFileSystem.isDirectory(sysDir) ) {
              // Only the directory's direct entries are examined. Any file whose path ends in
              // TableSettings.xml or SavedFilters.xml is deleted, so a name such as
              // MyTableSettings.xml is removed too.
              for( URL u : URLFileSystem.list(sysDir) ) {
                  if( u.getFile().endsWith("TableSettings.xml") ) {
                    URLFileSystem.delete(u);
                  } else if( u.getFile().endsWith("SavedFilters.xml" ) ) {
                    URLFileSystem.delete(u);
                  }
              }

          }
        }
      }
    });

    m_commitChangesRB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Checking enables auto-commit but leaves it unchecked. Unchecking both clears and
        // disables it.
        if (m_commitChangesRB.isSelected()){
          m_AutoCommit.setEnabled(true);
        } else {
          m_AutoCommit.setSelected(false);
          m_AutoCommit.setEnabled(false);
        }
      }
    });
  }

  public void setFromPreferences(DBConfig p) {
      // The enabled state follows DATAEDITOR_POSTONROWCHANGE, while the auto-commit selection is
      // read separately from DATAEDITOR_AUTOCOMMIT.
      boolean sel = p.getBoolean("DATAEDITOR_POSTONROWCHANGE");
      m_AutoCommit.setEnabled(sel);
      m_commitChangesRB.setSelected( sel );
      m_AutoCommit.setSelected(p.getBoolean("DATAEDITOR_AUTOCOMMIT"));

  }

  public void savePreferences(DBConfig p) {
      p.putBoolean("DATAEDITOR_POSTONROWCHANGE", m_commitChangesRB.isSelected());
      p.putBoolean("DATAEDITOR_AUTOCOMMIT",m_AutoCommit.isSelected());
  }

  /**
   * Shows the panel alone in a packed JDialog centred on screen. No preferences are loaded, so
   * both checkboxes start unchecked.
   */
  public static void main(String[] args) {
    JDialog d = new JDialog();
    d.setLayout(new BorderLayout());
    d.add(new DataEditorOptionPanel(), BorderLayout.CENTER);
    d.pack();
    d.setLocationRelativeTo(null);
    d.setVisible(true);
  }

}

/*
 * Lets the user pick a directory that is stored under the EXPORTDIR preference, using a label
 * above a path field with a browse button beside it. onEntry copies the stored value into the
 * field, and onExit saves the field text back, so typed or browsed changes persist only when the
 * panel is exited. The browse button opens a directories-only chooser and writes the chosen path
 * into the same field. getPathField exposes that field to containing panels.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.Ide;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.controls.FileField;

public final class ExportFileChooser extends DefaultTraversablePanel {
    private static final long serialVersionUID = 1L;
    private JLabel lblExportPath = new JLabel();
    /**
     * Typing and browsing both edit this field, and onExit stores its text exactly as it stands.
     */
    private JTextField tfExportPath = new FileField();
    private JButton btnBrowse = new JButton();
    private GridBagLayout layMain = new GridBagLayout();

    public ExportFileChooser() {
        super();
        try {
            jbInit();
            // The help ID is set only after jbInit returns normally; if jbInit throws, the
            // exception is logged and no help ID is set.
            this.setHelpID("f1_defaultsqlplusdir_html");
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    public void onEntry(TraversableContext aContext) {
        DBConfig prefs= DBConfig.getInstance(aContext);
        tfExportPath.setText(prefs.getString("EXPORTDIR"));
    }

    public void onExit(TraversableContext aContext) {
        DBConfig prefs= DBConfig.getInstance(aContext);
        prefs.putString("EXPORTDIR",tfExportPath.getText());
    }

    /**
     * Returns the live field, so text changed through it is what onExit saves.
     */
    public JTextField getPathField() {
        return tfExportPath;
    }

    private void jbInit() throws Exception { 
        String lbl = PreferencesArb.getString(PreferencesArb.EXPORT_DIR) ;
        ResourceUtils.resLabel(lblExportPath, tfExportPath, lbl);
        
        lbl = PreferencesArb.getString(PreferencesArb.SQLPLUS_BROWSE_TEXT);
        ResourceUtils.resButton(btnBrowse, lbl);
        
        // Set after resButton, so this is the mnemonic left on the button.
        btnBrowse.setMnemonic('w');
        btnBrowse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnBrowse_actionPerformed(e);
                }
            });

        this.setLayout(layMain);
        // Layout: the label sits in row 0, column 0. The field is in row 1, column 0 and takes all
        // extra width. The browse button is in row 1, column 1, 12 pixels to the field's right, at
        // its natural size.
        this.add(btnBrowse, 
                        new GridBagConstraints(1, 
                                               1, 
                                               1, 
                                               1, 
                                               0, 
                                               0, 
                                               GridBagConstraints.CENTER, 
                                               GridBagConstraints.NONE, 
                                               new Insets(0, 12, 0, 0), 
                                               0, 
                                               0));
        this.add(tfExportPath, 
                        new GridBagConstraints(0, 
                                               1, 
                                               1, 
                                               1, 
                                               1.0, 
                                               0.0, 
                                               GridBagConstraints.CENTER, 
                                               GridBagConstraints.HORIZONTAL, 
                                               new Insets(5, 0, 5, 0), 
                                               0, 
                                               0));
        this.add(lblExportPath, 
                        new GridBagConstraints(0, 
                                               0, 
                                               1, 
                                               1, 
                                               0, 
                                               0, 
                                               GridBagConstraints.WEST, 
                                               GridBagConstraints.NONE, 
                                               new Insets(0, 0, 0, 0), 
                                               0, 
                                               0));
    }

    void btnBrowse_actionPerformed(ActionEvent e) {
        File defaultLocation;
        // The start directory is the DEFAULTPATH value from the context-free DBConfig instance,
        // falling back to the user's true home directory when that value is null.
        if (DBConfig.getInstance().getString("DEFAULTPATH") == null)
            defaultLocation = new File(Ide.getTrueUserHomeDirectory());
        else
            defaultLocation =
                    new File(DBConfig.getInstance().getString("DEFAULTPATH"));

        JFileChooser fileChooser = new JFileChooser(defaultLocation);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle("Select Directory");
        int lReturnVal = fileChooser.showOpenDialog(this);
        // Cancelling leaves the field untouched; only an approved, non-null selection replaces its
        // text with the chosen path.
        if (lReturnVal == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();
            if (f != null) {
                tfExportPath.setText(f.toString());
            }
        }
    }

}

/*
 * Preferences panel that edits one file path through a labelled text field and a browse button.
 * onEntry copies the stored path from the context's DBConfig into the field, and onExit writes the
 * field text back under the same key, so the field is the state carried between the two calls. The
 * browse button opens a file dialog seeded by getStartFile. When the field is empty, getStartFile
 * looks for login.sql under DEFAULTPATH, then along SQLPATH, and finally falls back to the user's
 * home directory.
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

import oracle.dbtools.raptor.ConnectionArb;
import oracle.ide.Ide;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.controls.FileField;

public final class StartupFileChooser extends DefaultTraversablePanel {
    private static final long serialVersionUID = 1L;
    
    private JLabel    lblSqlPlusPath = new JLabel();
    /**
     * Declared as a JTextField but built as a FileField. getPathField returns this same field, so
     * outside code can read or change the path directly.
     */
    private JTextField    tfSqlPlusPath = new FileField();
    private JButton    btnBrowse = new JButton();
    
    private GridBagLayout    layMain = new GridBagLayout();
    
    /**
     * If jbInit throws, the panel stays as far as it was built and only a warning is logged, using
     * the first stack frame as the message. The help ID is then not set either, because it follows
     * jbInit inside the try block.
     */
    public StartupFileChooser() {
            try {
                jbInit();
                setHelpID("f1_startupfilechooser_html");
            } catch (Exception e) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
        }
        
        public void onEntry(TraversableContext traversablecontext) {
            DBConfig dbconfig = DBConfig.getInstance(traversablecontext);
            // Reads the key that onExit writes, so the last stored text reappears on the next
            // visit to the page.
            tfSqlPlusPath.setText(dbconfig.getString(""));
        }
        
        /**
         * Store panel contents into preferences.
         * @param traversablecontext
         */
        public void onExit(TraversableContext traversablecontext) {
            DBConfig dbconfig = DBConfig.getInstance(traversablecontext);
            // The field text is passed on unchanged, empty or not, with no check that the file
            // exists.
            dbconfig.putString("",
                               tfSqlPlusPath.getText());
        }
        
        public JTextField getPathField() {
            return tfSqlPlusPath;
        }
        
        public void setPathField(String t) {
            tfSqlPlusPath.setText(t);
        }
        
        private void jbInit() throws Exception {
            String   label = ConnectionArb.getString(ConnectionArb.GLOGIN_FILE);
            
            ResourceUtils.resLabel(lblSqlPlusPath, tfSqlPlusPath, label);
            
            label = PreferencesArb.getString(PreferencesArb.SQLPLUS_BROWSE_TEXT);
            ResourceUtils.resButton(btnBrowse, label);
            // Set after resButton, so this mnemonic replaces any mnemonic the resource text may
            // have given the button.
            btnBrowse.setMnemonic('w');
            btnBrowse.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnBrowse_actionPerformed(e);
                    }
                });

            
            this.setLayout(layMain);
        
        
            // Grid: the label sits alone in row 0 at the left. Row 1 holds the field in column 0,
            // which takes all extra width (weightx 1.0), and the button in column 1, kept 12
            // pixels from the field.
            this.add(btnBrowse,        
                     new GridBagConstraints(1,
                                            1,
                                            1,
                                            1,
                                            0.0,
                                            0.0 ,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 12, 0, 0),
                                            0, 0));
            this.add(tfSqlPlusPath,
                     new GridBagConstraints(0,
                                            1,
                                            1,
                                            1,
                                            1.0, 0.0, GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 0, 5, 0),
                                            0, 0));
            this.add(lblSqlPlusPath,
                     new GridBagConstraints(0,
                                            0,
                                            1,
                                            1,
                                            0.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0),
                                            0, 0));

        
        
        }
        
        void btnBrowse_actionPerformed(ActionEvent e) {
            // The chooser starts from the current field text or, when that is empty, from the file
            // getStartFile finds. Cancelling or closing the dialog leaves the field unchanged.
            String   currentPath = tfSqlPlusPath.getText();
            final JFileChooser   finder = new JFileChooser();
            File f = getStartFile(currentPath);
            
            finder.setSelectedFile(f);
            finder.setFileSelectionMode(JFileChooser.FILES_ONLY);
            finder.setDialogTitle(ConnectionArb.getString(ConnectionArb.GLOGIN_DIALOG_LABEL));
        
        if (finder.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                File   result = finder.getSelectedFile();
                
                if (result != null) {
                    // The chosen file's path replaces the field text; it reaches the preferences
                    // only when onExit runs.
                    tfSqlPlusPath.setText(result.toString());
                }
            }
        }

    /**
     * If current path is empty or null then go search default path for login or use /home/<USER> login
     */
    public File getStartFile(String currentPath) {
        // A non-empty path is returned as a File with no existence check. For null or empty input
        // the order is DEFAULTPATH, then SQLPATH, then home, and the first two count only if their
        // login.sql exists.
        File f = null;
        if(currentPath == null || currentPath.equals("")){
            //check if we have a default path setup
            String dflt =  DBConfig.getInstance().getString("DEFAULTPATH");
            // DEFAULTPATH contributes only when DBConfig returns a value and login.sql is present
            // there. Otherwise f goes back to null so the next source is tried.
            if(dflt != null){
                f = new File(dflt  +  File.separator + "login.sql");
                if (!f.exists()) {
                    f = null;
                }
            }
            //check sqlpath
            if(f == null && System.getenv().get("SQLPATH")!=null){
                File candidate = null;
                boolean first = true;
                // Walks the SQLPATH entries in order, but replaces the candidate only while the
                // previous one is missing, so it stops moving at the first directory that has
                // login.sql. Example with separator ':' and SQLPATH /a:/b where only /b/login.sql
                // exists: the candidate becomes /a/login.sql, is missing, becomes /b/login.sql,
                // and stays there for any later entries.
                for (String p: System.getenv().get("SQLPATH").split(File.pathSeparator)){
                    if(first || !candidate.exists()){
                        candidate = new File(p + File.separator + "login.sql");
                        first = false;
                    }
                    
                }
                // Checked again because when no entry has login.sql the candidate is left at the
                // last entry's missing file.
                if (candidate.exists()) {
                    f = candidate;
                }

            }
            if(f == null){
                //use home directory
                f = new File(Ide.getTrueUserHomeDirectory()+ File.separator + "login.sql"); 
            }
        }else{
            f = new File(currentPath);
        }
        return f;
    }
    
    /**
     * Enables or disables the field and button together; the label keeps its state. It has the
     * signature of Component.enable(boolean), so it overrides that method.
     */
    public void enable(boolean active) {
        tfSqlPlusPath.setEnabled(active);
        btnBrowse.setEnabled(active);
    }
    
    }

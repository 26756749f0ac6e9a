/*
 * Pairs a file-name text field with a Browse button. The button, or any action event sent to the
 * panel, opens a save chooser seeded from the field's text, the EXPORTDIR setting or the user's
 * home. The chosen path is written back, with .sql added when it has no extension. The encoding
 * picked on the FilePanelAcc accessory is kept for getEncoding, and getFileName reads the field
 * live.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.config.DBConfig;

public class FilePanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JTextField _fileName;
    private Component _parent;
    private JButton _browse;
    private String _defaultName = "";
    private String _encoding;
    
    public FilePanel(Component parent) {
        super();
        _parent = parent;
        setLayout(new BorderLayout());
        _fileName = new JTextField(_defaultName);
        add(_fileName, BorderLayout.CENTER);
        _browse = new JButton("Browse...");
        _browse.setMnemonic((int)'R');
        _browse.addActionListener(this);
        add(_browse,BorderLayout.EAST);
        Dimension size;
        
        // Widens the laid-out preferred width by 150 pixels and sets size, preferred size and
        // maximum size all to the result, so layouts cannot stretch the panel past it.
        int width = Double.valueOf(this.getPreferredSize().getWidth()).intValue() + 150;
        int height = Double.valueOf(this.getPreferredSize().getHeight()).intValue();
        size = new Dimension(width,height);
        setSize(size);
        setPreferredSize(size);
        setMaximumSize(size);
    }
    
    public void prompt() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Export File Chooser");
        File defaultFolder = null;
        String txt = _fileName.getText();
        String exportDir = DBConfig.getInstance().getString("EXPORTDIR");
        String defaultPath;
        // fall back to the user's home when no export directory is configured
        if (exportDir == null || exportDir.equals("")) {
            defaultPath = System.getProperty("user.home") + File.separator;
        } else {
            defaultPath = exportDir + File.separator;
        }
        // With an empty field the chooser proposes export.sql in the default folder, for example
        // <home>/export.sql when EXPORTDIR is unset.
        if (txt.equals("") ) {
            try {
                fileChooser.setSelectedFile(new File(defaultPath + "export.sql"));
            } catch (Exception e) {
                fileChooser.setSelectedFile(new File(defaultPath + "export.sql"));
            }
        } else {
            // Text that contains a separator is taken as a full path; a bare name is joined to the
            // EXPORTDIR setting instead.
            int directoryCheck = txt.lastIndexOf(File.separator);
            if (directoryCheck > -1) {
                // we've got a full path
                defaultFolder = new File(txt);
                fileChooser.setSelectedFile(defaultFolder);

            } else {
                defaultFolder = new File(DBConfig.getInstance().getString("EXPORTDIR") + File.separator + txt);
                fileChooser.setSelectedFile(defaultFolder);
            }
        }
                
        fileChooser.setAccessory(new FilePanelAcc());
        int returnVal = fileChooser.showSaveDialog(_parent);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            String sMaybe = fileChooser.getSelectedFile().toString();
            // The dot is looked for only after the last separator, so dots in folder names do not
            // count: /tmp/a.b/out becomes /tmp/a.b/out.sql, while /tmp/out.txt is kept as it is.
            int index = sMaybe.substring(sMaybe.lastIndexOf(File.separator)).lastIndexOf(".");
            if (index > -1) {
                _fileName.setText(fileChooser.getSelectedFile().toString());                
            } else {
                _fileName.setText(fileChooser.getSelectedFile().toString() + ".sql");  
            }
            // The encoding changes only on approval; cancelling keeps the previous value, which is
            // null before the first approved choice.
            _encoding = ((FilePanelAcc)fileChooser.getAccessory()).getEncoding();
        }
        
    }
    
    public void setFileName(String name) {
        _fileName.setText(name);
    }
    
    public String getFileName() {
        return _fileName.getText();
    }
    
    public String getEncoding() {
        return _encoding;
    }

    public void actionPerformed(ActionEvent e) {
        prompt();            
    }
}

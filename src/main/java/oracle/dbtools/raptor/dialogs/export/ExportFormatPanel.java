/*
 * Lays out export options: a format choice, a File or Clipboard output choice, a table name field
 * and a file chooser, and keeps the file name's extension in step with the chosen format. The
 * panel listens to its own format combo. Each selection calls setTableFocus, which swaps the
 * extension and enables the table field only for formats whose formatter prompts for a table.
 * getFileName then turns the chosen name into a full path, adding the export directory setting or
 * the user's home when the name has no directory.
 */
package oracle.dbtools.raptor.dialogs.export;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.FilePanel;
import oracle.dbtools.raptor.controls.JComboPanel;
import oracle.dbtools.raptor.controls.RadioGroupPanel;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.ide.help.HelpSystem;

public class ExportFormatPanel extends JPanel implements ActionListener{
    private static final long serialVersionUID = 1L;
    /**
     * Format given to the constructor. getFileName uses this format's extension, not the one
     * currently selected.
     */
    private String _format;
    private JComboPanel _formatGroup;
    private RadioGroupPanel _outputGroup;
    private JTextField _tableName;
    private FilePanel _file;

    public ExportFormatPanel(String format) {
        _format = format;
        HelpSystem.getHelpSystem().registerTopic(this,"f1_exporttableformat_html");
        this.setLayout(new GridBagLayout());
        
        _formatGroup = new JComboPanel();
        _outputGroup = new RadioGroupPanel("STATIC:File:Clipboard");
        _tableName = new JTextField();
        _tableName.setSize(new Dimension(40,1));
        _file = new FilePanel(this);        
        
        // Runs before the combo has a selection, so the first extension comes from the
        // constructor's format while the table field is still empty.
        setTableFocus(_format);
        // Anchor 17 is GridBagConstraints.WEST, so each label and control sits at the left of its
        // cell. Fill 2 on the table and file rows is HORIZONTAL.
        this.add(new JLabel("Format"),  new GridBagConstraints(0,0,1,1,0,0,17,0,new Insets(20,20,0,0),10,0));
        this.add(_formatGroup,  new GridBagConstraints(1,0,1,1,0,0,17,0,new Insets(20,0,0,0),0,0));
        this.add(new JLabel("Output"),   new GridBagConstraints(0,1,1,1,0,0,17,0,new Insets(10,20,0,0),0,0));
        this.add(_outputGroup,  new GridBagConstraints(1,1,1,1,0,0,17,0,new Insets(10,0,0,0),0,0));
        this.add(new JLabel("Table"),   new GridBagConstraints(0,2,1,1,0,0,17,0,new Insets(20,20,0,0),0,0));
        this.add(_tableName,  new GridBagConstraints(1,2,1,1,0,0,17,2,new Insets(20,0,0,100),0,0));
        this.add(new JLabel("File"),   new GridBagConstraints(0,3,1,1,0,0,17,0,new Insets(10,20,0,0),0,0));
        this.add(_file,  new GridBagConstraints(1,3,1,1,0,0,17,2,new Insets(10,0,0,20),0,0));
        this.add(new JLabel("Encoding set in preferences will be used unless you select another one using the file dialog."),   new GridBagConstraints(0,4,2,1,0,0,17,0,new Insets(5,20,0,0),0,0));
        // An empty label with both weights at 1 takes the spare space, keeping the rows above
        // packed at the top.
        this.add(new JLabel(),  new GridBagConstraints(0,5,2,1,1,1,17,0,new Insets(0,0,0,0),0,0));
        // The listener is added before the initial selection, so an action event fired by
        // setSelectedValue also runs setTableFocus.
        _formatGroup.addActionListener(this);
        _formatGroup.setSelectedValue(_format);
    }
    
    public String getFormat(){
        return _formatGroup.getSelectedValue();
    }                                                                                                                                                                  
    public FilePanel getFilePanel() {
        return _file;
    }
    public void setFileName(String fileName){
        _file.setFileName(fileName);
    }
    /**
     * A backslash means the name already has a path. In that case name is cut from the last
     * backslash and the result gets no directory prefix. With no backslash, path becomes 0 and the
     * whole name is checked. The extension is added only when no dot follows the last backslash,
     * or when there is no dot at all if there is no backslash.
     */
    public String getFileName() {
        String name = _file.getFileName();
        int path = name.lastIndexOf("\\");
        if (path == -1) {
            name.lastIndexOf("/");
            path = 0;
        }
        name = name.substring(path);
        String tmp = "";
        if (name.lastIndexOf(".") > -1) {
            tmp = _file.getFileName();
        } else {
                tmp = _file.getFileName()+ "."+FormatRegistry.getFormatter(_format).getExt();
        }
        // For a format whose extension is csv: "emp" becomes the export directory (or user.home)
        // plus a separator plus "emp.csv". "/tmp/emp" returns "/tmp/emp.csv", "C:\out\emp" returns
        // "C:\out\emp.csv", and a relative "sub/emp" still gets the directory prefix.
        if (name.indexOf("/") == 0 || path != 0) {
                   return tmp;
        } 
        // An empty EXPORTDIR setting counts as unset and falls back to the user's home directory.
        String exportDirTmp = DBConfig.getInstance().getString("EXPORTDIR");
        if (exportDirTmp != null && !exportDirTmp.equals("")) {
            return exportDirTmp+File.separator+tmp;
        }
        else {
            return System.getProperty("user.home")+File.separator+tmp;

        }
    }
    public String getDestination() {
        return _outputGroup.getSelectedValue();
    }
    public void setDefaultName(String name) {
        _tableName.setText(name);
    }
    public String getDefaultName() {
        return _tableName.getText();
    }
    /**
     * Replaces everything after the last dot with the new format's extension, so "emp.csv" becomes
     * "emp.sql" for a format whose extension is sql. With no dot, the table name text is used as
     * the base instead.
     */
    public void setTableFocus(String format){
        String fname = _file.getFileName();
        if (fname.lastIndexOf('.')>-1) { 
            fname = fname.substring(0,fname.lastIndexOf('.'));
        } else {
            fname = _tableName.getText();
        }
        _file.setFileName(fname + "."+FormatRegistry.getFormatter(format).getExt());
        // Formats that do not prompt for a table disable the table field and take it out of focus
        // traversal.
        _tableName.setEnabled(FormatRegistry.getFormatter(format).getPromptForTable());
        _tableName.setFocusable(FormatRegistry.getFormatter(format).getPromptForTable());
    }
    public void actionPerformed(ActionEvent e) {
        setTableFocus(_formatGroup.getSelectedValue());
    }
}

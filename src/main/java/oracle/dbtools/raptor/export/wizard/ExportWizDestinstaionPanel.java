/*
 * First wizard step, where the user chooses an output file, a database connection and DDL options,
 * and may tick a box to skip straight to the summary. onEntry picks up any DDLTYPE already in the
 * context. onExit checks the file and connection, then stores the file name, encoding, connection,
 * connection name, DDL format, types, object list and data list in the TraversableContext for
 * later steps. The object and data lists are replaced whenever the connection changes, so
 * selections made for one connection are not carried to another.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.dbtools.raptor.controls.FilePanel;
import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;

public class ExportWizDestinstaionPanel extends DefaultTraversablePanel {
    private static final long serialVersionUID = 1L;

    private final JCheckBox cbBlockFinish =
        new JCheckBox(ExportWizArb.getString(ExportWizArb.GOTO_SUMMARY));
    /**
     * Static, so all instances share one options object; each constructor calls its getPanel,
     * which recreates the checkboxes, so getFormat reflects the panel built most recently.
     */
    static private DdlOptionsPanel _ddlOptions = new DdlOptionsPanel();
    private DDLTypes ddlTypes;
    private ArrayList<URL> oList=new ArrayList<URL>();
    /**
     * These lists belong to the current connection; onExit stores them as OBJECT_LIST and
     * DATA_LIST, and the listener replaces them whenever the connection changes.
     */
    private HashMap<URL,String> dList=new HashMap<URL, String>();
    private FilePanel _f;

    private OracleConnectionComboBox connSelector = new OracleConnectionComboBox();
    public ExportWizDestinstaionPanel() {
        // Every selection change first asks for the current database. If that throws, the
        // selection and both lists are cleared, and nested DBException causes are unwrapped so the
        // innermost exception is reported instead of its wrapper.
        connSelector.getJComboBox().addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                try {
                    connSelector.getCurrentDatabase();
                    // reset lists when the connection is switched
                    oList=new ArrayList<URL>();
                    dList=new HashMap<URL, String>();
                } catch (Exception e) {
                    Exception ee = e;
                    connSelector.getJComboBox().setSelectedIndex(-1);
                    oList=new ArrayList<URL>();
                    dList=new HashMap<URL, String>();
                    // get to root cause
                    while (ee instanceof DBException){
                        Throwable t = ee.getCause();
                        if (t instanceof Exception) {
                            ee = (Exception)t;
                        } else {
                            break;
                        }
                    }
                    ExceptionHandler.handleException(ee);        
                }
            }
        });
        // The combo box starts with no connection selected, so onExit rejects the step until the
        // user picks one.
        connSelector.getJComboBox().setSelectedIndex(-1);
        
        setLayout(new GridBagLayout());
        _f=new FilePanel(this);
        add(new JLabel(ExportWizArb.getString(ExportWizArb.FILE_LABEL)),
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
        
        add(_f,
            new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
        add(new JLabel(ExportWizArb.getString(ExportWizArb.CON_LABEL)),
            new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
 
        add(connSelector.getJComboBox(), 
            new GridBagConstraints(1, 1, 1, 1, 0, 0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 0, 5, 0), 0, 0));
        
        add(_ddlOptions.getPanel(),
            new GridBagConstraints(0,2,3,1,
                                   0,0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE,
                                   new Insets(10,0,0,0),0,0));
        
        add(cbBlockFinish,
            new GridBagConstraints(0, 3,2,1,0,0,GridBagConstraints.WEST,
                         GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));      
    
    }

    public void onEntry(TraversableContext traversableContext)
    {
        // The value may be null on the first visit; onExit then stores a new DDLTypes.
        ddlTypes = (DDLTypes)traversableContext.get("DDLTYPE");
        traversableContext.getWizardCallbacks().wizardEnableButtons(false,
                                                                    true,
                                                                    false);
    }
    
    public void onExit(TraversableContext traversableContext) throws TraversalException
    {
        // A blank or whitespace-only name fails with the file-required message before any file is
        // touched.
        if (_f.getFileName()==null || _f.getFileName().trim().equals("")) {
            throw new TraversalException(ExportWizArb.getString(ExportWizArb.FILE_REQUIRED));
        } 
        
        File f=new File(_f.getFileName());
        try {
            // createNewFile creates the file if it does not exist and leaves an existing file as
            // it is, so a bad directory or name is caught here; the failure becomes a
            // TraversalException carrying the exception text, which keeps the wizard on this step.
            f.createNewFile();
        }catch(Exception e) {
            throw new TraversalException(e.toString());
        }
        try {
            // A null database and a DBException both block the step with the same no-connection
            // message; in the exception case the combo box selection is also cleared.
            if (connSelector.getCurrentDatabase()==null) {
                throw new TraversalException(ExportWizArb.getString(ExportWizArb.NO_CONNECTION));
            }
        } catch (DBException e) {
            connSelector.getJComboBox().setSelectedIndex(-1);
            throw new TraversalException(ExportWizArb.getString(ExportWizArb.NO_CONNECTION));
        }
        traversableContext.put("FILENAME",_f.getFileName());
        traversableContext.put("FILE_ENCODE", _f.getEncoding());        
        traversableContext.put("CONNECTION",connSelector.getCurrentConnection());         
        traversableContext.put("CONNECTION_NAME",connSelector.getCurrentConnectionName());  
        traversableContext.put("DDLFORMAT",_ddlOptions.getFormat());
        if(ddlTypes==null)ddlTypes = new DDLTypes();
        traversableContext.put("DDLTYPE",ddlTypes);
        traversableContext.put("OBJECT_LIST",oList);
        traversableContext.put("DATA_LIST",dList);
    }

    /**
     * A ticked box returns "Fin", which ExportWizMain routes straight to the summary; otherwise
     * "A" leads to the types step.
     */
    public Object getExitTransition() {
        return cbBlockFinish.isSelected() ? "Fin" : "A";
    }

}

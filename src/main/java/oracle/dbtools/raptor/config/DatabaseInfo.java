/*
 * Edits connection-related preferences: date/time validation, the export directory, and whether a
 * login script runs, together with its startup file. onEntry rebuilds the layout, then loads
 * GLOGIN from DBConfig and date/time validation from GlobalSettings built on the context's
 * property storage. onExit writes both values back. The nested export and startup file choosers
 * receive the same onEntry and onExit calls, so they load and save their own values in step with
 * this panel.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JCheckBox;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.GlobalSettings;

public class DatabaseInfo extends DefaultTraversablePanel {

    private static final long serialVersionUID = 1L;
    private JCheckBox m_chkDateTime = new JCheckBox();
    private JCheckBox m_chkGlogin = new JCheckBox();
    private ExportFileChooser   m_exportDir = new ExportFileChooser();
    /**
     * Enabled only while the GLOGIN box is checked; this is set both from the stored preference
     * and by the checkbox listener.
     */
    private StartupFileChooser m_startupFileChooser = new StartupFileChooser();


    public DatabaseInfo() {
      super();
      // An exception from jbInit is logged at WARNING, and the panel may be left partly built.
      setHelpID("f1_cdbdprefdatabaseconnections_html");
        try {
            jbInit();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                                        e.getStackTrace()[0].toString(), e);

        }
    }

    public void onEntry(TraversableContext inCtx) {
        // rebuild the panel from scratch so components are not added twice
        removeAll();
        try 
        {
            jbInit();
        } 
        catch (Exception e) 
        {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        // The startup chooser's enabled state is taken from the GLOGIN value just loaded, before
        // the chooser's own onEntry runs.
        DBConfig p = DBConfig.getInstance(inCtx);
        m_chkGlogin.setSelected(p.getBoolean("GLOGIN"));
        m_startupFileChooser.setEnabled(m_chkGlogin.isSelected());
        
        // GlobalSettings is created from the context's property storage on every entry and exit
        // rather than cached, so the value is always read and written through that storage.
        GlobalSettings globalSettings = GlobalSettings.createGlobalSettings(inCtx.getPropertyStorage());
        m_chkDateTime.setSelected(globalSettings.isValidateDateTime());
        
        m_exportDir.onEntry(inCtx);
        m_startupFileChooser.onEntry(inCtx);

    }

    public void onExit(TraversableContext inCtx)
        throws TraversalException
    {
        DBConfig p1 = DBConfig.getInstance(inCtx);
        p1.putBoolean("GLOGIN", m_chkGlogin.isSelected());
       
        GlobalSettings globalSettings = GlobalSettings.createGlobalSettings(inCtx.getPropertyStorage());
        globalSettings.setValidateDateTime(m_chkDateTime.isSelected());

        // Forwards the exit so each chooser saves its own field; without these calls, edits to the
        // export directory and startup file would be lost.
        m_exportDir.onExit(inCtx);
        m_startupFileChooser.onExit(inCtx);
    }
    
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
       
        ResourceUtils.resButton(m_chkDateTime, ConnectionArb.getString(ConnectionArb.CONFIG_PANEL_VALIDATE_DATE_TIME));
        ResourceUtils.resButton(m_chkGlogin, ConnectionArb.getString(ConnectionArb.GLOGIN_LABEL));   
    
        this.add(m_chkDateTime, 
                 new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST, 
                                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        
        this.add(m_exportDir, 
                 new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        
        this.add(m_chkGlogin, 
                 new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));

        this.add(m_startupFileChooser, 
                 new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        
        // The glue in row 8 is the only cell with vertical weight, so it takes all spare height
        // and keeps the rows above packed at the top.
        this.add(Box.createGlue(), 
                 new GridBagConstraints(0, 8, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
                                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        
        m_chkGlogin.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JCheckBox chkGlogin = (JCheckBox)e.getSource();
                    if (chkGlogin.isSelected()) {
                        // Checking fills the path with the chooser's start file for an empty
                        // argument, and unchecking clears the path. Either way, the chooser's
                        // enabled state then follows the checkbox.
                        m_startupFileChooser.setPathField(m_startupFileChooser.getStartFile("").toString());
                        
                    } else {
                        m_startupFileChooser.setPathField("");
                    }
                    m_startupFileChooser.enable(chkGlogin.isSelected());
                }
            });
    }
}

/*
 * Shows a dialog with a name field and a Java source area, and on OK creates that source in the
 * database as a named Java source through the selected object's connection. launch builds the
 * panel with initUI, which stores both text components in fields that the dialog's listener reads
 * once the user confirms. The listener closes the dialog, then runs one anonymous PL/SQL block
 * whose EXECUTE IMMEDIATE performs CREATE OR REPLACE AND RESOLVE JAVA SOURCE. A failure appears in
 * an exception dialog, success in an information message.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public class LoadJava extends AbstractMenuAction {
    /**
     * Set by initUI and read by the listener, so initUI must run before the dialog is shown.
     */
    private JTextField _txfName;
    private JTextArea _txaCode;

    public void launch() {
        JPanel titledPanel = initUI();
        // The triggering event's action command serves as both the dialog title and the success
        // message title.
        String strActionCmd = ((ActionEvent)getContext().getEvent()).getActionCommand();
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                
                JEWTDialog dlg = (JEWTDialog)event.getSource();
                boolean cancelled = dlg.isCancelled();
                dlg.closeDialog(true);
                // Cancel only closes the dialog; no SQL runs.
                if (!cancelled) {
                    // wrap the source in an anonymous block, doubling single quotes
                    String sql="BEGIN execute immediate 'CREATE OR REPLACE AND RESOLVE JAVA SOURCE NAMED \""; 
                    try {
                        Connection con = getDBObject().getConnection();
                        // The trimmed name goes inside double quotes, so the database keeps its
                        // case as typed.
                        sql+=_txfName.getText().trim()+"\" AS \n";
                        // Example: source containing 'a' becomes ''a'' here, which the outer
                        // string literal turns back into 'a' when EXECUTE IMMEDIATE runs it.
                        String src = _txaCode.getText().replaceAll("'","''");
                        sql+=src;
                        sql+="'; end;";
                        
                        Statement stmt = con.createStatement();         
                        stmt.executeUpdate( sql );          
                        stmt.close();
                    } catch (Exception e) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),e);
                        // Returning here skips the success message.
                        return;
                    }
                    MessageDialog.information(Ide.getMainWindow(),"Java object " + _txfName.getText() 
                                              + " has been created",strActionCmd,null);
                }
            }
        };

        HelpSystem.getHelpSystem().registerTopic(titledPanel,"f1_load_java");
        UIUtils.showPanelAsDialog(titledPanel, strActionCmd , listener,  true);
        
    }
    private JPanel initUI() {
        //Create a container for the main part of the dialog
        JPanel titledPanel =     new JPanel(new BorderLayout());
        //create Label/Text combination for JavaName
        JPanel javaNamePanel = new JPanel(new BorderLayout());
        javaNamePanel.add(new JLabel("Java Source Name "), BorderLayout.WEST);        
        _txfName = new JTextField();
        javaNamePanel.add(_txfName, BorderLayout.CENTER);
        titledPanel.add(javaNamePanel, BorderLayout.NORTH);
        JPanel sourcePanel = new JPanel(new BorderLayout());
        sourcePanel.add(new JLabel("Enter Java class source code"), BorderLayout.NORTH);
        _txaCode = new JTextArea();
        sourcePanel.add(new JScrollPane(_txaCode), BorderLayout.CENTER);
        titledPanel.add(sourcePanel, BorderLayout.CENTER);      
        return titledPanel;
    }
    public void setArgs(String args) {
    }
}

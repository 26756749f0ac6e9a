/*
 * Asks for a saved connection, a link name and whether the link is public, then creates a database
 * link that points at that connection's host, port and SID. The connection details come from the
 * stored connection properties; when no password is stored, a second dialog asks for one, and
 * cancelling it ends the action. The statement is built and run with a plain Statement on the
 * invoking object's database connection. Error code 2011 gets a duplicate-name message, other SQL
 * errors show the statement with the error, and any other exception is rethrown as a
 * RuntimeException.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.layout.VerticalFlowLayout;

public class CreateDbLinkAction extends AbstractMenuAction {
    public void launch() {
        String title = "Create Db Link from Existing Connection";
        JPanel jpnChoices = new JPanel(new GridBagLayout());
        
        JLabel lblConn =        new JLabel("Connection:");
        DBConnectionComboBox comboDBConnection =    new DBConnectionComboBox();
        JLabel lblDbLinkName =  new JLabel("Db Link Name:");
        JTextField txfOracleName =   new JTextField();
        JRadioButton radPublic = new JRadioButton("Public");
            
        // Labels sit in column 0 and inputs in column 1; only the name field and the Public box
        // take horizontal weight, and the ipadx values 38 and 151 widen the labels and the text
        // field.
        jpnChoices.add(lblConn,            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(1,1,0,0),38,0));    
        jpnChoices.add(comboDBConnection.getJComboBox(), new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(1,1,0,0),0,0));        
        jpnChoices.add(lblDbLinkName,      new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(1,1,0,0),38,0));
        jpnChoices.add(txfOracleName,         new GridBagConstraints(1,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(1,1,0,0),151,0));  
        jpnChoices.add(radPublic,         new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(1,1,0,0),151,0));          
        
        // Only a true result leads to any SQL; otherwise the action returns without touching the
        // database.
        boolean ret = OnePageWizardDialogFactory.runDialog(jpnChoices,txfOracleName,title);
    
        String ddl=null;
        if (ret) {
            try {
            // The link targets the connection chosen in the combo box, while the statement runs on
            // the connection of the object the action was invoked on.
            String ConnName = comboDBConnection.getCurrentConnectionName();
            Connections conns =            Connections.getInstance();
            Properties props =             conns.getConnectionInfo(ConnName);
            String Host =                  props.getProperty("hostname");
            String Port =                  props.getProperty("port");
            // Only these five properties feed the statement.
            String SID =                   props.getProperty("sid");
            String User =                  props.getProperty("user");
            String Pass =                  props.getProperty("password");
            
            // Only a missing (null) stored password brings up the prompt.
            if (Pass == null) {

                String titlePwd = "Enter Password";
                JPanel jpnPassword = new JPanel(new VerticalFlowLayout());                
                               JLabel        lblPassword =       new JLabel("Password:");      
                JTextField        txfPassword =       new JTextField();
                
                jpnPassword.add(lblPassword);
                jpnPassword.add(txfPassword);
            
                boolean retPwd = OnePageWizardDialogFactory.runDialog(jpnPassword,txfPassword,titlePwd);
                if (retPwd) {
                    Pass=txfPassword.getText();
                } else {
                    // Cancelling the password prompt leaves without creating the link or showing a
                    // message.
                    return;
                }
            }
            // useClause is " public " or a single space, so the statement starts with either a
            // public or a private link clause, with extra spaces around it.
            String useClause= radPublic.isSelected()?" public ":" ";
                Statement stmt = 
                    getDBObject().getDatabase().getConnection().createStatement();
            // DDL takes no bind values: the password is quoted as an identifier, so it is sent as
            // stored, and the connect descriptor as a literal.
            // Example: host db1, port 1521 and SID orcl give USING
            // '(DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(HOST=db1)(PORT=1521))(CONNECT_DATA=(SID=orcl)))'.
            String linkCommand = ("CREATE "+useClause+" DATABASE LINK "+txfOracleName.getText()+
                                  " CONNECT TO "+User+" IDENTIFIED BY "+stmt.enquoteIdentifier(Pass, true)+" USING "+
                                  stmt.enquoteLiteral("(DESCRIPTION=(ADDRESS=(PROTOCOL=tcp)(HOST="+Host+")(PORT="+Port+"))(CONNECT_DATA=(SID="+SID+")))"));
                // ddl keeps the statement text for the error dialog; it is still null when a
                // failure happens before this assignment.
                ddl = linkCommand;
                stmt.execute(ddl);
                stmt.close();
            } catch (SQLException e) {                
                // Code 2011 is shown under the title Duplicate Link Name with the driver message
                // as body; any other code shows the statement text as body and the message as
                // title.
                if (e.getErrorCode()==2011) {
                    MessageDialog.error(Ide.getMainWindow(),e.getMessage(),
                                        "Duplicate Link Name", null);
                }  else {
                    MessageDialog.error(Ide.getMainWindow(), ddl, e.getMessage(), null);
                }           
                
            } catch (Exception exp) {
                // Only the message is carried over; the original exception is not attached as the
                // cause.
                throw new RuntimeException(exp.getMessage());
            }
            
        }
        
    }

    public void setArgs(String args) {
    }

}

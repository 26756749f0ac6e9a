/*
 * Before a connection closes, asks what to do with an uncommitted transaction and allows the
 * disconnect only if that work is committed or rolled back. canDisconnect returns true to let the
 * disconnect proceed and false to keep the connection open. connectionDisconnected has an empty
 * body.
 */
package oracle.dbtools.raptor.utils;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.ide.Ide;
import oracle.ide.dialogs.OptionSelectionDialog;
import oracle.ide.help.HelpSystem;
import oracle.jdeveloper.db.ConnectionsEvent;
import oracle.jdeveloper.db.DisconnectListener;

public class RaptorDbDisconnectListener implements DisconnectListener {
	
    public static final String OPTION_COMMIT = ConnectionArb.getString( ConnectionArb.RDEP_COMMIT);
    public static final String OPTION_ROLLBACK = ConnectionArb.getString( ConnectionArb.RDEP_ROLLBACK);
    public static final String OPTION_CANCEL_DISCONNECT = ConnectionArb.getString( ConnectionArb.OPTION_CANCEL_DISCONNECT);
    /**
     * The dialog lists these labels in this order, and canDisconnect identifies the choice by
     * comparing its text to them with equals.
     */
    public static final String[] OPTIONS = new String[] {OPTION_COMMIT, OPTION_ROLLBACK, OPTION_CANCEL_DISCONNECT}; 
	
	@Override
	public boolean canDisconnect(ConnectionsEvent event) {
	    // The event name is qualified with the "IdeConnections" key type, and every lookup below
	    // uses this qualified name.
	    String connName = Connections.ConnectionKey.createConnectionKey( "IdeConnections", event.getName()).getQualifiedName();
	    
		try {
		    // Only prompt when running standalone and an open Oracle
		    // connection has a pending transaction.
		    if(RaptorExtensionConstants.isStandAlone() && Connections.getInstance().isOracle( connName) && DBUtil.isOracleConnectionAlive( Connections.getInstance().getConnection( connName, false)) && DBUtil.hasTransaction( connName)) {
		        OptionSelectionDialog osd = new OptionSelectionDialog();
		        HelpSystem.getHelpSystem().registerTopic( osd, "f1_connection_has_pending_changes_html");
		        boolean clickedOK = osd.showDialog( Ide.getMainWindow(), MessageFormat.format(ConnectionArb.getString( ConnectionArb.CONNECTION_HAS_TRANSACTIONS_MSG), Connections.getDisplayName( connName)), ConnectionArb.getString( ConnectionArb.SELECT_ON_DISCONNECT_OPTIONS_MSG), OPTIONS, "f1_connection_has_pending_changes_html");
		        
		        // Closing the dialog without confirming keeps the connection open.
		        if(!clickedOK) {
		            return false;
		        }
		        else {
		            String option = osd.getSelectedOption().toString();
	                
		            if(option.equals( OPTION_COMMIT)) {
		                try {
		                    Connections.getInstance().getConnection( connName).commit();
		                } catch (Exception e) {
		                    // Keep the connection open so the pending work is not lost.
		                    Logger.getLogger( getClass().getName() ).log(Level.SEVERE, e.getMessage(), e);
		                    return false;
		                }
		            }
		            else if(option.equals( OPTION_ROLLBACK)) {
		                // An exception from rollback is not caught here; it reaches the outer
		                // handler, which logs it and returns true.
		                Connections.getInstance().getConnection( connName).rollback();
		            }
		            else {
		                // The cancel label, or any unmatched text, vetoes the disconnect.
		                return false;
		            }
		        }                                
		    }
		    // Reached when no prompt was needed, or after a successful commit or rollback.
		    return true;
		} catch (Exception e) {
			Logger logger = Logger.getLogger( getClass().getName() );
			logger.log(Level.SEVERE, Translate.translate("An attempt to determine pending transaction for the just closed connection failed."), e);
			// A failure while checking for a transaction is logged, and the disconnect is still
			// allowed.
			return true;
		}
	}

	@Override
	public void connectionDisconnected(ConnectionsEvent arg0) {

	}

}

/*
 * Reacts to changes in stored preferences by pushing each changed value to the code that uses it:
 * the row limit for result formatting, the export delimiter, auto-commit, and the row prefetch on
 * open Oracle connections. Properties whose names start with NLS_ are gathered across the whole
 * event and applied afterwards to the NLS provider of every open connection.
 */
package oracle.dbtools.raptor.config;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.ResultSetFormatter;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.format.CSVFormatter;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.jdbc.OracleConnection;

/**
 * Handle Structure changes to Raptor properties
 *
 */
public class ConfigChangeListener extends StructureChangeListener {
    public void structureValuesChanged(StructureChangeEvent event) {
        String propName = "";
        Map<String,String> nlsMap = null;
        for (ChangeInfo change : event.getChangeDetails()) {
            propName = change.getPropertyLocalName();
            if ("MAXSCRIPTROWS".equals(propName)) {
                ResultSetFormatter.setMaxRows(change.getNewValueAsInt());
            }
            else if ("EXPORT_DELIMITER".equals(propName)) {
                CSVFormatter.setDelimiter(change.getNewValueAsString());   
            }else if(propName.startsWith("NLS_")){
                // The map is created only when an NLS_ change appears; for example,
                // NLS_DATE_FORMAT and NLS_LANGUAGE changed together give a two-entry map applied
                // in one pass.
                if(nlsMap ==null){
                    nlsMap = new HashMap<>();
                }
                nlsMap.put(propName, change.getNewValueAsString());
            
            }else if("AUTOCOMMIT".equals(propName)){
                // Only AUTOCOMMIT changes are routed to setAutoCommit, with the new value read as a
                // boolean.
                RaptorDBAddin.setAutoCommit(change.getNewValueAsBoolean());
            }else if("ARRAYFETCHSIZE".equals(propName)){
                // The new prefetch size is applied to every open Oracle connection.
                Connections conns = Connections.getInstance();
                for (String connName : conns.getConnNames()) {
                    // A failure on one connection is ignored so the remaining connections still
                    // get the new size.
                    try {
                        if (conns.isConnectionOpen(connName) && conns.isOracle(connName))
                            ((OracleConnection) conns.getConnection(connName)).setDefaultRowPrefetch(change.getNewValueAsInt());
                    } catch (Exception ignore) {
                    }
                }
            }
           
        }
        // Runs after the loop so several NLS changes in one event cost one update per connection.
        if(nlsMap !=null){
            Connections conns = Connections.getInstance();
            for(String connName:conns.getConnNames()){
                try {
                    if (conns.isConnectionOpen(connName)){
                        conns.getConnection(connName);
                        DefaultNLSProvider nlsProvider = NLSProvider.getProvider(connName);
                        if(nlsProvider !=null){
                            // Defaults are updated before initConnection so the session is set up
                            // again with the new values.
                            nlsProvider.updateDefaults(nlsMap);
                            nlsProvider.initConnection();
                        }
                    }
                    
                }catch (Exception ex) {
                    // Logs the top stack frame as the message and continues with the next
                    // connection.
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                }
              
            }
        }
        
    }
}

/*
 * Keeps a static list of SQL exception listeners and offers a SQLException to them in registration
 * order until one returns true. Any other exception returns false without consulting them.
 */
package oracle.dbtools.raptor.utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class SQLExceptionListenerRegistry {
    
   private static List<SQLExceptionListener> _listeners = new ArrayList<SQLExceptionListener>();
    
   /**
    * Duplicates are allowed; removeListener drops only the first matching occurrence.
    */
   public static void addListener(SQLExceptionListener listener){ 
      _listeners.add(listener); 
   }

   public static void removeListener(SQLExceptionListener listener){ 
      _listeners.remove(listener); 
   }

    public static final boolean listenForError(String title, String msg, Exception e) {
        
        boolean handled = false;

        if (! (e instanceof SQLException))
            return false;

        for(SQLExceptionListener l : _listeners){
            handled = l.handleSQLError(title, (SQLException)e);
            if(handled) {
                break;
            }
           } 
        
        return handled;
    }
}

/*
 * Maps lowercased reader type names to reader classes, so lookups are case-insensitive. The static
 * block registers the CSV and XLS readers by building instances with their no-argument
 * constructors and reading getType. getReader creates a new instance on every call through the
 * no-argument constructor, so each registered class needs an accessible one.
 */
package oracle.dbtools.raptor.data.readers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataReaderRegistry {

    private static Map<String, Class<? extends DataReadable>> s_registry = new HashMap<String, Class<? extends DataReadable>>();
    
    static {
        DataReaderRegistry.registerReader(new CSVReader());
        DataReaderRegistry.registerReader(new XLSReader());

        
    }
    
    /**
     * Registering a type that is already present replaces its class.
     */
    public static synchronized void registerReader(DataReadable action) {
        s_registry.put(action.getType().toLowerCase(), action.getClass());
    }

    public static synchronized void unregisterReader(DataReadable action) {
        s_registry.remove(action.getType().toLowerCase());
    }
    
    /**
     * Returns null when instantiation fails; isTypeRegistered lets callers check the type first.
     */
    public static synchronized DataReadable getReader(String type) {
        try {
            return (DataReadable) s_registry.get(type.toLowerCase()).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            Logger.getLogger(DataReaderRegistry.class.getName()).log(Level.SEVERE, "Unable to instantiate the Data Reader");
        }
        return null;
    }
    
    /**
     * Returns a copy of the lowercase keys in HashMap order, so changes to the list do not affect
     * the registry.
     */
    public static synchronized List<String> getTypes() {
    	List<String> typesList = new ArrayList<String>();
    	typesList.addAll(s_registry.keySet());
        return typesList;
    }
    
    public static boolean isTypeRegistered(String type) {
        if (s_registry.get(type.toLowerCase()) !=null) {
            return true;
        }
        return false;
    }
}

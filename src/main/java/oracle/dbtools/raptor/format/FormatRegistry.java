/*
 * Keeps a static map from lower-cased type name to one shared formatter instance, filled with
 * seven built-in formatters when the class loads. Registering a type that already exists replaces
 * the old entry. Lookups lower-case the requested name, so "CSV" and "csv" match. All methods
 * synchronize on the class.
 */
package oracle.dbtools.raptor.format;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FormatRegistry {

    /**
     * A TreeMap keeps the keys sorted, so getTypes lists "csv" before "html".
     */
    private static Map<String,IResultFormatter> s_registry = new TreeMap<String,IResultFormatter>();
    static{
         registerFormater(new TxtFormatter());
         registerFormater(new CSVFormatter());
         registerFormater(new InsertFormatter());
         registerFormater(new LoaderFormatter());
         registerFormater(new XMLFormatter());
         registerFormater(new HTMLFormatter());
         registerFormater(new ExcelFormatter());
    }
    
    public static synchronized void registerFormater(IResultFormatter formatter){
        s_registry.put(formatter.getType().toLowerCase(), formatter);
    }

    public static synchronized void unregisterFormater(IResultFormatter formatter){
        s_registry.remove(formatter.getType().toLowerCase());
    }
    
    /**
     * Returns the same instance on every call, so any state set on it carries over. An unknown
     * type gives null, and a null type throws.
     */
    public static synchronized IResultFormatter getFormatter(String type){
        return s_registry.get(type.toLowerCase());
    }

    public static synchronized List<String> getTypes(){
        List<String> ret = new ArrayList<String>();
        // Copies the keys, so changing the returned list does not change the registry.
        ret.addAll(s_registry.keySet());
        return ret;
    }
}

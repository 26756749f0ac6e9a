package oracle.dbtools.raptor.templates;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The class represents the base class for all the variable handlers.
 * If there is a new sub class for handling template variables, then it has to
 * be added to s_variablesMap, with the name of the variable as key and the
 * implementation class of the variable handler as value.
 * The getHandler method gets the handler class for a variable name, creates
 * an instance of it and returns it.
 */
public abstract class TemplateVariableHandler {
    // Marker character for variables in templates
    public static final char VARIABLE_MARKER = '#';
    
    /**
     * Class variable that stores the default map for variables and associated handler 
     */
    static Map<String, Class<? extends TemplateVariableHandler>> s_variablesMap = new LinkedHashMap<String, Class<? extends TemplateVariableHandler>>();
    
     /**
     * Variable that stores the variable name accessed for processing
     */
    private String _variableName;
    
    static{
        // Insertion order is kept by the LinkedHashMap, so any listing of getHandlers shows time,
        // date, for.
        s_variablesMap.put(DateTimeVarHandler.TIME_VAR, DateTimeVarHandler.class);
        s_variablesMap.put(DateTimeVarHandler.DATE_VAR, DateTimeVarHandler.class);    
        s_variablesMap.put(LoopVarHandler.FOR_VAR, LoopVarHandler.class);        
    }

    protected abstract String computeVariable(Object var);
    
   
    /**
     * Returns the map of variable names to handler classes.
     */
    public static Map<String, Class<? extends TemplateVariableHandler>>  getVariablesMap() {
        return s_variablesMap;
    }
    
    /**
     * Returns the map of variable names to handler classes.
     */
    public static Map<String, Class<? extends TemplateVariableHandler>>  getHandlers() {
        return s_variablesMap;
    }
    
    /**
     * Method to get the appropriate handler for the corresponding variableName
     */
    public static TemplateVariableHandler getHandler(String variableName) {
        // Each call creates a new handler instance bound to the requested name. Handlers need a
        // public no-argument constructor. A null return means unknown or not instantiable.
        try {
            Class<? extends TemplateVariableHandler> handlerClass = getHandlers().get(variableName);
            if (handlerClass == null) {
                return null;
            }
            TemplateVariableHandler varHandler = handlerClass.newInstance();
      
            varHandler.setContextVariable(variableName);
      
            return varHandler;
        } catch (Exception ex) {
            Logger.getLogger(TemplateVariableHandler.class.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
        }
        
        return null;
    }
  
    /**
     * Sets the variable name
     */ 
    private void setContextVariable(String variableName) {
        _variableName = variableName;
    }
  
    /**
     * Returns the variable name passed   
     */ 
    public String getContextVariable() {
        return _variableName;
    }
    
    public String getDescription() {
        return "Template Variable";
    }
    
    
}

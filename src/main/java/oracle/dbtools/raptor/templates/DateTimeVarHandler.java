package oracle.dbtools.raptor.templates;

import java.text.DateFormat;
import java.util.Date;

import oracle.dbtools.raptor.dialogs.DialogResources;

/**
 * Date and Time processor for template variables.
 */
public class DateTimeVarHandler extends TemplateVariableHandler {
    /**
     * Date Variable
     */
    final static String DATE_VAR = "#date#";
    
    /**
     * Time Variable
     */
    final static String TIME_VAR = "#time#";
    
    /**
     * This method processes the variables and returns its String equivalent
     */
    @Override
    protected String computeVariable(Object owner) {
        // One timestamp is shared by both the date and the time branches.
        Date date = new Date();
            
        if (getContextVariable().equals(DATE_VAR)) {
            // Date uses the locale's SHORT style. Time uses the locale default style.
            return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        } else if (getContextVariable().equals(TIME_VAR)) {
            return DateFormat.getTimeInstance().format(date);
        }
  
        // An unknown variable name comes back unchanged, which callers read as "not expanded".
        return getContextVariable();
    }
    
    /**
     * This method returns the description of this variable handler
     */
    @Override
    public String getDescription() {
        return DialogResources.getString(DialogResources.CODE_TEMPLATE_DATE_TIME_DESCR);
    }
}

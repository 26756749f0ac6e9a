package oracle.dbtools.raptor.templates;

import oracle.dbtools.raptor.dialogs.DialogResources;
import oracle.javatools.editor.BasicEditorPane;

/**
 * The class represents the handler for the select command that is 
 * re written to printing the columns in loop structure
 */
public class LoopVarHandler extends TemplateVariableHandler {
    public static final String FOR_VAR = "#for#";
    
    /**
     * This method processes the variables and returns its String equivalent
     */
    @Override
    protected String computeVariable(Object owner) {
        // Only acts on an editor whose selected text starts with "select " in any case. Anything
        // else returns the variable unchanged, leaving the template as it was.
        if (owner instanceof BasicEditorPane) {
            String selString =
                ((BasicEditorPane)owner).getSelectedText();

            if ((selString != null) &&
                selString.toLowerCase().startsWith("select ")) {
                // e.g. "select * from t" becomes "for rec in (select * from t) loop", a line
                // separator, then "end loop;".
                StringBuffer resultString = new StringBuffer("for rec in (");
                
                resultString.append(selString);
                resultString.append(") loop");
                resultString.append(System.getProperty("line.separator"));
                resultString.append("end loop;");
                
                return resultString.toString();
            }
        }

        return getContextVariable();
    }
    
    @Override
    public String getDescription() {
        return DialogResources.getString(DialogResources.CODE_TEMPLATE_FOR_DESCR);
    }
}

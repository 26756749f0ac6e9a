/*
 * Validator that checks a value as an attribute of the connection's NUMBER data type. It acts only
 * when the object's "datatype" and "selected_data_type" entries are both NUMBER. Otherwise, or
 * when no "typeAttrib" is given, or when the value is blank, it passes. On a failure it keeps the
 * exception message in _msg for getMessage.
 */
package oracle.dbtools.raptor.controls.validators;

import java.util.HashMap;

import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.NumericDataType;

public class DataTypeValidator implements IValidator {
    private String _msg;
    
    /**
     * Returns the NUMBER data type only when both the report and selected types equal "number",
     * ignoring case; otherwise it returns null, which isValid treats as valid.
     */
    private DataType getDataTypeFromObject(String connName, Object obj) throws DBException {
        NumericDataType dt = null;
        String reportDataType = null;
        String selectedDataType = null;
        if (obj instanceof ValidatableObject) {
            reportDataType = (String) ((ValidatableObject) obj).getValue("datatype");
            
        }
        Database db = Connections.getInstance().getDatabase(connName);
        selectedDataType = (String) ((ValidatableObject) obj).getValue("selected_data_type"); //$NON-NLS-1$
        if (reportDataType != null && reportDataType.equalsIgnoreCase("number") && //$NON-NLS-1$
                selectedDataType != null && selectedDataType.equalsIgnoreCase("number")) {
            dt = (NumericDataType)db.getDataType("NUMBER");
        }
        return dt;
    }
    
    /**
     * Validates the value as the attribute named by "typeAttrib" of the connection's NUMBER
     * data type, storing the error message when it is not valid.
     */
    public boolean isValid(String connName, Object obj) {
        DataType dt = null;
        HashMap<String, DataTypeAttribute> dataTypeAttributes = new HashMap<String, DataTypeAttribute>();
        HashMap<String, String> dataTypeAttributeValues = new HashMap<String, String>();
        DataTypeAttribute attr=null;
        DataTypeUsage usage = null;
        try {
            dt = getDataTypeFromObject(connName, obj);
            if (dt == null) {
                return true;
            }
            String attrName = (String)((ValidatableObject)obj).getValue("typeAttrib");
            if (attrName == null) {
                return true;
            }
            // The attribute name is lower-cased both for the lookup and as the key in both maps.
            attr = dt.getDataTypeAttribute(attrName.toLowerCase());
            dataTypeAttributes.put(attrName.toLowerCase(), attr);
            usage = dt.createUsage(dataTypeAttributes);
            String value = obj.toString();
            if (value == null || value.trim().length() < 1) {
                return true;
            } else {
                // Only a plain int passes the parse; e.g. "10" goes on to the data type check,
                // while "abc" or "1.5" throws NumberFormatException and fails with that
                // exception's message.
                Integer.parseInt(obj.toString());
            }
            dataTypeAttributeValues.put(attrName.toLowerCase(), obj.toString());
            usage.setAttributeValues(dataTypeAttributeValues);
            dt.validateUsage(usage, null);
        } catch (Exception e) {
            // Any exception thrown above, from the parse or from the data type's own validation,
            // fails the check and keeps its message.
            _msg = e.getMessage();
            return false;
        }
        return true;
    }
    
    /**
     * Leaves {0} unformatted; _msg is null until a check has failed.
     */
    public String getMessage() {
        return _msg + ".  " + " Found {0}";
    }
}

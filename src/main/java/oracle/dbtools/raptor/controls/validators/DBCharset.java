/*
 * Validator that accepts a name only when it is a valid identifier in the database character set
 * of the named connection.
 */
package oracle.dbtools.raptor.controls.validators;

import java.io.UnsupportedEncodingException;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.i18n.util.OraSQLUtil;
import oracle.javatools.db.DBException;

public class DBCharset implements IValidator {

    public String getMessage() {
        return "{0} is not a valid in the characterset of the database.";
    }

    /**
     * A DBException or UnsupportedEncodingException while fetching the character set or checking
     * the name leaves the result false, so an error counts as invalid.
     */
    public boolean isValid(String connName, Object name) {
        boolean valid = false;
        try {
            String charset = NLSUtils.getDBCharset(Connections.getInstance().getConnection(connName));
            valid = OraSQLUtil.isValidIdentifier(name.toString(), charset);
        } catch (DBException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return valid;
    }

}

/*
 * Wraps a given statement body in an anonymous PL/SQL block with the standard exception
 * definitions and names, and registers it as a procedure named MISSING_VALUES in a transform
 * package created for the given owner and name.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import oracle.dmt.dm4j.sql.PLSQLAnonymousBlock;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;

public class MissingValuesPLSQLPackage extends TransformPLSQLPackage {

    private final String PACKAGE_NAME = "MISSING_VALUES";

    public MissingValuesPLSQLPackage(TransformWizardState wizState, String owner, String name, String parms[],
            String types[], String modes[], StringBuffer body[], boolean[] overwriteView) throws Exception {
        super(wizState, owner, name);
        PLSQLAnonymousBlock anonymous = new PLSQLAnonymousBlock(body, STANDARD_EXCEPTION_DEFINITIONS,
                STANDARD_EXCEPTION_NAMES, overwriteView, true);
        // The parameter names, types and modes are passed through unchanged as the procedure's
        // signature.
        addProcedureDefinition(PACKAGE_NAME, parms, types, modes, anonymous.getResult());

    }
}

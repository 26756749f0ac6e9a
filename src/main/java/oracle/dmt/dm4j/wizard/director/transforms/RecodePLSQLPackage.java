/*
 * Wraps caller-supplied procedure bodies into a PL/SQL package for a recode transform. The
 * superclass gets the wizard state, schema and package name, then one procedure definition is
 * added whose body is an anonymous block built from procBody and the standard exception
 * definitions and names.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import oracle.dmt.dm4j.sql.PLSQLAnonymousBlock;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;

public class RecodePLSQLPackage extends TransformPLSQLPackage {

    private final String PACKAGE_NAME = "RECODE";

    public RecodePLSQLPackage(TransformWizardState wizardState,
                              String schemaName,
                              String pkgName,
                              String[] procKeys,
                              String[] procKeyDef,
                              String[] procKeyValue,
                              StringBuffer[] procBody,
                              boolean[] isFunction) throws Exception {
       super(wizardState, schemaName, pkgName);
       // Passes the fixed name RECODE as the first argument rather than pkgName.
       addProcedureDefinition(PACKAGE_NAME, procKeys, procKeyDef, procKeyValue,
                              new PLSQLAnonymousBlock(procBody, STANDARD_EXCEPTION_DEFINITIONS,
                                                      STANDARD_EXCEPTION_NAMES,
                                                      isFunction, true).getResult());
    }
}

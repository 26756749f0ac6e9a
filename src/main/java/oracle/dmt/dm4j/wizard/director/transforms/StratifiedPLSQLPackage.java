/*
 * Wraps the given statements in an anonymous PL/SQL block with the standard exception handlers and
 * registers it as a procedure named STRATIFIED with the given arguments.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import oracle.dmt.dm4j.sql.PLSQLAnonymousBlock;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;

public class StratifiedPLSQLPackage extends TransformPLSQLPackage {
	private final String PACKAGE_NAME = "STRATIFIED";
	
	public StratifiedPLSQLPackage(TransformWizardState wizardState, String sourceTableName, String tempViewName, String[] argArray, String[] argTypeArray, String[] argValueArray, StringBuffer [] stmtComponentArray, boolean[] booleanArray, boolean[] isVisibleArray)
	throws Exception
	{
		// The base constructor receives the source and temporary view names before the procedure
		// is added.
		super(wizardState, sourceTableName, tempViewName );
		
		// add the packageFragment
		addProcedureDefinition(	PACKAGE_NAME,
								argArray,
								argTypeArray,
								argValueArray,
								new PLSQLAnonymousBlock( stmtComponentArray,
										 				 STANDARD_EXCEPTION_DEFINITIONS,
										 				 STANDARD_EXCEPTION_NAMES,
										 				 booleanArray,
										 				 true,
										 				 isVisibleArray).getResult() );
	}
}

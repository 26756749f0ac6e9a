/*
 * Turns the split statements into a PL/SQL procedure named SPLIT on a transform package. The
 * parent takes the database and owner, then one procedure definition is added. Its body is an
 * anonymous block built from the statements, the standard exception definitions and names, and the
 * per-statement deleteUnsuccessfulStep flags.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import oracle.dmt.dm4j.sql.PLSQLAnonymousBlock;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;

public class SplitPLSQLPackage extends TransformPLSQLPackage {
								 
	
	private final String PACKAGE_NAME 	= "SPLIT";
	
	public SplitPLSQLPackage(TransformWizardState transformState, 
							 String database, 
							 String owner, 
							 String[] parmNames, 
							 String[] parmTypes, 
							 String[] parmValues, 
							 StringBuffer[] statements, 
							 boolean[] deleteUnsuccessfulStep) 
		throws Exception
	{
	   super(transformState, database, owner);
	       
	   addProcedureDefinition(PACKAGE_NAME, 
	   		               	  parmNames,
	                       	  parmTypes,
	                       	  parmValues, 
	                       	  new PLSQLAnonymousBlock 
								  ( statements, 
								    STANDARD_EXCEPTION_DEFINITIONS, 
								    STANDARD_EXCEPTION_NAMES, 
								    deleteUnsuccessfulStep,
	                             	true ).getResult());
	}
   
}

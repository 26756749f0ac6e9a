/*
 * Wraps the given statements in a PL/SQL anonymous block with the standard exception definitions,
 * names and handler flags. It registers the resulting body as procedure DISCRETIZE, with the given
 * parameters, types and defaults, in a package with the supplied owner and package name.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import oracle.dmt.dm4j.sql.PLSQLAnonymousBlock;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;

public class DiscretizePLSQLPackage extends TransformPLSQLPackage
{
   private final String PACKAGE_NAME =  "DISCRETIZE";
   
   public DiscretizePLSQLPackage(TransformWizardState ws, String owner_name, 
      String package_name, String[] package_parms, String[] package_parm_types, 
      String[] package_parm_defaults, StringBuffer[] main_sp_stmts, boolean[] main_sp_handlers)
      throws Exception
   {
      super(ws, owner_name, package_name);

      addProcedureDefinition(
         PACKAGE_NAME,      
         package_parms,
         package_parm_types,
         package_parm_defaults,
         new PLSQLAnonymousBlock(main_sp_stmts, 
            STANDARD_EXCEPTION_DEFINITIONS, 
            STANDARD_EXCEPTION_NAMES, main_sp_handlers, true).getResult());  
   }
}

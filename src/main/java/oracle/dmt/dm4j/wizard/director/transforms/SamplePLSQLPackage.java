package oracle.dmt.dm4j.wizard.director.transforms;

import oracle.dmt.dm4j.sql.PLSQLAnonymousBlock;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;

/**
 *  This class generates the PLSQL package for the request
 *  to transform a view into a sampled view/table.  It adds a single
 *  SAMPLE procedure whose body is an anonymous block built from
 *  the given statements.
 **/

public class SamplePLSQLPackage extends TransformPLSQLPackage
{
    /**
     * The generated procedure is always named SAMPLE, whatever packageName is passed.
     */
    private final String    PACKAGE_NAME = "SAMPLE";

    public SamplePLSQLPackage(TransformWizardState context,
              String user,
              String packageName,
              String [] names,
              String [] types,
              String [] dir,
              StringBuffer [] bodies,
              boolean [] nulls,
              boolean  []noThrows
              )
    throws Exception
    {
        super (context, user, packageName);

        // The arrays describe the procedure parameters by index: names, SQL types and directions
        // must line up. Bodies, nulls and noThrows are passed per statement to the anonymous block
        // with the standard exception handlers.
        addProcedureDefinition(PACKAGE_NAME,
                               names,
                               types,
                               dir,
                               new PLSQLAnonymousBlock(bodies,
                              STANDARD_EXCEPTION_DEFINITIONS,
                              STANDARD_EXCEPTION_NAMES,
                              nulls,
                              true,
                              noThrows).getResult()
                              );


    }

}

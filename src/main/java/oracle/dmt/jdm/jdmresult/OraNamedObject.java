package oracle.dmt.jdm.jdmresult;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;

/**
 * Adds result entries to the NamedObject enum as extensions.
 */
public class OraNamedObject
	extends javax.datamining.Enum {

    private NamedObject obj = null;

    private static final String names[] = {
		"applyResults",
		"predictResults",
		"explainResults",
		"buildResults"
    };
    /**
     * Building these instances runs the constructor, which registers each name as a NamedObject
     * extension. The array must therefore be built before the public constants below read it.
     */
    private static final OraNamedObject values[] = { new OraNamedObject(names[0]), new OraNamedObject(names[1]),
    	new OraNamedObject(names[2]), new OraNamedObject(names[3])};
    /**
     * apply result OBJECT type.
     */
    public static final NamedObject applyResults = values[0].obj;

    /**
     * predict result OBJECT type.
     */
    public static final NamedObject predictResults = values[1].obj;

    /**
     * explain result OBJECT type.
     */
    public static final NamedObject explainResults = values[2].obj;

    /**
     * build result OBJECT type.
     */
    public static final NamedObject buildResults = values[3].obj;

    private OraNamedObject( String name) {
		try {
	    // If registration or lookup throws JDMException, obj stays null and the matching public
	    // constant is null.
	    NamedObject.addExtension( name);
	    obj = NamedObject.valueOf( name);
		} catch (JDMException ex) {}
    }
}

/*
 * Fixed answers with no query: alter is false, create and drop are true, and the registry bypasses
 * its owner shortcut for alter on XML schemas.
 */
package oracle.dbtools.util.objectpriv;

import oracle.dbtools.raptor.utils.DBObject;

//XML schema not alterable
class XmlSchemaCheck implements IObjectCheck {

    @Override
    public boolean canAlter(DBObject obj) {
    	return false;
    }

    @Override
    public boolean canCreate(DBObject obj) {
        return true;
    }

    @Override
    public boolean canDrop(DBObject obj) {
        return true;
    }
}

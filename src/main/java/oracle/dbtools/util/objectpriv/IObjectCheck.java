package oracle.dbtools.util.objectpriv;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * Decides whether the connected user may create, alter or drop an object of one type;
 * PermissionRegistry keeps one implementation per object type.
 */
public interface IObjectCheck {
    /**
     * Each check answers for the connected user and the given object.
     */
    boolean canCreate(DBObject obj);

    boolean canAlter(DBObject obj);

    boolean canDrop(DBObject obj);
}

/*
 * Decides whether a table may be altered by running one four-part count query through DBUtil's
 * single-column helper, found by connection name instead of a statement prepared here; create and
 * drop are always allowed.
 */
package oracle.dbtools.util.objectpriv;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;

@SuppressWarnings({"PMD.AvoidDuplicateLiterals"})
class TableCheck implements IObjectCheck {

    @Override
    public boolean canAlter(DBObject obj) {
        Map<String, String> params = new HashMap<>();
        
        // Counts an ALTER object grant on this table, ALTER ANY TABLE held directly, an ALTER
        // grant to PUBLIC made by the owner, and ALTER ANY TABLE held through a role. :OWNER and
        // :NAME come from the DBObject.
        String sql =
            "select sum(cnt) privs from (" +
            "select count(*) cnt from user_tab_privs " +
            "where owner = :OWNER " +
            "and table_name = :NAME " +
            "and privilege = 'ALTER' " +
            "union all " +
            "select count(*) from user_sys_privs " +
            "where privilege = 'ALTER ANY TABLE' " +
            "union all " +
            "select count(*) from all_tab_privs " +
            "where GRANTOR = :OWNER " +
            "and table_name = :NAME " +
            "and privilege = 'ALTER' " +
            "and grantee = 'PUBLIC' " +
            "union all " +
            "select count(*) from ( " +
            "select privilege from role_sys_privs where role in " +
            "(select granted_role from user_role_privs)) " +
            "where privilege = 'ALTER ANY TABLE')";
        try {
            params.put("OWNER", obj.getSchemaName());
            params.put("NAME", obj.getObjectName());

            
            String count = DBUtil.getInstance().executeReturnOneCol(obj.getConnectionName(), sql, params);
            
            // The helper returns text. null gives false, "2" parses to 2 and gives true, and text
            // that does not parse throws into the catch, which returns false.
            if (count != null &&  Integer.valueOf(count) > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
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

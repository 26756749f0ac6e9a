/*
 * canAlter prepares the privilege count query on the object's own connection, binds owner and name
 * through DBUtil, reads the summed value and closes the statement in finally on every path; create
 * and drop answer without any database work. Any exception while preparing, executing or reading
 * makes alter false.
 */
package oracle.dbtools.util.objectpriv;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Alter needs CREATE ANY VIEW, granted directly or through a role in user_role_privs. Create and
 * drop are always allowed.
 */
@SuppressWarnings({"PMD.AvoidDuplicateLiterals"})
class ViewCheck implements IObjectCheck {

    @Override
    public boolean canAlter(DBObject obj) {
        Map<String, String> params = new HashMap<>();

        PreparedStatement pstmt = null;
        ResultSet rset = null;

        // The direct count from user_sys_privs and the count from role_sys_privs for roles in
        // user_role_privs are summed, so a grant through one role alone gives 1.
        String sql =
                "select sum(cnt) privs from (" +
                "select count(*) cnt from user_sys_privs " +
                 "where privilege = 'CREATE ANY VIEW' " +
                 "union all " +
                 "select count(*) cnt from ( " +
                "select privilege from role_sys_privs where role in " +
                "(select granted_role from user_role_privs)) " +
                "where privilege = 'CREATE ANY VIEW')";

                params.clear();

        try {
            params.put("OWNER", obj.getSchemaName());
            params.put("NAME", obj.getObjectName());

            pstmt = obj.getConnection().prepareStatement(sql);

            DBUtil.getInstance().bind(pstmt, params);
            rset = pstmt.executeQuery();

            // An aggregate without group by returns one row even when nothing matches, so next()
            // lands on that row.
            rset.next();    // there should be at least one result...

            if (rset.getInt(1) > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            // Closing the statement closes its result set too.
            if (pstmt != null) {
                DBUtil.getInstance().close(pstmt);
            }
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

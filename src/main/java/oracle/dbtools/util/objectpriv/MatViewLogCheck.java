/*
 * Decides whether a materialized view log may be altered, using the same ALTER ANY MATERIALIZED
 * VIEW test as materialized views themselves; create and drop are allowed without a query.
 * canAlter prepares the count query on the object's connection, binds owner and name through
 * DBUtil, reads one row and closes the statement in finally.
 */
package oracle.dbtools.util.objectpriv;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;

@SuppressWarnings({"PMD.AvoidDuplicateLiterals"})
class MatViewLogCheck implements IObjectCheck {

    @Override
    public boolean canAlter(DBObject obj) {
        Map<String, String> params = new HashMap<>();

        PreparedStatement pstmt = null;
        ResultSet rset = null;

        // The privilege sought is ALTER ANY MATERIALIZED VIEW, not one specific to logs. Direct
        // and role-based grants are summed into one count.
        String sql =
            "select sum(cnt) privs from ( " +
            "select count(*) cnt from user_sys_privs " +
            "where privilege = 'ALTER ANY MATERIALIZED VIEW' " +
            "union all " +
             "select count(*) from ( " +
                "select privilege from role_sys_privs where role in " +
                "(select granted_role from user_role_privs)) " +
                "where privilege = 'ALTER ANY MATERIALIZED VIEW')";
        try {
            params.clear();
            params.put("OWNER", obj.getSchemaName());
            params.put("NAME", obj.getObjectName());

            pstmt = obj.getConnection().prepareStatement(sql);

            DBUtil.getInstance().bind(pstmt, params);
            rset = pstmt.executeQuery();

            rset.next();

            if (rset.getInt(1) > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Failures are swallowed and reported as not alterable.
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

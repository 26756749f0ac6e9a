/*
 * Decides whether a sequence may be altered by summing four privilege counts in one query, where
 * the simpler checks look only at system privileges; create and drop return true with no query.
 * The DBObject's owner and name fill the :OWNER and :NAME binds, so object-level grants on this
 * very sequence also count.
 */
package oracle.dbtools.util.objectpriv;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;

@SuppressWarnings({"PMD.AvoidDuplicateLiterals"})
class SequenceCheck implements IObjectCheck {

    @Override
    public boolean canAlter(DBObject obj) {
        Map<String, String> params = new HashMap<>();

        PreparedStatement pstmt = null;
        ResultSet rset = null;

        // Sums an ALTER grant on this sequence in user_tab_privs, ALTER ANY SEQUENCE held
        // directly, an ALTER grant to PUBLIC made by the owner in all_tab_privs, and ALTER ANY
        // SEQUENCE held through a role. With only a PUBLIC grant the counts are 0, 0, 1 and 0,
        // totalling 1.
        String sql =
                "select sum(cnt) privs from ( " +
                "select count(*) cnt from user_tab_privs " +
                "where owner = :OWNER " +
                "and table_name = :NAME " +
                "and privilege = 'ALTER' " +
                "union all " +
                "select count(*) from user_sys_privs " +
                "where privilege = 'ALTER ANY SEQUENCE' " +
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
               "where privilege = 'ALTER ANY SEQUENCE')";
        try {
            params.clear();
            params.put("OWNER", obj.getSchemaName());
            params.put("NAME", obj.getObjectName());

            pstmt =
                obj.getConnection().prepareStatement(sql);

            DBUtil.getInstance().bind(pstmt, params);
            rset = pstmt.executeQuery();

            rset.next();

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

/*
 * Creates, detects and drops a fixed set of nine EUL_GW_* tables in the connected user's schema,
 * and inserts a gateway row into EUL5_GATEWAYS. The two detection methods share one catalog count
 * query but read its result differently: one needs at least one matching table, the other all
 * nine. createDiscoODMrGateway uses the nine-table check to decide whether to run the CREATE
 * statements, then builds a single DiscoODMrGateway kept in a static field and returned on every
 * later call. dropSchema removes the same nine tables one by one, and registerODMrGatewayWithEUL
 * binds caller values into the insert.
 */
package oracle.dmt.dm4j.integrator.disco;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DiscoIntegrationManager
{
    /**
     * Shared gateway built on the first createDiscoODMrGateway call; nothing in this class sets it
     * back to null, so later calls get it back whatever connection they pass, even after
     * dropSchema.
     */
    private static DiscoODMrGateway _discoGW = null;	
    
    /**
     * CAT is the Oracle dictionary view of objects owned by the current user, so only the caller's
     * own schema is counted; in LIKE the underscores match any single character, not only a
     * literal underscore.
     */
    private static final String QRY_GW_TABLES = 
		"SELECT COUNT(*) FROM CAT " +
		"WHERE TABLE_NAME LIKE 'EUL_GW_%'";
    
	/**
	 * Schema list table; it gets one row for the connecting user from INSERT_SCHEMA_NAME, but only
	 * when this CREATE succeeds.
	 */
	private static final String EUL_GW_SCHEMAS =
    	"create table EUL_GW_SCHEMAS ("+
        " s_schem_name            varchar2(64) not null,"+
	    "   s_qual_name                     varchar2(64)"+
        ")";  
	
	/**
	 * Object table keyed by (schema, object name) through a unique constraint, so the same object
	 * name cannot appear twice within one schema.
	 */
	private static final String EUL_GW_OBJS =
    	"create table EUL_GW_OBJS ( "+
        " o_s_schem_name          varchar2(64) not null, "+
        "o_obj_name              varchar2(64) not null, "+
        "o_obj_type              varchar2(13) not null, "+
        "o_hidden                varchar2(1) not null, "+
        "o_table_name            varchar2(64) null, "+
        "o_disp_name             varchar2(100), "+
        "o_description           varchar2(240), "+
        "o_summ_rfrsh_date       date, "+
        "o_summ_validity         varchar2(1), "+
		"CONSTRAINT EUL_GW_OBJS_UNQ UNIQUE (o_s_schem_name, o_obj_name) "+
        ")";
	
	/**
	 * Column table, unique per (schema, object, column); the three c_c_lov_* columns hold a
	 * schema, object and column name that point at another column row.
	 */
	private static final String EUL_GW_COLS =
        "create table EUL_GW_COLS ( "+
        "c_o_schem_name                  varchar2(64) not null, "+
        "c_o_obj_name                    varchar2(64) not null, "+
        "c_col_name                      varchar2(64) not null, "+
        "c_sql_derivation                varchar2(240), "+
        "c_datatype                      varchar2(70) not null, "+
        "c_null_indicator                varchar2(10) not null, "+
        "c_hidden                        varchar2(1) not null, "+
        "c_length                        number(22), "+
        "c_decimal_places                number(22), "+
        "c_disp_name                     varchar2(100), "+
        "c_heading                       varchar2(240), "+
        "c_description                   varchar2(240), "+
        "c_disp_seq                      number(22), "+
        "c_disp_length                   number(22), "+
        "c_case_display                  varchar2(10), "+
        "c_case_storage                  varchar2(10), "+
        "c_alignment                     varchar2(10), "+
        "c_format_mask                   varchar2(100), "+
        "c_c_lov_schem_name              varchar2(64), "+
        "c_c_lov_obj_name                varchar2(64), "+
        "c_c_lov_col_name                varchar2(64), "+
        "c_def_rollup_func               varchar2(70), "+
        "c_disp_null_value               varchar2(240), "+
        "c_ord_clause_pos                number(22), "+
        "c_ord_direction                 varchar2(10), "+
        "c_placement                     varchar2(10), "+
		"c_content_type                  varchar2(100), "+
        "CONSTRAINT EUL_GW_COLS_UNQ UNIQUE (c_o_schem_name, c_o_obj_name, c_col_name) "+
        ")";

	/**
	 * Filter rows per object; unlike the object and column tables there is no unique constraint,
	 * so duplicate filters can be stored.
	 */
	private static final String EUL_GW_FILTERS =
        "create table EUL_GW_FILTERS ( "+
        "f_o_schem_name                  varchar2(64) not null, "+
        "f_o_obj_name                    varchar2(64) not null, "+
        "f_disp_name                     varchar2(100) not null, "+
        "f_mandatory_flag                varchar2(1) not null, "+
        "f_description                   varchar2(240), "+
        "f_sql                           varchar2(240) "+
        ")";
	
	/**
	 * Key rows per object; uk_prim_key_ind is a one-character flag, and no uniqueness is enforced
	 * on the constraint name.
	 */
	private static final String EUL_GW_UKS =
        "create table EUL_GW_UKS ( "+
        "uk_o_schem_name                 varchar2(64) not null, "+
        "uk_o_obj_name                   varchar2(64) not null, "+
        "uk_constr_name                  varchar2(64) not null, "+
        "uk_disp_name                    varchar2(100), "+
        "uk_prim_key_ind                 varchar2(1) not null, "+
        "uk_description                  varchar2(240) "+
        ")";
	
	/**
	 * Key member columns, ordered within a key by the required ukc_sequence number.
	 */
	private static final String EUL_GW_UK_COLS =
        "create table eul_gw_uk_cols ( "+
        "ukc_uk_schem_name               varchar2(64) not null, "+
        "ukc_uk_obj_name                 varchar2(64) not null, "+
        "ukc_uk_constr_name              varchar2(64) not null, "+
        "ukc_c_col_name                  varchar2(64) not null, "+
        "ukc_sequence                    number(22) not null "+
        ")";
	
	/**
	 * Foreign key rows naming both the local object and the remote object, with an optional remote
	 * key name and SQL predicate.
	 */
	private static final String EUL_GW_FKS =
        "create table eul_gw_fks ( "+
        "fk_o_schem_name                 varchar2(64) not null, "+
        "fk_o_obj_name                   varchar2(64) not null, "+
        "fk_constr_name                  varchar2(64) not null, "+
        "fk_one_to_one                   varchar2(1) not null, "+
        "fk_ojoin_master                 varchar2(1) not null, "+
        "fk_ojoin_detail                 varchar2(1) not null, "+
        "fk_disp_name                    varchar2(100), "+
        "fk_description                  varchar2(240), "+
        "fk_rem_schem_name               varchar2(64) not null, "+
        "fk_rem_obj_name                 varchar2(64) not null, "+
		"fk_rem_uk_name                          varchar2(64), "+
        "fk_sql_predicate                varchar2(240) "+
        ")";
	
	/**
	 * Member columns of each foreign key, ordered by fkc_sequence, matching the ordering used for
	 * key columns.
	 */
	private static final String EUL_GW_FKS_COLS =
        "create table eul_gw_fk_cols ( "+
        "fkc_fk_schem_name               varchar2(64) not null, "+
        "fkc_fk_obj_name                 varchar2(64) not null, "+
        "fkc_fk_constr_name              varchar2(64) not null, "+
        "fkc_c_col_name                  varchar2(64) not null, "+
        "fkc_sequence                    number(22) not null "+
        ")";

    /**
     * Links an object to a foreign key that may belong to a different object, identified by
     * schema, object and constraint name.
     */
    private static final String EUL_GW_FKS_USGS =
        "create table eul_gw_obj_fk_usgs ( "+
        "ofu_o_schem_name                varchar2(64) not null, "+
        "ofu_o_obj_name                  varchar2(64) not null, "+
        "ofu_fk_schem_name               varchar2(64) not null, "+
        "ofu_fk_obj_name                 varchar2(64) not null, "+
        "ofu_fk_constr_name              varchar2(64) not null "+
        ")";
	
    /**
     * USER is the Oracle session user, so the seeded schema row always names whoever holds the
     * connection; the qualifier is left NULL.
     */
    private static final String INSERT_SCHEMA_NAME = "INSERT INTO EUL_GW_SCHEMAS VALUES (USER, NULL)";
		
	/**
	 * Four placeholders, in order gateway name, description, database link, schema; the id comes
	 * from EUL5_ID_SEQ, created and updated by/date come from USER and SYSDATE, and type, product,
	 * version and paradigm are fixed literals.
	 */
	private static final String REGISTER_GW_WITH_EUL =
        "INSERT INTO " +
          "EUL5_GATEWAYS " + 
             " (gw_id, gw_type, gw_gateway_name, gw_product_name, gw_description,   "+
            "egw_version, egw_database_link, egw_schema, egw_sql_paradigm,   "+
            "gw_element_state, gw_created_by, gw_created_date, gw_updated_by,   "+
            "gw_updated_date, notm ) "+ 
         " values ( EUL5_ID_SEQ.NEXTVAL,  'EGW',  ?, 'Oracle Data Mining',  "+
         "?, '1.1', ?, ?, 'TABLE',  "+
          "0, USER, SYSDATE, USER, SYSDATE, 0 )";
		
    /**
     * Returns true as soon as one matching table exists; an empty result leaves nums at 0 and
     * yields false, e.g. 4 of the 9 tables present gives true here but false from
     * IsDiscoODMrGatewayExisted.
     */
    public static boolean hasDiscoODMrGatewayCreated(Connection sconn) throws SQLException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Starts true and is only flipped when the count is exactly zero.
		boolean isCreated = true;
        int nums = 0;
		try {
		    ps = sconn.prepareStatement(QRY_GW_TABLES);
            rs = ps.executeQuery();
            if (rs.next())
                nums = rs.getInt(1);
            if (nums==0)
                isCreated = false;
		}
		finally {
			// Close failures are swallowed so they cannot replace an SQLException thrown by the
			// query, which still propagates to the caller.
			try {
				if (rs!=null) rs.close();
			} catch (Exception e) {}
			try {
				if (ps!=null) ps.close();
			} catch (Exception e2) {}
		}
		
		return isCreated;
	}
	
	/**
	 * Requires a count of at least nine, the number of tables createDiscoODMrGateway creates; a
	 * partial set such as 8 tables returns false, which makes table creation run again.
	 */
	public static boolean IsDiscoODMrGatewayExisted(Connection sconn) throws SQLException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		final String query = QRY_GW_TABLES;
		boolean hasTables = false;
        int nums = 0;
		try {
		    ps = sconn.prepareStatement(query);
            rs = ps.executeQuery();
            if (rs.next())
                nums = rs.getInt(1);
            // The test is >= rather than ==, so extra user tables that match the pattern still
            // count as a full set.
            if (nums>=9)
                hasTables = true;
		}
		finally {
			try {
				if (rs!=null) rs.close();
			} catch (Exception e) {}
			try {
				if (ps!=null) ps.close();
			} catch (Exception e2) {}
		}
		
		return hasTables;
	}
	
        
    /**
     * Synchronized so two threads cannot both see a null field and build two gateways. With
     * createTables false, or once the field is set, no DDL runs and the connection is only handed
     * to the constructor on the first call.
     */
    public static synchronized DiscoODMrGateway createDiscoODMrGateway(Connection sconn, boolean createTables) throws SQLException
    {
        if(_discoGW == null)
        {
            if(createTables)
            {
                PreparedStatement ps = null;

                // create the gateway tables unless all of them exist already
                if (!IsDiscoODMrGatewayExisted(sconn))
                {
                    /* Table creation statement EUL_GW_SCHEMAS */
                    try {
                        ps = sconn.prepareStatement(EUL_GW_SCHEMAS);
                        // If this CREATE throws, control jumps to the catch and the seed INSERT is
                        // skipped, so an existing schema table never gets a second user row.
                        ps.execute();
                        // The CREATE statement is closed here because ps is reassigned next and
                        // the finally block only closes whatever ps points to last.
                        ps.close();
                        ps= sconn.prepareStatement(INSERT_SCHEMA_NAME);
                        ps.execute();
                        // The explicit commit makes the seed row durable; the later CREATE
                        // statements are DDL, which Oracle commits implicitly.
                        sconn.commit();
                    }
                    catch (SQLException e)
                    {
                        // error creating schema
                    }
                    finally {
                        try {
                            if (ps!=null) ps.close();
                        } catch (Exception e2) {}
                    }

                    /* Table creation statement EUL_GW_OBJS */
                    try {
                        ps = sconn.prepareStatement(EUL_GW_OBJS);
                        ps.execute();
                    }
                    catch (SQLException e)
                    {
                        // error creating EUL_GW_OBJS
                    }
                    finally {
                        try {
                            if (ps!=null) ps.close();
                        } catch (Exception e2) {}
                    }

                    /* Table creation statement EUL_GW_COLS */
                    try {
                        ps = sconn.prepareStatement(EUL_GW_COLS);
                        ps.execute();
                    }
                    catch (SQLException e)
                    {
                        // error creating EUL_GW_COLS
                        e.printStackTrace();
                    }
                    finally {
                        try {
                            if (ps!=null) ps.close();
                        } catch (Exception e2) {}
                    }

                    /* Table creation statement EUL_GW_FILTERS */
                    try {
                        ps = sconn.prepareStatement(EUL_GW_FILTERS);
                        ps.execute();
                    }
                    catch (SQLException e)
                    {
                        // error creating EUL_GW_FILTERS
                    }
                    finally {
                        try {
                            if (ps!=null) ps.close();
                        } catch (Exception e2) {}
                    }

                    /* Table creation statement EUL_GW_UKS */
                    try {
                        ps = sconn.prepareStatement(EUL_GW_UKS);
                        ps.execute();
                    }
                    catch (SQLException e)
                    {
                        // error creating EUL_GW_UKS
                    }
                    finally {
                        try {
                            if (ps!=null) ps.close();
                        } catch (Exception e2) {}
                    }
		    
                    /* Table creation statement EUL_GW_UK_COLS */
                    try {
                        ps = sconn.prepareStatement(EUL_GW_UK_COLS);
                        ps.execute();
                    }
                    catch (SQLException e)
                    {
                        // error creating EUL_GW_UK_COLS
                    }
                    finally {
                        try {
                            if (ps!=null) ps.close();
                        } catch (Exception e2) {}
                    }
		    
                    /* Table creation statement EUL_GW_FKS */
                    try {
                        ps = sconn.prepareStatement(EUL_GW_FKS);
                        ps.execute();
                    }
                    catch (SQLException e)
                    {
                        // error creating EUL_GW_FKS
                    }
                    finally {
                        try {
                            if (ps!=null) ps.close();
                        } catch (Exception e2) {}
                    }

                    /* Table creation statement EUL_GW_FKS_COLS */
                    try {
                        ps = sconn.prepareStatement(EUL_GW_FKS_COLS);
                        ps.execute();
                    }
                    catch (SQLException e)
                    {
                        // error creating EUL_GW_FKS_COLS
                    }
                    finally {
                        try {
                            if (ps!=null) ps.close();
                        } catch (Exception e2) {}
                    }

                    /* Table creation statement EUL_GW_FKS_USGS */
                    try {
                        ps = sconn.prepareStatement(EUL_GW_FKS_USGS);
                        ps.execute();
                    }
                    catch (SQLException e)
                    {
                        // error creating EUL_GW_FKS_USGS
                    }
                    finally {
                        try {
                            if (ps!=null) ps.close();
                        } catch (Exception e2) {}
                    }
                }
            }
            // Built whether or not table creation ran or any CREATE failed; the constructor gets
            // the connection passed to this first call.
            _discoGW = new DiscoODMrGateway(sconn);
        }
        return _discoGW;
    }

    /**
     * Drops the nine tables in the order they are created, each in its own try so a missing table
     * only prints a trace and the remaining drops still run. Synchronized like
     * createDiscoODMrGateway, so a drop cannot interleave with table creation.
     */
    public static synchronized void dropSchema(Connection sconn) throws Exception
    {
        PreparedStatement ps = null;
        try {
            ps = sconn.prepareStatement("DROP TABLE EUL_GW_SCHEMAS");
            ps.execute();
            ps.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            // Clearing ps between steps keeps each drop independent of the statement object from
            // the previous step.
            ps = null;
        }

        try {
            ps = sconn.prepareStatement("DROP TABLE EUL_GW_OBJS");
            ps.execute();
            ps.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            ps = null;
        }

        try {
            ps = sconn.prepareStatement("DROP TABLE EUL_GW_COLS");
            ps.execute();
            ps.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            ps = null;
        }
        
        try {
            ps = sconn.prepareStatement("DROP TABLE EUL_GW_FILTERS");
            ps.execute();
            ps.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            ps = null;
        }
        
        try {
            ps = sconn.prepareStatement("DROP TABLE EUL_GW_UKS");
            ps.execute();
            ps.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            ps = null;
        }

        try {
            ps = sconn.prepareStatement("DROP TABLE eul_gw_uk_cols");
            ps.execute();
            ps.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            ps = null;
        }

        try {
            ps = sconn.prepareStatement("DROP TABLE eul_gw_fks");
            ps.execute();
            ps.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            ps = null;
        }

        try {
            ps = sconn.prepareStatement("DROP TABLE eul_gw_fk_cols");
            ps.execute();
            ps.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            ps = null;
        }

        try {
            ps = sconn.prepareStatement("DROP TABLE eul_gw_obj_fk_usgs");
            ps.execute();
            ps.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            ps = null;
        }
    }

    /**
     * Instance method, unlike the rest of the class; it inserts one EUL5_GATEWAYS row via
     * REGISTER_GW_WITH_EUL and issues no commit, so whether the row persists depends on the
     * connection's commit mode or a later commit by the caller.
     */
    public void registerODMrGatewayWithEUL(Connection sconn, String schemaName, String gatewayName, String description, String dbLink) throws SQLException
    {
        PreparedStatement ps = null;

        try {
            // insert EUL entry
            ps = sconn.prepareStatement(REGISTER_GW_WITH_EUL);
            ps.setString(1, gatewayName);

            ps.setString(2, description);

            // a missing database link is stored as NULL
            if (dbLink == null)
                ps.setNull(3, Types.VARCHAR);
            else
                ps.setString(3, dbLink);

            ps.setString(4, schemaName);
            ps.execute();
        }
        finally
        {
            // The statement is closed whether or not execute threw; a close error is swallowed so
            // the original SQLException reaches the caller.
            try {
                if (ps != null)
                    ps.close();
            } catch (Exception e) {}
        }
    }
}

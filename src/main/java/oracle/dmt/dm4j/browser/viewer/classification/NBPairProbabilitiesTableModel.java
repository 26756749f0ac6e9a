/*
 * Loads the Naive Bayes pair probabilities for one target value into a sortable two-dimensional
 * table model by building one SQL statement and reading its rows. The three-argument load reads
 * filter and binning settings from a map. It assembles a WITH clause (an optional label_view from
 * bin tables, then results_view) and fills placeholders for the model name, target value and
 * filter conditions. It then wraps the query with an optional row limit and passes it to
 * updateTable, which writes name, value and probability columns. Failures at either stage end as a
 * single message row in the table instead of an exception.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.supervised.classification.ClassificationModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.jdm.data.OraPairProbability;

/**
 * This is a TableModel for Naive Bayes pair probabilities.
 */
public class NBPairProbabilitiesTableModel extends Dm4jSortableTwoDModel {

	/**
	 * Data objects for table row.
	 */
	private OraPairProbability[] m_pairProbabilities = null;

	/**
	 * Number of total records of this classification model.
	 */
	private int m_totalCnt = 0;

	// Conditional probabilities for one target value
	private static final String TARGET_PROBABILITIES_TABLE =   " (" +
	"select C.antecedent_attribute_name as attribute_name, NVL(M.sval, C.antecedent_value) as attribute_value, EXP(C.log_conditional_probability + (-13.8155105579)) as conditional_probability  from \"DM$P0<model_name>\" C, \"DM$PE<model_name>\" M  where <target_value>  and C.antecedent_attribute_name  = M.attr (+)  and C.antecedent_value = M.nval (+)  <and1>  <and2>  <and3> ) " ;

	// 11g: the attribute name includes the subname
	private static final String TARGET_PROBABILITIES_TABLE_11G = " (select NVL2(C.antecedent_subname,      C.antecedent_attribute_name || '.' || C.antecedent_subname, C.antecedent_attribute_name) attribute_name, \n" + 
	"       NVL(M.sval, C.antecedent_value) as attribute_value, \n" + 
	"       EXP(C.log_conditional_probability + (-13.8155105579)) as conditional_probability \n" + 
	" from \"DM$P0<model_name>\" C, \"DM$PE<model_name>\" M \n" + 
	" where <target_value> \n" + 
	"       and C.antecedent_attribute_name  = M.attr (+) \n" + 
	"       and C.antecedent_value = M.nval (+)  <and1>  <and2>  <and3> ) ";

	/**
	 * This constant defines the "attribute_name" column property for naive bayes.
	 */
	private static final String _attribute_name = "C.antecedent_attribute_name";
	/**
	 * Joins subname to attribute name with a dot when a subname is present, the same expression
	 * the 11g results view selects, so attribute filters compare against the displayed name.
	 */
	private static final String _attribute_name_11G = "NVL2(C.antecedent_subname, C.antecedent_attribute_name || '.' || C.antecedent_subname, C.antecedent_attribute_name)";

	// Text mining prefix
	private static final String TX_PREF = "TX_PREF";
	// Labeling query. Start.
	private static final String QRY_LABEL_VIEW_CLAUSE_START =
		"\tlabel_view AS (\n"+
		""; // to add transform result info

	// Add transform result info part.
	// Numerical binning part;
	private static final String QRY_LABEL_VIEW_DECODE_NUM_BIN_TABLE = 
		"\t\tSELECT col, bin,"+
		"Decode(bin,'1','[','(') || lv || ',' || val || ']' label, TX_PREF"+
		"\n" +
		"\t\tFROM (\n" +
		"\t\t\tSELECT col, bin, last_value(val)"+
		"\n" +
		"\t\t\t\tover ( PARTITION BY col ORDER BY val rows BETWEEN unbounded preceding" +
		" AND 1 preceding) lv, val, ";
	// check if column TX_PREF exists
	private static final String QRY_LABEL_VIEW_DECODE_NUM_BIN_TABLE_TX_PREF = 
		"{0} TX_PREF\n";


	// Categorical binning part
	private static final String QRY_LABEL_VIEW_DECODE_CAT_BIN_TABLE =
		"\t\t\tSELECT col, bin, val label, null TX_PREF FROM {0} "; // name of bin table

	// Table definition ending
	private static final String QRY_LABEL_VIEW_CLAUSE_END = "), ";
	/**
	 * Counts columns of the given name in the given table of the current schema; parameter 1 is
	 * the table name, parameter 2 the column name.
	 */
	private static String QRY_CHECK_TX_PREF = "SELECT COUNT (*) FROM all_tab_columns WHERE owner=SYS_CONTEXT('USERENV','CURRENT_SCHEMA') and table_name=? and COLUMN_NAME=?";	
	/**
	 * The table name is appended by getPrefixes rather than bound, since JDBC parameters cannot
	 * stand for identifiers.
	 */
	private static String QRY_GET_TX_PREF = "SELECT DISTINCT TX_PREF FROM ";
	
	// End of labeling query.
	private static final String QRY_RESULTS_VIEW =
		"\n\tresults_view AS (\n"+
		"\t\tSELECT attribute_name, attribute_value, conditional_probability\n"+
		"\t\tFROM  (select C.antecedent_attribute_name as attribute_name, NVL(M.sval, C.antecedent_value) as attribute_value, EXP(C.log_conditional_probability + (-13.8155105579)) as conditional_probability  from \"DM$P0<model_name>\" C, \"DM$PE<model_name>\" M  where <target_value>  and C.antecedent_attribute_name  = M.attr (+)  and C.antecedent_value = M.nval (+)  <and1>  <and2>  <and3> ) \n"+
		")\n"
		; // QRY_RESULTS_VIEW

	// 11g: the attribute name includes the subname
	private static final String QRY_RESULTS_VIEW_11G =
		"\n\tresults_view AS (\n"+
		"\t\tSELECT attribute_name, attribute_value, conditional_probability\n"+
		"\t\tFROM  (select NVL2(C.antecedent_subname,      C.antecedent_attribute_name || '.' || C.antecedent_subname, C.antecedent_attribute_name) attribute_name, \n" + 
		"       NVL(M.sval, C.antecedent_value) as attribute_value, \n" + 
		"       EXP(C.log_conditional_probability + (-13.8155105579)) as conditional_probability \n" + 
		" from \"DM$P0<model_name>\" C, \"DM$PE<model_name>\" M \n" + 
		" where <target_value> \n" + 
		"       and C.antecedent_attribute_name  = M.attr (+) \n" + 
		"       and C.antecedent_value = M.nval (+)  <and1>  <and2>  <and3> ) \n"+
		")\n"
		; // QRY_RESULTS_VIEW_11G

	// Start part for binning 2D
	private static final String QRY_RESULTS_2D_PART_WITH_BINNING =
		"\tSELECT r.attribute_name, r.attribute_value, r.conditional_probability\n" +
		"\tFROM(\n" +
		"\t\tSELECT t.attribute_name, Nvl(l.label, t.attribute_value) attribute_value, t.conditional_probability\n" +
		"\t\tFROM results_view t, label_view l\n" +
		"\t\tWHERE t.attribute_name = l.col(+) AND t.attribute_value = l.bin(+)\n" +
		"\t\t   {0}\n" + // like_table_columns
		"\t) r\n"
		; // QRY_RESULTS_2D_PART_WITH_BINNING

	// Cols that we have to avoid in QRY_RESULTS_2D_PART_WITH_BINNING
	private static final String QRY_RESULTS_2D_PART_WITH_BINNING_NOTLIKE = 
		"AND attribute_name not like '";

	// No binning
	private static final String QRY_RESULTS_2D_PART_NO_BINNING =
		"\tSELECT r.attribute_name, r.attribute_value, r.conditional_probability\n" +
		"\tFROM(\n" +
		"\t\tSELECT t.attribute_name, t.attribute_value, t.conditional_probability\n" +
		"\t\tFROM results_view t\n" +
		"\t) r\n"
		; // QRY_RESULTS_2D_PART_NO_BINNING

	// Start part for binning TX
	private static final String QRY_RESULTS_TX_PART_WITH_BINNING =
		"\tUNION ALL\n" +
		"\tSELECT r.attribute_name, r.attribute_value, r.conditional_probability\n" +
		"\tFROM(\n" +
		"\t\tSELECT t.attribute_name, Nvl(l.label, t.attribute_value) attribute_value, t.conditional_probability\n" +
		"\t\tFROM results_view t, label_view l\n" +
		"\t\tWHERE\n" +
		"\t\t\tSUBSTR(t.attribute_name, 0, LENGTH(l.TX_PREF))= l.TX_PREF\n" +
		"\t\tAND t.attribute_value = l.bin(+)\n" +
		"\t) r\n"
		; // QRY_RESULTS_TX_PART_WITH_BINNING

	/**
	 * Fetch size for loading data blocks.
	 */
	private int m_fetchSize = 1000;

	/**
	 * Filter conditions must use the same attribute-name expression as the results view of the
	 * connected server version, or 11g subname attributes would never match.
	 */
	private static String get_attribute_name() {
		return (BrowserFrame.is11Server() ? _attribute_name_11G : _attribute_name);
	}

	/**
	 * Get OraPairProbability object at specified index.
	 * @param index int
	 * @return OraPairProbability
	 */
	public OraPairProbability getPairProbabilities(int index) {
		// Returns null while no array is held; otherwise the index must lie within the array
		// bounds.
		return this.m_pairProbabilities != null ?
				this.m_pairProbabilities[index]: null;
	}

	/**
	 * Update the view's data model.
	 * @param qry String
	 */
	private void updateTable(String qry) {

		// Adds one row to tell loading state.
		this.addRows(0, 1);
		// Adds two columns.
		this.addColumns(0, 2);

		// Declared outside the try so the finally block can close whatever was opened.
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			con = DM4JConnectionManager.getDbConnection();
			stmt = con.createStatement();
			stmt.setFetchSize(this.m_fetchSize);

			// row counts filled rows; rows is the block size added whenever the filled count
			// reaches the table's row count, so large results grow the table in steps of
			// m_fetchSize.
			rs = stmt.executeQuery(qry);
			int row = 0;
			int rows = this.m_fetchSize;
			// Prepare for at least rows rows.
			this.addRows(row, rows);
			// Adds one more column.
			this.addColumns(0, 1);
			// Stays true only when the result set yields no row, which selects the no-rows message
			// below.
			boolean empty = true;

			while (rs.next()) {
				empty = false;
				//	 Get the data.
				String attribute = rs.getString("attribute_name");
				String value = rs.getString("attribute_value");
				BigDecimal conditionalProbability = rs.getBigDecimal("conditional_probability");

				// Column 0 holds the attribute name, column 1 its value or bin label, column 2 the
				// probability as BigDecimal.
				this.setData(0, row, attribute);
				this.setData(1, row, value);
				this.setData(2, row,conditionalProbability);

				row ++;
				if (this.getRowCount() <= row) {
					this.addRows(row, rows);
				}
			}
			// row now becomes the number of unused trailing rows; for example, if the table holds
			// 1000 rows and 250 were filled, the last 750 are removed.
			row = this.getRowCount() - row;
			if (row > 0) {
				this.removeRows(this.getRowCount() - row, row);
			}

			// An empty result leaves a single row whose first column carries the no-rows text.
			if (empty) {
				this.addRows(0, 1);
				this.setData(0, 0, DM4JResourceUtilities.getUIString("CLASS_NB_PAIR_PROBABILITIES_NO_ROW"));
			}
		} catch (Exception ex) {
			// Any query or read failure adds one row with the failure text in column 0; rows
			// filled before the failure are left in place.
			this.addRows(0, 1);
			this.setData(0, 0, DM4JResourceUtilities.getUIString("CLASS_NB_GET_PAIR_PROBABILITIES_FAILED"));
		} finally {
			// Each close has its own try so that a failure closing one object, or an object that
			// was never created, does not skip the remaining closes.
			try {
				stmt.close();
			} catch (Exception ex1) {
			}
			try {
				rs.close();
			} catch (Exception ex1) {
			}
			try {
				con.close();
			} catch (Exception ex1) {
			}
		}
	} // updateTable(String qry)

	/**
	 * Load the model.
	 * @param modelObj Object
	 * @param targetValue Object
	 * @param filers HashMap
	 */
	public void load(Object modelObj, Object targetValue, HashMap filers) {
		// Any failure while building the query, such as a wrong type under a filter key, produces
		// the same failure row that updateTable uses.
		try {
			// The model's name is substituted for <model_name> in the DM$P0 and DM$PE table names.
			ClassificationModel model = (ClassificationModel)modelObj;

			String bin_table_c = null;
			String bin_table_n = null;

			// Define Data Transformation
			Hashtable t = (Hashtable)filers.get("MENU_DATA_XFORM_BIN");

			// Data Transformation Binning
			if (t != null) {
				// XBINC names the categorical bin table and XBINN the numerical one; either may be
				// absent.
				bin_table_c = (String)t.get("XBINC");
				bin_table_n = (String)t.get("XBINN");
			}

			String bin_table_c2 = bin_table_c;
			String bin_table_n2 = bin_table_n;

			// Build transformation query if needed
			StringBuffer trx_qry = new StringBuffer("WITH\n");

			if (t != null) {
				trx_qry.append(QRY_LABEL_VIEW_CLAUSE_START);

				// Add numerical binning
				if (bin_table_n2 != null) {
					// The numeric part labels each bin with the previous boundary of the same
					// column and its own value, e.g. a row with val 20 after val 10 becomes
					// "(10,20]", or "[10,20]" when its bin is '1'. The next fragment selects the
					// real TX_PREF column if the table has one, else null aliased TX_PREF, so the
					// outer SELECT resolves either way.
					trx_qry.append(QRY_LABEL_VIEW_DECODE_NUM_BIN_TABLE);
					// Check if column TX_PREF exists in numerical binning table.
					
					trx_qry.append(MessageFormat.format(QRY_LABEL_VIEW_DECODE_NUM_BIN_TABLE_TX_PREF, 
							((isTXPrefColumnExist(bin_table_n2)) ? " " : " null ") ));
					// The table name is stripped of any double quotes and then quoted again; the
					// closing parenthesis ends the inner subquery.
					trx_qry.append("\t\t\tFROM "+DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(bin_table_n2))+" )");
					
					// Both bin parts select col, bin, label and TX_PREF in that order, so they can
					// be merged with UNION ALL into one label_view.
					if (bin_table_c2 != null) {
						// if we have categorical binning, we have to build UNION ALL query
						trx_qry.append("\n\tUNION ALL\n");
					}
				} // if (bin_table_n2 != null)

				// Add categorical binning if needed
				if (bin_table_c2 != null) {
					// For categorical bins the label is the bin value itself, and TX_PREF is
					// always null.
					trx_qry.append(MessageFormat.format(QRY_LABEL_VIEW_DECODE_CAT_BIN_TABLE,
							DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(bin_table_c2))));
				} // if (bin_table_c2 != null) 

				// Closes label_view and supplies the comma needed before results_view.
				trx_qry.append(QRY_LABEL_VIEW_CLAUSE_END);
			} // if (t != null)
			trx_qry.append( (BrowserFrame.is11Server()) ? QRY_RESULTS_VIEW_11G : QRY_RESULTS_VIEW);

			String model_name = model.getName();
			// Empty strings make any unused placeholder disappear when substituted; an empty
			// rownum_limit means no row limit.
			String and1 = "";
			String and2 = "";
			String and3 = "";
			String rownum_limit = "";
			String extra_query = "";
			Vector attributes = null;
			Double top = null;
			Double bottom = null;
			Boolean inclusiveControl = null;

			Integer fetchSize = null;
			String sortValue = "";
			String sortAction = "";

			// filters
			if (filers != null) {
				// Each key may be missing, leaving its variable null and its filter unused.
				attributes = (Vector)filers.get("COMMON_FILTER_ATTRIBUTES");
				top = (Double)filers.get("COMMON_FILTER_TOP");
				bottom = (Double)filers.get("COMMON_FILTER_BOTTOM");
				inclusiveControl = (Boolean)filers.get("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES");
				fetchSize = (Integer)filers.get("COMMON_FETCH_SIZE");
				sortValue = (String)filers.get("COMMON_FILTER_SORT_VALUE");
				sortAction = (String)filers.get("COMMON_FILTER_SORT_ORDER");

				if (attributes != null) {
					if (attributes.size() > 0) {
						StringBuffer selectedAttributes = new StringBuffer();
						String value = "";

						// Create sub queries for sql queries with big number of values.
						// Max number of values in "in (" clause in sql query is 1000
						for (int i = 0; i< attributes.size(); i++) {
							String att_value;
							// An empty chunk means this is its first name, so no leading comma is
							// written.
							if (value == "") {
								att_value = "'"+DM4JStringUtils.escapeSingleQuotesForSQL((String)attributes.get(i))+"'";
								value +=  att_value;
							} else {
								att_value = ",'"+DM4JStringUtils.escapeSingleQuotesForSQL((String)attributes.get(i))+"'";
								value +=  att_value;
							}

							// Flushes the chunk after the 1000th, 2000th and later names.
							if ((i+1)%1000 == 0) {
								// A connector goes only before the second and later chunks.
								if (i+1 > 1000) {
									// A true flag keeps the selected attributes; a false or
									// missing flag excludes them.
									if (inclusiveControl != null && inclusiveControl.booleanValue()) {
										selectedAttributes.append(" OR ");
									} else {
										selectedAttributes.append(" AND ");
									}
								}
								if (inclusiveControl != null && inclusiveControl.booleanValue()) {
									selectedAttributes.append(" "+get_attribute_name()+" in (" + value +" )");
								} else {
									selectedAttributes.append(" "+get_attribute_name()+" not in (" + value +" )");
								}
								value = "";
							}
						}

						// With fewer than 1000 names nothing was flushed, so a single IN or NOT IN
						// clause is built from the collected value instead.
						if (selectedAttributes.length() > 0) {
							if (value.length() > 0) {
								if (inclusiveControl != null && inclusiveControl.booleanValue()) {
									selectedAttributes.append(" OR "+get_attribute_name()+" in (" + value +" )");
								} else {
									selectedAttributes.append(" AND "+get_attribute_name()+" not in (" + value +" )");
								}
							}
							and1 = " AND ( " + selectedAttributes.toString() +" ) ";
						} else {
							if (inclusiveControl != null && inclusiveControl.booleanValue()) {
								and1 = " AND "+get_attribute_name()+" in (" + value +" )";
							} else {
								and1 = " AND "+get_attribute_name()+" not in (" + value +" )";
							}
						}
					}
				}

				// top is an upper and bottom a lower bound on the same probability expression the
				// SELECT computes, applied inside the inner query before labels are joined.
				if (top != null) {
					and2 = " AND EXP(C.log_conditional_probability + (-13.8155105579)) <= " + top;
				}

				if (bottom != null) {
					and3 = " AND EXP(C.log_conditional_probability + (-13.8155105579)) >= " + bottom;
				}

				// The fetch size both caps the rows returned through rownum in the outer wrapper
				// and sets the JDBC fetch size and row block size used by updateTable.
				if (fetchSize != null) {
					// Add a limit for number of rows returned from database
					rownum_limit = " where rownum <= "+fetchSize.toString();
					this.m_fetchSize = fetchSize.intValue();
				}

				// The sort choice is matched against localized UI strings; the any-attribute
				// choice adds no ORDER BY, and a direction is appended only when a sort column was
				// chosen.
				if (sortValue != null) {
					if (!sortValue.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_ANY_ATTRIBUTE"))){ // none
						if (sortValue.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_PROBABILITY"))) {
							extra_query = " order by conditional_probability ";
						} else if (sortValue.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_ATTRIBUTE"))) {
							extra_query = " order by attribute_name ";
						} else if (sortValue.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_VALUE"))) {
							extra_query = " order by attribute_value ";
						}

						// ASC DESC for sorted column
						if (sortAction != null && extra_query.length() > 0) {
							if (sortAction.equalsIgnoreCase(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_ASC"))) {
								extra_query += " ASC ";
							} else if (sortAction.equalsIgnoreCase(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC"))) {
								extra_query += " DESC ";
							}
						}
					}
				}
			}

			StringBuffer query_common_tmp = new StringBuffer( BrowserUtils.getReplacedString(trx_qry.toString(), "<model_name>", model_name) );

			String qq2;
			// Numeric targets are inserted unquoted; any other target becomes a quoted literal
			// with its single quotes escaped.
			if (targetValue instanceof Number) {
				qq2 = BrowserUtils.getReplacedString(query_common_tmp.toString(), "<target_value>" , "C.consequent_value="+targetValue.toString() );
			} else {
				qq2 =  BrowserUtils.getReplacedString(query_common_tmp.toString(), "<target_value>" , "C.consequent_value='"+DM4JStringUtils.escapeSingleQuotesForSQL(targetValue.toString())+"'" );
			}

			// Chained substitutions; empty filter strings remove their placeholders.
			String and_clause1 = BrowserUtils.getReplacedString(qq2, "<and1>", and1);
			String and_clause2 = BrowserUtils.getReplacedString(and_clause1, "<and2>", and2);
			String and_clause3 = BrowserUtils.getReplacedString(and_clause2, "<and3>", and3);
			StringBuffer query_common = new StringBuffer(and_clause3);
			// With binning, the first branch outer-joins results to label_view on column and bin,
			// skipping names that start with a text prefix; the UNION ALL branch instead matches
			// those names to label rows by the TX_PREF prefix.
			if (t != null) {
				// Add binning statements with or without filtering
				// Exclude attributes whose names start with a text prefix from the numerical bin table
				Vector nCols = getPrefixes(bin_table_n);

				StringBuffer like_table_col_inquery = new StringBuffer(" ");

				// For example, prefixes A and B give "AND attribute_name not like 'A%'" and "AND
				// attribute_name not like 'B%'" on separate lines; with no prefixes the
				// placeholder becomes a single space.
				for (int iInx = 0; iInx < nCols.size(); iInx++) {
					String col_name= (String)nCols.elementAt(iInx);

					like_table_col_inquery.append(QRY_RESULTS_2D_PART_WITH_BINNING_NOTLIKE);
					like_table_col_inquery.append(DM4JStringUtils.escapeSingleQuotesForSQL(col_name));
					like_table_col_inquery.append("%'");
					if (iInx < nCols.size()-1) {
						like_table_col_inquery.append("\n\t\t");
					}
				} // for (int iInx = 0; iInx < nCols.size(); iInx++)
				
				String like_table_columns_inquery = like_table_col_inquery.toString();
				// The built conditions replace {0} inside the first binning branch.
				query_common.append(MessageFormat.format(QRY_RESULTS_2D_PART_WITH_BINNING,
						like_table_columns_inquery));

				query_common.append(QRY_RESULTS_TX_PART_WITH_BINNING);
			} else {
				query_common.append(QRY_RESULTS_2D_PART_NO_BINNING);
			}

			query_common.append("\n");

			// The ORDER BY applies to the combined result, inside the wrapper.
			query_common.append(extra_query);

			// Wrapping lets the outer rownum limit act after ordering, so a limit of 100 keeps the
			// first 100 sorted rows.
			StringBuffer query_header = new StringBuffer("select * from (\n");

			query_header.append(query_common);

			query_header.append(")\n");

			query_header.append(rownum_limit);

			query_common = query_header;

			updateTable(query_common.toString());

		} catch (Exception ex) {
			// Adds the failure row in column 0 without clearing any rows already present.
			this.addRows(0, 1);
			this.setData(0, 0, DM4JResourceUtilities.getUIString("CLASS_NB_GET_PAIR_PROBABILITIES_FAILED"));
		}
	}

	

	/**
	 * Implement the model specific LoadThread in this method.
	 * @param model Object the model object.
	 */
	@Override
	public void load(Object model) {
	}

	/**
	 * Check if TX_PREF column exists in given table
	 * @param tableName table to be analyzed
	 * @return true if TX_PREF column exists
	 */
	private boolean isTXPrefColumnExist(String tableName) {
		// iCnt stays 0 when the lookup fails, so a failed check reports the column as absent.
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int iCnt = 0;
		try {
			con = DM4JConnectionManager.getDbConnection();
			pstmt = con .prepareStatement(QRY_CHECK_TX_PREF);
			// Dictionary views store names without surrounding quotes, so any quotes are trimmed
			// before binding.
			pstmt.setString(1, DM4JStringUtils.trimDoubleQuotes(tableName));
			pstmt.setString(2, TX_PREF);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				iCnt = rs.getInt(1);
			}
		} catch (Exception ex) {
			// The failure is printed and swallowed; the method then returns false.
			ex.printStackTrace();
		} finally {
			try {
				rs.close();
			} catch (Exception ex1) {
			}
			try {
				pstmt.close();
			} catch (Exception ex1) {
			}
			try {
				con.close();
			} catch (Exception ex1) {
			}
		}
		// True only when exactly one matching column is counted.
		return (iCnt == 1);
	}
	/**
	 * Returns the distinct TX_PREF values of the given table.
	 * @param sTabName1 String - table to get TX_PREF
	 * @return Vector - prefixes
	 */
	private Vector getPrefixes(String sTabName1) {

		// Returns the distinct non-null TX_PREF values. Any failure is swallowed and yields an
		// empty vector, which adds no NOT LIKE conditions to the binning query.
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Vector v1 = new Vector();

		try {
			con = DM4JConnectionManager.getDbConnection();
			stmt = con.createStatement();
			// The table name is requoted the same way as in the label view.
			rs = stmt.executeQuery(QRY_GET_TX_PREF + DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(sTabName1)));
			while (rs.next()) {
				String sPrefix = rs.getString(1);
				if (sPrefix != null)
					v1.add(sPrefix);
			}
		} catch (Exception ex) {
		} finally {
			try {
				rs.close();
			} catch (Exception ex1) {
			}
			try {
				stmt.close();
			} catch (Exception ex1) {
			}
			try {
				con.close();
			} catch (Exception ex1) {
			}
		}
		return v1;
	}
	

} // NBPairProbabilitiesTableModel

/*
 * Builds a report on an association model's rules by wrapping
 * dbms_data_mining.get_association_rules in one SQL query. The constructor first asks DMEMetadata
 * for the model's XMAP transparency table. If there is none, the query flattens each rule's
 * antecedent and consequent items from XML; otherwise it joins each item to that table to show
 * mapped values. A connection flag selects the 10.2 variants, which read ATTRIBUTE_NAME instead of
 * ATTRIBUTE_SUBNAME and leave out rule lift. The finished query is the report's only table
 * definition.
 */
package oracle.dmt.dm4j.integrator.disco.report;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.resource.OraConnection;

public class AssociationRulesReport extends DiscoReport
{
  private Connection      m_dmeConn     = null;
  private String          m_dmObjName   = null;

	
  /**
   * The antecedent's ATTRIBUTE_SUBNAME nodes are serialised, and substr from position 20 drops the
   * first 19-character opening tag. The replaces then turn the remaining tag pairs into ', '
   * separators, so items a and b become 'a, b'.
   */
  private static final String QRY_AR1 =
       new StringBuffer("SELECT AR.rule_id RULE_ID ")
           .append(", replace(replace(substr(extract(xmlelement(\"A\", AR.antecedent),'/A/DM_PREDICATES/DM_PREDICATE/ATTRIBUTE_SUBNAME').getstringval(),20), '</ATTRIBUTE_SUBNAME><ATTRIBUTE_SUBNAME>',', '), '</ATTRIBUTE_SUBNAME>', '') RULE_ANTECEDENT_ITEMS")
           .append(", extractvalue(xmlelement(\"C\", AR.consequent), '/C/DM_PREDICATES/DM_PREDICATE/ATTRIBUTE_SUBNAME') RULE_CONSEQUENT_ITEMS")
           .append(", ar.rule_support RULE_SUPPORT, ar.rule_confidence RULE_CONFIDENCE, ar.RULE_LIFT RULE_LIFT, ar.number_of_items RULE_LENGTH")
					 .append(" FROM TABLE(dbms_data_mining.get_association_rules('").toString();			
				//append model name, if no lookup table
  private static final String QRY_AR2 =
       new StringBuffer("')) AR ").toString();

  /**
   * Each rule expands to one row per antecedent and consequent item pairing. XMLAGG collects the
   * labels, substr from 4 drops the leading three-character tag, and GROUP BY RULE_ID with AVG
   * folds the repeated metric values back to one per rule.
   */
  private static final String QRY_AR_LOOKUP_TABLE1 =
       new StringBuffer("SELECT t.rule_id rule_id,")
				 .append("REPLACE(REPLACE(SUBSTR(EXTRACT(XMLAGG(XMLELEMENT(\"A\", NVL(ante_lookup.VALUE , ante_lookup.KEY))),'/').getstringval(), 4), '</A><A>', '; '),'</A>', '') ante_attr, ")
				 .append("REPLACE(REPLACE(SUBSTR(EXTRACT(XMLAGG(XMLELEMENT(\"C\", NVL(cons_lookup.VALUE, cons_lookup.KEY))),'/').getstringval(), 4), '</C><C>', '; '),'</C>', '')  cons_attr, ")
				 .append("AVG(t.rule_support) rule_support, AVG(t.rule_confidence) rule_confidence, AVG(t.rule_lift) rule_lift, AVG(t.number_of_items) rule_length ")
				 .append("FROM TABLE( dbms_data_mining.get_association_rules('").toString();
				//append model name, if lookup table
  private static final String QRY_AR_LOOKUP_TABLE2 =
       new StringBuffer("') ) t, TABLE(t.antecedent) ante, TABLE(t.consequent) cons, ").toString();
				//append table name, if lookup table
  private static final String QRY_AR_LOOKUP_TABLE3 =
       new StringBuffer("  ante_lookup, ").toString();
				//append table name, if lookup table
  private static final String QRY_AR_LOOKUP_TABLE4 =
       new StringBuffer(" cons_lookup where ante_lookup.KEY(+) = " +
				"ante.attribute_subname and cons_lookup.KEY(+) = cons.attribute_subname GROUP BY RULE_ID ").toString();

	
	  /**
	   * This is the 10.2 form of the plain query: the ATTRIBUTE_NAME opening tag is 16 characters,
	   * hence substr from 17, and no RULE_LIFT column is selected.
	   */
	  private static final String QRY_AR1_102 =
    new StringBuffer("SELECT AR.rule_id RULE_ID ")
        .append(", replace(replace(substr(extract(xmlelement(\"A\", AR.antecedent),'/A/DM_PREDICATES/DM_PREDICATE/ATTRIBUTE_NAME').getstringval(),17), '</ATTRIBUTE_NAME><ATTRIBUTE_NAME>',', '), '</ATTRIBUTE_NAME>', '') RULE_ANTECEDENT_ITEMS")
        .append(", extractvalue(xmlelement(\"C\", AR.consequent), '/C/DM_PREDICATES/DM_PREDICATE/ATTRIBUTE_NAME') RULE_CONSEQUENT_ITEMS")
        .append(", ar.rule_support RULE_SUPPORT, ar.rule_confidence RULE_CONFIDENCE, ar.number_of_items RULE_LENGTH")
                .append(" FROM TABLE(dbms_data_mining.get_association_rules('").toString();

  private static final String QRY_AR2_102 =
    new StringBuffer("')) AR ").toString();

  private static final String QRY_AR_LOOKUP_TABLE1_102 =
    new StringBuffer("SELECT t.rule_id rule_id,")
      .append("REPLACE(REPLACE(SUBSTR(EXTRACT(XMLAGG(XMLELEMENT(\"A\", NVL(ante_lookup.VALUE , ante_lookup.KEY))),'/').getstringval(), 4), '</A><A>', '; '),'</A>', '') ante_attr, ")
      .append("REPLACE(REPLACE(SUBSTR(EXTRACT(XMLAGG(XMLELEMENT(\"C\", NVL(cons_lookup.VALUE, cons_lookup.KEY))),'/').getstringval(), 4), '</C><C>', '; '),'</C>', '')  cons_attr, ")
      .append("AVG(t.rule_support) rule_support, AVG(t.rule_confidence) rule_confidence, AVG(t.number_of_items) rule_length ")
      .append("FROM TABLE( dbms_data_mining.get_association_rules('").toString();

  private static final String QRY_AR_LOOKUP_TABLE2_102 =
    new StringBuffer("') ) t, TABLE(t.antecedent) ante, TABLE(t.consequent) cons, ").toString();

  private static final String QRY_AR_LOOKUP_TABLE3_102 =
    new StringBuffer("  ante_lookup, ").toString();

  /**
   * The (+) outer joins keep items that have no lookup row, and NVL then shows the raw KEY in
   * place of a mapped VALUE.
   */
  private static final String QRY_AR_LOOKUP_TABLE4_102 =
    new StringBuffer(" cons_lookup where ante_lookup.KEY(+) = " +
      "ante.attribute_name and cons_lookup.KEY(+) = cons.attribute_name GROUP BY RULE_ID ").toString();

	
  public AssociationRulesReport(Connection dmeConn, String modelName,Vector reportTableNames, Vector objDescription, Vector GWObjectTypes, Vector gwObjCreateFlags) throws SQLException
  {
    super(((OraConnection)dmeConn).getDatabaseConnection());
    m_dmeConn   = dmeConn;
    m_dmObjName = modelName;
    m_reportTableNames = reportTableNames;

    m_reportGWObjectNames = m_reportTableNames;
    m_GWObjectTypes = GWObjectTypes;
    m_objDescription = objDescription;
    m_gwObjCreateFlags = gwObjCreateFlags;

		String tableName = getLookupTable();
		m_reportTableDefinitions = new Vector();
		
		// is102 decides which family of constants is joined together; both families expect the
		// model name between their first and second parts.
		boolean is102 = ((OraConnection)m_dmeConn).is102();

		// The model name sits inside a quoted SQL literal, so escapeLiteral doubles its single
		// quotes, turning my'model into my''model.
		String modelLiteral = escapeLiteral(m_dmObjName);

		if (tableName == null)
		{
			String query = null;
			if (is102) {
				query = QRY_AR1_102 + modelLiteral + QRY_AR2_102;
			}
			else {
				query =  QRY_AR1 + modelLiteral + QRY_AR2;
			}
				
			m_reportTableDefinitions.add(query);
		}
		else
		{
			String query = null;
			if (is102) {
				// The same table name fills both the ante_lookup and cons_lookup aliases, giving
				// TABLE(t.antecedent) ante, TABLE(t.consequent) cons, X ante_lookup, X cons_lookup
				// followed by the where clause.
				query = QRY_AR_LOOKUP_TABLE1_102 + modelLiteral + QRY_AR_LOOKUP_TABLE2_102 + tableName + QRY_AR_LOOKUP_TABLE3_102 +  
					tableName + QRY_AR_LOOKUP_TABLE4_102;
			}
			else {
				query = QRY_AR_LOOKUP_TABLE1 + modelLiteral + QRY_AR_LOOKUP_TABLE2 + tableName + QRY_AR_LOOKUP_TABLE3 +  
					tableName + QRY_AR_LOOKUP_TABLE4;
			}
				
			m_reportTableDefinitions.add(query);
		}
  }


	private static String escapeLiteral(String value)
	{
		// A null value is returned as null rather than raising an exception.
		return (value == null) ? null : value.replaceAll("'", "''");
	}

	/**
	 * Returns the XMAP entry of the model's transparency tables, or null when there is none or the
	 * metadata lookup throws; null selects the query without lookup joins.
	 */
	private String getLookupTable()
	{
		String lookupTableName = null;
  	DMEMetadata dmeMetadata = null;
		try
		{
			dmeMetadata = DMEMetadata.getInstance();
  		Hashtable transparencyInfo = dmeMetadata.getTransparencyTables(((OraConnection)m_dmeConn).getDatabaseConnection(), null, m_dmObjName);
			if (transparencyInfo != null)
			{
				lookupTableName = (String) transparencyInfo.get("XMAP");
			}
		}
		catch (Exception e)
		{
			lookupTableName = null;
		}
		
		return lookupTableName;
	}
}

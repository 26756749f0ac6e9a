/*
 * Builds two small tables in a new in-memory database, then has ActivityUtils make views over them
 * and checks the views' contents. The amounts helper joins ORDERS to CUSTS on the given same-named
 * columns as a one-to-many table with one aggregated AMOUNT mapping. It then reads the single view
 * back as "caseId=amount" pairs. Another test checks which columns a case view keeps when a column
 * is hidden.
 */
package oracle.dmt.dm4j.activity.data;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.wizard.state.TransactionalTable;

import org.junit.Before;
import org.junit.Test;

/**
 * The views that createTxnDataSources makes for a transactional table, on customers who are told
 * apart by region and number, and on their orders.
 */
public class ActivityUtilsTest
{
  private Connection m_db;

  @Before
  public void setUp() throws Exception
  {
    // The nanoTime suffix gives each test its own database, so the CREATE TABLE statements below
    // never meet tables left by an earlier test.
    DM4JConnectionManager.initialize("mem", "1521", "ACTUTILS" + System.nanoTime(), false, "DMUSER",
                                     "dmuser".toCharArray(), Locale.US);
    m_db = DM4JConnectionManager.getDbConnection();
    try (Statement st = m_db.createStatement())
    {
      st.execute("CREATE TABLE CUSTS (CUST_KEY NUMBER, REGION NUMBER, ID NUMBER)");
      st.execute("CREATE TABLE ORDERS (REGION NUMBER, ID NUMBER, AMOUNT NUMBER)");
      st.execute("INSERT INTO CUSTS VALUES (1, 1, 1)");
      st.execute("INSERT INTO CUSTS VALUES (2, 1, 2)");
      st.execute("INSERT INTO CUSTS VALUES (3, 2, 1)");
      // The two identical (1,1,10) rows make SUM give 20 and COUNT give 2 for customer 1. Joining
      // on ID alone would also pull in order (2,1,7) and give customer 1 a sum of 27, so only the
      // two-column join yields "1=20 2=5 3=7".
      st.execute("INSERT INTO ORDERS VALUES (1, 1, 10)");
      st.execute("INSERT INTO ORDERS VALUES (1, 1, 10)");
      st.execute("INSERT INTO ORDERS VALUES (1, 2, 5)");
      st.execute("INSERT INTO ORDERS VALUES (2, 1, 7)");
    }
  }

  /** The amounts of each customer's orders, aggregated, as the view made for the mapping gives them. */
  private String amounts(String aggregation, String... joinColumns) throws Exception
  {
    String user = DM4JConnectionManager.getUser();
    Table custs = ActivityUtils.getTableDescriptor(m_db, user, "CUSTS");
    Table orders = ActivityUtils.getTableDescriptor(m_db, user, "ORDERS");
    orders.setRelationship(RelationshipType.getRelationship(RelationshipType.ONE_TO_MANY));
    ArrayList caseJoin = new ArrayList();
    ArrayList txnJoin = new ArrayList();
    // The two lists are built in step, so entry i of the case-table join columns pairs with entry
    // i of the orders join columns.
    for (String c : joinColumns)
    {
      caseJoin.add(custs.getColumnByName(c));
      txnJoin.add(orders.getColumnByName(c));
    }
    orders.setCaseTableJoinColumns(caseJoin);
    orders.setJoinColumns(txnJoin);
    Mapping mapping = new Mapping();
    mapping.setSuffix("O_");
    mapping.setAlias("O_AMOUNT");
    mapping.setAggregation(aggregation);
    mapping.setValueColumn(orders.getColumnByName("AMOUNT"));
    orders.addTxnMapping(mapping);
    java.util.Vector tables = new java.util.Vector();
    tables.add(orders);

    ArrayList views = ActivityUtils.createTxnDataSources(m_db, tables, ActivityUtils.getCaseIdName(), custs,
                                                         custs.getColumnByName("CUST_KEY"));
    // One transactional table was passed in, so exactly one view is expected back.
    assertEquals(1, views.size());
    Table view = ((TransactionalTable) views.get(0)).getTxnTable();
    StringBuilder out = new StringBuilder();
    try (Statement st = m_db.createStatement();
         ResultSet rs = st.executeQuery("SELECT " + ActivityUtils.getCaseIdName() + ", AMOUNT FROM "
                                        + view.getFullName() + " ORDER BY 1"))
    {
      // Rows come in case id order and getInt cuts amounts to whole numbers, so the result is for
      // example "1=20 2=5 3=7" after the trailing space is trimmed.
      while (rs.next())
        out.append(rs.getInt(1)).append('=').append(rs.getInt(2)).append(' ');
    }
    return out.toString().trim();
  }

  @Test
  public void ordersJoinedOnTwoColumnsAreSummedPerCustomer() throws Exception
  {
    assertEquals("1=20 2=5 3=7", amounts("SUM", "REGION", "ID"));
  }

  @Test
  public void hiddenLastColumnIsLeftOutOfTheCaseView() throws Exception
  {
    Table custs = ActivityUtils.getTableDescriptor(m_db, DM4JConnectionManager.getUser(), "CUSTS");
    // REGION is the column hidden here; the expected key set below has CUST_KEY, the case id
    // column and ID, in that order, with REGION gone.
    custs.getColumnByName("REGION").setIsVisible(false);
    java.util.Vector tables = new java.util.Vector();
    tables.add(custs);
    Table view = ActivityUtils.create2dDataSource(m_db, tables, ActivityUtils.getCaseIdName(), custs,
                                                  custs.getColumnByName("CUST_KEY"));
    assertEquals("[CUST_KEY, DMR$CASE_ID, ID]", view.getColumns().keySet().toString());
  }

  @Test
  public void countCountsEveryOrder() throws Exception
  {
    // COUNT counts each joined order row, duplicates included, so customer 1 gets 2 from its two
    // identical orders.
    assertEquals("1=2 2=1 3=1", amounts(Mapping.getAggregationName(Mapping.AGGREGATION_COUNT), "REGION", "ID"));
  }
}

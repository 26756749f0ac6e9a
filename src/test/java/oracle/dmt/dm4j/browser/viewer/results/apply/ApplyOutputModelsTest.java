package oracle.dmt.dm4j.browser.viewer.results.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dss.dataView.LocalXMLDataSource;
import oracle.dss.graph.Graph;

import org.junit.Before;
import org.junit.Test;

/**
 * The apply output table's rows and the residual plot's points, read from an apply output table
 * of a regression model (ID, target Y, PREDICTION).
 */
public class ApplyOutputModelsTest
{
  private OraMiningApplyResult m_result;

  @Before
  public void setUp() throws Exception
  {
    DM4JConnectionManager.initialize("mem", "1521", "APPLYOUT" + System.nanoTime(), false, "DMUSER",
                                     "dmuser".toCharArray(), Locale.US);
    try (Connection db = DM4JConnectionManager.getDbConnection(); Statement st = db.createStatement())
    {
      st.execute("CREATE TABLE OUT_T (ID NUMBER, Y NUMBER, PREDICTION NUMBER)");
      // 123456789 has more digits than a float holds exactly, so a float rendering anywhere along
      // the way would change it.
      st.execute("INSERT INTO OUT_T VALUES (1, 123456789, 8)");
      // The second row's actual value is null, for the null check below.
      st.execute("INSERT INTO OUT_T VALUES (2, NULL, 8)");
    }
    // an apply result as restore fills it: the output table in the user's schema
    Constructor<OraMiningApplyResult> c = OraMiningApplyResult.class.getDeclaredConstructor();
    // Reached through reflection with setAccessible, so this still works where the constructor and
    // the setters are not public.
    c.setAccessible(true);
    m_result = c.newInstance();
    for (String[] set : new String[][] { { "setInputSchemaName", "DMUSER" }, { "setApplyOutputTableName", "OUT_T" } })
    {
      Method m = OraMiningApplyResult.class.getDeclaredMethod(set[0], String.class);
      m.setAccessible(true);
      m.invoke(m_result, set[1]);
    }
  }

  @Test
  public void applyOutputKeepsNumbersWholeAndNullsEmpty() throws Exception
  {
    ApplyOutputTableModel model = new ApplyOutputTableModel();
    model.load(m_result, 10, new String[] { "ID", "Y" }, "ID", true);
    // getData takes the column first: column 1 (Y) of row 0. The BigDecimal compareTo ignores
    // scale, so "123456789" and "123456789.0" both pass.
    assertEquals(0, new BigDecimal("123456789").compareTo(new BigDecimal(model.getData(1, 0).toString())));
    // Y of the second row stays null rather than turning into 0 or an empty string.
    assertNull(model.getData(1, 1));
  }

  @Test
  public void actualSeriesHoldsTheActualValues() throws Exception
  {
    ResidualPlotTableModel model = new ResidualPlotTableModel();
    Graph graph = new Graph();
    model.load(m_result, 10, new String[] { "ID", "Y", "PREDICTION" }, null, true, graph, null, "Y", true, null);
    // one point per row: its x is the series "Actual", its y the residual actual - predicted
    LocalXMLDataSource points = (LocalXMLDataSource) graph.getDataSource();
    // Series 0, group 0 is the first row: its actual value, read exactly.
    assertEquals(123456789.0, ((Double) points.getValue(0, 0, "dataUnformatted")).doubleValue(), 0);
    // Its residual is 123456789 - 8 = 123456781, exact only if no float rounding happened.
    assertEquals(123456781.0, ((Double) points.getValue(0, 1, "dataUnformatted")).doubleValue(), 0);
  }
}

/*
 * Backs a HistoryList with a Properties map through PropertyAccess and feeds it five statements
 * under a cap of three. It then lowers the cap to two, saves, and reads a new list from the same
 * map.
 */
package oracle.dmt.dm4j.sqlworksheet;

import static org.junit.Assert.assertArrayEquals;

import java.util.Properties;

import org.junit.Test;

public class HistoryListTest
{
  @Test
  public void recentStatementsSurviveSaveAndLoadMostRecentFirstWithinTheCap()
  {
    final Properties store = new Properties();
    PropertyAccess props = new PropertyAccess()
    {
      public String getProperty(String key, String defvalue) { return store.getProperty(key, defvalue); }
      public Object setProperty(String key, String value) { return store.setProperty(key, value); }
      public Object removeProperty(String key) { return store.remove(key); }
    };
    HistoryList history = new HistoryList("sql", props);
    history.setMaxHistorySize(3);
    // Trace: after a, b, c the list is [c, b, a]; repeating a moves it to the front, giving [a, c,
    // b]; d pushes b past the cap, giving [d, a, c].
    for (String sql : new String[] { "a", "b", "c", "a", "d" })
      history.updateHistory(sql);
    assertArrayEquals(new String[] { "d", "a", "c" }, history.getHistory());

    history.setMaxHistorySize(2);
    history.save();
    // A fresh list over the same map shows that save wrote only the two newest entries under the
    // lowered cap.
    assertArrayEquals(new String[] { "d", "a" }, new HistoryList("sql", props).getHistory());
  }
}

// Stand-in for the IDE host's oracle.ide.performance.PerformanceLogger: times named tasks and logs
// how long they took (java.util.logging, level FINE).
package oracle.ide.performance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PerformanceLogger
{
  private static final PerformanceLogger s_instance = new PerformanceLogger();
  private static final Logger LOG = Logger.getLogger(PerformanceLogger.class.getName());
  private final Map<String, Long> _starts = new ConcurrentHashMap<String, Long>();

  public static PerformanceLogger get()
  {
    return s_instance;
  }

  public void startTiming(String key)
  {
    _starts.put(key, System.nanoTime());
  }

  public void stopTiming(String key, String message)
  {
    Long start = _starts.remove(key);
    if (start != null)
      LOG.log(Level.FINE, "{0}: {1} ms", new Object[] { message, (System.nanoTime() - start) / 1000000 });
  }
}

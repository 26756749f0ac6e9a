// Stand-in for the IDE host's oracle.ide.runner.Debugger: keeps the data and tool tip providers
// add-ins register; this plain host runs no debug sessions.
package oracle.ide.runner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Debugger
{
  private static final Debugger s_debugger = new Debugger();
  private final List<Object> _providers = new CopyOnWriteArrayList<Object>();

  public static Debugger getDebugger()
  {
    return s_debugger;
  }

  public boolean isDebugging()
  {
    return false;
  }

  public void addSmartDataProvider(Object provider)
  {
    _providers.add(provider);
  }

  public void addToolTipExpressionProvider(Object provider)
  {
    _providers.add(provider);
  }
}

// Stand-in for the IDE host's oracle.ide.compiler.Compiler: the compiler's log pages (errors and
// output), pages of the log window.
package oracle.ide.compiler;

import oracle.ide.layout.ViewId;
import oracle.ide.log.LogManager;
import oracle.ide.log.LogPage;
import oracle.ide.log.MessagePage;

public class Compiler
{
  private static Compiler s_compiler;
  private final LogPage _errors = new MessagePage(new ViewId("Compiler.errors", "Compiler"), null, false, true);

  public static synchronized Compiler getCompiler()
  {
    if (s_compiler == null)
    {
      s_compiler = new Compiler();
      LogManager.getLogManager().addPage(s_compiler._errors);
    }
    return s_compiler;
  }

  public LogPage getErrorLog()
  {
    return _errors;
  }

  public LogPage getOutputLog()
  {
    return LogManager.getLogManager().getMsgPage();
  }
}

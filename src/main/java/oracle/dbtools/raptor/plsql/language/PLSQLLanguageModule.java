package oracle.dbtools.raptor.plsql.language;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.model.Recognizer;

/**
 * The PL/SQL language of the code editor: PL/SQL nodes and files (.pls, .plb, .pks, .pkb) are
 * edited as PL/SQL text.
 */
public class PLSQLLanguageModule
{
  private static final String[] EXTENSIONS = { ".pls", ".plb", ".pks", ".pkb" };

  public PLSQLLanguageModule()
  {
    CodeEditor.registerNodeType(PlSqlNode.class, CodeEditor.TYPE_PLSQL);
    // Files with these extensions open as PlSqlNode and so as the PL/SQL editor type registered
    // above.
    for (String ext : EXTENSIONS)
      Recognizer.mapExtensionToClass(ext, PlSqlNode.class);
  }
}

/*
 * Registers PL/SQL support with the IDE: a node conversion to SQL, a source finder manager listing
 * database connections, the translator, runner and debugger hooks, editor factories, the context
 * menu, file extensions and a content-based recognizer. The plugin factory gives the editor each
 * PL/SQL node's folding plugin and its parser field. For a file that the extension mapping does
 * not cover, the recognizer decides by lexing the first characters and CYK-parsing up to 50
 * tokens.
 */
package oracle.dbtools.raptor.plsql;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Logger;

import oracle.dbtools.parser.CYK;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.compiler.PlSqlTranslator;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.plsql.folding.PlSqlFoldingPlugin;
import oracle.dbtools.raptor.plsql.language.PLSQLLanguageModule;
import oracle.dbtools.raptor.runner.DBSourceFinder;
import oracle.dbtools.raptor.runner.DBStarterFactory;
import oracle.dbtools.raptor.runner.SmartPlsql;
import oracle.dbtools.raptor.runner.ToolTipPlsql;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.db.model.SqlNode;
import oracle.ide.model.Node;
import oracle.ide.model.Recognizer;
import oracle.ide.net.URLFileSystem;
import oracle.ide.runner.Debugger;
import oracle.ide.runner.Runner;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.PlSql;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.runner.Source;
import oracle.jdeveloper.runner.SourceFinder;
import oracle.jdeveloper.runner.SourceFinderManager;
import oracle.jdevimpl.debugger.jdi.DBJDIFileSystemHelperFactory;
import oracle.jdevimpl.debugger.probe.RaptorDebugProbeConnector;
import oracle.jdevimpl.debugger.support.DebugFactory;
import oracle.jdevimpl.runner.debug.RaptorDebuggingHelper;

public class PLSQLAddin  implements Addin {
  private final Logger logger = Logger.getLogger(PLSQLAddin.class.getName());
  
  @Override
  public void initialize() {
            // plsql -> sql conversion
      Recognizer.registerConversion(PlSqlNode.class, SqlNode.class);
      Source.addSourceFinderManager(new SourceFinderManager()
      {
        public String getRadioLabel()
        {
          return (ConnectionArb.getString(ConnectionArb.CM_SOURCE_FINDER_MANAGER_RADIO_LABEL));
        }
  
        // The names offered are the database connections, and each chosen name becomes a
        // DBSourceFinder through getSourceFinder.
        public String[] getSourceFinderNames()
        {
          String[] result = null;
          try
          {
          // any failure yields an empty list of connection names
          final List<String> lstConnections = DatabaseConnections.getInstance().listConnections();
          result = lstConnections.toArray(new String[0]);
          }
          catch (Exception e)
          {
            result = new String[0];
          }
          return result;
        }
        
        public SourceFinder getSourceFinder(String name)
        {
          return new DBSourceFinder(name);
        }
      });

             // PL/SQL to SQL text translator initialization
      new PlSqlTranslator().initialize();

      DBStarterFactory starter = new DBStarterFactory();
      Runner r = Runner.getRunner();
      // Runs of RunnableSourceNode objects are started through this factory.
      r.registerStarterFactory(RunnableSourceNode.class, starter);

      DebugFactory.registerDebugConnector(2,RaptorDebugProbeConnector.class,RaptorDebugProbeConnector.getVersion());

      DBJDIFileSystemHelperFactory.initialize();

      RaptorDebuggingHelper.initialize();
      
    Debugger debugger = Debugger.getDebugger();
    // When no debugger is available, the smart data and tooltip providers are not registered.
    if(debugger != null)
    {
      debugger.addSmartDataProvider(new SmartPlsql());
      debugger.addToolTipExpressionProvider(new ToolTipPlsql());
    } 

      CodeEditor.registerFactory(new PLSQLFactory());
      CodeEditor.registerFactory(new EditorPluginsFactory() 
      {
        // Nodes that are not a PlSqlNode get an empty list; for PL/SQL, folding comes first and
        // then the node's parser.
        public List createPlugins(Context c) {
              List rv = new ArrayList(2);
              Node n = c.getNode();
              if (n instanceof PlSqlNode) { 
                rv.add(new PlSqlFoldingPlugin(((PlSqlNode) n)));
                rv.add(((PlSqlNode) n).parser);
              }
            return rv;
        }
      });


      // plsql context menu
      new PLSQLContextMenu();

      // These extensions map straight to PlSqlNode, with no look at the content.
      Recognizer.mapExtensionToClass(".klr",  PlSqlNode.class);
      Recognizer.mapExtensionToClass(".pls",  PlSqlNode.class);
      Recognizer.mapExtensionToClass(".plb",  PlSqlNode.class);
      Recognizer.mapExtensionToClass(".pkb",  PlSqlNode.class);
      Recognizer.mapExtensionToClass(".pls",  PlSqlNode.class);
      Recognizer.mapExtensionToClass(".pks",  PlSqlNode.class);
      Recognizer.registerLowPriorityRecognizer(new Recognizer() {

        // Returns PlSqlNode.class or null. A database URL is judged by its base type: a PL/SQL
        // type according to PlSql.isPlSql, or PACKAGE BODY, TYPE BODY or BLOCK. A regular file
        // outside the ide. protocols is judged by its content, and anything else gives null.
        public Class recognize(URL url) {
            // get a feel if the file could actually be plsql ... by analysing its content
            if (DBURLFormatHelper.isDBURL(url)) {
              String type = DBURLFormatHelper.getBaseType(url);
              return 
                PlSql.isPlSql(type) || "PACKAGE BODY".equals(type) || "TYPE BODY".equals(type) ||  "BLOCK".equals(type) ?
                PlSqlNode.class : null;  
            } else if (!url.getProtocol().startsWith("ide.") && URLFileSystem.isRegularFile(url)) {
                InputStream in = null;
                try {
                    long t1 = System.currentTimeMillis();
                    in = URLFileSystem.openInputStream(url);
                    String ideEncoding = IdeUtil.getIdeEncoding();
                    InputStreamReader isr = new InputStreamReader(in,ideEncoding);
                    // Makes one read of up to 5000 characters in the IDE encoding; a shorter read
                    // leaves the rest of the array as zero characters, which are passed to the
                    // lexer along with the text.
                    int maxSize = 5000;
                    char[] chars = new char[maxSize];
                    isr.read(chars, 0, maxSize);
                    List<LexerToken> tokens = LexerToken.parse(new String(chars), false);
                    if (tokens.size() == 0) return null;
                    // The first token, upper-cased, must be one of these keywords before any
                    // parsing is tried, so a file whose first token is anything else is rejected
                    // cheaply.
                    String word = tokens.get(0).content.toUpperCase();
                    if ("CREATE".equals(word) || 
                        "PROCEDURE".equals(word) || 
                        "FUNCTION".equals(word) || 
                        "PACKAGE".equals(word) || 
                        "TYPE".equals(word) || 
                        "TRIGGER".equals(word)) {
                      
                      // Keeping the parse to the first 50 tokens bounds recognition time, since
                      // the cost of a CYK chart grows quickly with length.
                      if (tokens.size() > 50) { 
                        tokens = tokens.subList(0, 50); 
                      }
                      Matrix grammar = CYK.initArray1(tokens); 
                      new TreeMap();
                      int len = grammar.size();
                      CYK.closure(grammar, 0, len + 1, null);
                      
                      ParseNode r = CYK.forest(len, grammar);
                      long t2 = System.currentTimeMillis();
                      logger.info("src recognition time = " + (t2 - t1));
                      // A root that is not auxiliary means the prefix parsed as a single unit.
                      // Otherwise any child covering at least 10 tokens is enough: children
                      // spanning 0..4 and 4..20 skip the first (4 tokens) and accept on the second
                      // (16).
                      if (!r.isAuxiliary()) {
                        return PlSqlNode.class;
                      }
                      for (ParseNode n : r.children()) {
                        if (n.to - n.from < 10) continue;
                        return PlSqlNode.class;
                      }
                    }
                    return null;
                  } catch (IOException e) {
                    return null;
                } catch (NullPointerException ex) {
                    return null;
                } finally {
                    if (in != null) try { in.close(); } catch (Exception e1) {/**/}
                }         
            }
            return null;
        }
        
      });
      new PLSQLLanguageModule();
  }
}

// Stand-in for the IDE host's oracle.ide.ceditor.CodeEditor: the host's text editor on a text node:
// an editor pane on the node's buffer (edits mark the node dirty), a toolbar, an overview margin,
// the plugins of the registered EditorPluginsFactories, tool tips from CEToolTipProviders, and the
// editors' context menu (EditorManager.getContextMenu()) on the right mouse button.
package oracle.ide.ceditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.Context;
import oracle.ide.ceditor.find.FindableEditor;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.FileOverviewMargin;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;

public class CodeEditor extends Editor implements FindableEditor
{
  public static final String TYPE_PLSQL = "PLSQL";

  private static final List<EditorPluginsFactory> s_factories = new CopyOnWriteArrayList<EditorPluginsFactory>();
  private static final Map<Class<?>, String> s_nodeTypes = new ConcurrentHashMap<Class<?>, String>();
  private static final Map<BasicEditorPane, CodeEditor> s_editors = new WeakHashMap<BasicEditorPane, CodeEditor>();

  private final BasicEditorPane _pane = new BasicEditorPane();
  private final Toolbar _toolbar = new Toolbar();
  private final FileOverviewMargin _margin = new FileOverviewMargin(_pane);
  private final List<CEToolTipProvider> _toolTips = new CopyOnWriteArrayList<CEToolTipProvider>();
  private final JPanel _gui = new JPanel(new BorderLayout());

  public CodeEditor()
  {
    synchronized (s_editors)
    {
      s_editors.put(_pane, this);
    }
    _gui.add(_toolbar, BorderLayout.NORTH);
    _gui.add(new JScrollPane(_pane), BorderLayout.CENTER);
    _gui.add(_margin, BorderLayout.EAST);
    _pane.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        popup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        popup(e);
      }

      private void popup(MouseEvent e)
      {
        if (!e.isPopupTrigger() || getContext() == null)
          return;
        Context c = new Context(getContext());
        c.setEvent(e);
        EditorManager.getEditorManager().getContextMenu().show(c);
      }
    });
    _pane.addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseMoved(MouseEvent e)
      {
        String tip = null;
        int offset = _pane.viewToModel2D(e.getPoint());
        for (CEToolTipProvider p : _toolTips)
          if ((tip = p.getToolTipText(CodeEditor.this, e, offset)) != null)
            break;
        _pane.setToolTipText(tip);
      }
    });
  }

  // ----- registries

  public static void registerFactory(EditorPluginsFactory factory)
  {
    s_factories.add(factory);
  }

  /** The node class holds text of that type (TYPE_PLSQL, ...). */
  public static void registerNodeType(Class<?> nodeClass, String type)
  {
    s_nodeTypes.put(nodeClass, type);
  }

  public static String getNodeType(Node node)
  {
    for (Map.Entry<Class<?>, String> e : s_nodeTypes.entrySet())
      if (e.getKey().isInstance(node))
        return e.getValue();
    return null;
  }

  public static CodeEditor getCodeEditor(BasicEditorPane pane)
  {
    synchronized (s_editors)
    {
      return s_editors.get(pane);
    }
  }

  public static HighlightStyle createHighlightStyle(String id, String name, int priority, Color foreground,
                                                    Color background, int fontStyle, int underlineStyle,
                                                    Color underlineColor)
  {
    return new HighlightStyle(id, name, priority, foreground, background, fontStyle, underlineStyle, underlineColor);
  }

  // ----- the editor

  public void open()
  {
    Node node = getContext().getNode();
    if (node instanceof TextNode)
    {
      TextNode tn = (TextNode) node;
      _pane.setDocument(BasicDocument.getDocument(tn.acquireTextBuffer()));
      tn.releaseTextBuffer();
      _pane.getDocument().addDocumentListener(new DocumentListener()
      {
        public void insertUpdate(DocumentEvent e)
        {
          tn.markDirty(true);
        }

        public void removeUpdate(DocumentEvent e)
        {
          tn.markDirty(true);
        }

        public void changedUpdate(DocumentEvent e)
        {
        }
      });
    }
    Context ctx = getContext();
    _pane.putProperty("editor-ide-context", ctx);
    for (EditorPluginsFactory f : s_factories)
    {
      List plugins = f.createPlugins(ctx);
      if (plugins != null)
        for (Object p : plugins)
          if (p instanceof EditorPlugin)
            _pane.installPlugin((EditorPlugin) p);
    }
  }

  /** The editor pane, as the add-ins take it; the main window shows the panel around it. */
  public Component getGUI()
  {
    return _pane;
  }

  public BasicEditorPane getFocusedEditorPane()
  {
    return _pane;
  }

  public Toolbar getToolbar()
  {
    return _toolbar;
  }

  public FileOverviewMargin getFileOverviewMargin()
  {
    return _margin;
  }

  public void addCEToolTipProvider(CEToolTipProvider p)
  {
    _toolTips.add(p);
  }

  public void removeCEToolTipProvider(CEToolTipProvider p)
  {
    _toolTips.remove(p);
  }
}

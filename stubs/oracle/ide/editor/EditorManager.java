// Stand-in for the IDE host's oracle.ide.editor.EditorManager: opens editors on nodes in the main
// window: the registered EditorAddin that gives the node the highest weight wins (an addin
// registered for some node classes only counts for those; one extended to the node's class counts
// for it too); text nodes default to the code editor. Keeps the open editors and the editors'
// context menu.
package oracle.ide.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;

public class EditorManager
{
  private static final EditorManager s_instance = new EditorManager();

  private final List<EditorAddin> _addins = new ArrayList<EditorAddin>();
  private final Map<EditorAddin, List<Class<?>>> _extended = new HashMap<EditorAddin, List<Class<?>>>();
  private final Map<EditorAddin, List<Class<?>>> _restricted = new HashMap<EditorAddin, List<Class<?>>>();
  private final List<Editor> _editors = new ArrayList<Editor>();
  private final ContextMenu _contextMenu = new ContextMenu();
  private Editor _current;

  public static EditorManager getEditorManager()
  {
    return s_instance;
  }

  public synchronized void register(EditorAddin addin)
  {
    if (!_addins.contains(addin))
      _addins.add(addin);
  }

  /** Registers the addin for nodes of these classes only. */
  public synchronized void register(EditorAddin addin, Class[] nodeClasses)
  {
    register(addin);
    List<Class<?>> l = _restricted.computeIfAbsent(addin, k -> new ArrayList<Class<?>>());
    for (Class c : nodeClasses)
      l.add(c);
  }

  public void registerDynamic(EditorAddin addin)
  {
    register(addin);
  }

  /** The addin also edits nodes of these classes. */
  public synchronized void extend(EditorAddin addin, Class[] nodeClasses)
  {
    if (addin == null)
      return;
    register(addin);
    List<Class<?>> l = _extended.computeIfAbsent(addin, k -> new ArrayList<Class<?>>());
    for (Class c : nodeClasses)
      l.add(c);
  }

  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  public synchronized List<Editor> getAllEditors()
  {
    return new ArrayList<Editor>(_editors);
  }

  public synchronized Editor getCurrentEditor()
  {
    return _current;
  }

  private synchronized Class<?> editorClassFor(Node node)
  {
    Class<?> best = null;
    float bestWeight = Float.NEGATIVE_INFINITY;
    for (EditorAddin a : _addins)
    {
      if (_restricted.containsKey(a) && !isInstance(_restricted.get(a), node))
        continue;
      float w = a.getEditorWeight(node);
      for (Class<?> c : _extended.getOrDefault(a, new ArrayList<Class<?>>()))
        if (c.isInstance(node) && (Float.isNaN(w) || w <= 0))
          w = 0.5f;
      if (!Float.isNaN(w) && w > 0 && w > bestWeight && a.getEditorClass() != null)
      {
        best = a.getEditorClass();
        bestWeight = w;
      }
    }
    if (best == null && node instanceof TextNode)
      best = CodeEditor.class;
    return best;
  }

  private static boolean isInstance(List<Class<?>> classes, Node node)
  {
    for (Class<?> c : classes)
      if (c.isInstance(node))
        return true;
    return false;
  }

  /** Opens (or shows again) the editor of the options' node; null when no editor edits it. */
  public Editor openEditor(OpenEditorOptions options)
  {
    Context ctx = options.getContext();
    Node node = ctx == null ? null : ctx.getNode();
    if (node == null)
      return null;
    Class<?> cls = editorClassFor(node);
    if (cls == null)
      return null;
    synchronized (this)
    {
      for (Editor e : _editors)
        if (cls.isInstance(e) && e.getContext() != null && e.getContext().getNode() == node)
          return show(e);
    }
    Editor editor;
    try
    {
      editor = (Editor) cls.getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("cannot create the editor " + cls.getName(), e);
    }
    node.ensureOpen();
    editor.setContext(ctx);
    editor.open();
    node.attach(editor);
    synchronized (this)
    {
      _editors.add(editor);
    }
    return show(editor);
  }

  private Editor show(Editor e)
  {
    synchronized (this)
    {
      _current = e;
    }
    if (Ide.isRunning())
      Ide.getMainWindow().showView(e, e.getTabLabel(), false);
    return e;
  }

  public void closeEditor(Editor e)
  {
    synchronized (this)
    {
      if (!_editors.remove(e))
        return;
      if (_current == e)
        _current = _editors.isEmpty() ? null : _editors.get(_editors.size() - 1);
    }
    Node n = e.getContext() == null ? null : e.getContext().getNode();
    if (n != null)
      n.detach(e);
    e.close();
    if (Ide.isRunning())
      Ide.getMainWindow().closeView(e);
  }

  public void closeEditors(List<Editor> editors)
  {
    for (Editor e : new ArrayList<Editor>(editors))
      closeEditor(e);
  }

  /** Closes the editors open on the node. */
  public void closeEditors(Node node)
  {
    List<Editor> l = new ArrayList<Editor>();
    for (Editor e : getAllEditors())
      if (e.getContext() != null && e.getContext().getNode() == node)
        l.add(e);
    closeEditors(l);
  }
}

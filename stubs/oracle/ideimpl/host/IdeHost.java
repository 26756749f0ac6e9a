// Stand-in for the IDE host's start: the part of the host that loads the add-ins' manifest
// (META-INF/extension.xml on the class path). It starts the host (Ide.startup), and for each
// <extension> of the manifest, in this order: visits its hooks' elements with the hook classes,
// makes its actions (command, label, mnemonic, icon, and a controller unless the view's own
// handles the command), creates each add-in and calls initialize(), calls the static
// registrations it names, registers its settings pages, runs the menus' initMenu() and adds the
// context-menu listeners (to a navigator's menu, to the menu a class's static getContextMenu()
// gives, else to the editors' menu) and gallery wizards; then shows the navigators it names.
// main() shows the main window. A label or attribute "${KEY}" is the KEY entry of the extension's
// rsbundle. A class the build lacks is named on standard error and skipped.
package oracle.ideimpl.host;

import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import javax.ide.extension.ElementVisitor;

import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.config.IdeSettings;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.editor.EditorManager;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.panels.Navigable;
import oracle.ide.wizard.Wizard;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IdeHost extends IdeCore
{
  public static final String MANIFEST = "META-INF/extension.xml";

  private final URL _manifest;
  private final List<NavigatorManager> _navigators = new ArrayList<NavigatorManager>();
  private ResourceBundle _bundle;

  public IdeHost(IdeArgs args, URL manifest)
  {
    super(args);
    _manifest = manifest;
  }

  public static void main(String[] args) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> start(IdeHost.class.getClassLoader().getResource(MANIFEST), args).setVisible(true));
  }

  /** Starts the host with the add-ins of the manifest and shows their navigators; the main window is not shown yet. */
  public static oracle.ide.IdeMainWindow start(URL manifest, String... args)
  {
    IdeHost host = new IdeHost(new IdeArgs(args), manifest);
    Ide.startup(host);
    for (NavigatorManager m : host._navigators)
      m.show();
    return Ide.getMainWindow();
  }

  protected void initProductAndUserAddins()
  {
    Element root;
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      root = f.newDocumentBuilder().parse(_manifest.toString()).getDocumentElement();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("cannot read the manifest " + _manifest, e);
    }
    for (Element ext : children(root, "extension"))
      loadExtension(ext);
  }

  private void loadExtension(Element ext)
  {
    String id = ext.getAttribute("id");
    _bundle = ext.hasAttribute("rsbundle") ? ResourceBundle.getBundle(ext.getAttribute("rsbundle")) : null;
    ExtensionRegistry.getOracleRegistry().addExtension(id);

    for (Element hook : children(ext, "hooks", "hook"))
    {
      Object visitor = create(hook.getAttribute("class"));
      Element hookElement = children(hook, null).get(0);
      if (visitor != null)
        ElementVisitor.visit(hookElement, (ElementVisitor) visitor);
    }
    for (Element a : children(ext, "actions", "action"))
    {
      IdeAction action = IdeAction.get(Ide.findOrCreateCmdID(a.getAttribute("id")), null, text(a, "label"),
                                       text(a, "category"), mnemonic(text(a, "mnemonic")), icon(text(a, "icon")),
                                       null, true);
      Object controller = a.hasAttribute("controller") ? create(a.getAttribute("controller")) : null;
      if (controller != null)
        action.addController((Controller) controller);
    }
    for (Element a : children(ext, "addins", "addin"))
    {
      Addin addin = (Addin) create(a.getTextContent().trim());
      if (addin != null)
      {
        AddinManager.getAddinManager().registerAddin(addin, id);
        addin.initialize();
      }
    }
    for (Element c : children(ext, "registrations", "call"))
    {
      Class<?> k = load(c.getAttribute("class"));
      String arg = c.getTextContent().trim();
      if (k != null)
        invokeStatic(k, c.getAttribute("method"), arg.isEmpty() ? new String[0] : new String[] { arg });
    }
    for (Element p : children(ext, "settings-pages", "page"))
    {
      Class<?> page = load(p.getAttribute("class"));
      if (page != null)
        IdeSettings.registerUI(new Navigable(text(p, "label"), page));
    }
    for (Element m : children(ext, "menus", null))
      loadMenu(m);
    for (Element n : children(ext, "navigators", "navigator"))
    {
      NavigatorManager manager = navigator(n.getTextContent().trim());
      if (manager != null)
        _navigators.add(manager);
    }
  }

  private void loadMenu(Element m)
  {
    if ("init".equals(m.getLocalName()))
    {
      Class<?> c = load(m.getAttribute("class"));
      if (c != null)
        invokeStatic(c, "initMenu");
    }
    else if ("context-menu".equals(m.getLocalName()))
    {
      ContextMenuListener l = (ContextMenuListener) create(m.getAttribute("listener"));
      if (l == null)
        return;
      if (m.hasAttribute("navigator"))
      {
        NavigatorManager manager = navigator(m.getAttribute("navigator"));
        if (manager != null)
          manager.addContextMenuListener(l, null);
      }
      else if (m.hasAttribute("menu"))
      {
        Class<?> c = load(m.getAttribute("menu"));
        if (c != null)
          ((ContextMenu) invokeStatic(c, "getContextMenu")).addContextMenuListener(l);
      }
      else
        EditorManager.getEditorManager().getContextMenu().addContextMenuListener(l);
    }
    else if ("wizard".equals(m.getLocalName()))
    {
      Class<?> c = load(m.getAttribute("class"));
      // a wizard that is also an add-in is the add-in made above
      if (c != null)
        addWizard((Wizard) (Addin.class.isAssignableFrom(c) ? AddinManager.getAddinManager().getAddin(c)
                                                             : create(c.getName())), m.getAttribute("menu"));
    }
  }

  /** A menu item that runs the gallery wizard on the main window's context, when the wizard is available there. */
  private static void addWizard(final Wizard wizard, String menu)
  {
    Ide.getMenubar().add(new javax.swing.JMenuItem(new AbstractAction(wizard.getShortLabel() + "...")
    {
      public void actionPerformed(ActionEvent e)
      {
        Context context = Ide.getMainWindow().getContext();
        if (wizard.isAvailable(context))
          wizard.invoke(context);
        else
          JOptionPane.showMessageDialog(Ide.getMainWindow(), wizard.getToolTipText() + ": select where it applies first.",
                                        wizard.getShortLabel(), JOptionPane.INFORMATION_MESSAGE);
      }
    }), MenuManager.getJMenu(menu));
  }

  // ----- the manifest's values

  private String text(Element e, String attribute)
  {
    if (!e.hasAttribute(attribute))
      return null;
    String v = e.getAttribute(attribute);
    return v.startsWith("${") && v.endsWith("}") && _bundle != null ? _bundle.getString(v.substring(2, v.length() - 1)) : v;
  }

  private static Integer mnemonic(String s)
  {
    return s == null || s.isEmpty() ? null : Integer.valueOf(Character.toUpperCase(s.charAt(0)));
  }

  private static Icon icon(String path)
  {
    URL u = path == null ? null : IdeHost.class.getResource(path);
    return u == null ? null : new ImageIcon(u);
  }

  /** The child elements named so (any name when null), under the wrapper element when one is given. */
  private static List<Element> children(Element parent, String wrapper, String name)
  {
    List<Element> l = new ArrayList<Element>();
    for (Element w : children(parent, wrapper))
      l.addAll(children(w, name));
    return l;
  }

  private static List<Element> children(Element parent, String name)
  {
    List<Element> l = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (name == null || name.equals(n.getLocalName())))
        l.add((Element) n);
    return l;
  }

  // ----- the manifest's classes

  /** The class; null, said on standard error, when the build lacks it. */
  private static Class<?> load(String name)
  {
    try
    {
      return Class.forName(name.trim());
    }
    catch (ClassNotFoundException e)
    {
      System.err.println("not in the build, skipped: " + name);
      return null;
    }
  }

  /**
   * The instance of the class's static getInstance() when it declares one (a singleton), else a
   * new instance made with its no-argument constructor, which may be private to its package.
   */
  private static Object create(String name)
  {
    Class<?> c = load(name);
    if (c == null)
      return null;
    try
    {
      java.lang.reflect.Method m = c.getDeclaredMethod("getInstance");
      if (java.lang.reflect.Modifier.isStatic(m.getModifiers()) && c.isAssignableFrom(m.getReturnType()))
        return invokeStatic(c, "getInstance");
    }
    catch (NoSuchMethodException e)
    {
    }
    try
    {
      Constructor<?> k = c.getDeclaredConstructor();
      k.setAccessible(true);
      return k.newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("cannot create " + name, e);
    }
  }

  /** Calls the class's static method with the string arguments given (none or one). */
  private static Object invokeStatic(Class<?> c, String method, String... args)
  {
    try
    {
      Class<?>[] types = new Class<?>[args.length];
      java.util.Arrays.fill(types, String.class);
      java.lang.reflect.Method m = c.getDeclaredMethod(method, types);
      m.setAccessible(true);
      return m.invoke(null, (Object[]) args);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("cannot call " + c.getName() + "." + method, e);
    }
  }

  /** The navigator manager the class's getInstance() gives. */
  private static NavigatorManager navigator(String name)
  {
    Class<?> c = load(name);
    return c == null ? null : (NavigatorManager) invokeStatic(c, "getInstance");
  }
}

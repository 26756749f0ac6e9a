/*
 * Supplies shortcut entries for the IDE URL chooser. These are Desktop, Documents and My Documents
 * under the user's home directory, the script folder and, optionally, parent folders of recently
 * opened files. The home-folder entries are computed once and cached in a static list; the script
 * folder and recent locations are checked again on every call. A static listener on DBConfig
 * updates the cached script folder when "DEFAULTPATH" changes, and getScriptDir fills it lazily
 * until then. Only folders that exist, are directories and are not hidden become shortcuts.
 */
package oracle.dbtools.raptor.utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.cmd.FileOpenHistory;
import oracle.ide.dialogs.URLChooserShortcut;
import oracle.ide.dialogs.URLChooserShortcutProvider;
import oracle.ide.layout.URL2String;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.ModelUtil;

public class URLChooserShortcuts implements URLChooserShortcutProvider
{
    /**
     * Filled on the first getShortcuts call and never rebuilt, so a home folder created afterwards
     * is not picked up while the class stays loaded.
     */
    private static List<URLChooserShortcut> s_shortcuts = null;
    /**
     * Null until getScriptDir or the config listener resolves it.
     */
    private static URL                      s_scriptDir;

    static
    {
        // Registered once when the class loads. A DEFAULTPATH change of type 0 resolves the new
        // folder, and an empty value falls back to the "sql" folder under the user home, e.g. ""
        // gives <home>/sql/.
        DBConfig.getInstance().addStructureChangeListener(new StructureChangeListener()
        {
            @Override
            public void structureValuesChanged(StructureChangeEvent sce)
            {
                                String newScriptFolder = "";
                for (ChangeInfo ci : sce.getChangeDetails())
                {
                    if ("DEFAULTPATH".equals(ci.getPropertyLocalName()) && ci.getChangeType() == 0)
                    {
                        newScriptFolder =  ci.getNewValueAsString();
                        s_scriptDir = ModelUtil.hasLength(newScriptFolder)?URLFactory.newDirURL(newScriptFolder):
                                URLFactory.newDirURL(URLFactory.newDirURL(Ide.getTrueUserHomeDirectory()), "sql");
                    }
                }
            }
        });
    }
    
    /**
     * Adds a shortcut only when url passes isValidURL; a null icon falls back to folder.png.
     */
    private static void addIfExists(URL url, String name, Collection<URLChooserShortcut> urlChooserShortcuts, Icon icon)
    {
        if (isValidURL(url))
        {
            if (icon == null)
            {
                urlChooserShortcuts.add(new URLChooserShortcut(OracleIcons.getIcon("folder.png"), name, url));
            }
            else
            {
                urlChooserShortcuts.add(new URLChooserShortcut(icon, name, url));
            }
        }
    }
    
    private static boolean isValidURL(URL url)
    {
        return URLFileSystem.exists(url) && URLFileSystem.isDirectory(url) && ! URLFileSystem.isHidden(url);
    }
    
    /**
     * Applies the same rule as the config listener, so both paths yield the same folder for the
     * same setting.
     */
    private static URL getScriptDir()
    {
        if (s_scriptDir == null)
        {
            String defaultScriptFolder = DBConfig.getInstance().getString("DEFAULTPATH");
            s_scriptDir = ModelUtil.hasLength(defaultScriptFolder)?URLFactory.newDirURL(defaultScriptFolder):
                URLFactory.newDirURL(URLFactory.newDirURL(Ide.getTrueUserHomeDirectory()), "sql");
        }
        return s_scriptDir;
    }
    
    /**
     * Builds a fresh list on each call, so callers can change it without touching the cache. The
     * order is cached home folders, then the script folder, then recent folders.
     */
    public static Collection<URLChooserShortcut> getShortcuts(boolean addRecent)
    {
        Collection<URLChooserShortcut> urlChooserShortcuts = new ArrayList<URLChooserShortcut>();
        
        if (s_shortcuts == null)
        {
            s_shortcuts = new ArrayList<URLChooserShortcut>();
            URL dir = URLFactory.newDirURL(Ide.getTrueUserHomeDirectory());
            addIfExists( URLFactory.newDirURL(dir, "Desktop"),           UtilsResources.get(UtilsResources.DESKTOP),            s_shortcuts,  RaptorImagesArb.getIcon(RaptorImagesArb.DESKTOP));
            addIfExists( URLFactory.newDirURL(dir, "Documents"),         UtilsResources.get(UtilsResources.DOCUMENTS),          s_shortcuts,  RaptorImagesArb.getIcon(RaptorImagesArb.MY_DOCUMENTS));
            addIfExists( URLFactory.newDirURL(dir, "My Documents"),      UtilsResources.get(UtilsResources.MY_DOCUMENTS),       s_shortcuts,  RaptorImagesArb.getIcon(RaptorImagesArb.MY_DOCUMENTS));
        }
        // The script folder is checked on every call, so it appears as soon as it exists even if
        // it was missing on the first call.
        urlChooserShortcuts.addAll(s_shortcuts);

        // null icon => folder.png is used
        addIfExists(getScriptDir(),  UtilsResources.get(UtilsResources.SQL),      urlChooserShortcuts, null);
        if (addRecent)
        {
            // add shortcuts for each of the most-recently used locations
            Set<URL> urls = new HashSet<URL>();
    
            // History entries are walked from last to first, and files that no longer exist are
            // skipped. The urls set keeps each parent folder once, so two files in the same folder
            // give one shortcut, named after that folder.
            String[] files = FileOpenHistory.getInstance().getFileHistory();
            for (int i = files.length - 1; i >= 0; i--)
            {
                URL fileURL = URL2String.toURL(files[i]);
                if (URLFileSystem.exists(fileURL))
                {
                    URL dir = URLFileSystem.getParent(fileURL);
                    if (!urls.contains(dir))
                    {
                        urls.add(dir);
                        addIfExists(dir, URLFileSystem.getName(dir), urlChooserShortcuts, null);
                    }
                }
            }
        }

        
        return urlChooserShortcuts;
    }
    
    /**
     * The context is not used.
     */
    @Override
    public Collection<URLChooserShortcut> createShortcuts(Context context)
    {
        // recent locations are always included
        return getShortcuts(true);
    }
}

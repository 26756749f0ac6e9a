/*
 * Adds PL/SQL error and warning highlighting to code editors. initialize() builds a red error
 * style and a yellow warning style, ties each to an overview-margin category, and registers a
 * factory. For PL/SQL nodes the factory creates a highlight plugin and a tooltip plugin fed by it.
 * The styles are static and read by HighlightEditorPlugin through the getters, so initialize()
 * must run before any highlighting or the getters return null.
 */
package oracle.dbtools.raptor.phighlight;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.javatools.editor.FileOverviewMargin;
import oracle.javatools.editor.highlight.HighlightStyle;

public class HighlightAddin implements Addin {
    private static HighlightStyle _errorHighlightStyle;
    private static HighlightStyle _warningHighlightStyle;
    /**
     * These category keys link the margin colours set here to the marks that HighlightEditorPlugin
     * clears and adds under the same names.
     */
    final static String ERROR_CATEGORY = "PLSQLERROR";
    final static String WARNING_CATEGORY = "PLSQLWARNING";
    /**
     * Holds the tooltip plugin from the most recent factory call that matched a PL/SQL node; each
     * such call replaces it.
     */
    public TooltipPlugin ttPlugin;

    public void initialize() {
        // The style id is the class name plus "-E" (or "-W" below), which keeps the two styles
        // distinct.
        _errorHighlightStyle =
            CodeEditor.createHighlightStyle(getClass().getName() + "-E",
                                            "PLSQL Errors", 50, null, null,
                                            0,
                                            4,
                                            Color.RED);
        _warningHighlightStyle =
                CodeEditor.createHighlightStyle(getClass().getName() + "-W",
                                                "PLSQL Warnings", 50, null, null,
                                                0,
                                                4,
                                                new Color(240,240,0));
        FileOverviewMargin.setMarkColor(ERROR_CATEGORY,
                                        _errorHighlightStyle);
        FileOverviewMargin.setMarkColor(WARNING_CATEGORY,
                                        _warningHighlightStyle);
        // The factory is called for each editor context; contexts whose node is not a PlSqlNode
        // get an empty list, so no plugins.
        CodeEditor.registerFactory(new EditorPluginsFactory() {
                public List createPlugins(final Context context) {
                    List list = new ArrayList();
                    if (context.getNode() instanceof PlSqlNode) {
                        HighlightEditorPlugin hlp = new HighlightEditorPlugin();
                        list.add(hlp);
                        ttPlugin = new TooltipPlugin();
                        list.add(ttPlugin);
                        // The tooltip plugin asks the highlight plugin for text at the hovered
                        // offset, so both must be created together for the same editor.
                        ttPlugin.addTooltip(hlp);
                    }
                    
                    return list;
                }
            });
    }

    public static HighlightStyle getErrorHighlightStyle() {
        return _errorHighlightStyle;
    }

    public static HighlightStyle getWarningHighlightStyle() {
        return _warningHighlightStyle;
    }
}

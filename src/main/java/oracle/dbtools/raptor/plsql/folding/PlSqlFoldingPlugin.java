/*
 * Connects PL/SQL folding to an editor pane, with the plugin serving as its own provider. Each
 * pane gets a PlSqlFoldingModel fed by the node's background parser, and document edits are passed
 * to that model so block offsets follow the text. The popup menu expands or collapses blocks by
 * grammar type, and the object type of the node decides which entries appear. A package
 * specification gets declaration-item entries. Other package types get body and compilation-unit
 * entries. Any type other than a specification also gets statement entries.
 */
package oracle.dbtools.raptor.plsql.folding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.dbtools.raptor.plsql.folding.PlSqlFoldingModel.TypedFoldingBlock;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.folding.CodeFoldingProvider;
import oracle.javatools.icons.OracleIcons;

public class PlSqlFoldingPlugin extends AbstractCodeFoldingPlugin implements CodeFoldingProvider {
    
    public PlSqlFoldingPlugin(PlSqlNode node) {
        super();
        // Every model this plugin creates shares this one parser from the node.
        this.parser = node.parser;
        this.node = node;
    }
    
    PlSqlNode node;
    
    BackgroundParser parser;
    
    protected CodeFoldingProvider createProvider() {
        return this;
    }
    
    public CodeFoldingModel createModel(BasicEditorPane editor) {
        BasicDocument doc = (BasicDocument) editor.getDocument();
        // Each editor pane gets its own model, which also registers itself as a listener on the
        // shared parser.
        return new PlSqlFoldingModel(doc, parser);
    }
    
    public JPopupMenu getPopupMenu() {
        JPopupMenu m = new JPopupMenu();
        // A file opened from disk has no database object; its type is the node's (none for a file).
        String type = node.getNodeInstance() == null ? String.valueOf(node.getProperty("TYPE"))
                : ((DatabaseObject) node.getNodeInstance().getDescriptor()).getType();
        // Only the exact type counts as a specification; types that merely begin with PACKAGE get
        // the body and compilation-unit entries instead.
        final boolean isPkg = type.equals("PACKAGE");
        if (type.startsWith("PACKAGE")) {
            JMenuItem menu1 = new JMenuItem("Expand procedure declarations/bodies", 
                           OracleIcons.getIcon("expandall.png"));
            m.add(menu1);
            menu1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PlSqlFoldingModel model = (PlSqlFoldingModel) getModel();
                    // The menu actions reach blocks through descendants, which covers every block
                    // in the current tree, including the root.
                    List<TypedFoldingBlock> lst = ((TypedFoldingBlock) model.getRoot()).descendants();
                    for (TypedFoldingBlock b: lst) {
                        if (!isPkg && b.type==model.body||
                            !isPkg && b.type==model.compilation||
                             isPkg && b.type==model.basic_decl_item)
                            b.setExpanded(true);
                    }
                    // Refreshes the view after the expanded flags change; the block tree itself is
                    // left as it is.
                    model.reload();
                }
            });
            JMenuItem menu2 = new JMenuItem("Collapse procedure declarations/bodies", 
                                            OracleIcons.getIcon("collapseall.png"));
            m.add(menu2);
            menu2.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PlSqlFoldingModel model = (PlSqlFoldingModel) getModel();
                    List<TypedFoldingBlock> lst = ((TypedFoldingBlock) model.getRoot()).descendants();
                    for (TypedFoldingBlock b: lst) {
                        if (!isPkg && b.type==model.body||
                            !isPkg && b.type==model.compilation||
                             isPkg && b.type==model.basic_decl_item)
                            b.setExpanded(false);
                    }
                    model.reload();
            }
            });
            }
        // Statement entries act on declaration items as well as statements.
        if (!isPkg) {
            JMenuItem menu1 = new JMenuItem("Expand statements", 
                           OracleIcons.getIcon("expandall.png"));
            m.add(menu1);
            menu1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PlSqlFoldingModel model = (PlSqlFoldingModel) getModel();
                    List<TypedFoldingBlock> lst = ((TypedFoldingBlock) model.getRoot()).descendants();
                    for (TypedFoldingBlock b: lst) {
                        if (b.type==model.basic_decl_item||b.type==model.stmt)
                        b.setExpanded(true);
                    }
                    model.reload();
                }
            });
            JMenuItem menu2 = new JMenuItem("Collapse statements", 
                                            OracleIcons.getIcon("collapseall.png"));
            m.add(menu2);
            menu2.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PlSqlFoldingModel model = (PlSqlFoldingModel) getModel();
                    List<TypedFoldingBlock> lst = ((TypedFoldingBlock) model.getRoot()).descendants();
                    for (TypedFoldingBlock b: lst) {
                        if (b.type==model.basic_decl_item||b.type==model.stmt)
                        b.setExpanded(false);
                    }
                    model.reload();
            }
            });
            }
        return m;
    }

    /**
     * Time of the last edit event, shared by inserts and removals.
     */
    private long lastUpdate = -1;

    public void insertUpdate(CodeFoldingModel codeFoldingModel, int i, int i1) {
        PlSqlFoldingModel m = (PlSqlFoldingModel) codeFoldingModel;
        // Offsets are shifted only on the first edit after more than 500 ms without one. Edits
        // that come faster are not applied to the blocks here, because lastUpdate is refreshed on
        // every call.
        if (System.currentTimeMillis()-lastUpdate>500)
            m.reload(i, i1);
        lastUpdate = System.currentTimeMillis();
    }

    public void removeUpdate(CodeFoldingModel codeFoldingModel, int i, int i1) {
        PlSqlFoldingModel m = (PlSqlFoldingModel) codeFoldingModel;
        if (System.currentTimeMillis()-lastUpdate>500)
            m.reload(i, -i1);
        lastUpdate = System.currentTimeMillis();
    }
}

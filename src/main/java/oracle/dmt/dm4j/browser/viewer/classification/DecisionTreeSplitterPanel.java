/*
 * Builds a vertical split pane with a decision tree panel on top and a node detail pane below. The
 * constructor stores the model and starting node, then jbInit creates one graph that every detail
 * pane draws into. The tree panel is given this pane as its owner. loadDetailPane swaps in a
 * detail pane for another node, reusing the same graph and keeping the divider where it was. The
 * divider is placed at 60% only on the first layout.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.Locale;

import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.JSplitPane;

import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

public class DecisionTreeSplitterPanel extends javax.swing.JSplitPane {

    private DecisionTreePanel       m_treePanel     = null;
    private TreeNodeDetailPane      m_detailPane    = null;
    private ClassificationModel     m_model         = null;
    private TreeNode                m_treeNode      = null;
    private Graph                   m_graph         = null;

    /**
     * Makes doLayout apply the 60% divider just once, so later layouts leave any position the user
     * chose.
     */
    private boolean firstTimeLoad = true;
            
    public DecisionTreeSplitterPanel(ClassificationModel model, TreeNode treeNode) {
        try 
        {
            m_model    = model;
            m_treeNode = treeNode;            
            jbInit();
        }
        catch(Exception e) 
        {
            e.printStackTrace();
        }        
    }
    
    /**
     * Returns the help id to use for this panel.
     */
    public String getHelpId() {
        return "TREE_MODEL";
    }     
    
    private void jbInit() throws Exception 
    {
        setOrientation(JSplitPane.VERTICAL_SPLIT);

        if (null == m_graph)
        {
            //set up the graph
            DefaultErrorHandler gEH = new DefaultErrorHandler();
            gEH.setDebugMode(0);
            m_graph = new Graph(gEH);
            m_graph.setLocale(Locale.getDefault());
            m_graph.setGraphType(17);
            m_graph.setAutoLayout(2);
            m_graph.getPFJ().setDisplay(m_graph.getPFJ().getLegendArea(), false);
        }

        // The tree panel receives this split pane, and the detail pane receives the shared
        // m_graph, which each replacement detail pane reuses as well.
        m_treePanel  = new DecisionTreePanel(this, m_model);
        m_detailPane = new TreeNodeDetailPane(m_model, m_treeNode, m_graph);

        this.setTopComponent(m_treePanel); 
        this.setBottomComponent(m_detailPane);     
   }

    /**
     * On the first layout, places the divider at 60% of the pane after the
     * sub-components have been laid out.
     */
    @Override
    public void doLayout()   
    {
        super.doLayout();

        if (firstTimeLoad) 
        {
            firstTimeLoad = false;
            // A proportional location only takes effect once the split pane has a real size, which
            // is why it is set after super.doLayout and not in jbInit.
            setDividerLocation(0.6);
        }            
    }        
    
    public void loadDetailPane(TreeNode treeNode) 
    {
        // Get the current divider location
        int location = getDividerLocation();

        // The location is read before the bottom component is replaced and written back
        // afterwards, so the user's split survives the swap.
        m_detailPane = new TreeNodeDetailPane(m_model, treeNode, m_graph);        
        this.setBottomComponent(m_detailPane);
        
        // Now reset the divider location
        setDividerLocation(location);        
    }
}

/*
 * Builds a sort dialog around one of two panels and exposes the panel's choices to the caller. The
 * short constructor shows a SortPanel for clustering rules. The long one shows an ARSortPanel,
 * which also carries association-rule filters such as rule count, minimum support and confidence,
 * and attribute lists. Both constructors first go through the three-argument constructor, then
 * pass the panel, a size and a help id to DialogUtilities.displayDialog. The getters read back
 * from whichever panel was built.
 */
package oracle.dmt.dm4j.browser.viewer.sort;

import java.awt.Dimension;
import java.util.Vector;

import javax.datamining.association.AssociationModel;
import javax.datamining.association.RuleProperty;
import javax.swing.JFrame;

import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;

public class SortDialog extends DM4JDialog 
{
    /**
     * Viewer kind values; the constructors pass their viewer argument on to the panel unchanged.
     */
    public static int AR = 1;
    public static int CLUSTER = 2;

    /**
     * Width shared by both layouts; the association layout is taller (ARHEIGHT) than the
     * clustering one (HEIGHT).
     */
    private static int WIDTH = 400;
    private static int ARHEIGHT = 580;
    private static int HEIGHT = 320;

    private GriddedPanel m_panel;

    public SortDialog(JFrame parent, int viewer, String title, 
                      RuleProperty[] sortCriteria, Boolean[] sortOrders)
        throws Exception
    {
        this(parent, title, 7);

        // m_panel is kept so the getters can later read the user's choices from the same panel
        // that was displayed.
        m_panel = new SortPanel(this, 
                                viewer, 
                                sortCriteria, 
                                sortOrders);

        DialogUtilities.displayDialog(this, m_panel, 
                                      new Dimension(WIDTH, HEIGHT),
                                      "dm4j_sort_clus_rules_html");
    }


    public SortDialog(JFrame parent, 
                      AssociationModel model,
                      Integer numberOfRules,
                      Double minSupport,
                      Double minConfidence, 
                      boolean isMinSupport,
                      boolean isMinConfidence,
                      Object[] attributeBetween,
                      Object[] attributeAnd,
                      int viewer, String title, 
                      RuleProperty[] sortCriteria, Boolean[] sortOrders,
                      Vector betweenItems,
                      Vector andItems,
                      String clientProperty)
        throws Exception
    {
        this(parent, title, 7);

        // Every filter value and item vector is forwarded unchanged, so the panel starts from the
        // caller's current settings.
        m_panel = new ARSortPanel(this,
                                  model,
                                  numberOfRules, 
                                  minSupport, 
                                  minConfidence, 
                                  isMinSupport,
                                  isMinConfidence, 
                                  attributeBetween, 
                                  attributeAnd, 
                                  viewer, 
                                  sortCriteria, 
                                  sortOrders,
                                  betweenItems,
                                  andItems,
                                  clientProperty);

        DialogUtilities.displayDialog(this, m_panel, 
                                      new Dimension(WIDTH, ARHEIGHT),
                                      "dm4j_association_rules_get_rules_html");
    }
    
    /**
     * Both other constructors start here. On its own it only passes parent, title and type to
     * DM4JDialog and leaves m_panel null, so getSortCriteria and getSortCriteriaOrder then return
     * null and the association getters throw.
     */
    public SortDialog(JFrame parent, String title, int type)
    {
        super(parent, title, type);
    }

    
    /**
     * Delegates by the panel's runtime type, and returns null when neither panel type was built.
     */
    public RuleProperty[] getSortCriteria() 
    {
        if (m_panel instanceof SortPanel)
            return ((SortPanel)m_panel).getSortCriteria();
        else if (m_panel instanceof ARSortPanel)
            return ((ARSortPanel)m_panel).getSortCriteria();
        else
            return null;
    }

    /**
     * Returns the per-criterion ascending/descending flags in the same form the constructors
     * accept as sortOrders.
     */
    public Boolean[] getSortCriteriaOrder()
    {
        if (m_panel instanceof SortPanel)
            return ((SortPanel)m_panel).getSortCriteriaOrder();
        else if (m_panel instanceof ARSortPanel)
            return ((ARSortPanel)m_panel).getSortCriteriaOrder();
        else
            return null;
    }

    /**
     * Valid only for the association layout: with a SortPanel or no panel it throws an Exception
     * with no message, as does every association getter below.
     */
    public int getNumberofRules()
        throws Exception
    {
        if (!(m_panel instanceof ARSortPanel))
            throw new Exception();
        else
            return ((ARSortPanel)m_panel).getNumberofRules();
    }

    public double getMinConfidence()
        throws Exception
    {
        if (!(m_panel instanceof ARSortPanel))
            throw new Exception();
        else
            return ((ARSortPanel)m_panel).getMinConfidence();
    }

    public double getMinSupport()
        throws Exception
    {
        if (!(m_panel instanceof ARSortPanel))
            throw new Exception();
        else
            return ((ARSortPanel)m_panel).getMinSupport();
    }

    public Object[] getAttributeBetween()
        throws Exception
    {
        if (!(m_panel instanceof ARSortPanel))
            throw new Exception();
        else
            return ((ARSortPanel)m_panel).getAttributeBetween();
    }

    public Object[] getAttributeAnd()
        throws Exception
    {
        if (!(m_panel instanceof ARSortPanel))
            throw new Exception();
        else
            return ((ARSortPanel)m_panel).getAttributeAnd();
    }

    public boolean isMinSupport()
        throws Exception
    {
        if (!(m_panel instanceof ARSortPanel))
            throw new Exception();
        else
            return ((ARSortPanel)m_panel).isMinSupport();
    }

    public boolean isMinConfidence()
        throws Exception
    {
        if (!(m_panel instanceof ARSortPanel))
            throw new Exception();
        else
            return ((ARSortPanel)m_panel).isMinConfidence();
    }
    
    
}

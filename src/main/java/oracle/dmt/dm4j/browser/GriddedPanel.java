package oracle.dmt.dm4j.browser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
* Class to implement page utilities for setting component sizes in page
* Also handles online help.
*
*/
public class GriddedPanel extends JPanel {

  public final static Insets TOPLABELITEMINSETS =
    new Insets(10,5, 0,5);

  public final static Insets MIDLABELITEMINSETS=
    new Insets(0, 5, 0, 10);

  public final static Insets MIDINDENTEDLABELITEMINSETS =
    new Insets(0, 15, 0, 10);

  public final static Insets INSTRUCTIONALLABELITEMINSETS=
    new Insets(10, 5, 10, 5);

  public final static Insets LASTINGROUP=
    new Insets(0,5, 10, 5);


  public final static Insets TOPVALUEITEMINSETS=
    new Insets(10, 0, 0, 5);

  public final static Insets MIDVALUEITEMINSETS=
    new Insets(0 , 0, 0,5);

  public final static Insets MIDINDENTEDEDITLABELITEMINSETS=
    new Insets(6, 15, 0, 10);

  public final static Insets MIDEDITLABELITEMINSETS=
    new Insets(6, 5, 0, 10);

  public final static Insets MIDEDITVALUEITEMINSETS=
    new Insets(3 , 0, 0,5);

  // Default controls for adding components to the grid.
  private GridBagConstraints constraints = new GridBagConstraints();

  // set the anchor to northwest by default.
  public GriddedPanel()
  {
    // The constraints object is shared by every add call below. GridBagLayout stores its own copy
    // on add, so later changes do not move components that were already added.
    super(new GridBagLayout());
    constraints.anchor = GridBagConstraints.NORTHWEST;
    
    // A null help id leaves the action with nothing to do. Any failure from the help manager is
    // reported through showHelpError against this panel and does not reach the caller.
    AbstractAction a = new AbstractAction() {
      public void actionPerformed(ActionEvent ev) {
        String topicId = getHelpId();
        if (topicId != null)
        {
          try
          {
            BrowserFrame.getCSHManager().showTopic(topicId);
          }
          catch(Exception ex)
          {
            BrowserFrame.showHelpError(GriddedPanel.this);
          }
        }
      }
    };
  }
  
  /**
  * Called to get the Help Id of the dialog help button
  */
  public String getHelpId() {
    // Subclasses override this to point at their own topic. Returning null turns the help action
    // into a no-op.
    return "dm4j_introduction_html";
  }
  
  /**
   * Adds a single-cell component at its preferred size, anchored to the north-west, with no
   * weight.
   */
  public void addComponent( JComponent comp, Insets insets, int y, int x )
  {
    addComponent(comp, insets, y, x, 1, 1,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);
  }

  public void addComponent( JComponent comp, Insets insets,
    int y, int x, int width, int height )
  {
    addComponent( comp, insets, y, x, width, height,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE );
  }

  public void addAnchoredComponent( JComponent comp, Insets insets,
    int y, int x, int anchor )
  {
    addComponent( comp, insets, y, x, 1, 1, anchor,
      GridBagConstraints.NONE);
  }

  public void addAnchoredComponent( JComponent comp, Insets insets,
    int y, int x, int width, int height, int anchor )
  {
    addComponent( comp, insets, y, x, width, height, anchor,
      GridBagConstraints.NONE);
  }

  public void addFilledComponent( JComponent comp, Insets insets,
    int y, int x )
  {
    addComponent(comp, insets, y, x, 1, 1, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL);
  }

  public void addFilledComponent( JComponent comp, Insets insets,
    int y, int x, int fill )
  {
    addComponent( comp, insets, y, x, 1, 1,
      GridBagConstraints.NORTHWEST, fill );
  }

  public void addFilledComponent( JComponent comp, Insets insets,
    int y, int x, int width, int height, int fill )
  {
    addComponent(comp, insets, y, x, width, height,
      GridBagConstraints.NORTHWEST, fill);
  }

  /**
   * Every overload ends up here. Weight comes only from the span: width 3 gives weightx 0.3, and a
   * span of 1 gives 0. This makes wider components take more of the spare space. Fill decides
   * which of the two weights is applied, and NONE gives none.
   */
  public void addComponent( JComponent comp, Insets insets,
    int y, int x, int width, int height, int anchor, int fill )
  {
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = width;
    constraints.gridheight = height;
    constraints.anchor = anchor ;
    constraints.insets = insets;
    double xweight = 0;
    double yweight = 0;

    // A one-cell span stays at weight 0, so single columns never grow.
    if (width > 1)
    {
      xweight = width / 10.0;
    }

    if (height > 1) {
      yweight = height / 10.0;
    }
    switch (fill)
    {
      case GridBagConstraints.NONE:
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        break;
      case  GridBagConstraints.BOTH:
        constraints.weightx = xweight ;
        constraints.weighty = yweight;
        break;
      case GridBagConstraints.HORIZONTAL:
        constraints.weightx = xweight ;
        constraints.weighty = 0.0;
        break;
      case GridBagConstraints.VERTICAL:
        constraints.weighty = yweight;
        constraints.weightx = 0.0;
        break;
    }
    // Fill is set after the weights, but both are read together only when add runs.
    constraints.fill = fill ;
    add(comp, constraints );
  }

  /**
   * Like addComponent, but the caller chooses the weights. Even so, a weight only takes effect
   * along a direction the fill allows, so weighty is ignored for HORIZONTAL.
   */
  public void addWeightedComponent( JComponent comp,
    Insets insets, int y, int x, int width, int height,
    int anchor, int fill, double xweight, double yweight )
  {
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = width;
    constraints.gridheight = height;
    constraints.anchor = anchor ;
    constraints.insets = insets;
    switch (fill)
    {
      case GridBagConstraints.NONE:
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        break;
      case GridBagConstraints.BOTH:
        constraints.weightx = xweight ;
        constraints.weighty = yweight;
        break;
      case GridBagConstraints.HORIZONTAL:
        constraints.weightx = xweight ;
        constraints.weighty = 0.0;
        break;
      case GridBagConstraints.VERTICAL:
        constraints.weighty = yweight;
        constraints.weightx = 0.0;
        break;
    }
    constraints.fill = fill ;
    add(comp, constraints );
  }

  /**
   * Gives every button the same fixed size, used as both preferred and minimum, along with a tight
   * margin so labels fit. Under Motif the height grows by half to suit its thicker borders: 25
   * becomes 37, because intValue drops the .5.
   */
  public static void setPreferredSize(JButton[] buttons, int width, int height)
  {
    // Determine if the look and feel is motif and increase size if true
    String laf = UIManager.getLookAndFeel().getID();
    if (laf.equals("Motif"))
    {
      height = new Double(height*1.5).intValue();
    }
    Dimension dim = new Dimension(width, height);
    Insets margins = new Insets(2, 4, 2, 4);

    for(int i=0; i<buttons.length; i++)
    {
      buttons[i].setPreferredSize(dim);
      buttons[i].setMinimumSize(dim);
      buttons[i].setMargin(margins);
    }
  }

  /**
   * Sets only the preferred size. Minimum and maximum are left to each component.
   */
  public static void setPreferredSize(JComponent[] comps, int width, int height)
  {
    Dimension dim = new Dimension(width, height);
    for(int i=0; i<comps.length; i++)
    {
      comps[i].setPreferredSize(dim);
    }
  }
  
  /**
  * The right insets for mid-level buttons that are in the 2nd or higher
  * to the rightmost position
  */
  public final static Insets DIALOG_BOTTOM_MID_BUTTONS =
    new Insets(10, 5, 5, 5);
  
  /**
  * The right insets for mid-level leftmost position
  */
  public final static Insets DIALOG_BOTTOM_LEFTMOST_BUTTON =
    new Insets(10, 15, 5, 5);
  
  /**
  * The right insets for mid-level rightmost position
  */
  public final static Insets DIALOG_BOTTOM_RIGHTMOST_BUTTON =
    new Insets(10, 5, 5, 15);
  
  /**
  * Insets for description text at top of panel
  */
  public final static Insets TOP_DESC = new Insets(10, 10, 19, 10);
  
  /**
  * Insets for labels in 1st column
  */
  public final static Insets COL1_LABEL = new Insets(5, 10, 0, 0);
  
  /**
  * Insets for indented labels in 1st column
  */
  public final static Insets COL1_INDENTED1_LABEL = new Insets(5, 29, 0, 0);
  
  /**
  * Insets for labels in 2nd column
  */
  public final static Insets COL2_LABEL = new Insets(5, 24, 0, 0);

  /**
  * Insets for value items
  */
  public final static Insets COL_VALUE = new Insets(5, 12, 0, 0);
  
  /**
  * Insets for value items to use when there is text after the control
  */
  public final static Insets COL_VALUE_BOTTOM_HINT = new Insets(3, 12, 0, 0);
  
  /**
  * Insets for subheading items
  */
  public final static Insets COL1_SUBHEAD = new Insets(15, 10, 0, 0);
  
  /**
  * Insets for View Selector in 1st column
  */
  public final static Insets COL1_CONTROL = new Insets(5, 10, 0, 0);
  
  /**
  * Insets for View Selector in 2nd column
  */
  public final static Insets COL2_CONTROL = new Insets(5, 24, 0, 0);
  
  /**
  * Insets for indented control
  */
  public final static Insets COL1_INDENTED1_CONTROL = new Insets(5, 29, 0, 0);
  
  /**
  * Insets for indented control
  */
  public final static Insets COL1_INDENTED2_CONTROL = new Insets(5, 53, 0, 0);
  
  /**
  * Insets for related controls that are side by side, e.g. checkbox and
  * browse button
  */
  public final static Insets SIDE_RELATED_CONTROL = new Insets(5, 12, 0, 0);
  
  /**
  * Insets for related controls that are stacked on top of each other
  */
  public final static Insets BOTTOM_RELATED_CONTROL = new Insets(10, 0, 0, 10);

  private static final int C_HORZ = GridBagConstraints.HORIZONTAL;
  private static final int C_NONE = GridBagConstraints.NONE;
  private static final int C_NORTHWEST = GridBagConstraints.NORTHWEST;
  private static final int C_WIDTH = 1;
  private static final int C_HEIGHT = 1;

  /**
  * the height of a text item
  */
  public static final int TEXT_HEIGHT = 20;
  
  /**
  * the height of a button
  */
  public static final int BUTTON_HEIGHT = 25;
  
  /**
  * the preferred text length in DB
  */
  public static final int TEXT_DB_LENGTH = 260;
  
}

/*
 * Lets the user move items between an available list and a selected list inside an
 * AttributeSelectionDialog, then reports both lists once OK is accepted. The constructor stores
 * the initial arrays, the master item vector and the dialog. jbInit then lays out the description,
 * the two lists and four shuttle buttons, registers a listener on the dialog's actions and fills
 * the lists. The shuttle buttons rewrite the two DefaultListModels, with m_allAvailableItems as
 * the master list. On an "ok" action, validateSize caps the selection at 1000; if it passes, both
 * models are copied into the arrays the getters return and isOk becomes true.
 */
package oracle.dmt.dm4j.browser.viewer.sort;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;

/**
 * This class displays the attribute Selection Panel.
 *
*/
public class AttributeSelectionPanel extends GriddedPanel
{
    /**
     * Static, so every instance shares it, and each jbInit call replaces it.
     */
    private static DM4JListResourceBundle res;
    AttributeSelectionDialog m_parentDialog;
    /**
     * Set true only after an OK that passes validateSize, and false on cancel.
     */
    boolean m_isOk = false;
    /**
     * Holds the caller's initial array until a validated OK replaces it with a snapshot of the
     * list model; the getters return these fields.
     */
    Object [] m_unSelectedAttributes = null;
    Object [] m_selectedAttributes = null;

    MultiLineLabel mlblStepDescription = new MultiLineLabel();
    /**
     * Backing models for the two lists; loadDefaultValues fills them first and then attaches them
     * to the lists.
     */
    DefaultListModel availableAttributesModel = new DefaultListModel();
    JList availableList = new JList();
    JScrollPane availableScrollPane = new JScrollPane(availableList);
    DefaultListModel selectedAttributesModel = new DefaultListModel();
    JList selectedList = new JList();
    JScrollPane selectedScrollPane = new JScrollPane(selectedList);
    JButton addSelected = new JButton();
    JButton removeSelected = new JButton();
    JButton addAll = new JButton();
    JButton removeAll = new JButton();
    JLabel lblFiller = new JLabel();
    /**
     * Master list used to rebuild the source list after a move and to fill the target on move-all;
     * when it is null, those lists end up empty.
     */
    private Vector m_allAvailableItems;

    /**
     * Construct an AttributeSelectionPanel
     * @param parentDialog the dialog that holds this panel
     * @param allAvailableItems all items that can be selected
     * @param unSelectedAttributes items initially shown as available
     * @param selectedAttributes items initially shown as selected
     */
    public AttributeSelectionPanel(AttributeSelectionDialog parentDialog,
                                   Vector allAvailableItems,
                                   Object[] unSelectedAttributes,
                                   Object[] selectedAttributes
                                   )

       throws Exception
    {
        try
        {
            m_parentDialog = parentDialog;
            m_unSelectedAttributes =  unSelectedAttributes;
            m_selectedAttributes = selectedAttributes;
            m_allAvailableItems = allAvailableItems;
            // The fields must be set first, because jbInit uses m_parentDialog for focus and
            // listeners, and its last step, loadDefaultValues, reads the initial arrays.
            jbInit();
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * Load the panel and set up the components
     */
    private void jbInit() throws Exception
    {
        res = BrowserUtils.getBundleInstance();
        int row = 0; // first row of grid

        final String STEP_DESCRIPTION = DM4JResourceUtilities.getUIString("COMMON_SELECT_ITEMS_DESCRIPTION");

        mlblStepDescription.setText(STEP_DESCRIPTION);
        mlblStepDescription.setPreferredRows(1);
        mlblStepDescription.setMinimumRows(1);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

        // The description spans the top row; row++ leaves row at 1 for the three palettes added
        // later.
        addFilledComponent(mlblStepDescription,
                           TOPLABELITEMINSETS,
                           row++, // first row of grid
                           0,  // start at first column of grid
                           5,  // span 5 grid columns
                           1,  // occupy 1 grid row
                           GridBagConstraints.BOTH);

        // Multiple-interval selection lets one shuttle click move several non-adjacent items.
        this.availableList.setSelectionMode(
                    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.availableList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent e )
            {
                int[] selectedIndexes = availableList.getSelectedIndices();
                boolean hasSelectedValues = selectedIndexes != null & selectedIndexes.length > 0;
            }
        });

        m_parentDialog.setInitialFocus(availableList);
        GriddedPanel addRemoveButtonsPalette = new GriddedPanel();
        GriddedPanel availableAttributesPalette = new GriddedPanel();
        GriddedPanel selectedAttributesPalette = new GriddedPanel();

        JLabel lblAvailable = new JLabel(DM4JResourceUtilities.getUIString("COMMON_AVAILABLE_ITEMS"));

          // The label is tied to the scroll pane, and its text is reused as the pane's tool tip.
          lblAvailable.setLabelFor(availableScrollPane);

        availableScrollPane.setToolTipText(lblAvailable.getText());
        availableAttributesPalette.addFilledComponent(
            lblAvailable,
            MIDLABELITEMINSETS,
            0,
            0,
            2);

        // The label sits on grid row 0; the list goes below it, from row 1, spanning 2 columns and
        // 9 rows and filling both ways.
        availableAttributesPalette.addFilledComponent(
            availableScrollPane,
            MIDLABELITEMINSETS,
            1,
            0,
            2,
            9,
            GridBagConstraints.BOTH);

        JLabel lblSelected = new JLabel(DM4JResourceUtilities.getUIString("COMMON_SELECTED_ITEMS"));
        lblSelected.setLabelFor(selectedScrollPane);
        selectedScrollPane.setToolTipText(lblSelected.getText());

            addSelected.setIcon(
                IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/ShuttleRight.gif"));
            // The right-arrow button moves the highlighted available items into the selected list;
            // the left-arrow button below moves them back.
            addSelected.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnAddSelected_actionPerformed();
                }
            });

            removeSelected.setIcon(
                IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/ShuttleLeft.gif"));
            removeSelected.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnRemoveSelected_actionPerformed();
                }
            });

            addAll.setIcon(
                IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/ShuttleRightAll.gif"));
            // The all-items buttons ignore the current highlight and rebuild both lists from the
            // master list.
            addAll.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnAddAll_actionPerformed();
                }
            });

            removeAll.setIcon(
                IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/ShuttleLeftAll.gif"));
            removeAll.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnRemoveAll_actionPerformed();
                }
            });


            // Empty filler labels above (rows 0 to 2) and below (rows 7 and 8) stretch vertically,
            // so the four buttons in rows 3 to 6 sit between them rather than at the top.
            addRemoveButtonsPalette.addFilledComponent(
                new JLabel(),
                new Insets(0,0,0,0),
                0,
                0,
                1,
                3,
                GridBagConstraints.VERTICAL
                );

            // The first button has no top inset; each following button sits 4 pixels below the one
            // above.
            addRemoveButtonsPalette.addComponent(
                addSelected,
                new Insets(0,5,0,5),
                3,
                0,
                1,
                1,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL);
            addRemoveButtonsPalette.addComponent(
                removeSelected,
                new Insets(4,5,0,5),
                4,
                0,
                1,
                1,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL);

            addRemoveButtonsPalette.addComponent(
                addAll,
                new Insets(4,5,0,5),
                5,
                0,
                1,
                1,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL);

            addRemoveButtonsPalette.addComponent(
                removeAll,
                new Insets(4,5,0,5),
                6,
                0,
                1,
                1,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL);

            addRemoveButtonsPalette.addFilledComponent(
                new JLabel(),
                new Insets(0,0,0,0),
                7,
                0,
                1,
                2,
                GridBagConstraints.VERTICAL);

            selectedAttributesPalette.addComponent(
                lblSelected,
                MIDLABELITEMINSETS ,
                0,
                0 );


            selectedAttributesPalette.addFilledComponent(
                selectedScrollPane,
                MIDLABELITEMINSETS,
                1,
                0,
                2,
                9,
                GridBagConstraints.BOTH);

        this.selectedList.setSelectionMode(
                    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.selectedList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent e )
            {
                int[] selectedIndexes = availableList.getSelectedIndices();
                boolean hasSelectedValues = selectedIndexes != null & selectedIndexes.length > 0;
            }
        });

        // The three palettes share one row: the available list at column 0 spanning 2 columns, the
        // buttons at column 2 and the selected list at column 3. Each list gets 0.5 horizontal
        // weight and the button palette gets 0, so spare width is split evenly between the lists
        // while the buttons keep their preferred size.
        addWeightedComponent(
            availableAttributesPalette,
            new Insets(10,0,0,0),
            row,
            0,
             2 ,
            3 ,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            0.5,
            100);

        addWeightedComponent(
            addRemoveButtonsPalette,
            new Insets(10,0,0,0),
            row,
            2,
            1,
            3,
            GridBagConstraints.CENTER,
            GridBagConstraints.NONE,
            0.0,
            0.0);

        addWeightedComponent(
            selectedAttributesPalette,
            new Insets(10,0,0,0),
            row,
            3,
            1,
            3,
            GridBagConstraints.NORTHEAST,
            GridBagConstraints.BOTH,
            0.5,
            100);

        // The listeners are registered before loadDefaultValues, which fills the models and
        // attaches them to the lists as the last step.
        addOKHelpCancelListeners();
        loadDefaultValues();
     }

    /**
     * Initialize the panel with default values
     */
    protected void loadDefaultValues() throws Exception
    {
        // A null array leaves its list empty; elements are stored as their toString() values.
        if (m_unSelectedAttributes != null)
        {
            for (int i = 0; i < m_unSelectedAttributes.length; i++)
            {
                availableAttributesModel.addElement(
                                   m_unSelectedAttributes[i].toString());
            }
        }

        availableList.setModel(availableAttributesModel);

        if (m_selectedAttributes != null)
        {
            for (int i = 0; i < m_selectedAttributes.length; i++)
            {
                selectedAttributesModel.addElement(
                                    m_selectedAttributes[i].toString());
            }
        }
        selectedList.setModel(selectedAttributesModel);
    }

    /**
     * Gather the input from the user
     */
    protected void processUserInput()
    {
        // Takes snapshots of the models; later moves do not change the returned arrays until
        // another accepted OK.
        m_unSelectedAttributes = availableAttributesModel.toArray();
        m_selectedAttributes = selectedAttributesModel.toArray();
    }

    protected void addOKHelpCancelListeners()
    {
        m_parentDialog.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parentDialog_actionPerformed(e);
            }
        });
    }

    protected void m_parentDialog_actionPerformed(ActionEvent e)
    {
        // Only the "ok" and "cancel" commands change state; any other command is ignored.
        String command = e.getActionCommand();

        if ("ok" == command)
        {
            String errorMessage = this.validateSize();
            // The event must be a DM4JEvent, otherwise this cast throws ClassCastException, even
            // when validation passes.
            DM4JEvent dialogEvent = (DM4JEvent) e;
            if (errorMessage == null)
            {
                processUserInput();
                // Set isOk to true
                m_isOk = true;
            }
            else
            {
                String title = DM4JResourceUtilities.getUIString("ERROR_TITLE");
                JOptionPane.showMessageDialog(
                            BrowserFrame.getMainFrame(),
                            errorMessage,
                            title,
                            JOptionPane.ERROR_MESSAGE);

                // After the error message, cancel() is called on the event; m_isOk and the arrays
                // keep their earlier values.
                dialogEvent.cancel();
            }
        }
        else if ("cancel" == command )
            m_isOk = false;
    }

    /**
     * Return the selected items.
     *
     * @return Object []
     */
    public Object[] getSelectedAttributeList()
    {
        // Before any accepted OK, this is the array passed to the constructor, which may be null.
        return m_selectedAttributes;
    }

    /**
     * Return the items that were not selected.
     *
     * @return Object []
     */
    public Object[] getUnSelectedAttributeList()
    {
        return m_unSelectedAttributes;
    }


    /**
     * This method indicates whether the OK button
     * has been pressed on the Select Attributes Dialog
     * @return boolean
     */
    public boolean isOk()
    {
        return m_isOk;
    }


    /**
     * Moves the highlighted items into the destination and keeps it sorted, then rebuilds the
     * source from the master list. Example: available [A,B,C,D], selected [E], master [A,B,C,D,E];
     * moving B and D gives selected [B,D,E] and available [A,C]. The source ends up in master-list
     * order, and any source item that is absent from the master list is dropped.
     */
    private void moveSelectedItems(JList listToMoveFrom,
                                   DefaultListModel destinationModel,
                                   DefaultListModel clearedModel)
    {
        int[] selectedIndexes = listToMoveFrom.getSelectedIndices();
        if (selectedIndexes == null || 0 == selectedIndexes.length)
            return;

        // TreeSet sorts by natural order, so the items must be mutually Comparable, and equal
        // items collapse into one.
        TreeSet sorted = new TreeSet();
        // Serves as a membership set of everything now in the destination; Hashtable rejects null
        // keys with NullPointerException.
        Hashtable moved = new Hashtable();

        //add items in target model to sorted list
        if (false == destinationModel.isEmpty())
        {
            // Existing destination items join the set so that the whole destination comes out
            // sorted.
            for (int i=0; i<destinationModel.size(); i++)
            {
                Object object = destinationModel.getElementAt(i);
                sorted.add(object);
                moved.put(object, object);
            }
        }

        //add items that were moved
        for (int i=0; i<selectedIndexes.length; i++)
        {
            // The indices refer to clearedModel, which must be the model behind listToMoveFrom for
            // the right items to move.
            Object object = clearedModel.getElementAt(selectedIndexes[i]);
            sorted.add(object);
            moved.put(object, object);
        }

        //clear current items and add them back from list in sorted order
        destinationModel.removeAllElements();
        Iterator itr = sorted.iterator();
        while (itr.hasNext())
            destinationModel.addElement(itr.next());

        // The source is rebuilt from scratch; membership in the moved set is tested by equals and
        // hashCode.
        clearedModel.removeAllElements();
        if (m_allAvailableItems != null)
        {
            for (int i=0; i<m_allAvailableItems.size(); i++)
            {
                Object object = m_allAvailableItems.elementAt(i);
                //add items from master list on back if they weren't on list that all of its contents were moved
                if (null == moved.get(object))
                    clearedModel.addElement(object);
            }
        }
        moved.clear();
    }

    protected void btnAddSelected_actionPerformed()
    {
        // Moves items from the available list to the selected list; the remove handler below
        // passes the same models in reverse.
        moveSelectedItems(availableList,
                          selectedAttributesModel,
                          availableAttributesModel);
    }

    protected void btnRemoveSelected_actionPerformed()
    {
        moveSelectedItems(selectedList,
                          availableAttributesModel,
                          selectedAttributesModel);
    }

    /**
     * Ignores the current contents: both lists are cleared, then the target receives every master
     * item in master order, unsorted, and the other list stays empty. With a null or empty master
     * list, both lists end up empty.
     */
    private void moveAll(DefaultListModel targetModel,
                         DefaultListModel clearedModel )
    {
        targetModel.removeAllElements();
        clearedModel.removeAllElements();

        if (m_allAvailableItems == null || m_allAvailableItems.isEmpty() ) return;

        for (int i=0; i<m_allAvailableItems.size(); i++)
        {
            Object object = m_allAvailableItems.elementAt(i);
            targetModel.addElement(object);
        }
    }

    protected void btnAddAll_actionPerformed()
    {
        moveAll(selectedAttributesModel,availableAttributesModel);
    }

    protected void btnRemoveAll_actionPerformed()
    {
        moveAll(availableAttributesModel,selectedAttributesModel);
    }

    /**
     * Returns the localized error text when more than 1000 items are selected, and null otherwise;
     * exactly 1000 passes and 1001 fails.
     */
    protected String validateSize()
    {
        // Make sure at most 1000 items are selected
        int size = selectedAttributesModel.getSize();
        if (size  > 1000)
        {
            return DM4JResourceUtilities.getUIString("ERROR_ASSOC_GREATER_1000");
        }
        return null;
    }

}

/*
 * Builds a Swing panel where the user picks group-by attributes and puts them in order: an
 * available list on the left, move buttons in the middle, and the selected list on the right with
 * up and down buttons beside it. The constructor stores the owning dialog and an existing
 * comma-separated expression, then jbInit lays out the grid and loads the dialog's attribute
 * names, moving any name found in the expression into the selected list. When the dialog fires
 * "ok", the selected list is joined back into a comma-separated expression and the OK flag is set;
 * "cancel" clears the flag. Callers read the outcome through getExpression and isOk.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

// Aggregate Group By
public class AggregateGroupByPanel extends GriddedPanel {

    /**
     * Labels are looked up once per instance. The up and down texts also act as the commands that
     * the reorder listener compares against, so button text and comparison always match.
     */
    String AGGREGATE_GROUP_BY_DESCRIPTION = ResourceUtilities.getUILabel("AGGREGATE_GROUP_BY_DESCRIPTION");
    String AGGREGATE_GROUP_BY_AVAILABLE_ATTRIBUTES = ResourceUtilities.getUILabel("AGGREGATE_GROUP_BY_AVAILABLE_ATTRIBUTES");
    String AGGREGATE_GROUP_BY_SELECTED_ATTRIBUTES = ResourceUtilities.getUILabel("AGGREGATE_GROUP_BY_SELECTED_ATTRIBUTES");
    String AGGREGATE_GROUP_BY_UP = ResourceUtilities.getUILabel("AGGREGATE_GROUP_BY_UP");
    String AGGREGATE_GROUP_BY_DOWN = ResourceUtilities.getUILabel("AGGREGATE_GROUP_BY_DOWN");
    
    /**
     * Supplies the attribute names, the initial focus target and the OK/Help/Cancel events. It
     * must be non-null before jbInit runs, because jbInit calls it.
     */
    AggregateGroupByDialog m_parentDialog;
    boolean m_isOk = false;
    /**
     * Holds the incoming expression until an "ok" event replaces it with the joined selection.
     */
    String m_expression = "";

    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    /**
     * Each model is attached to its JList only in loadDefaultValues, so until then both lists show
     * their default empty models.
     */
    DefaultListModel availableAttributesModel = new DefaultListModel();
    JList availableList = new JList();
    JScrollPane availableScrollPane = new JScrollPane(availableList);
    DefaultListModel selectedAttributesModel = new DefaultListModel();
    JList selectedList = new JList();
    JScrollPane selectedScrollPane = new JScrollPane(selectedList);

    //Buttons
    JButton[] btnSelections = new JButton[] {new JButton(">"), new JButton(">>"),
        new JButton("<"), new JButton("<<")};
    JPanel buttonsPanel = new JPanel();
    GridLayout btnLayout = new GridLayout(4, 1);
    
    /**
     * Both buttons take their text from the resource labels above, and their listener uses that
     * text as the command.
     */
    JButton[] btnUpDown = new JButton[] {new JButton(AGGREGATE_GROUP_BY_UP), 
        new JButton(AGGREGATE_GROUP_BY_DOWN)};
    JPanel buttonsUpDownPanel = new JPanel();
    GridLayout btnUpDownLayout = new GridLayout(2, 1);
   
    JLabel lblFiller = new JLabel();

    public AggregateGroupByPanel(AggregateGroupByDialog parent,
                                 String expression) throws Exception {
        try {
            m_parentDialog = parent;
            m_expression = expression;
            
            // Runs after both fields are set, because the layout code calls m_parentDialog and the
            // default loading reads m_expression.
            jbInit();

        } catch (Exception e) {
            throw e;
        }

    }

    private void jbInit() throws Exception {
        // y counts grid rows for the left column. The description takes row 0, the available label
        // row 1 and its list row 2.
        int y = 0; //to build the grid

        //======================
        // Step Description
        //======================
        mlblStepDescription.setText(AGGREGATE_GROUP_BY_DESCRIPTION);
        mlblStepDescription.setPreferredRows(1);
        mlblStepDescription.setMinimumRows(1);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // The description takes row 0. The post-increment moves the next components to row 1.
        addFilledComponent(mlblStepDescription, TOP_DESC, y++, 0, 2, 1, 1);
    
        //======================
        // Available/Selected Panel
        //======================
        Insets topOfLeft =
            new Insets(5, 10, 0, 0);
        Insets topOfMiddle =
            new Insets(30, 30, 0, 0);
        Insets topOfRight =
            new Insets(5, 0, 0, 30);
        Insets topOfUpDown =
            new Insets(30, 0, 0, 10);
        //======================
        // Available Attributes
        //======================

        availableList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        availableList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    int[] attributesIndex = availableList.getSelectedIndices();
                    if (attributesIndex != null &
                        attributesIndex.length > 0) {
                    }

                }
            });

        // The available list gets the first keyboard focus when the dialog opens.
        m_parentDialog.setInitialFocus(availableList);

        JLabel jlblAvailableAttributes =
            new JLabel(AGGREGATE_GROUP_BY_AVAILABLE_ATTRIBUTES);
        jlblAvailableAttributes.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("AGGREGATE_GROUP_BY_AVAILABLE_ATTRIBUTES"));
        addAnchoredComponent(jlblAvailableAttributes, topOfLeft, y++, 0, 1, 1,
                             GridBagConstraints.SOUTHWEST);
        // The label targets the scroll pane, so its mnemonic moves focus to the list area.
        jlblAvailableAttributes.setLabelFor(availableScrollPane);
        availableScrollPane.setToolTipText(jlblAvailableAttributes.getText());

        // The same size is used for minimum, preferred and maximum, so the layout cannot stretch
        // or shrink the list.
        Dimension dim = new Dimension(150, 200);
        availableScrollPane.setMinimumSize(dim);
        availableScrollPane.setPreferredSize(dim);
        availableScrollPane.setMaximumSize(dim);                
        // y is not incremented here, so the move buttons and the selected list are placed on this
        // same row 2.
        addComponent(availableScrollPane,topOfLeft,y,0);


        //======================
        // Available/Selected Options Buttons
        //======================
        btnLayout.setHgap(2);
        btnLayout.setVgap(2);
        buttonsPanel.setLayout(btnLayout);

        dim = new Dimension(50, 100);
        buttonsPanel.setMinimumSize(dim);
        buttonsPanel.setPreferredSize(dim);
        buttonsPanel.setMaximumSize(dim);

        // Each listener reads its own button's text as the command. Both the available and
        // selected checks run on every click, but each block acts only on its own commands. For
        // example, ">" with items selected in both lists moves items only out of the available
        // list.
        for (int i = 0; i < btnSelections.length; i++) {
            Dimension btnDim = new Dimension(40, 20);
            btnSelections[i].setMinimumSize(btnDim);
            buttonsPanel.add(btnSelections[i]);

            // A final copy of the loop index lets the anonymous listener capture which button it
            // belongs to.
            final int buttonIndex = i;
            btnSelections[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String command =
                        btnSelections[buttonIndex].getText();

                    // getSelectedValues returns an empty array when nothing is selected, so the
                    // length test skips the move.
                    Object[] availableValues =
                        availableList.getSelectedValues();
                    
                    if (availableValues != null &
                        availableValues.length > 0) {
                        // ">" moves only the first selected value, while ">>" moves every selected
                        // value, not the whole list. With A and C selected, ">" moves A and ">>"
                        // moves A then C. Moved items are appended to the end of the other list.
                        if (command.equals(">")) {
                            availableAttributesModel.removeElement(availableValues[0]);
                            selectedAttributesModel.addElement(availableValues[0]);
                        } else if (command.equals(">>")) {
                            for (int i = 0; i < availableValues.length; i++) {
                                availableAttributesModel.removeElement(availableValues[i]);
                                selectedAttributesModel.addElement(availableValues[i]);
                            }
                            
                        }
                    }

                    Object[] selectedValues =
                        selectedList.getSelectedValues();
                    if (selectedValues != null &
                        selectedValues.length > 0) {
                        // The same pattern applies in reverse: "<" returns only the first selected
                        // item and "<<" returns each selected item. The returned items go to the
                        // end of the available list, not back to their first position.
                        if (command.equals("<")) {
                            selectedAttributesModel.removeElement(selectedValues[0]);
                            availableAttributesModel.addElement(selectedValues[0]);
                        } else if (command.equals("<<")) {
                            for (int i = 0; i < selectedValues.length; i++) {
                                selectedAttributesModel.removeElement(selectedValues[i]);
                                availableAttributesModel.addElement(selectedValues[i]);
                            }
                            
                        }
                    }
                }
            });
        }
        // The move buttons sit in column 1, between the two lists, on row 2.
        addFilledComponent(buttonsPanel, topOfMiddle, y, 1, 4, 1,
                           GridBagConstraints.NONE);


        //======================
        // Selected Attributes
        //======================

        selectedList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        selectedList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    int[] attributesIndex = availableList.getSelectedIndices();
                    if (attributesIndex != null &
                        attributesIndex.length > 0) {
                    }

                }
            });

        // rows is a separate counter for the right-hand columns. It starts at 1 so the selected
        // label lines up with the available label.
        int rows = 1;
        JLabel jlblSelectedAttributes =
            new JLabel(AGGREGATE_GROUP_BY_SELECTED_ATTRIBUTES);
        jlblSelectedAttributes.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("AGGREGATE_GROUP_BY_SELECTED_ATTRIBUTES"));
        addAnchoredComponent(jlblSelectedAttributes, topOfRight, rows++, 2, 1,
                             1, GridBagConstraints.SOUTHWEST);
        jlblSelectedAttributes.setLabelFor(selectedScrollPane);
        selectedScrollPane.setToolTipText(jlblSelectedAttributes.getText());

        dim = new Dimension(150, 200);
        selectedScrollPane.setMinimumSize(dim);
        selectedScrollPane.setPreferredSize(dim);
        selectedScrollPane.setMaximumSize(dim);
        // The selected list fills column 2 on row 2, beside the move buttons.
        addFilledComponent(selectedScrollPane, topOfRight, rows, 2);

        //======================
        // Selected Attributes Options (Up/Down) Buttons
        //======================
        btnUpDown[0].setMnemonic(ResourceUtilities.getUIMnemonic("AGGREGATE_GROUP_BY_UP"));
        btnUpDown[1].setMnemonic(ResourceUtilities.getUIMnemonic("AGGREGATE_GROUP_BY_DOWN"));
        btnUpDownLayout.setHgap(2);
        btnUpDownLayout.setVgap(2);
        buttonsUpDownPanel.setLayout(btnLayout);

        dim = new Dimension(80, 100);
        buttonsUpDownPanel.setMinimumSize(dim);
        buttonsUpDownPanel.setPreferredSize(dim);
        buttonsUpDownPanel.setMaximumSize(dim);

        for (int i = 0; i < btnUpDown.length; i++) {
            Dimension btnDim = new Dimension(80, 20);
            btnUpDown[i].setMinimumSize(btnDim);
            buttonsUpDownPanel.add(btnUpDown[i]);

            final int buttonIndex = i;
            btnUpDown[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String command =
                        btnUpDown[buttonIndex].getText();

                    // getSelectedIndices returns ascending indices. Both arrays are captured
                    // before any swap, so the loops below work on the positions as they were at
                    // click time.
                    int[] selectedIndices = selectedList.getSelectedIndices();                    

                    Object[] selectedValues =
                        selectedList.getSelectedValues();
                    
                    if (selectedValues != null &
                        selectedValues.length > 0) {
                        if (command.equals(AGGREGATE_GROUP_BY_UP)) {
                            //Move Selected List values up one row:
                            //Get Values of element to move up (index value in selectedIndices[i]), 
                            //then replace it with value at selectedIndices[i] - 1.
                            //Then replace selectedIndices[i] - 1 with the values at selectedIndices[i] 
                            for (int i = 0; i < selectedValues.length; i++) {
                                // Each selected item swaps with the item above it. Going in
                                // ascending order lets adjacent selections move as a block: in
                                // [A,B,C,D] with indices 2 and 3 selected, C swaps with B to give
                                // A,C,B,D, then D swaps with B to give A,C,D,B. An item at index 0
                                // stays put, because no set is done.
                                Object swapObject;
                                if (selectedIndices[i] != 0) {
                                    swapObject =
                                        selectedAttributesModel.elementAt(selectedIndices[i] - 1);
                                } else {
                                    swapObject =
                                        selectedAttributesModel.elementAt(selectedIndices[i]);
                                }

                                Object objectToMove =
                                    selectedAttributesModel.elementAt(selectedIndices[i]);
                                if (selectedIndices[i] != 0) {
                                    selectedAttributesModel.setElementAt(objectToMove,
                                                                         selectedIndices[i] -
                                                                         1);
                                    selectedAttributesModel.setElementAt(swapObject,
                                                                         selectedIndices[i]);
                                }

                            }                          
                            // The selection collapses to a single row: the first moved item, one
                            // row higher, or row 0 if it was already at the top.
                            if (selectedIndices[0] != 0) {
                                selectedList.setSelectedIndex(selectedIndices[0] - 1);
                            } else {
                                selectedList.setSelectedIndex(0);
                            }                
                        } else if (command.equals(AGGREGATE_GROUP_BY_DOWN)) {
                            // Walks from the last selected index to the first, so the lowest item
                            // moves first. In [A,B,C] with 0 and 1 selected, B swaps with C to
                            // give A,C,B, then A swaps with C to give C,A,B.
                            for (int i = selectedValues.length -1; -1 < i; i--) {
                                Object swapObject;
                                // The last row has nothing below it, so that item keeps its place
                                // and no set is done.
                                if (selectedIndices[i] != selectedAttributesModel.getSize() - 1) {
                                    swapObject = 
                                        selectedAttributesModel.elementAt(selectedIndices[i] + 1);
                                } else {
                                    swapObject =
                                        selectedAttributesModel.elementAt(selectedIndices[i]);
                                }
                                Object objectToMove =
                                    selectedAttributesModel.elementAt(selectedIndices[i]);
                                if (selectedIndices[i] != selectedAttributesModel.getSize() - 1) {
                                    selectedAttributesModel.setElementAt(objectToMove,
                                                                         selectedIndices[i] +
                                                                         1);
                                    selectedAttributesModel.setElementAt(swapObject,
                                                                         selectedIndices[i]);
                                }
                            }                              
                            // Only the last moved item stays selected, one row lower, or the last
                            // row if it was already at the bottom.
                            if (selectedIndices[selectedIndices.length - 1] != selectedAttributesModel.getSize() - 1) {
                                selectedList.setSelectedIndex(selectedIndices[selectedIndices.length -
                                                              1] + 1);
                            } else {
                                selectedList.setSelectedIndex(selectedAttributesModel.getSize() -
                                                              1);                                                     
                            }
                        }
                    }
                }
            });
        }
        // The up/down buttons go in column 3 on row 2. The post-increment leaves row 3 for the
        // filler.
        addFilledComponent(buttonsUpDownPanel, topOfUpDown, rows++, 3, 4, 1,
                           GridBagConstraints.NONE);

        // The filler label takes row 3 below the lists with fill BOTH.
        addFilledComponent(lblFiller, topOfLeft, rows, 0, 4, 2,
                           GridBagConstraints.BOTH);

        // Listener registration and default loading come last, after every list and button exists.
        addOKHelpCancelListeners();

        loadDefaultValues();
    }


    //======================
    // Load Defaults into the panel
    //====================== 

    protected void loadDefaultValues() throws Exception {
        // getAttributeList must return a non-null array. Names are added in the order given, and
        // an empty array leaves the available list empty.
        String[] attributes = m_parentDialog.getAttributeList();
        if (attributes.length > 0) {
            for (int i = 0; i < attributes.length; i++) {
                availableAttributesModel.addElement(attributes[i]);
            }
        }
        availableList.setModel(availableAttributesModel);
        //If Expression has values, integrate in Selected Attributes
        if (m_expression != null && m_expression.length() > 0) {
            // The expression is split on commas with no trimming, and StringTokenizer skips empty
            // tokens. A token is added to the selected list even when it is not an available name;
            // "A, B" yields " B", which leaves an available "B" in place.
            StringTokenizer strTok = new StringTokenizer(m_expression, ",");
            int numTokens = strTok.countTokens();
            for (int i = 0; i < numTokens; i++) {
                String val = strTok.nextToken();
                availableAttributesModel.removeElement(val);
                selectedAttributesModel.addElement(val);
            }
        }
        selectedList.setModel(selectedAttributesModel);
        
    }

    //======================
    // Get the User input from the Panel
    //====================== 
    protected void processUserInput() {

        // Builds "A,B," from [A,B], then cuts at the last comma to give "A,B". An empty selected
        // list produces "".
        String listElement = "";
        String grpByExpression = "";  
            
        //Join the selected attributes with commas
        if (selectedAttributesModel != null &
            selectedAttributesModel.getSize() > 0) {

            int attributesSize = selectedAttributesModel.getSize();
            for (int i = 0; i < attributesSize; i++) {
                // The cast holds because only Strings are ever put in the model, from
                // getAttributeList and from the tokenized expression.
                listElement = (String)selectedAttributesModel.get(i);
                grpByExpression = grpByExpression + listElement + ",";
            }
            if (grpByExpression != null &
                grpByExpression.lastIndexOf(",") > 0) {        
                grpByExpression =
                    grpByExpression.substring(0, grpByExpression.lastIndexOf(","));        
            }
        }

        // Overwrites the stored expression even when the selection is empty, so an "ok" with no
        // selection yields "".
        m_expression = grpByExpression;

    }

    //================================
    // Add Listeners to OK/Help/Cancel
    //================================
    
    protected void addOKHelpCancelListeners() {
        // The dialog forwards its OK, Help and Cancel actions to this panel through this listener.
        m_parentDialog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_parentDialog_actionPerformed(e);
            }
        });
    }

     // This method is called to action the OK, Help, and Cancel buttons on the dialog.
    protected void m_parentDialog_actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // On "ok" the expression is rebuilt first, then an empty validation list is shown. If that
        // call or the DM4JEvent cast throws, the exception is dropped and m_isOk keeps its
        // previous value, even though m_expression has already changed. Any other command, such as
        // help, changes nothing.
        if ("ok" == cmd) {
            Vector vetValidations = new Vector();

            try {
                processUserInput();

                DialogUtilities.displayValidations(vetValidations,
                                                   (DM4JEvent)e,
                                                   m_parentDialog);

                m_isOk = true;
            } catch (Exception ex) {

            }
            
        } else if ("cancel" == cmd) {
            m_isOk = false;
        }
    }

    /**
     * Returns the constructor's expression until an "ok" event, and the joined selection
     * afterwards.
     */
    public String getExpression() {
        return m_expression;
    }
    
    public boolean isOk() {
        return m_isOk;
    }

}

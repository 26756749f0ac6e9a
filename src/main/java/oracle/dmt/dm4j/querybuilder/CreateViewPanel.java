/*
 * Lays out a one-line description, an upper-cased name field and a wrapped comment area on a grid,
 * and ties them to a CreateViewState and its owning dialog. The constructor stores both, then
 * jbInit builds the rows, hooks the dialog's buttons and copies the state's view name into the
 * name field. When the dialog fires "ok", the typed name and comment are written into the state,
 * validated there and shown through DialogUtilities, and the save flag is set; "cancel" clears the
 * flag and cancels the event.
 */
package oracle.dmt.dm4j.querybuilder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UpperCaseTextField;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/** 
 * A panel to get the name and comment fields.
 */
public class CreateViewPanel extends GriddedPanel
{
    CreateViewDialog  m_parentDialog;
    CreateViewState m_state;
    MultiLineLabel mlblStepDescription = new MultiLineLabel();    
    JLabel lblViewName = new JLabel();
    JTextField txtViewName = new UpperCaseTextField();
    JLabel lblViewComment = new JLabel();
    JTextArea txtViewComment = new JTextArea();

    // The jScrollPane used for wrapping the JTextArea that contains comments.
    JScrollPane scrollViewComment = new JScrollPane();
    JLabel lblFiller = new JLabel();

    /**
     * Creates the panel used by the create view dialog.
     *
     * @param parentDialog
     * @param state
     */
     public CreateViewPanel(CreateViewDialog parentDialog, CreateViewState state) throws Exception
    {
       
           try {
        m_state = state;
        m_parentDialog = parentDialog;

        // A fresh name field replaces the one made at field setup; it has to exist before jbInit,
        // which labels, places and sizes this instance.
        txtViewName = new UpperCaseTextField();

        jbInit();
    }
    catch(Exception e) {
        throw e;
    }
    }

    /**
     * Creates and initializes the GUI components.
     */
    private void jbInit() throws Exception
    {
        
         
        int row = 0;
        mlblStepDescription.setText(ResourceUtilities.getUILabel("VIEW_NAME_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(1);
        mlblStepDescription.setMinimumRows(1);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
       
         // Row 0 holds the description across both columns; row++ moves the name to row 1, the
         // comment to row 2 and the filler to row 3.
         addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 2, 1, GridBagConstraints.BOTH);
       
      

        lblViewName.setText(ResourceUtilities.getUILabel("NAME"));
        lblViewName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("NAME"));
        lblViewName.setLabelFor(txtViewName);
         addComponent(lblViewName, COL1_LABEL, row, 0);
        
        // Label and field share a row in columns 0 and 1, so row advances only after the value
        // column is added.
        addFilledComponent(txtViewName, COL_VALUE, row++, 1);

        lblViewComment.setText(ResourceUtilities.getUILabel("COMMENT"));
        lblViewComment.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("COMMENT"));
        lblViewComment.setLabelFor(txtViewComment);
        addComponent(lblViewComment, COL1_LABEL, row, 0);
        txtViewComment.setLineWrap(true);
        // Placing the text area in the viewport lets long comments scroll, and line wrap keeps
        // them within the visible width.
        scrollViewComment.getViewport().add(txtViewComment, null);
        scrollViewComment.setPreferredSize(new Dimension(250,200));
        addFilledComponent(scrollViewComment, COL_VALUE, row++, 1);

        addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2, GridBagConstraints.BOTH);

        // explicit size needed because of the filler
        setPreferredSize(new JComponent[] {txtViewName},
                         260,
                         20);
                         
        addOKHelpCancelListeners();
        loadDefaultValues();
        
        // set the focus to the first field
        txtViewName.requestFocus();
    }

    /**
     * Sets default values in the form fields.
     *
     */
    protected void loadDefaultValues() throws Exception
    {
        if(m_state != null)
        {
            String viewName=m_state.getView();
            String userName=m_state.getSchema();
             String[] args={
                          ResourceUtilities.getUILabel("CREATE_VIEW_SAVE_DIALOG"),
                         userName,viewName};
            // Only the name is prefilled from the state; the comment area starts empty even if the
            // state holds a comment.
            txtViewName.setText(viewName);
          
        }
    }

    /**
     * Copies the entered name and comment into the state.
     *
     */
    protected void processUserInput()
    {
        if(m_state != null)
        {
            // setView and setComment ignore null and text equal to what the state already holds,
            // so an unchanged name leaves the buffer as is.
            m_state.setView(txtViewName.getText());
            m_state.setComment(txtViewComment.getText());
        }
    }

    /**
     * Adds actionlisteners to the parent dialog to handle
     * the OK, Help, and Cancel pressed events.
     */
    protected void addOKHelpCancelListeners()
    {
        m_parentDialog.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_parentDialog_actionPerformed(e);
                }
            });
    }

    /**
     * Handles the OK, help, and cancel events and validates if necessary.
     *
     * @param  the_actionEvent -
     */
    protected void m_parentDialog_actionPerformed(ActionEvent the_actionEvent)
    {
        // Only "ok" and "cancel" are acted on; any other command passes through this handler
        // without effect.
        String actionCmd = the_actionEvent.getActionCommand();

        if ("ok" == actionCmd)
        {
            Vector errorMessage = new Vector();
            // processUserInput must run before validate, which checks the state's buffers rather
            // than the text fields; validate checks the comment length only when the name produced
            // no errors. If any step throws, the exception is dropped and setSave(true) is not
            // reached.
            try {
                processUserInput();
                m_state.validate(errorMessage);
                DialogUtilities.displayValidations(errorMessage, 
                                                   (DM4JEvent)the_actionEvent,
                                                   m_parentDialog);                                      
                m_state.setSave(true);
            } catch (Exception e) {
              
             
            }
          
        }
        else
        {
            //basic navigation
            if ("cancel" == actionCmd)
            {
                // Clearing the flag undoes any true set by an earlier OK in the same dialog before
                // the event is cancelled.
                m_state.setSave(false);
                ((DM4JEvent)the_actionEvent).cancel();
            }
        }
    }
}

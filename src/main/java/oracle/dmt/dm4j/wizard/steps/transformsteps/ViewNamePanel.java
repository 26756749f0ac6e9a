/*
 * A wizard step that collects a view name and comment and, when its state is a TableViewNameState,
 * also asks whether a table or a view is created. Each constructor stores the state, sorts it into
 * a typed reference with setState, and then builds the layout with jbInit. init and reinit copy
 * the state's values into the controls. processUserInput writes the name and comment back, while
 * clicks on the radio buttons write the create choice to the state at once.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.UpperCaseTextField;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableViewNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/**
 * The Step panel that obtains the view name from the user.  
 */
public class ViewNamePanel extends DM4JStep
{
   /**
    * The state given to the constructor. setState also stores it in m_tvnState or m_tnState when
    * its runtime type matches one of them.
    */
   ViewNameState m_state;
   
   /**
    * At most one of these two is set. Only m_tvnState controls whether the create-option radio
    * buttons are built, loaded and handled.
    */
   TableViewNameState   m_tvnState;
   TableNameState       m_tnState;
   
   MultiLineLabel mlblStepDescription = new MultiLineLabel();
   JLabel         lblViewName         = new JLabel();
   JTextField     txtViewName         = new UpperCaseTextField();
   JLabel         lblViewComment      = new JLabel();
   JTextArea      txtViewComment      = new JTextArea();
   JScrollPane    scrollViewComment   = new JScrollPane();
   
   JLabel       lblCreateHeader    = new JLabel();
   JRadioButton optCreateView      = new JRadioButton();
   JRadioButton optCreateTable     = new JRadioButton();
   ButtonGroup  groupCreate        = new ButtonGroup();

   JLabel      lblFiller = new JLabel();
   
   /**
    * Null when the one-argument constructor is used, so jbInit falls back to the resource
    * description.
    */
   String      m_panelDescription;
   /** 
    * Constructor with state argument.
    * 
    * @param state, reference to the ViewNameState 
    */
   public ViewNamePanel(ViewNameState state) throws Exception
   {
      super (state);
      
      try
      {
         m_state = state;
         // setState must run before jbInit. jbInit tests m_tvnState to decide on the radio buttons
         // and lays out the txtViewName instance that setState creates.
         this.setState();
         jbInit();
      }
      catch (Exception e)
      {
         throw e;
      }
   }

   /** 
    * Constructor with state argument and dialog description.
    * 
    * @param state, reference to the ViewNameState 
    * @param panelDescription, dialog panel description 
    */
   public ViewNamePanel(ViewNameState state, String  panelDescription) throws Exception
   {
      super (state);
      
      try
      {
         m_state = state;
         m_panelDescription = panelDescription;
         this.setState();
         jbInit();
      }
      catch (Exception e)
      {
         throw e;
      }
   }
   
   /**
    * Initialize viewname and ViewName state.
    */
   private void setState() throws Exception
   {
      // TableViewNameState is tested first. Any state that is neither type leaves both typed
      // references null, so the panel shows only the name and comment.
      if (m_state instanceof TableViewNameState)
         m_tvnState = (TableViewNameState)m_state;
      else if (m_state instanceof TableNameState )
         m_tnState = (TableNameState)m_state;
      else
         m_tvnState = null;
      
      // A new UpperCaseTextField replaces the one from the field initializer, so the name is
      // upper-cased; jbInit() runs afterwards and lays out this new instance.
      txtViewName = new UpperCaseTextField();
   }
   
   private void jbInit() throws Exception
   {
      int row = 0;
      
      // A caller-supplied description replaces the default VIEW_NAME_STEP_DESCRIPTION text.
      if(m_panelDescription == null)
         mlblStepDescription.setText(ResourceUtilities.getUILabel("VIEW_NAME_STEP_DESCRIPTION"));
      else
         mlblStepDescription.setText(m_panelDescription);
      
      mlblStepDescription.setPreferredRows(1);
      mlblStepDescription.setMinimumRows(1);
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      // Rows are counted with row++: the description is on row 0 across two columns, and each
      // label shares its row with its value control, which advances the count.
      addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 2, 1, 1);
      
      lblViewName.setText(ResourceUtilities.getUILabel("NAME"));
      lblViewName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("NAME"));
      addComponent(lblViewName, COL1_LABEL, row, 0);
      txtViewName.setColumns(30);
      lblViewName.setLabelFor(txtViewName);
      addFilledComponent(txtViewName, COL_VALUE, row++, 1);
      
      lblViewComment.setText(ResourceUtilities.getUILabel("COMMENT"));
      lblViewComment.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("COMMENT"));
      lblViewComment.setLabelFor(txtViewComment);
      addComponent(lblViewComment, COL1_LABEL, row, 0);
      txtViewComment.setLineWrap(true);
      txtViewComment.setWrapStyleWord(true);
      // Lines wrap at word boundaries and the horizontal scroll bar is never shown, so long
      // comments scroll vertically within the scroll pane's fixed 250x60 preferred and minimum
      // size.
      txtViewComment.setColumns(4000);
      scrollViewComment.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      scrollViewComment.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrollViewComment.getViewport().add(txtViewComment, null);
      scrollViewComment.setPreferredSize(new Dimension(250,60));
      scrollViewComment.setMinimumSize(new Dimension(250,60));
      addFilledComponent(scrollViewComment, COL_VALUE, row++, 1);
      
      // The create header and both radio buttons are added only for a TableViewNameState.
      // Otherwise the filler row follows the comment directly.
      if ( m_tvnState != null)
      {
         lblCreateHeader.setText(ResourceUtilities.getUILabel("SPLIT_NAME_CREATE"));
         addComponent(lblCreateHeader, COL1_SUBHEAD, row++, 0);
         
         optCreateTable.setText(ResourceUtilities.getUILabel("SPLIT_NAME_CREATE_TABLE"));
         // Both buttons are in groupCreate, so choosing one clears the other, and both share
         // optCreate_actionPerformed.
         groupCreate.add(optCreateTable);
         optCreateTable.setMnemonic(ResourceUtilities.getUIMnemonic("SPLIT_NAME_CREATE_TABLE"));
         optCreateTable.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { optCreate_actionPerformed(e); }});
         addComponent(optCreateTable, COL1_INDENTED1_CONTROL, row++, 0, 2, 1);
         
         // The view option's label is the view text plus a warning, joined by a space. Its
         // mnemonic comes from the view key alone.
         String createViewText =  ResourceUtilities.getUILabel("SPLIT_NAME_CREATE_VIEW") +
                                  " " + ResourceUtilities.getUILabel("VIEW_NAME_CREATE_VIEW_WARNING");
                                  
         optCreateView.setText(createViewText);
         groupCreate.add(optCreateView);
         optCreateView.setMnemonic(ResourceUtilities.getUIMnemonic("SPLIT_NAME_CREATE_VIEW"));
         optCreateView.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { optCreate_actionPerformed(e); }});
         addComponent(optCreateView, COL1_INDENTED1_CONTROL, row++, 0, 2, 1);
      }
      
      // The filler goes on the last row after any radio buttons and spans two columns.
      addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2, 1);
      
      // Fixes the name field's preferred size at 260x20, on top of the 30 columns set above.
      setPreferredSize( new JComponent[] {txtViewName }, 260, 20);
   }
   
   /**
    * Sets the focus on the view name text field on this step
    */
   public void doLayout()
   {
      super.doLayout();
      // Focus is requested on every layout pass, not only the first, so the name field takes focus
      // again whenever the panel is laid out.
      txtViewName.requestFocus();
   }
   
   /**
    * Save user input to state
    */
   protected void processUserInput() 
   {
      // With a null state nothing is saved. The create choice is not saved here because the radio
      // listener already writes it.
      if ( m_state != null)
      {
         m_state.setViewName(txtViewName.getText());
         m_state.setViewComment(txtViewComment.getText());  
      }
   }
   
   /**
    * Loads the default values into the panel.
    */
   public void init() throws Exception
   {
      // reinit only calls init, so reloading discards any unsaved text in the fields.
      loadDefaultValues();
   }
   
   /** 
    * Reinitializes the panel.
    */
   public void reinit() throws Exception
   { 
      init(); 
   }

   /**
    * Loads the view name, comment and create option from the state.
    */
   protected void loadDefaultValues() throws Exception
   {
      if( m_state != null )
      {
         txtViewName.setText(m_state.getViewName());
         txtViewComment.setText(m_state.getViewComment());
      }

      // Exactly one button is selected from getCreateTable(): true selects table, false selects
      // view. The group therefore always has a selection after loading.
      if ( m_tvnState != null)
      {
         if (m_tvnState.getCreateTable())
         {
            optCreateTable.setSelected(true);
            optCreateView.setSelected(false);
         }
         else
         {
            optCreateTable.setSelected(false);
            optCreateView.setSelected(true);
         }
      }
   }
   
   /**
    * Event handler for any radio button selection on this step
    */
   private void optCreate_actionPerformed(ActionEvent e)
   {
      // Reads the table button after the click. Table selected gives true; the view button
      // selected gives false. The listener is registered only when m_tvnState is non-null.
      if (optCreateTable.isSelected() )
         m_tvnState.setCreateTable(true);
      else
         m_tvnState.setCreateTable(false);
   } 
}

package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.ComputeFieldSelectColumnsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ComputeFieldTableModel;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/**
 * @class ComputeFieldSelectColumnsPanel
 * @brief This class implements the panel that shows the computed fields table
 *        with buttons to select or deselect all entries.
 */
public class ComputeFieldSelectColumnsPanel extends DM4JStep {
    /**
     * Panel showing computed fields in a two-column table with select all and deselect all
     * buttons; the button handlers currently do nothing.
     */
    ComputeFieldSelectColumnsState m_state;

    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JLabel lblfiller = new JLabel();
    JTable tblComputedFields = new JTable();
    JScrollPane scrTablePane = new JScrollPane();
    JButton btnAll = new JButton(ResourceUtilities.getUILabel("SELECT_ALL_BUTTON"));
    JButton btnNone = new JButton(ResourceUtilities.getUILabel("DESELECT_ALL_BUTTON"));
    ComputeFieldTableModel tableModel = new ComputeFieldTableModel();
    /**
     * Static, so the counter is shared by every instance of the panel.
     */
    static int fieldCounter = 1;

    String    m_panelDescriptionResourceKey;   // holds the resource key for the step description.


    /**
     * default constructor for ComputeFieldSelectColumnsPanel.
     * @param wizardstep the active step, or the current step to be displayed.
     * @throws Exception exception object to propagate errors to caller.
     */
    public ComputeFieldSelectColumnsPanel(ComputeFieldSelectColumnsState wizardstep) throws Exception{
      super(wizardstep);
      try {
        m_state = wizardstep;
        jbInit();
      }
      catch(Exception e) {
        throw e;
      }
    }

    private void jbInit() throws Exception{
      int newrow = 0;

      mlblStepDescription.setText(ResourceUtilities.getUILabel("COMPUTEFIELD_SEL_COL_PAGE_DESCRIPTION"));
      // pref. width is fixed, height will change on demand.
      mlblStepDescription.setPreferredAspectRatio(0.0f);
      // set text wrapper for wrapping.
      // use it like a label to take over the label qualities like for labels.
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      // add to panel.
      addFilledComponent(mlblStepDescription, TOP_DESC, newrow,0,4,2,1);

      // newrow is 0 here, so this sets it to 2, just below the two rows the description spans.
      newrow+=(newrow+2);
      // Columns are added by hand below, so automatic creation from the model is turned off to
      // avoid duplicates.
      tblComputedFields.setAutoCreateColumnsFromModel(false);
      tblComputedFields.setModel(tableModel);

      DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
      dtcr.setHorizontalAlignment(SwingConstants.LEFT);

      // Both columns share one left-aligned renderer and start 50 pixels wide; model indexes 0 and
      // 1 must exist in the model.
      TableColumn column = new TableColumn(0, 50, dtcr, null);
      tblComputedFields.addColumn(column);
      column = new TableColumn(1, 50, dtcr, null);
      tblComputedFields.addColumn(column);
      scrTablePane.getViewport().add(tblComputedFields);
      // The table spans seven rows starting at row 2; the buttons sit in column 4 beside its top
      // two rows.
      addFilledComponent(scrTablePane, MIDLABELITEMINSETS, newrow, 1,2,7,1);

      addFilledComponent(btnAll, TOPLABELITEMINSETS, newrow++, 4, 1, 1, 2);
      addFilledComponent(btnNone, TOPLABELITEMINSETS, newrow++, 4, 1, 1, 2);
    }

    /**
     * this method is inherited to override the parent processing behaviour.
     * it is the place where the initial values are set so that they are
     * displayed to the end user properly.
     */
    public void init(){
          // Listeners are added on each call, and reinit calls init again, so each revisit adds
          // another listener to each button.
          btnAll.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                btnAll_actionPerformed(e);
            }
            });
          btnNone.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                btnNone_actionPerformed(e);
            }
            });
    }


    private void btnAll_actionPerformed(ActionEvent e){
    }

    private void btnNone_actionPerformed(ActionEvent e){
    }
    /**
     * this method is inherited to override the parent processing behaviour.
     * applies for the case when the end user goes back and forth in displayed
     * pages. as soon as the end user revisited a step that was left earlier
     * the reinit method becomes effective.
     */
    public void reinit(){
      // Revisiting reruns init, which registers the button listeners again.
      init();
    }

    /**
     * set visible and editable portions of the panel to default values.
     * this method is called when either the internal state was reset or when
     * the end user chooses to clear the panel content.
     */
    protected void loadDefaultValues(){
      if(m_state != null) {

      }
    }

    /**
     * clears current settings and resets to the default values.
     */
    public void clear(){
      // Clearing only reloads defaults; no other reset is done here.
      loadDefaultValues();
    }

    /**
     * this method is inherited from the DM4JStep, and this method is good to be overridden.
     * the method is called after the end user clicked either Next or Back button to
     * transition between displayed wizard steps. it is ultimately used here to retrieve
     * the input entered by the end user and apply them to the wizardstate sub-class of an
     * actual step.
     */
    protected void processUserInput(){
      try {
        // Any exception while storing input aborts the whole wizard session.
        if(m_state != null) {
        }
      }
      catch(Exception e) {
        // abort and cancel the whole wizard session.
        getparentWizardState().doAbortCancel(e);
      }
    }
}

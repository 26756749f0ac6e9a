/*
 * Wizard step panel where the user picks activities to generate code for. jbInit takes the
 * activities table model from the state, wraps it in a TableSorter, and builds the table on the
 * sorter. It also links the sorter to the table header. The description and the scrolled table go
 * into the grid, and init() applies the fixed column widths when the page opens.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Insets;

import javax.swing.JScrollPane;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenActivitiesTableModel;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenActivityState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**
 * Step panel for choosing the activities to generate code for
 */
public class CodeGenActivityPanel extends DM4JStep
{

  private MultiLineLabel          mlblStepDescription = new MultiLineLabel();
  private CodeGenActivitiesTable  m_table             = null;
  private JScrollPane             m_tableScroller     = new JScrollPane();


  public CodeGenActivityPanel( CodeGenActivityState in_state)
    throws Exception
  {
    super(in_state);

    try {
      // A failure here is only printed, so the constructor still returns, possibly with a partly
      // built panel.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit()
    throws Exception
  {
    int row = 0;

    CodeGenActivitiesTableModel model =
      ((CodeGenActivityState)m_state).getActivitiesTableModel();

    TableSorter sorter = new TableSorter(model);
    // The table sees the sorter, not the raw model, so its row indexes are positions in the sorted
    // view.
    m_table = new CodeGenActivitiesTable(sorter);
    // Links the sorter to this table's header.
    sorter.setTableHeader(m_table.getTableHeader());

    mlblStepDescription.setText(
      ResourceUtilities.getUILabel("CG_CHOOSE_ACTIVITIES"));

    // Description in the first row, with a 19-pixel bottom inset separating it from the table.
    addFilledComponent( mlblStepDescription,
                        new Insets( 1,1,19,1),
                        row++,
                        0,
                        2,
                        1,
                        1);

    m_tableScroller.getViewport().add(m_table);

    addFilledComponent( m_tableScroller,
                        new Insets(1, 1, 1, 1),
                        row++,
                        1,
                        2,
                        20,
                        1);
  }

  /**
   * Initialize the page as it is about to be opened.
   *
   */
  public void init()
  {
    try
    {
      // If a column has no width entry, the exception is printed and columns before it keep their
      // new widths.
      m_table.resizeColumns();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

}

package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**
 * This class displays the validation information for the selected
 * Apply Table. It displays a table that summarizes the errors
 * and warnings.
 */
public class ApplySourceValidationPanel extends JPanel {
    /**
     * The validation table
     */
    private SourceValidationMsgTable _table = new SourceValidationMsgTable();

    /**
     * The table model
     */
    private DefaultTableModel _tableModel;

    /**
     * The instruction text
     */
    private JLabel _instructions = new JLabel();
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   private boolean _isFatal;

    /**
     * Create a new validation message panel.
     * 
     * @param tableModel The table model that provides the validation data
     * @param isFatal Whether the validation found fatal errors
     */
     public ApplySourceValidationPanel(DefaultTableModel tableModel, boolean isFatal) {
        try {
            _tableModel = tableModel;
            _isFatal = isFatal;
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the panel.
     * 
     * @throws Exception everything is thrown
     */
    private void jbInit() throws Exception {
       this.setLayout(gridBagLayout1);
       TableSorter sorter = new TableSorter(_tableModel);
       _table.setModel(sorter);
       _table.getTableHeader().setReorderingAllowed(false);
    
       // Set the presentation details for the table
       TableColumnModel columnModel = _table.getColumnModel();
       // Column 0 holds the error flag; its width is capped at 20 pixels so it stays a narrow
       // column.
       TableColumn column = columnModel.getColumn(0);
       column.setMaxWidth(20);
    
       column = columnModel.getColumn(1);
       column.setMinWidth(25);
       column.setPreferredWidth(25);
    
       column = columnModel.getColumn(2);
       column.setMinWidth(10);
       column.setPreferredWidth(10);
    
       column = columnModel.getColumn(3);
       column.setMinWidth(100);
       column.setPreferredWidth(50);
    
       JScrollPane scroll = new JScrollPane();
       scroll.getViewport().add(_table);
       this.add(_instructions,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 493, 31));
       this.add(scroll,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH, new Insets(0, 5, 9, 10), 540, 365));

       // Non-fatal results get the softer wording so the user knows the table is accepted with
       // warnings.
       String validationMsg= "Selected data source is not compatible with original build data source";
       if (!_isFatal)
            validationMsg= "Selected data source may not be compatible with original build data source." + 
                           "  Please check the warning details below.";
       // Wrapping in HTML lets the long message wrap inside the label.
       validationMsg = DM4JResourceUtilities.wrapInHTML(validationMsg);
       _instructions.setText(validationMsg);
    }

    }

/*
 * Categorical missing-values panel that supplies its own table column widths and shows the
 * CategoricDiscretizeDataSource sparsity flag column as an editable check box. The width array is
 * handed out by getColumnWidths and can be swapped through setColumnWidths. setSparsity works on
 * the spreadTable it inherits.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.bali.ewt.grid.BooleanInputHandler;
import oracle.bali.ewt.grid.CheckPainter;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesCategoricalSettingsState;

public class CDSMissingValuesCategoricalSettingsPanel extends MissingValuesCategoricalSettingsPanel {
    /**
     * 22 width values, one per position. getColumnWidths returns this array itself, and
     * setColumnWidths replaces the reference without copying.
     */
    private int[] m_columnWidths = new int[] {33,0,0,0,0, 
                                              12,0, 12,0,12,0,     0,0,15,0,0,0,0,0,0,16,0};


    protected int[] getColumnWidths() {
        return m_columnWidths;
    }

    protected void setColumnWidths(int[] m_columnWidths) {
        this.m_columnWidths = m_columnWidths;
    }
    /**
     * Shows the sparsity flag column, draws it with a check painter and edits it with a boolean
     * input handler, so its cells toggle as true/false.
     */
    protected void setSparsity(){
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG,true);
        spreadTable.getGrid().setColumnPainter(CategoricDiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG,CheckPainter.getPainter());
        spreadTable.getGrid().setColumnCellInputHandler(CategoricDiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG,BooleanInputHandler.getCellInputHandler());
    }
    
    public CDSMissingValuesCategoricalSettingsPanel(MissingValuesCategoricalSettingsState state) throws Exception{
        super(state);
    }
   
}

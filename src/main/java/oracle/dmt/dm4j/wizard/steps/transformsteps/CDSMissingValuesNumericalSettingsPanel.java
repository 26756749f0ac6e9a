/*
 * Numeric missing-values panel that supplies its own table column widths and shows the
 * DiscretizeDataSource sparsity flag column as an editable check box. It mirrors the categorical
 * panel and uses the numeric data source's column constant.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.bali.ewt.grid.BooleanInputHandler;
import oracle.bali.ewt.grid.CheckPainter;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesNumericalSettingsState;

public class CDSMissingValuesNumericalSettingsPanel extends MissingValuesNumericalSettingsPanel {
    /**
     * 29 width values, one per position. getColumnWidths returns this array itself, and
     * setColumnWidths replaces the reference without copying.
     */
    private int[] m_columnWidths = new int[] {30,0,0, 0,0,   0,0,0,0,
                                            12,0,12,12,0,0,0,0,0,0,0,18,     0,0,0,0,    0,0,16,0};

protected int[] getColumnWidths() {
    return m_columnWidths;
}

protected void setColumnWidths(int[] m_columnWidths) {
    this.m_columnWidths = m_columnWidths;
}

/**
 * Makes the sparsity flag column visible, paints it as a check and edits it with a boolean handler
 * so its cells toggle as true/false.
 */
protected void setSparsity(){
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG,true);
    spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG,CheckPainter.getPainter());
    spreadTable.getGrid().setColumnCellInputHandler(DiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG,BooleanInputHandler.getCellInputHandler());
}

public CDSMissingValuesNumericalSettingsPanel(MissingValuesNumericalSettingsState state) throws Exception{
    super(state);
}
}

/*
 * A related-table descriptor that also carries an apply table, which can be replaced later, and
 * whose constructor sets the inherited _defined flag to true.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.data.Table;

public class RelatedApplyTableDescriptor extends RelatedTableDescriptor {
    private Table _applyTable;

    public RelatedApplyTableDescriptor(Table related, Table apply) {
        super(related);
        _applyTable = apply;
        _defined = true;
    }

    public Table getApplyTable() {
        return _applyTable;
    }

    public void setApplyTable(Table aTable) {
        _applyTable = aTable;
    }
}

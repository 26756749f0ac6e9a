// Stand-in for the UI toolkit type oracle.bali.dbUI.resultsTable.ResultsTable, written from its callers in this tree.
package oracle.bali.dbUI.resultsTable;

public class ResultsTable {
}

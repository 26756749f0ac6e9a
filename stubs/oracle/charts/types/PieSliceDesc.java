// Stand-in for the charting library type oracle.charts.types.PieSliceDesc, written from its callers in this tree.
package oracle.charts.types;

public class PieSliceDesc {
}

// Stand-in for the UI toolkit's oracle.bali.dbUI.resultsTable.ResultsTableCustomizer: chooses how a
// ResultsTable sorts and paints each column (numbers by value and right-aligned, dates by time,
// other values by text).
package oracle.bali.dbUI.resultsTable;

import java.text.Collator;
import java.util.Date;

import oracle.bali.dbUI.db.Column;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.painter.TruncatingTextPainter;
import oracle.bali.share.sort.Comparator;
import oracle.bali.share.sort.DateComparator;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;

public class ResultsTableCustomizer {
  public ResultsTableCustomizer() {}

  public Comparator getComparator(Column column) {
    Class<?> t = column.getDataType();
    if (t != null && Number.class.isAssignableFrom(t)) return NumberComparator.getComparator();
    if (t != null && Date.class.isAssignableFrom(t)) return DateComparator.getComparator();
    return new StringComparator(Collator.getInstance());
  }

  public Painter getPainter(Column column) { return new TruncatingTextPainter(); }

  public String getHeading(Column column) { return column.getDisplayName(java.util.Locale.getDefault()); }
}

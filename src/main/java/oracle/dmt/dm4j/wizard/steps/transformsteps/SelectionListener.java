/*
 * Enables or disables a parent's buttons according to the row selected in its spread table. A row
 * qualifies only when the selection is a single range covering exactly one row and that row's
 * attribute data type is known and is neither of the two nested types. For live selection changes,
 * its mining type must also not be notApplicable. restoreSelection applies the test without the
 * mining-type check to a saved selection, puts that selection back on the table, and then updates
 * the buttons.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.datasources.LDSDataSource;

public class SelectionListener implements PropertyChangeListener
{
	/**
	 * Owner that supplies the spread table and receives the enableButtons calls.
	 */
	EnableButtons m_parent;
	/**
	 * Source of row data: the row index gives the row's name and mining type, and the name gives
	 * its data type.
	 */
	LDSDataSource m_datasource;

  /**
   * Lets caller interface get notified when a selection changes.
   */
  public SelectionListener(LDSDataSource datasource,  EnableButtons parent)
  {
    m_parent = parent;
  	m_datasource = datasource;
  }

  /**
   * Ignores the event's contents and re-reads the table's current selection, so each change ends
   * in exactly one enableButtons call.
   */
  public void propertyChange(final PropertyChangeEvent event)
  {
    boolean bEnabled = false;
    Object selectedObject = null;
    TwoDSelection tds = m_parent.getSpreadTable().getSelection();
    if (tds != null) {
      OneDSelection ods = tds.getRowSelection();
      if (ods != null) {
        Range[] ranges = ods.getRanges();
        // Single-row test: a selection of rows 4 to 4 passes, while rows 4 to 6, or two separate
        // ranges, leave the buttons disabled.
        if ((ranges != null) && (ranges.length == 1) && (ranges[0].getLowerLimit() == ranges[0].getUpperLimit())) {
          String str = (String) m_datasource.getData(LDSDataSource.NAME, ranges[0].getLowerLimit());
          String attType = m_datasource.getAttributeDataType(str);
          String candSel = (String) m_datasource.getData(LDSDataSource.MINING_TYPE, ranges[0].getLowerLimit());

            if ((attType != null) && (!attType.equals("DM_NESTED_CATEGORICALS"))
                && (!attType.equals("DM_NESTED_NUMERICALS"))
                && (!candSel.equals("notApplicable"))) {
              bEnabled = true;
            }
        }
      }
    }
    m_parent.enableButtons(bEnabled);
  }

  /**
   * When tds is null the buttons are disabled and the table's selection is left as it is.
   */
  public void restoreSelection(TwoDSelection tds)
  {
    boolean bEnabled = false;
    Object selectedObject = null;
    if(tds != null)
    {
      OneDSelection ods = tds.getRowSelection();
      if(ods != null)
      {
        Range[] ranges = ods.getRanges();
        if((ranges != null) && (ranges.length == 1) && (ranges[0].getLowerLimit() == ranges[0].getUpperLimit()))
        {
          String str = (String) m_datasource.getData(LDSDataSource.NAME,ranges[0].getLowerLimit());
          String attType =m_datasource.getAttributeDataType(str);
          if( (attType !=null)&&(!attType.equals("DM_NESTED_CATEGORICALS"))&&(!attType.equals("DM_NESTED_NUMERICALS")) )
          {
          		bEnabled = true;
          }
        }
      }

      // The enable flag is computed before the selection is reapplied, so an exception from
      // setSelection still lets the button update below run.
      try{
      	m_parent.getSpreadTable().setSelection(tds);
      }
      catch(Exception e)
      {
        // a failure to restore the selection is ignored
      }

    }
    m_parent.enableButtons(bEnabled);

  }

}

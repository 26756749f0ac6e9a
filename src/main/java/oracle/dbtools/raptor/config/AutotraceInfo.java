/*
 * Shows the Explain Plan and Autotrace display options as a two-column grid of check boxes and
 * copies each box to and from a boolean DBConfig key. Left-column boxes use EXPL_ keys and
 * right-column boxes use AUTO_ keys for the same option. The LAST_ options and V$MYSTAT appear
 * only on the right. onEntry reads nineteen keys into the boxes and onExit writes the same
 * nineteen back, so a new option needs a field, a read, a write and a correctly placed add call in
 * jbInit.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class AutotraceInfo extends DefaultTraversablePanel
{
  private static final long serialVersionUID = 1L;
  /**
   * Fields with Expl and Auto prefixes form pairs for the same option in the Explain Plan and
   * Autotrace columns.
   */
  private JCheckBox chkExplObjectName   = new JCheckBox();
  private JCheckBox chkExplOptions      = new JCheckBox();
  private JCheckBox chkExplCost         = new JCheckBox();
  private JCheckBox chkExplCardinality  = new JCheckBox();
  private JCheckBox chkAutoObjectName   = new JCheckBox();
  private JCheckBox chkAutoOptions      = new JCheckBox();
  private JCheckBox chkAutoCost         = new JCheckBox();
  private JCheckBox chkAutoCardinality  = new JCheckBox();
  /**
   * These four boxes and chkMyStat have no Explain Plan counterpart.
   */
  private JCheckBox chkLastOutputRows   = new JCheckBox();
  private JCheckBox chkLastCrBufferGets = new JCheckBox();
  private JCheckBox chkLastElapsedTime  = new JCheckBox();
  private JCheckBox chkLastStarts       = new JCheckBox();
  private JCheckBox chkExplPredicates   = new JCheckBox();
  private JCheckBox chkExplProjection   = new JCheckBox();
  private JCheckBox chkExplOtherXML     = new JCheckBox();
  private JCheckBox chkAutoPredicates   = new JCheckBox();
  private JCheckBox chkAutoProjection   = new JCheckBox();
  private JCheckBox chkAutoOtherXML     = new JCheckBox();
  private JCheckBox chkMyStat           = new JCheckBox();

  public AutotraceInfo()
  {
    super();
    // A failure in jbInit is only logged, so the panel may be shown partly built.
    setHelpID("f1_cdbdprefautotrace_html");
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
  }

  public void onEntry(TraversableContext tc)
  {
    DBConfig config = DBConfig.getInstance(tc);
    // Each value is read into a Boolean and unboxed by setSelected. The read order does not matter
    // here, unlike the add order in jbInit.
    Boolean b;
    b = config.getBoolean("EXPL_OBJECT_NAME");
    chkExplObjectName.setSelected(b);
    b = config.getBoolean("AUTO_OBJECT_NAME");
    chkAutoObjectName.setSelected(b);
    b = config.getBoolean("EXPL_OPTIONS");
    chkExplOptions.setSelected(b);
    b = config.getBoolean("AUTO_OPTIONS");
    chkAutoOptions.setSelected(b);
    b = config.getBoolean("EXPL_COST");
    chkExplCost.setSelected(b);
    b = config.getBoolean("AUTO_COST");
    chkAutoCost.setSelected(b);
    b = config.getBoolean("EXPL_CARDINALITY");
    chkExplCardinality.setSelected(b);
    b = config.getBoolean("AUTO_CARDINALITY");
    chkAutoCardinality.setSelected(b);
    b = config.getBoolean("LAST_OUTPUT_ROWS");
    chkLastOutputRows.setSelected(b);
    b = config.getBoolean("LAST_CR_BUFFER_GETS");
    chkLastCrBufferGets.setSelected(b);
    b = config.getBoolean("LAST_ELAPSED_TIME");
    chkLastElapsedTime.setSelected(b);
    b = config.getBoolean("LAST_STARTS");
    chkLastStarts.setSelected(b);
    b = config.getBoolean("EXPL_PREDICATES");
    chkExplPredicates.setSelected(b);
    b = config.getBoolean("AUTO_PREDICATES");
    chkAutoPredicates.setSelected(b);
    b = config.getBoolean("EXPL_PROJECTION");
    chkExplProjection.setSelected(b);
    b = config.getBoolean("AUTO_PROJECTION");
    chkAutoProjection.setSelected(b);
    b = config.getBoolean("EXPL_OTHER_XML");
    chkExplOtherXML.setSelected(b);
    b = config.getBoolean("AUTO_OTHER_XML");
    chkAutoOtherXML.setSelected(b);
    // The key keeps the V$ prefix as written, and onExit must use the identical string.
    b = config.getBoolean("V$MYSTAT");
    chkMyStat.setSelected(b);
  }

  /**
   * Every box is written back whether or not it changed.
   */
  public void onExit(TraversableContext tc) throws TraversalException
  {
    DBConfig config = DBConfig.getInstance(tc);
    config.putBoolean("EXPL_OBJECT_NAME", chkExplObjectName.isSelected());
    config.putBoolean("EXPL_OPTIONS", chkExplOptions.isSelected());
    config.putBoolean("EXPL_COST", chkExplCost.isSelected());
    config.putBoolean("EXPL_CARDINALITY", chkExplCardinality.isSelected());
    config.putBoolean("AUTO_OBJECT_NAME", chkAutoObjectName.isSelected());
    config.putBoolean("AUTO_OPTIONS", chkAutoOptions.isSelected());
    config.putBoolean("AUTO_COST", chkAutoCost.isSelected());
    config.putBoolean("AUTO_CARDINALITY", chkAutoCardinality.isSelected());
    config.putBoolean("LAST_OUTPUT_ROWS", chkLastOutputRows.isSelected());
    config.putBoolean("LAST_CR_BUFFER_GETS", chkLastCrBufferGets.isSelected());
    config.putBoolean("LAST_ELAPSED_TIME", chkLastElapsedTime.isSelected());
    config.putBoolean("LAST_STARTS", chkLastStarts.isSelected());
    config.putBoolean("EXPL_PREDICATES", chkExplPredicates.isSelected());
    config.putBoolean("EXPL_PROJECTION", chkExplProjection.isSelected());
    config.putBoolean("EXPL_OTHER_XML", chkExplOtherXML.isSelected());
    config.putBoolean("AUTO_PREDICATES", chkAutoPredicates.isSelected());
    config.putBoolean("AUTO_PROJECTION", chkAutoProjection.isSelected());
    config.putBoolean("AUTO_OTHER_XML", chkAutoOtherXML.isSelected());
    config.putBoolean("V$MYSTAT", chkMyStat.isSelected());
  }

  private void jbInit() throws Exception
  {
    // The empty border leaves a 5-pixel margin on every side.
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Zero rows with two columns lets GridLayout add rows as needed. Components fill the grid left
    // to right, row by row, so each add call takes the next cell.
    setLayout(new GridLayout(0, 2, 0, 0));
    // Both boxes of a pair get the same label text, because the column header tells them apart.
    ResourceUtils.resButton(chkExplObjectName, PreferencesArb.getString(PreferencesArb.OBJECT_NAME));
    ResourceUtils.resButton(chkExplOptions, PreferencesArb.getString(PreferencesArb.OPTIONS));
    ResourceUtils.resButton(chkExplCost, PreferencesArb.getString(PreferencesArb.COST));
    ResourceUtils.resButton(chkExplCardinality, PreferencesArb.getString(PreferencesArb.CARDINALITY));
    ResourceUtils.resButton(chkAutoObjectName, PreferencesArb.getString(PreferencesArb.OBJECT_NAME));
    ResourceUtils.resButton(chkAutoOptions, PreferencesArb.getString(PreferencesArb.OPTIONS));
    ResourceUtils.resButton(chkAutoCost, PreferencesArb.getString(PreferencesArb.COST));
    ResourceUtils.resButton(chkAutoCardinality, PreferencesArb.getString(PreferencesArb.CARDINALITY));
    ResourceUtils.resButton(chkLastOutputRows, PreferencesArb.getString(PreferencesArb.LAST_OUTPUT_ROWS));
    ResourceUtils.resButton(chkLastCrBufferGets, PreferencesArb.getString(PreferencesArb.LAST_CR_BUFFER_GETS));
    ResourceUtils.resButton(chkLastElapsedTime, PreferencesArb.getString(PreferencesArb.LAST_ELAPSED_TIME));
    ResourceUtils.resButton(chkLastStarts, PreferencesArb.getString(PreferencesArb.LAST_STARTS));
    ResourceUtils.resButton(chkExplPredicates, PreferencesArb.getString(PreferencesArb.PREDICATES));
    ResourceUtils.resButton(chkExplProjection, PreferencesArb.getString(PreferencesArb.PROJECTION));
    ResourceUtils.resButton(chkExplOtherXML, PreferencesArb.getString(PreferencesArb.OTHER_XML));
    ResourceUtils.resButton(chkAutoPredicates, PreferencesArb.getString(PreferencesArb.PREDICATES));
    ResourceUtils.resButton(chkAutoProjection, PreferencesArb.getString(PreferencesArb.PROJECTION));
    ResourceUtils.resButton(chkAutoOtherXML, PreferencesArb.getString(PreferencesArb.OTHER_XML));
    ResourceUtils.resButton(chkMyStat, PreferencesArb.getString(PreferencesArb.MYSTAT));

    // JLabel text that starts with <html> is rendered as HTML, which makes these headers bold.
    add(new JLabel("<html><b>Explain Plan"));
    add(new JLabel("<html><b>Autotrace"));

    add(chkExplObjectName);
    add(chkAutoObjectName);

    add(chkExplOptions);
    add(chkAutoOptions);
    // The tool tips are set after the boxes are added, which is fine because tool tips do not
    // affect grid placement.
    chkAutoOptions.setToolTipText("Isolate the \"options\" data in a separate column");
    chkExplOptions.setToolTipText("Isolate the \"options\" data in a separate column");

    add(chkExplCost);
    add(chkAutoCost);

    add(chkExplCardinality);
    add(chkAutoCardinality);

    // A blank label fills the left cell so that the next Autotrace-only box lands in the right
    // column. Removing one shifts every later component into the wrong column.
    add(new JLabel(" "));
    add(chkLastOutputRows);

    add(new JLabel(" "));
    add(chkLastCrBufferGets);

    add(new JLabel(" "));
    add(chkLastElapsedTime);

    add(new JLabel(" "));
    add(chkLastStarts);

    // Predicates, projection and other XML return to paired rows, with Explain Plan on the left.
    add(chkExplPredicates);
    add(chkAutoPredicates);
    chkAutoPredicates.setToolTipText("Expand predicates as a tree branch");
    chkExplPredicates.setToolTipText("Expand predicates as a tree branch");
    
    add(chkExplProjection);
    add(chkAutoProjection);

    add(chkExplOtherXML);
    add(chkAutoOtherXML);

    // This last blank cell keeps chkMyStat in the Autotrace column, which brings the grid to 26
    // components in thirteen rows.
    add(new JLabel(" "));
    add(chkMyStat);
  }
}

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

/**
 * Preferences page with Explain Plan and Autotrace columns side by side, each checkbox tied to one
 * boolean DBConfig key.
 */
public class AutotraceInfo extends DefaultTraversablePanel
{
  private static final long serialVersionUID = 1L;
  private JCheckBox chkExplObjectName   = new JCheckBox();
  private JCheckBox chkExplOptions      = new JCheckBox();
  private JCheckBox chkExplCost         = new JCheckBox();
  private JCheckBox chkExplCardinality  = new JCheckBox();
  private JCheckBox chkAutoObjectName   = new JCheckBox();
  private JCheckBox chkAutoOptions      = new JCheckBox();
  private JCheckBox chkAutoCost         = new JCheckBox();
  private JCheckBox chkAutoCardinality  = new JCheckBox();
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

  /**
   * Layout errors are logged and the panel is still shown.
   */
  public AutotraceInfo()
  {
    super();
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
    Boolean b;
    // Each value is unboxed by setSelected, so a null returned by getBoolean would throw here.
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
    b = config.getBoolean("V$MYSTAT");
    chkMyStat.setSelected(b);
  }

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
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Two columns with rows added as needed; components fill cells left to right, so add order
    // fixes which column a box lands in.
    setLayout(new GridLayout(0, 2, 0, 0));
    ResourceUtils.resButton(chkExplObjectName, PreferencesArb.getString(25));
    ResourceUtils.resButton(chkExplOptions, PreferencesArb.getString(26));
    ResourceUtils.resButton(chkExplCost, PreferencesArb.getString(27));
    ResourceUtils.resButton(chkExplCardinality, PreferencesArb.getString(28));
    // The Autotrace boxes reuse the Explain Plan labels 25 to 28 and 33 to 35, since the column
    // header tells them apart.
    ResourceUtils.resButton(chkAutoObjectName, PreferencesArb.getString(25));
    ResourceUtils.resButton(chkAutoOptions, PreferencesArb.getString(26));
    ResourceUtils.resButton(chkAutoCost, PreferencesArb.getString(27));
    ResourceUtils.resButton(chkAutoCardinality, PreferencesArb.getString(28));
    ResourceUtils.resButton(chkLastOutputRows, PreferencesArb.getString(29));
    ResourceUtils.resButton(chkLastCrBufferGets, PreferencesArb.getString(30));
    ResourceUtils.resButton(chkLastElapsedTime, PreferencesArb.getString(31));
    ResourceUtils.resButton(chkLastStarts, PreferencesArb.getString(32));
    ResourceUtils.resButton(chkExplPredicates, PreferencesArb.getString(33));
    ResourceUtils.resButton(chkExplProjection, PreferencesArb.getString(34));
    ResourceUtils.resButton(chkExplOtherXML, PreferencesArb.getString(35));
    ResourceUtils.resButton(chkAutoPredicates, PreferencesArb.getString(33));
    ResourceUtils.resButton(chkAutoProjection, PreferencesArb.getString(34));
    ResourceUtils.resButton(chkAutoOtherXML, PreferencesArb.getString(35));
    ResourceUtils.resButton(chkMyStat, PreferencesArb.getString(36));

    // These two headers fill the first row, naming the left column Explain Plan and the right
    // column Autotrace.
    add(new JLabel("<html><b>Explain Plan"));
    add(new JLabel("<html><b>Autotrace"));

    add(chkExplObjectName);
    add(chkAutoObjectName);

    add(chkExplOptions);
    add(chkAutoOptions);
    chkAutoOptions.setToolTipText("Isolate the \"options\" data in a separate column");
    chkExplOptions.setToolTipText("Isolate the \"options\" data in a separate column");

    add(chkExplCost);
    add(chkAutoCost);

    add(chkExplCardinality);
    add(chkAutoCardinality);

    // A blank label fills the Explain Plan cell, so each LAST_ option appears only under
    // Autotrace.
    add(new JLabel(" "));
    add(chkLastOutputRows);

    add(new JLabel(" "));
    add(chkLastCrBufferGets);

    add(new JLabel(" "));
    add(chkLastElapsedTime);

    add(new JLabel(" "));
    add(chkLastStarts);

    add(chkExplPredicates);
    add(chkAutoPredicates);
    chkAutoPredicates.setToolTipText("Expand predicates as a tree branch");
    chkExplPredicates.setToolTipText("Expand predicates as a tree branch");
    
    add(chkExplProjection);
    add(chkAutoProjection);

    add(chkExplOtherXML);
    add(chkAutoOtherXML);

    // The same blank cell places the V$MYSTAT box in the Autotrace column.
    add(new JLabel(" "));
    add(chkMyStat);
  }
}

/*
 * Binds each of fifteen check boxes to a getter and setter pair of DDLTypes, so a wizard can show
 * a set of chosen object types and read it back. The constructor registers every pair through add,
 * which puts the option in the list and its box in the panel in the same order. setDDLType copies
 * flags from a DDLTypes into the boxes, and getDDLType builds a new DDLTypes from the boxes.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.GridLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ddl.DDLTypes;

/**
 * The choice of the object types a wizard works on (tables, views, ...): one check box per type
 * of a DDLTypes.
 */
public class TypeOptionsPanel
{
  /**
   * Ties one box to the DDLTypes flag it shows: get reads the flag into the box, and set writes
   * the box state back.
   */
  private static final class Option
  {
    final JCheckBox box;
    final Predicate<DDLTypes> get;
    final BiConsumer<DDLTypes, Boolean> set;

    Option(String label, Predicate<DDLTypes> get, BiConsumer<DDLTypes, Boolean> set)
    {
      this.box = new JCheckBox(label);
      this.get = get;
      this.set = set;
    }
  }

  private final List<Option> m_options = new ArrayList<Option>();
  /**
   * Zero rows with three columns lets GridLayout add rows as boxes arrive, so the fifteen boxes
   * fill five rows of three in add order.
   */
  private final JPanel m_panel = new JPanel(new GridLayout(0, 3, 4, 2));

  public TypeOptionsPanel()
  {
    add("Tables", DDLTypes::getTable, DDLTypes::setTable);
    add("Views", DDLTypes::getView, DDLTypes::setView);
    add("Indexes", DDLTypes::getIndex, DDLTypes::setIndex);
    add("Constraints", DDLTypes::getConstraint, DDLTypes::setConstraint);
    add("Sequences", DDLTypes::getSequence, DDLTypes::setSequence);
    add("Synonyms", DDLTypes::getSynonymn, DDLTypes::setSynonymn);
    add("Triggers", DDLTypes::getTrigger, DDLTypes::setTrigger);
    add("Procedures", DDLTypes::getProcedure, DDLTypes::setProcedure);
    add("Functions", DDLTypes::getFunction, DDLTypes::setFunction);
    add("Package Specs", DDLTypes::getPackSpec, DDLTypes::setPackSpec);
    add("Package Bodies", DDLTypes::getPackBody, DDLTypes::setPackBody);
    add("Types", DDLTypes::getType, DDLTypes::setType);
    add("Materialized Views", DDLTypes::getMatView, DDLTypes::setMatView);
    add("Materialized View Logs", DDLTypes::getMatViewLog, DDLTypes::setMatViewLog);
    add("Database Links", DDLTypes::getDbLink, DDLTypes::setDbLink);
    m_panel.setBorder(BorderFactory.createTitledBorder("Types"));
  }

  private void add(String label, Predicate<DDLTypes> get, BiConsumer<DDLTypes, Boolean> set)
  {
    Option o = new Option(label, get, set);
    m_options.add(o);
    m_panel.add(o.box);
  }

  public JPanel getPanel()
  {
    return m_panel;
  }

  /** Shows the types chosen in the DDLTypes. */
  public void setDDLType(DDLTypes types)
  {
    // A null DDLTypes clears every box instead of failing.
    for (Option o : m_options)
      o.box.setSelected(types != null && o.get.test(types));
  }

  /** The types chosen. */
  public DDLTypes getDDLType()
  {
    // Every option writes its flag, selected or not, into a fresh DDLTypes, so the result never
    // carries state from an earlier call.
    DDLTypes types = new DDLTypes();
    for (Option o : m_options)
      o.set.accept(types, o.box.isSelected());
    return types;
  }
}

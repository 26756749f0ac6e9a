/*
 * A Swing page for editing navigator filter conditions. onEntry reads the query, the stored
 * arguments and the filter details from the context, lists the filterable columns and then the
 * filterable binds, and rebuilds one Row per stored condition. onExit turns the rows back into a
 * new FilterArguments under "FilterCommand.ARGS". Each Row copies the parameter list when it is
 * built, so that list must be filled before rows are added. Changing a row's parameter refills its
 * predicates by the parameter's data type.
 */
package oracle.dbtools.raptor.navigator.filter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ButtonGroup;
import javax.swing.JTextField;

import oracle.dbtools.raptor.navigator.xml.FilterArguments;
import oracle.dbtools.raptor.navigator.xml.Predicate;
import oracle.dbtools.raptor.navigator.xml.QueryAttributeInstance;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryParameter;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * The page that edits the filter of a navigator folder: one row per condition (a filterable column
 * or bind of the folder's query, a predicate, and its values, several separated by commas), whether
 * all or any condition must hold, and whether synonyms are included. It reads and writes the
 * namespace keys "FilterCommand.QUERY", "FilterCommand.ARGS" and FILTER_DETAILS_KEY.
 */
public class FilterAndSortPanel extends DefaultTraversablePanel
{
  public static final String FILTER_DETAILS_KEY = "FilterAndSortPanel.FILTER_DETAILS_KEY";

  /**
   * Refilled on each onEntry; a Row's parameter combo holds a copy taken at construction, so
   * existing rows do not see later changes.
   */
  private final List<QueryParameter> m_params = new ArrayList<QueryParameter>();
  private final List<Row> m_rows = new ArrayList<Row>();
  private final JPanel m_rowPanel = new JPanel(new GridLayout(0, 1, 4, 4));
  private final JRadioButton m_all = new JRadioButton("Match All", true);
  private final JRadioButton m_any = new JRadioButton("Match Any");
  private final JCheckBox m_synonyms = new JCheckBox("Include Synonyms");
  private final JButton m_add = new JButton("+");
  /**
   * Kept from an earlier entry, or the default, when the context holds no FilterDetails under
   * FILTER_DETAILS_KEY.
   */
  private FilterDetails m_details = new FilterDetails();
  /**
   * Set only from stored arguments; if none are given it keeps its earlier value, and onExit
   * writes it back unchanged.
   */
  private boolean m_supportsSynonyms;

  private class Row extends JPanel
  {
    final JComboBox m_param = new JComboBox(m_params.toArray());
    final JComboBox m_pred = new JComboBox();
    final JTextField m_values = new JTextField(20);
    final JCheckBox m_case = new JCheckBox("Case sensitive");

    Row()
    {
      super(new BorderLayout(4, 4));
      JPanel west = new JPanel(new GridLayout(1, 2, 4, 4));
      west.add(m_param);
      west.add(m_pred);
      add(west, BorderLayout.WEST);
      add(m_values, BorderLayout.CENTER);
      add(m_case, BorderLayout.EAST);
      m_param.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            fillPredicates();
          }
        });
      fillPredicates();
    }

    /**
     * A null parameter passes a null type, which gets the character predicates; the earlier
     * predicate is reselected only if the new set holds it.
     */
    void fillPredicates()
    {
      Object sel = m_pred.getSelectedItem();
      m_pred.removeAllItems();
      QueryParameter p = (QueryParameter) m_param.getSelectedItem();
      for (Predicate pr : m_details.getPredicates(p != null ? p.getType() : null))
        m_pred.addItem(pr);
      if (sel != null)
        m_pred.setSelectedItem(sel);
    }

    /**
     * Gives null when no parameter or predicate is chosen, or the text is blank but the predicate
     * takes values; such rows are left out on exit.
     */
    QueryAttributeInstance toArgument()
    {
      String text = m_values.getText().trim();
      Predicate pred = (Predicate) m_pred.getSelectedItem();
      if (m_param.getSelectedItem() == null || pred == null || (text.isEmpty() && pred.getArgCount() > 0))
        return null;
      // The pattern also drops spaces around commas, so " a , b,c " gives [a, b, c]; String.split
      // also discards trailing empty pieces, so "a," gives [a].
      String[] values = text.isEmpty() ? new String[0] : text.split("\\s*,\\s*");
      return new QueryAttributeInstance((QueryParameter) m_param.getSelectedItem(), pred, values, m_case.isSelected());
    }
  }

  public FilterAndSortPanel()
  {
    setLayout(new BorderLayout(6, 6));
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    ButtonGroup g = new ButtonGroup();
    g.add(m_all);
    g.add(m_any);
    JPanel north = new JPanel();
    north.add(m_all);
    north.add(m_any);
    north.add(m_add);
    add(north, BorderLayout.NORTH);
    add(m_rowPanel, BorderLayout.CENTER);
    add(m_synonyms, BorderLayout.SOUTH);
    m_add.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          addRow();
        }
      });
  }

  private Row addRow()
  {
    Row r = new Row();
    m_rows.add(r);
    m_rowPanel.add(r);
    m_rowPanel.revalidate();
    return r;
  }

  public void onEntry(TraversableContext context)
  {
    Query query = (Query) context.get("FilterCommand.QUERY");
    FilterArguments args = (FilterArguments) context.get("FilterCommand.ARGS");
    // instanceof is false for a missing key, so the current details stay in use.
    if (context.get(FILTER_DETAILS_KEY) instanceof FilterDetails)
      m_details = (FilterDetails) context.get(FILTER_DETAILS_KEY);
    m_params.clear();
    if (query != null)
    {
      for (Column c : query.getCols())
      {
        if (c.isFilterable())
          m_params.add(c);
      }
      for (Bind b : query.getBinds())
      {
        if (b.isFilterable())
          m_params.add(b);
      }
    }
    // Rows are rebuilt after the parameters so that their combos list the new parameters.
    m_rows.clear();
    m_rowPanel.removeAll();
    if (args != null)
    {
      (args.isMatchAny() ? m_any : m_all).setSelected(true);
      m_supportsSynonyms = args.isSupportsSynonyms();
      m_synonyms.setSelected(args.isIncludeSynonyms());
      for (QueryAttributeInstance qa : args.getQueryArguments())
      {
        Row r = addRow();
        // Selecting the parameter fires its listener, which refills the predicates, so the
        // predicate must be set after it.
        r.m_param.setSelectedItem(qa.getAttribute());
        r.m_pred.setSelectedItem(qa.getPredicate());
        // Joined with ", " so that the split in toArgument gives back the same values.
        r.m_values.setText(qa.getValues() != null ? String.join(", ", qa.getValues()) : "");
        r.m_case.setSelected(qa.isCaseSensitive());
      }
    }
    m_synonyms.setVisible(m_supportsSynonyms);
    // The page always shows at least one row, even with no stored conditions.
    if (m_rows.isEmpty())
      addRow();
  }

  public void onExit(TraversableContext context) throws TraversalException
  {
    // A fresh object each time; conditions that were not carried over from the rows are not kept.
    FilterArguments args = new FilterArguments();
    List<QueryAttributeInstance> list = new ArrayList<QueryAttributeInstance>();
    for (Row r : m_rows)
    {
      QueryAttributeInstance qa = r.toArgument();
      if (qa != null)
        list.add(qa);
    }
    args.setQueryArguments(list.toArray(new QueryAttributeInstance[list.size()]));
    args.setMatchAny(m_any.isSelected());
    args.setSupportsSynonyms(m_supportsSynonyms);
    args.setIncludeSynonyms(m_synonyms.isSelected());
    context.put("FilterCommand.ARGS", args);
  }

  public Component getInitialFocusComponent()
  {
    // Focuses the first row's value field; the "+" button is the fallback.
    return m_rows.isEmpty() ? m_add : m_rows.get(0).m_values;
  }
}

/*
 * Keeps a most-recent-first list of strings capped by maxHistorySize (32 by default). It persists
 * the list through a PropertyAccess under name + "HistoryCount" and name + "HistoryItem" + index.
 * load or saveAs remembers the PropertyAccess for later save calls, and before either of them save
 * does nothing. update moves an existing entry, or inserts a new one, at the front. The combo-box
 * helpers read the editor text, record it and save at once.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Helper class for remembering objects, usually Strings, to be shown as recent
 * in comboboxes. <br>
 * This history list can be loaded from properties, stored in properties, used
 * for filling/updating comboboxes with recent strings.
 */
public class HistoryList
{

  private String name;

  /**
   * Index 0 is the most recent entry; saveAs writes it as item 0.
   */
  private LinkedList items;

  private int maxHistorySize;

  private PropertyAccess properties;
  
  private static final int defaultMaxHistorySize = 32;

  private static String KEY_SUFFIX_COUNT = "HistoryCount";

  private static String KEY_SUFFIX_ITEM = "HistoryItem";

  public HistoryList(
    String name)
  {
    this(name, null);
  }

  public HistoryList(
    String name,
    PropertyAccess props)
  {
    this.name = name;
    items = new LinkedList();
    maxHistorySize = defaultMaxHistorySize;
    if (props != null)
    {
      this.load(props);
    }
  }

  public synchronized int getMaxHistorySize()
  {
    return maxHistorySize;
  }

  public synchronized void setMaxHistorySize(
    int maxHistorySize)
  {
    this.maxHistorySize = maxHistorySize;
    // Trims from the tail, the oldest entries: lowering the cap from 32 to 10 drops items 10 to
    // 31.
    while (items.size() > maxHistorySize)
    {
      items.removeLast();
    }
  }

  public synchronized void load(
    PropertyAccess props)
  {
    String histCountStr;
    String historyItem;
    // Stored before reading, so save writes back here even if loading fails.
    this.properties = props;
    try
    {
      histCountStr = props.getProperty(
        this.name + KEY_SUFFIX_COUNT,
        null);
      // A missing count makes parseInt throw, which ends loading silently; missing item keys are
      // skipped. Loaded items are appended with no duplicate check and no cap.
      int histCount = Integer.parseInt(histCountStr);
      for (int i = 0; i < histCount; i++)
      {
        historyItem = props.getProperty(
          this.name + KEY_SUFFIX_ITEM + i,
          null);
        if (historyItem != null)
        {
          items.add(historyItem);
        }
      }
    }
    catch (Exception e)
    {
      // if cannot load from props then do nothing
    }
  }

  public synchronized void clear()
  {
    items.clear();
  }

  public synchronized String[] getHistory()
  {
    return (String[])items.toArray(new String[items.size()]);
  }

  public int getSize()
  {
    return items.size();
  }

  public void fill(
    String[] newItems)
  {
    if (items.size() == 0)
    {
      for (int i = 0, length = newItems.length; i < length; i++)
      {
        items.add(newItems[i]);
      }
    }
    else
    {
      // Walks backwards so newItems[0] ends up first: filling ["a", "b"] into [x] gives [b, x],
      // then [a, b, x]. The empty-list branch copies in order with no duplicate check or cap.
      for (int i = newItems.length - 1; i >= 0; i--)
      {
        update(newItems[i]);
      }
    }
  }

  public synchronized void update(
    String newItem)
  {
    int index = items.indexOf(newItem);
    // With a cap of 3, adding d to [a, b, c] gives [d, a, b]; updating c gives [c, a, b] and
    // leaves the size unchanged.
    if (index == -1)
    {
      items.add(0, newItem);
      int size = items.size();
      if (size > maxHistorySize)
      {
        items.remove(size - 1);
      }
    }
    else
    {
      items.remove(index);
      items.add(0, newItem);
    }
  }

  public synchronized boolean remove(
    String oldItem)
  {
    return items.remove(oldItem);
  }

  public synchronized void save()
  {
    if (properties != null)
    {
      saveAs(properties);
    }
  }

  public synchronized void saveAs(
    PropertyAccess props)
  {
    this.properties = props;
    int size = items.size();
    props.setProperty(
      this.name + KEY_SUFFIX_COUNT,
      Integer.toString(size));
    for (int i = 0; i < size; i++)
    {
      props.setProperty(
        this.name + KEY_SUFFIX_ITEM + i,
        (String)items.get(i));
    }
    // Removes leftover item keys from size up to the cap, so a shorter list leaves no stale
    // entries: with 5 items and a cap of 32, keys 5 to 31 are removed.
    for (int i = size; i < maxHistorySize; i++)
    {
      props.removeProperty(this.name + KEY_SUFFIX_ITEM + i);
    }
  }

  public String comboBoxGetSelectedItem(
    JComboBox comboBox)
  {
    // Reads the editor's text directly, so text typed but not yet committed to the combo box is
    // still recorded.
    JTextField tf = (JTextField)comboBox.getEditor().getEditorComponent();
    return comboBoxGetSelectedItem(tf);
  }

  public String comboBoxGetSelectedItem(
    JTextField textField)
  {
    String text = textField.getText();
    updateHistory(text);
    return text;
  }

  public void updateHistory(
    String newItem)
  {
    // Each call writes the whole list back through save once properties are known.
    update(newItem);
    save();
  }

}

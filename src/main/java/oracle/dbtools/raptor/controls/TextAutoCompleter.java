/*
 * Subclasses supply updateListData, which fills the list, and acceptedListItem, which applies the
 * chosen item. A document edit posts showPopup to the event queue; showPopup refills the list and
 * shows it under the field with at most 10 visible rows. While the popup is visible, a key
 * listener on the field drives the list. accept hides the popup and calls acceptedListItem with
 * m_accepting set, so text changes made there do not reopen it.
 */
package oracle.dbtools.raptor.controls;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Completion for a text field: as the user types, a list of proposals (updateListData fills it)
 * drops down under the field; the arrow keys move in it, Enter or a click accepts the item
 * (acceptedListItem), Escape closes it.
 */
public abstract class TextAutoCompleter
{
  protected final JTextComponent textComp;
  protected final JList list = new JList();
  private final JPopupMenu m_popup = new JPopupMenu();
  /**
   * True only while acceptedListItem runs, so that document events caused by it are ignored.
   */
  private boolean m_accepting;

  public TextAutoCompleter(JTextComponent comp)
  {
    textComp = comp;
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Neither the list nor the popup takes focus, so keys keep reaching the field's listener.
    list.setFocusable(false);
    JScrollPane sp = new JScrollPane(list);
    sp.setBorder(null);
    m_popup.add(sp);
    m_popup.setFocusable(false);
    comp.getDocument().addDocumentListener(new DocumentListener()
      {
        public void insertUpdate(DocumentEvent e)
        {
          changed();
        }

        public void removeUpdate(DocumentEvent e)
        {
          changed();
        }

        public void changedUpdate(DocumentEvent e)
        {
        }
      });
    comp.addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent e)
        {
          // While the popup is hidden, only Down opens it; other keys go to the field untouched.
          if (!m_popup.isVisible())
          {
            if (e.getKeyCode() == KeyEvent.VK_DOWN)
              showPopup();
            return;
          }
          int i = list.getSelectedIndex();
          switch (e.getKeyCode())
          {
            case KeyEvent.VK_DOWN:
              // Clamped at the last item: with 3 items, selection 2 stays at 2. With no selection
              // (-1), Down selects 0, and Up gives max(-2, 0) = 0.
              list.setSelectedIndex(Math.min(i + 1, list.getModel().getSize() - 1));
              list.ensureIndexIsVisible(list.getSelectedIndex());
              e.consume();
              break;
            case KeyEvent.VK_UP:
              list.setSelectedIndex(Math.max(i - 1, 0));
              list.ensureIndexIsVisible(list.getSelectedIndex());
              e.consume();
              break;
            // Consumed so the field does not also act on Enter.
            case KeyEvent.VK_ENTER:
              accept();
              e.consume();
              break;
            case KeyEvent.VK_ESCAPE:
              m_popup.setVisible(false);
              e.consume();
              break;
            default:
          }
        }
      });
    list.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          accept();
        }
      });
  }

  /** Puts the accepted item into the text field. */
  protected abstract void acceptedListItem(String selected);

  /** Fills the list for the text typed; false when there is nothing to propose. */
  protected abstract boolean updateListData();

  private void changed()
  {
    if (m_accepting)
      return;
    // Deferred so that updateListData and the popup run after the edit has finished, not during
    // the document's notification.
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          showPopup();
        }
      });
  }

  private void showPopup()
  {
    // Hides the popup when the field is not on screen, when updateListData returns false, or when
    // the list is empty.
    if (!textComp.isShowing() || !updateListData() || list.getModel().getSize() == 0)
    {
      m_popup.setVisible(false);
      return;
    }
    list.setVisibleRowCount(Math.min(list.getModel().getSize(), 10));
    // The width is the field's width but at least 150; the height is the list's viewport height
    // plus 4.
    m_popup.setPopupSize(Math.max(textComp.getWidth(), 150), list.getPreferredScrollableViewportSize().height + 4);
    m_popup.show(textComp, 0, textComp.getHeight());
    // Focus is asked back for the field so typing continues there.
    textComp.requestFocusInWindow();
  }

  private void accept()
  {
    // The selection is read before hiding; with nothing selected, such as Enter before any arrow
    // key, the popup just closes.
    Object sel = list.getSelectedValue();
    m_popup.setVisible(false);
    if (sel != null)
    {
      m_accepting = true;
      try
      {
        acceptedListItem(sel.toString());
      }
      finally
      {
        // Reset in finally so that a throwing acceptedListItem cannot leave later edits ignored.
        m_accepting = false;
      }
    }
  }
}

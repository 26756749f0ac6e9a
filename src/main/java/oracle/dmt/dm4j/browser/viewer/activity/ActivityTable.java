/*
 * Shows one ActivityStepPanel per step of an activity in a single column and tracks which panel is
 * selected. Every change of selection goes through setSelectedIndex, which clears the old panel
 * and marks the new one. A click on a panel comes in through setSelection; a key press comes in
 * through the key listener, which then scrolls the enclosing viewport to the selected panel.
 * refresh redraws every panel and applies the selection again.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.AbstractStep;

public class ActivityTable extends JPanel
{
    private AbstractActivity _activity;

    /**
     * Step panels in the same order as the activity's steps, so an index here is also that step's
     * position.
     */
    private Vector _stepPanels;

    /**
     * Index of the selected panel; it starts at 0, matching jbInit marking only the first panel
     * selected.
     */
    private int _currentSelection;

    public ActivityTable(AbstractActivity activity)
    {
        _activity = activity;
        _currentSelection = 0;
        _stepPanels = new Vector();

        jbInit();
    }


    private void jbInit()
    {
        Vector steps = _activity.getSteps();

        // Format layout
        setLayout(new GridLayout(0,1));

        int i = 0;
        Iterator iter = steps.iterator();
        while(iter.hasNext())
        {
            AbstractStep step = (AbstractStep)iter.next();
            ActivityStepPanel panel = new ActivityStepPanel(this, step, _activity);
            panel.setUISelected(i==0, null);
            add(panel);
            _stepPanels.add(panel);
            i++;
        }        
        
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e)
            {
                ActivityTable.this.this_keyPressed(e);
            }
                
                    });
            
    }

    /**
     * Panels are compared by identity, so a panel not in the list leaves the selection as it was.
     * The focus request lets later arrow keys reach this table's key listener.
     */
    public void setSelection(ActivityStepPanel panel)
    {
        // Clear selection from current panel; set selection on newly clicked panel
        requestFocus();
        for (int i=0;i<_stepPanels.size();i++)
        {
            if (panel==(ActivityStepPanel)_stepPanels.get(i))
            {
                setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Finds the panel's position by identity and returns -1 when it is not in the list.
     */
    public int getStepPanelIndex(ActivityStepPanel panel)
    {
        int id = -1;
        for (int i=0;i<_stepPanels.size();i++)
        {
            if (panel==(ActivityStepPanel)_stepPanels.get(i))
            {
                id = i;
                break;
            }
        }
        return id;
    }


    public ActivityStepPanel getStepPanelAt(int i)     { return (ActivityStepPanel)_stepPanels.get(i); }

    public int getSelectedIndex()                      { return _currentSelection; }

    public void setSelectedIndex(int index)
    {
        // guard against new index being out-of-range
        if (index<_stepPanels.size() && index>=0)
        {
            // Deselect current
            ActivityStepPanel panel = getStepPanelAt(_currentSelection);
            panel.getStep();
            panel.setUISelected(false, null);

            getStepPanelAt(index).setUISelected(true, null);
            _currentSelection = index;
        }
    }

    public int getStepCount() { return _stepPanels.size(); }


    /**
     * Up and Down move by one, the page keys by four, and Home and End jump to the first and last
     * panel. Afterwards the selected panel's screen position is converted into viewport
     * coordinates and scrolled into view, so the parent must be a JViewport, as it is when the
     * table sits in a scroll pane.
     */
    private void this_keyPressed(KeyEvent e)
    {
        // up = 38, down=40
        // pgup = 33, pgdown=34
        // home = 36, end=35

        switch(e.getKeyCode())
        {
        case KeyEvent.VK_UP:
            setSelectedIndex(_currentSelection-1);
            break;
        case KeyEvent.VK_DOWN:
            setSelectedIndex(_currentSelection+1);
            break;
        case KeyEvent.VK_PAGE_DOWN:
            setSelectedIndex(_currentSelection+4);
            break;
        case KeyEvent.VK_PAGE_UP:
            setSelectedIndex(_currentSelection-4);
            break;
        case KeyEvent.VK_END:
            setSelectedIndex(_stepPanels.size()-1);
            break;
        case KeyEvent.VK_HOME:
            setSelectedIndex(0);
            break;

        }

        ActivityStepPanel panel = getStepPanelAt(_currentSelection);
        JViewport view = (JViewport)getParent();
        Point p = panel.getLocationOnScreen();
        SwingUtilities.convertPointFromScreen(p, view);
        Rectangle r = panel.getBounds();
        r.setLocation(p);
        view.scrollRectToVisible(r);

        // The key is consumed so it is not processed any further, for example by key bindings on
        // the enclosing components.
        e.consume();
    }


    /**
     * Redraws every panel and sets each one's selected look from _currentSelection, so only the
     * panel at that index shows as selected.
     */
    public void refresh()
    {
        for (int i=0;i<_stepPanels.size();i++)
        {
            ActivityStepPanel panel = (ActivityStepPanel)_stepPanels.get(i);
            panel.refreshUI();
            panel.setUISelected(getSelectedIndex()==i, null);
        }
    }

}

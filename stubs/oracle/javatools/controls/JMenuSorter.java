// Stand-in for the IDE host library type oracle.javatools.controls.JMenuSorter: keeps the items of a
// registered menu sorted by their text each time the menu opens.
package oracle.javatools.controls;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class JMenuSorter {
    private static final Map<JMenu, Boolean> s_sorted = new WeakHashMap<JMenu, Boolean>();

    public static synchronized boolean isSorted(JMenu menu) {
        return s_sorted.containsKey(menu);
    }

    public static synchronized void registerJMenu(final JMenu menu) {
        if (s_sorted.put(menu, Boolean.TRUE) != null) {
            return;
        }
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                sort(menu);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    static void sort(JMenu menu) {
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (Component c : menu.getMenuComponents()) {
            if (!(c instanceof JMenuItem)) {
                return; // menus with separators keep their order
            }
            items.add((JMenuItem) c);
        }
        Collections.sort(items, (a, b) -> String.valueOf(a.getText()).compareToIgnoreCase(String.valueOf(b.getText())));
        menu.removeAll();
        for (JMenuItem i : items) {
            menu.add(i);
        }
    }
}

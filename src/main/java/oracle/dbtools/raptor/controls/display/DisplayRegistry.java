/*
 * Maps display style names to the IDisplay class that renders them, an optional IDisplayDetail
 * editor class and whether the style allows child displays. Six styles are registered in a static
 * block, and registerDisplay and unregisterDisplay change the map at run time. Every method is
 * static synchronized, so lookups and changes do not interleave. getInstanceFor and getDetailPanel
 * create new instances by reflection, falling back to the Table entry for unregistered styles.
 */
package oracle.dbtools.raptor.controls.display;

import java.util.ArrayList;
import java.util.HashMap;

public class DisplayRegistry {

        /**
         * Keyed by the style string a DisplayModel reports; values hold classes, not instances.
         */
        private static HashMap<String, DisRegObject> _registry = new HashMap<String, DisRegObject>();

        static {
                _registry.put("Table", new DisRegObject(DisplayResultTable.class,
                                DisplayTableDetails.class, true));
                _registry.put("Code", new DisRegObject(DisplayCodeEditor.class, null, false));
                _registry.put("Chart", new DisRegObject(DisplaySimpleChart.class,
                                DisplayChartDetails.class, false));
                _registry.put("Gauge", new DisRegObject(DisplaySimpleGuage.class,
                                DisplayGaugeDetails.class, false));
                _registry.put("plsql-dbms_output", new DisRegObject(DisplayPLSQL.class,
                                null, false));
                _registry.put("Script", new DisRegObject(DisplayScript.class, null,false));
        }

        /**
         * Rejects classes that do not implement IDisplay and replaces any entry already stored for
         * the style.
         */
        public static synchronized void registerDisplay(final String style, final Class clazz) {
            if(IDisplay.class.isAssignableFrom(clazz)) {
                final DisRegObject r = new DisRegObject(clazz);
                _registry.put(style, r);
            }
            else {
                throw new IllegalArgumentException("Class must be instance of IDisplay");
            }
        }
        
        /**
         * Both classes are checked: clazz against IDisplay, then editor against IDisplayDetail.
         */
        public static synchronized void registerDisplay(final String style, final Class clazz, final Class editor, final Boolean allowChildren) {
            if(IDisplay.class.isAssignableFrom(clazz)) {
                if(IDisplayDetail.class.isAssignableFrom(editor)) {
                    final DisRegObject r = new DisRegObject(clazz, editor, allowChildren);
                    _registry.put(style, r);
                }
                else {
                    throw new IllegalArgumentException("Detail must be instance of IDisplayDetail");
                }
            }
            else {
                throw new IllegalArgumentException("Clazz must be instance of IDisplay");
            }
        }

        public static synchronized void unregisterDisplay(final String style) {
            _registry.remove(style);
        }

        /**
         * Class.newInstance needs an accessible no-argument constructor and passes on any
         * exception it throws. For example an unregistered style "Pie" yields a new
         * DisplayResultTable.
         */
        public static synchronized IDisplay getInstanceFor(final String style) throws Exception {
                if (_registry.get(style) != null)
                        return ((IDisplay) _registry.get(style).getClazz().newInstance());
                else
                        return ((IDisplay) _registry.get("Table").getClazz().newInstance());
        }

        /**
         * Expects a registered style; unlike getInstanceFor there is no Table fallback.
         */
        public static synchronized Boolean hasDetails(final String style) throws Exception {
            if (_registry.get(style).getEditor() != null) { 
                return true;
            }
            else {
                return false;
            }
        }
        
        public static synchronized Boolean allowChildren(final String style) throws Exception {
            return _registry.get(style).childAllowed();
        }
        
        /**
         * For an unregistered style the Table editor, DisplayTableDetails, is created.
         */
        public static synchronized IDisplayDetail getDetailPanel(final String style) throws Exception {
            if (_registry.get(style) != null)
                return ( (IDisplayDetail) _registry.get(style).getEditor().newInstance());
            else
                return ( (IDisplayDetail) _registry.get("Table").getEditor().newInstance());
        }
        
        /**
         * Order follows HashMap iteration and is not sorted; each call builds a new list, so
         * callers may change it.
         */
        public static synchronized ArrayList<String> getStylesAllowChildren() {
            final ArrayList<String> a = new ArrayList<String>();
            for (final String s : _registry.keySet()) {
                if (_registry.get(s).childAllowed()) {
                    a.add(s);
                }
            }
            return a;
        }
        
        public static synchronized ArrayList<String> getStylesNoChildren() {
            final ArrayList<String> a = new ArrayList<String>();
            for (final String s : _registry.keySet()) {
                if (!_registry.get(s).childAllowed()) {
                    a.add(s);
                }
            }
            return a;
        }
        
        public static synchronized ArrayList<String> getStyles() {
            final ArrayList<String> a = new ArrayList<String>();
            for (final String s : _registry.keySet()) {
                a.add(s);
            }
            return a;
        }
}

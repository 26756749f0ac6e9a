/*
 * Builds a series of names from a base name, a running number and a suffix. Each constructor
 * passes its values to init. Each nextName call joins getName, the number from nextIndex and
 * getSuffix, so a subclass can change any part by overriding those protected methods.
 */
package oracle.dmt.dm4j;

public class DM4JDefaultNameGenerator {
    public DM4JDefaultNameGenerator(String name, String suffix) {
        init(name, suffix, 1);
    }


    public DM4JDefaultNameGenerator(String name, String suffix, boolean bInsertPeriod) {
        _insertPeriod = bInsertPeriod;
        init(name, suffix, 1);
    }


    public DM4JDefaultNameGenerator(String name, String suffix, int startIndex) {
        init(name, suffix, startIndex);
    }


    private void init(String name, String suffix, int startIndex) {
        if (name == null || name.length() <= 0) throw new IllegalArgumentException();

        _name = name;

        if (suffix == null)
            _suffix = "";
        else if (_insertPeriod) {
            // With the period flag on, which is the default, both "xml" and ".xml" become ".xml".
            _suffix = suffix.startsWith(".") ? suffix : "." + suffix;
        } else
            _suffix = suffix;

        _index = startIndex;
    }


    public String nextName() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getName());

        int index = nextIndex();
        if (index >= 0) buffer.append(index);

        if (getSuffix() != null) buffer.append(getSuffix());
        return buffer.toString();
    }


    protected String getName() {
        return _name;
    }


    protected String getSuffix() {
        return _suffix;
    }


    protected int nextIndex() {
        // A negative start leaves the number out once and then restarts counting at 1: base
        // "model" gives "model.xml", then "model1.xml".
        if (_index < 0) {
            _index = 1;
            return -1;
        }

        return _index++;
    }

    private String _name;
    private String _suffix;
    private int _index;
    private boolean _insertPeriod = true;
}

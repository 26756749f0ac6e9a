// Stand-in for the IDE host library type oracle.javatools.util.Version: a dotted version number such as
// "10.2.0.1.0", compared part by part.
package oracle.javatools.util;

import java.util.ArrayList;
import java.util.List;

public class Version implements Comparable<Version> {
    private final int[] m_parts;

    public Version(String version) {
        List<Integer> parts = new ArrayList<Integer>();
        for (String p : version.trim().split("\\.")) {
            String digits = p.replaceAll("^\\D*(\\d*).*$", "$1");
            if (digits.length() == 0) {
                break;
            }
            parts.add(Integer.valueOf(digits));
        }
        if (parts.isEmpty()) {
            throw new IllegalArgumentException("Not a version: " + version);
        }
        m_parts = new int[parts.size()];
        for (int i = 0; i < m_parts.length; i++) {
            m_parts[i] = parts.get(i);
        }
    }

    public int[] toIntArray() {
        return m_parts.clone();
    }

    public String toCanonicalString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m_parts.length; i++) {
            sb.append(i == 0 ? "" : ".").append(m_parts[i]);
        }
        return sb.toString();
    }

    /** Missing trailing parts count as 0, so 10.2 equals 10.2.0. */
    public int compareTo(Version o) {
        for (int i = 0; i < Math.max(m_parts.length, o.m_parts.length); i++) {
            int a = i < m_parts.length ? m_parts[i] : 0, b = i < o.m_parts.length ? o.m_parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    public int hashCode() {
        return toCanonicalString().replaceAll("(\\.0)+$", "").hashCode();
    }

    public String toString() {
        return toCanonicalString();
    }
}

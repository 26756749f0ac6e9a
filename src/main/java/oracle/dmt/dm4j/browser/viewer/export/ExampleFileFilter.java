/*
 * Decides which files a Swing file chooser lists and how the filter is labelled: addExtension and
 * setDescription fill the state that accept and getDescription read.
 */
package oracle.dmt.dm4j.browser.viewer.export;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files with one of the added extensions
 * (compared without case), described as "description (*.ext, ...)".
 */
public class ExampleFileFilter extends FileFilter {
    private final List<String> m_extensions = new ArrayList<String>();
    private String m_description = null;

    public ExampleFileFilter() {
    }

    public void addExtension(String extension) {
        // Stored lower-cased with the root locale so matching does not depend on the default
        // locale; an extension is expected without its dot, since accept compares only the text
        // after the dot.
        m_extensions.add(extension.toLowerCase(Locale.ROOT));
    }

    public void setDescription(String description) {
        m_description = description;
    }

    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        // dot > 0 rejects names whose only dot is the first character and dot < length - 1 rejects
        // a trailing dot: "a.XML" gives "xml" and matches an added "xml", while ".xml" and "a."
        // never match.
        int dot = name.lastIndexOf('.');
        return dot > 0 && dot < name.length() - 1 &&
               m_extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        // Without a description only the patterns remain, e.g. "(*.csv, *.txt)"; with no
        // extensions the result is "()".
        if (m_description != null) {
            sb.append(m_description).append(" ");
        }
        sb.append("(");
        for (Iterator<String> it = m_extensions.iterator(); it.hasNext(); ) {
            sb.append("*.").append(it.next());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append(")");
        return sb.toString();
    }
}

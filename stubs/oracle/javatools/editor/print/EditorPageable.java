// Stand-in for the IDE host library type oracle.javatools.editor.print.EditorPageable: the text of a
// document laid out on pages (a header with the title, then as many lines as fit).
package oracle.javatools.editor.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.BadLocationException;

import oracle.javatools.editor.BasicDocument;

public class EditorPageable implements Pageable, Printable {
    private final String m_title;
    private final BasicDocument m_doc;
    private final PrintOptions m_options;
    private final PageFormat m_format;
    private List<String> m_lines;
    private int m_linesPerPage = 1;

    public EditorPageable(String title, BasicDocument doc, PrintOptions options, PageFormat format) {
        m_title = title;
        m_doc = doc;
        m_options = options;
        m_format = format;
    }

    /** Splits the text into lines and works out how many fit on a page. */
    public void repaginate() {
        try {
            m_lines = Arrays.asList(m_doc.getText(0, m_doc.getLength()).split("\n", -1));
        } catch (BadLocationException e) {
            m_lines = Arrays.asList("");
        }
        int lineHeight = m_options.getFont().getSize() + 2;
        m_linesPerPage = Math.max(1, (int) (m_format.getImageableHeight() / lineHeight) - 2);
    }

    public int getNumberOfPages() {
        if (m_lines == null) {
            repaginate();
        }
        return Math.max(1, (m_lines.size() + m_linesPerPage - 1) / m_linesPerPage);
    }

    public PageFormat getPageFormat(int pageIndex) {
        return m_format;
    }

    public Printable getPrintable(int pageIndex) {
        return this;
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) {
        if (pageIndex >= getNumberOfPages()) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pf.getImageableX(), pf.getImageableY());
        g2.setFont(m_options.getFont());
        int lh = m_options.getFont().getSize() + 2;
        g2.drawString((m_title == null ? "" : m_title) + "  (" + (pageIndex + 1) + "/" + getNumberOfPages() + ")", 0, lh);
        int first = pageIndex * m_linesPerPage;
        for (int i = first; i < Math.min(m_lines.size(), first + m_linesPerPage); i++) {
            String prefix = m_options.isPrintLineNumbers() ? String.format("%5d  ", i + 1) : "";
            g2.drawString(prefix + m_lines.get(i).replace("\t", "    "), 0, lh * (i - first + 3));
        }
        return PAGE_EXISTS;
    }
}

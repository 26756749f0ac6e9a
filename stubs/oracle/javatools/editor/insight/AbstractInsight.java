// Stand-in for the IDE host library type oracle.javatools.editor.insight.AbstractInsight: an editor plugin
// that pops up insight (e.g. completion): after a trigger character is typed, and the pane's
// "completion-popup-delay" has passed, or at Ctrl+Space, it asks its provider for data and shows it in
// the provider's view; caret moves update or close it; Enter completes, Escape closes.
package oracle.javatools.editor.insight;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class AbstractInsight implements EditorPlugin {
    private BasicEditorPane m_editor;
    private InsightProvider m_provider;
    private InsightData m_data;
    private Timer m_timer;

    private final KeyAdapter m_keys = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            InsightView view = provider().getInsightView();
            boolean showing = view.isShowing();
            if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
                e.consume();
                showInsight();
            } else if (showing && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                e.consume();
                close();
            } else if (showing && (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB)) {
                e.consume();
                InsightData d = m_data;
                m_data = null;
                if (handleCompleteCommand(m_editor)) {
                    m_data = d;
                } else {
                    close();
                }
            } else if (showing && view instanceof ListInsightView && ((ListInsightView) view).navigate(e.getKeyCode())) {
                e.consume();
            }
        }

        public void keyTyped(KeyEvent e) {
            char c = e.getKeyChar();
            if (!e.isControlDown() && !e.isAltDown() && c >= ' ' && c != KeyEvent.CHAR_UNDEFINED) {
                characterTyped(m_editor, m_editor.getCaretPosition(), c);
            }
        }
    };

    private final CaretListener m_caret = new CaretListener() {
        public void caretUpdate(CaretEvent e) {
            if (m_data != null) {
                InsightData d = provider().updateInsightData(m_editor, m_data);
                if (d == null) {
                    close();
                } else {
                    m_data = d;
                    provider().getInsightView().show(AbstractInsight.this, d);
                }
            }
        }
    };

    protected abstract InsightProvider createInsightProvider();

    private InsightProvider provider() {
        if (m_provider == null) {
            m_provider = createInsightProvider();
        }
        return m_provider;
    }

    public void install(BasicEditorPane editor) {
        m_editor = editor;
        editor.addKeyListener(m_keys);
        editor.addCaretListener(m_caret);
    }

    public void deinstall(BasicEditorPane editor) {
        close();
        editor.removeKeyListener(m_keys);
        editor.removeCaretListener(m_caret);
        m_editor = null;
    }

    public void propertyChange(PropertyChangeEvent e) {
    }

    public BasicEditorPane getEditorPane() {
        return m_editor;
    }

    public BasicDocument getDocument() {
        return m_editor == null ? null : (BasicDocument) m_editor.getDocument();
    }

    public TextBuffer getTextBuffer() {
        BasicDocument doc = getDocument();
        return doc == null ? null : doc.getTextBuffer();
    }

    public int getCaretPosition() {
        return m_editor.getCaretPosition();
    }

    /** Whether typing the character starts the insight. */
    public boolean isInsightTriggerChar(char c) {
        return false;
    }

    /** Whether a single choice is put in without asking. */
    protected boolean isAutomaticPartialComplete(InsightData data) {
        return false;
    }

    /** Called after a character was typed: a trigger character starts the insight after the popup delay. */
    public void characterTyped(BasicEditorPane editor, int charPosition, char charTyped) {
        if (m_data == null && isInsightTriggerChar(charTyped)) {
            if (m_timer != null) {
                m_timer.stop();
            }
            m_timer = new Timer(Math.max(0, editor.getIntegerProperty("completion-popup-delay")), new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (m_editor != null && m_data == null) {
                        showInsight();
                    }
                }
            });
            m_timer.setRepeats(false);
            m_timer.start();
        }
    }

    private void showInsight() {
        InsightData d = provider().getInsightData(m_editor);
        if (d == null || d.getMatchingDataCount() == 0) {
            return;
        }
        if (d.getMatchingDataCount() == 1 && isAutomaticPartialComplete(d)) {
            d.complete(d.getMatchingData()[0]);
            return;
        }
        m_data = d;
        provider().getInsightView().show(this, d);
    }

    /** Completes with the view's selection; true when the insight stays open. */
    protected boolean handleCompleteCommand(BasicEditorPane editor) {
        return provider().getInsightView().complete(this);
    }

    private void close() {
        m_data = null;
        if (m_provider != null) {
            m_provider.getInsightView().hide();
        }
    }
}

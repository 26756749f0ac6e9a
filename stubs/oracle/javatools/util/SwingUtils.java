// Stand-in for the IDE host library type oracle.javatools.util.SwingUtils.
package oracle.javatools.util;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class SwingUtils {
    /** The host's main window: the active frame, else the first visible frame, else null. */
    public static Frame getMainWindow() {
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        while (w != null && !(w instanceof Frame)) {
            w = w.getOwner();
        }
        if (w != null) {
            return (Frame) w;
        }
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}

// Stand-in for the UI toolkit's oracle.bali.ewt.busyBar.BusyBar: a bar that shows work going on
// for an unknown time, moving while started.
package oracle.bali.ewt.busyBar;

import javax.swing.JProgressBar;

public class BusyBar extends JProgressBar {
  public BusyBar() {
    setIndeterminate(false);
  }

  public void start() { setIndeterminate(true); }

  public void stop() { setIndeterminate(false); }

  public boolean isRunning() { return isIndeterminate(); }
}

// Stand-in for the UI toolkit's oracle.bali.ewt.event.Cancelable: something (an event, a task)
// that can be cancelled.
package oracle.bali.ewt.event;

public interface Cancelable {
  void cancel();
  boolean isCancelled();
}

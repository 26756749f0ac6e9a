// Stand-in for the UI toolkit type oracle.bali.ewt.shuttle.ShuttleEvent, written from its callers in this tree.
package oracle.bali.ewt.shuttle;

public class ShuttleEvent {
}

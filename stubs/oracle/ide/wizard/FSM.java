// Stand-in for the IDE host's oracle.ide.wizard.FSM: the states of a wizard: each has a step, the
// transitions its page may ask for (getExitTransition) and a default next state; final states end
// the wizard.
package oracle.ide.wizard;

import java.util.LinkedHashMap;
import java.util.Map;

public class FSM
{
  static final class State
  {
    final String name;
    final Step step;
    final String defaultNext;
    final boolean isFinal;
    final Map<Object, String> transitions = new LinkedHashMap<Object, String>();

    State(String name, Step step, String defaultNext, boolean isFinal)
    {
      this.name = name;
      this.step = step;
      this.defaultNext = defaultNext;
      this.isFinal = isFinal;
    }
  }

  final State start;
  final Map<String, State> states;

  FSM(State start, Map<String, State> states)
  {
    this.start = start;
    this.states = states;
  }

  /** The state after the given one for the page's exit transition; null when there is none. */
  State next(State from, Object transition)
  {
    String target = transition != null ? from.transitions.get(transition) : null;
    if (target == null)
      target = from.defaultNext;
    if (target == null && from.transitions.size() == 1)
      target = from.transitions.values().iterator().next();
    return target == null ? null : states.get(target);
  }
}

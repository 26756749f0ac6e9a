// Stand-in for the IDE host's oracle.ide.model.IdeSubject: a Subject that keeps its observers and
// tells each of them, in the order they came.
package oracle.ide.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IdeSubject implements Subject
{
  private final List<Observer> _observers = new CopyOnWriteArrayList<Observer>();

  public void attach(Observer observer)
  {
    if (observer != null && !_observers.contains(observer))
      _observers.add(observer);
  }

  public void detach(Observer observer)
  {
    _observers.remove(observer);
  }

  public void notifyObservers(Object observed, UpdateMessage message)
  {
    for (Observer o : _observers)
      o.update(observed, message);
  }
}

// Stand-in for the IDE host's oracle.ide.model.Subject: an object observers attach to.
package oracle.ide.model;

public interface Subject
{
  void attach(Observer observer);

  void detach(Observer observer);

  void notifyObservers(Object observed, UpdateMessage message);
}

/*
 * Defines four named launch points as shared instances made by a private constructor, so no other
 * instances exist; toString returns the name.
 */
package oracle.dmt.dm4j.browser;

public class LaunchPoint {

  private final String name;

  public static final LaunchPoint MENU = new LaunchPoint("MENU");
  public static final LaunchPoint CONTEXT_MENU = new LaunchPoint("CONTEXT_MENU");
  public static final LaunchPoint ACTIVITY_GUIDE = new LaunchPoint("ACTIVITY_GUIDE");
  public static final LaunchPoint ACTIVITY_ADVANCED = new LaunchPoint("ACTIVITY_ADVANCED");

  private LaunchPoint(final String name) {
    this.name = name;
  }

  public String toString() {
    return this.name;
  }
}

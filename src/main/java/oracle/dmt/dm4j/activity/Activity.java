/*
 * Contract for an activity: a named, commented object with a title, description and type, an input
 * data descriptor, a 2D data source table, and an ordered list of steps that can be fetched by
 * number or searched for an index. reset takes a database connection and the original build
 * activity; AbstractApplyActivity, for example, uses it to drop the case table and supplemental
 * view it created.
 */
package oracle.dmt.dm4j.activity;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;

public interface Activity 
{
  //-------------------------------------------------------------------------
  public String  getName();
  
  public void    setName(String name);
  
  //-------------------------------------------------------------------------
  public String  getComment();
  
  public void    setComment(String comment);
  
  //-------------------------------------------------------------------------
  public String getTitle();
  
  //-------------------------------------------------------------------------
  public String getDescription();
  
  //-------------------------------------------------------------------------
  public ComplexDataStructure  getInputDataDescriptor();
  
  //-------------------------------------------------------------------------
  public Table  getTwodDataSource();
  
  public void   setTwodDataSource(Table twodDataSource);
  
  //-------------------------------------------------------------------------
  public ActivityType  getType();
  
  //-------------------------------------------------------------------------
  public Vector getSteps();
  
  public AbstractStep getStep(int stepNumber);

  public int findStepIndex(AbstractStep step);

  //-------------------------------------------------------------------------
  public void  reset(Connection conn, AbstractActivity originalBuildActivity);
}

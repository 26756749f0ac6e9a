/*
 * Holds what the caller asks for: the package name and comment, the ordered ActivityDetail list,
 * and four package-wide flags. CodeGen copies the flags into its CodeGenContext and walks the
 * list, so list order gives the procedure ids 1, 2 and so on. Values are stored as given, with no
 * checks.
 */
package oracle.dmt.dm4j.codegen;

import java.util.ArrayList;

public class CodeGenInput
{
  private String m_packageName;
  private String m_packageComment;
  /**
   * Holds ActivityDetail elements, which CodeGen casts each one to. The list is kept by reference,
   * so changes the caller makes later are seen by CodeGen.
   */
  private ArrayList m_activityDetails;
  private boolean m_tableOutput;
  /**
   * CodeGen.addPackage turns true into AUTHID DEFINER and false into AUTHID CURRENT_USER.
   */
  private boolean m_useDefinerRight;
  private boolean m_dropResult;
  private boolean m_genWorkflowAPI;

  /**
   * The four booleans come in a fixed order: table output, definer rights, drop result, workflow
   * API.
   */
  public CodeGenInput(String packageName, String packageComment,
                      ArrayList activityDetails,
                      boolean tableOutput, boolean definerRight, boolean dropResult,
                      boolean genWorkflowAPI)
  {
    setPackageName(packageName);
    setPackageComment(packageComment);
    setActivityDetails(activityDetails);
    setTableOutput(tableOutput);
    setUseDefinerRight(definerRight);
    setDropResult(dropResult);
    setGenWorkflowAPI(genWorkflowAPI);
  }

  public void setPackageName(String packageName)
  {
    m_packageName = packageName;
  }

  public String getPackageName()
  {
    return m_packageName;
  }

  public void setPackageComment(String packageComment)
  {
    m_packageComment = packageComment;
  }

  public String getPackageComment()
  {
    return m_packageComment;
  }

  public void setActivityDetails(ArrayList activityDetails)
  {
    m_activityDetails = activityDetails;
  }

  public ArrayList getActivityDetails()
  {
    return m_activityDetails;
  }

  public void setUseDefinerRight(boolean definerRight)
  {
    m_useDefinerRight = definerRight;
  }

  public boolean isUseDefinerRight()
  {
    return m_useDefinerRight;
  }

  public void setDropResult(boolean dropResult)
  {
    m_dropResult = dropResult;
  }

  public boolean isDropResult()
  {
    return m_dropResult;
  }

  public void setTableOutput(boolean tableOutput)
  {
    m_tableOutput = tableOutput;
  }

  public boolean isTableOutput()
  {
    return m_tableOutput;
  }

  public void setGenWorkflowAPI(boolean bool)
  {
    m_genWorkflowAPI = bool;
  }

  public boolean isGenWorkflowAPI()
  {
    return m_genWorkflowAPI;
  }
}

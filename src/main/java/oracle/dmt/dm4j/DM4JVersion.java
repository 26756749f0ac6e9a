package oracle.dmt.dm4j;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * All version fields are filled once, when the class loads, from the resource bundle and the conf
 * file.
 */
public class DM4JVersion 
{
  //--------------------------------------------------------------------------
  public static final String PRODUCT_NAME;
  public static String VERSION = null;         
  public static final String RELEASE_STATUS;   
  public static String BUILD_NUMBER = null;      
  //--------------------------------------------------------------------------
  
  static
  {
    //get the different version info from the resource bundle file.
    DM4JListResourceBundle bundle = 
          BrowserUtils.getBundleInstance();
    

    // The final fields must be assigned here in the static block, before init runs, because init
    // only writes the non-final VERSION and BUILD_NUMBER.
    PRODUCT_NAME             = bundle.getString("APPLICATION_TITLE");
    RELEASE_STATUS           = bundle.getString("RELEASE_STATUS_PRODUCTION");
    
    //get the version from the conf properties
    init();
  } 
  
  //---------------------------------------------------------------------------
  /**
   * return the product name 
   *
   * @return the product name
   */
  public static String getProductName() 
  {
    return PRODUCT_NAME;
  }
  
  //---------------------------------------------------------------------------
  /**
   * return the full browser name of the product 
   *
   * @return the full browser name
   */
  public static String getFullBrowserName() 
  {
    return PRODUCT_NAME;
  }
  
  //---------------------------------------------------------------------------
  /**
   * return the version 
   *
   * @return the version
   */
  public static String getVersion() 
  {
    return VERSION;
  }
  
  //---------------------------------------------------------------------------
  /**
   * return the release status 
   *
   * @return the release status
   */
  public static String getReleaseStatus() 
  {
    return RELEASE_STATUS;
  }
  
  //--------------------------------------------------------------------------
  public static String getFullBrowserVersion() 
  {
    // This gives VERSION followed by BUILD_NUMBER in parentheses, such as "V (B123)" when VERSION
    // is "V".
    return VERSION + " (" + BUILD_NUMBER + ")";
  }
  
  //--------------------------------------------------------------------------
  public static String getFullComponentsVersion()
  {
    return VERSION +
           " (" + BUILD_NUMBER + ")";
  }
  
  //---------------------------------------------------------------------------
  /**
   * initialize the version and build number from the resource bundle and
   * the conf properties file.
   *
   */
  private static void init()
  {
    //the build number prefix comes from the resource bundle
    DM4JListResourceBundle bundle = 
      BrowserUtils.getBundleInstance();
    // BUILD_NUMBER starts as the bundle prefix, and the conf value is appended to it at the end of
    // init. Running init a second time would therefore append a second build number.
    BUILD_NUMBER = bundle.getString("BUILD_NUMBER");
    
    //get the versions from a properties file 
    String propFileName = "../lib/odminer.conf";
    Properties props = new Properties();
    File propertyFile = new File(propFileName);

    try 
    {
      // A missing or unreadable file is ignored and leaves props empty. Both values then fall back
      // to the bundle's not-available text.
      props.load(new FileInputStream(propertyFile));
    }
    catch (Exception e) 
    {
      // ok, not configure
    }
    
    //get the values from the properties file
    String buildNumber = null;   
    String version = null;
    
    String notAvailable = bundle.getString("COMMON_NOT_AVAILABLE");
    buildNumber = notAvailable;
    version = notAvailable;
    
    if (props != null)
    {
      String tempBuildNumber = (String)props.get("build.number");
      String tempVersionNumber = (String)props.get("version");
      
      if (null != tempBuildNumber)
        buildNumber = tempBuildNumber;
      if (null != tempVersionNumber)
        version = tempVersionNumber;
    }
    
    //create the member variables using these properties
    VERSION = version;
    // For example, prefix "B" with build.number "123" gives "B123". Without the file the result is
    // the prefix followed by the not-available text.
    BUILD_NUMBER = BUILD_NUMBER+ buildNumber;  
  }
  
  
  public static String getBuildNumber()
  {
    return BUILD_NUMBER ;
  }
}

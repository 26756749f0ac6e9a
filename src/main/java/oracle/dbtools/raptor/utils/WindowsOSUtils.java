package oracle.dbtools.raptor.utils;

import java.lang.reflect.Method;

import oracle.javatools.util.PlatformUtils;

public class WindowsOSUtils {

    private static final String NT_SYSTEM_CLASS="com.sun.security.auth.module.NTSystem";
    private static String user = System.getProperty("user.name");
    private static String domain;
    
    static {
        if(PlatformUtils.isWindows()) {
            try {                     
                Class ntSystemClass = Class.forName(NT_SYSTEM_CLASS);
                
                Object ntSystem = ntSystemClass.newInstance();
                Method getDomainMethod = ntSystemClass.getMethod("getDomain", null);
                domain = getDomainMethod.invoke(ntSystem, null).toString();
            }
            catch (Exception e) {
                domain = "";
            }
        }
        else {
            domain = "";
        }
    }
    
    /**
     * Reads the property on each call, unlike domain, which is fixed when the class loads.
     */
    public static String getUser() {
        return System.getProperty("user.name");
    }
    
    public static String getDomain() {
        return domain;
    }
    
    public static String getUserWithDomain() {
        return domain + "\\" + getUser();
    }
}

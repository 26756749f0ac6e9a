/*
 * Lists the resources under a package path whose file names end with a given extension and returns
 * their URLs. Dots in the path become slashes, an unresolved path yields an empty list, and a
 * non-directory URL is turned into a directory URL before listing.
 */
package oracle.dbtools.raptor.utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dbtools.util.Resource;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFilenameFilter;

public class FileUtils {
    public static List<URL> getFilesInPackage(String path, final String ext) {
        List <URL> returnVal = new ArrayList<URL>();
        URL dirURL = Resource.getPath(path.replaceAll( "\\.", "\\/" ) );
        if (dirURL != null) { 
            if( ! URLFileSystem.isDirectory(dirURL)) {
              dirURL = URLFactory.newDirURL(dirURL, "");
            }

            URL[] rxFiles = URLFileSystem.list(dirURL, new URLFilenameFilter() {
                @Override
                public boolean accept(URL url, String string) {
                    // A case-sensitive suffix test on the file name alone.
                    return string.endsWith( ext );
                }
            });
            List <URL> rxList = Arrays.asList( rxFiles );
            returnVal.addAll( rxList );
        }
        return returnVal;
    }

}

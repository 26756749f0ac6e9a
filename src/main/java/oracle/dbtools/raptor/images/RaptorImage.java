/*
 * Resolves an image name to a Swing Icon. A name with a colon after its first character is split
 * into a resource bundle name and a field name. The field's int value, turned into a string, is
 * passed reflectively to that bundle's getObject, and the result is cast to Icon. Any other name
 * is loaded as a resource relative to this class. The class is also a lazily created shared
 * ResourceBundle whose lookups yield null.
 */
package oracle.dbtools.raptor.images;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.ide.util.ArrayResourceBundle;

public class RaptorImage extends ResourceBundle {
	private static RaptorImage _instance;

	public static synchronized RaptorImage getInstance() {
		if (_instance == null) {
			_instance = new RaptorImage();
		}
		return _instance;
	}

	public static Icon getIcon(String imageName) {
		Icon icon = null;
		// A colon at index 0 fails this test, so such a name is treated as a resource path
		// instead.
		if (imageName.indexOf(":") > 0) {
			try {
				String[] imageId = imageName.split(":");
				ResourceBundle rb = ArrayResourceBundle.getBundle(imageId[0]);
				Field icongId = rb.getClass().getDeclaredField(imageId[1]);
				Method imageMethod = rb.getClass().getMethod("getObject", String.class);
				String id = icongId.getInt(rb) + "";
				// The object returned here is the icon; on an exception this branch returns null.
				icon = (Icon) imageMethod.invoke(rb, id);
			} catch (Exception e) {
				Logger.getLogger(RaptorImage.class.getClass().getName()).log(Level.WARNING,
						e.getStackTrace()[0].toString(), e);
			}
		} else {
			// load from relative path
			URL url = RaptorImage.class.getResource(imageName);
			if (url != null) {
				icon = new ImageIcon(url);
			}
		}
		return icon;
	}

	public RaptorImage() {
	}

	@Override
	protected Object handleGetObject(String s) {
		return null;
	}

	@Override
	public Enumeration<String> getKeys() {
		return null;
	}
	
	public static void main(String[] args) {
		
	}
}

/*
 * Looks up message strings by key from resource bundles named under the translations base path,
 * through a single lazily created instance.
 */
package translations;

import java.util.ResourceBundle;

public class MessagesTranslator {
	private static MessagesTranslator instance;
	private ResourceBundle resourceBundle;
	
	private MessagesTranslator() {
		
	}
	
	public static MessagesTranslator getInstance() {
		if (instance == null) {
			instance = new MessagesTranslator();
		}
		return instance;
	}
	
	public String getMessage(String translationFile, String msgKey) {
		// Uses the default locale and replaces the stored bundle on every call; a missing bundle
		// or key throws MissingResourceException.
		resourceBundle = ResourceBundle.getBundle("translations/" + translationFile);
		return resourceBundle.getString(msgKey);
	}
}

// Stand-in for the installer host (not its code): the installer's texts. a(key) gives the text for
// key from /installer-strings.properties on the class path, or the key itself when it has none.
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class ZeroGs {
    private static Properties texts;

    public static synchronized String a(String key) {
        if (texts == null) {
            texts = new Properties();
            try (InputStream in = ZeroGs.class.getResourceAsStream("/installer-strings.properties")) {
                if (in != null) {
                    texts.load(in);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return texts.getProperty(key, key);
    }
}

package shader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderSource {

    /**
     * Returns the text of a shader kept as a raw resource. Both flags come from the resource's
     * entry name (an "e_" entry or a plain one); either way the text is read as it is stored.
     */
    public static String load(Context context, int resId, boolean entry, boolean plain) {
        StringBuilder source = new StringBuilder();
        InputStream inputStream = context.getResources().openRawResource(resId);
        // Closing the reader also closes the resource stream. The platform default charset is
        // used.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line ends with '\n', so the text always ends with one, and "\r\n" becomes
                // "\n".
                source.append(line).append('\n');
            }
        } catch (IOException ex) {
            // On a read error the text read so far, possibly empty, is returned.
            ex.printStackTrace();
        }
        return source.toString();
    }
}

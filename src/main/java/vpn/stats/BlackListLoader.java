/*
 * Reads the bundled asset app_black_list as UTF-8 text, one package name per line, into a new
 * list; it neither fills the static blackList set nor sets loaded.
 */
package vpn.stats;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("SpellCheckingInspection")
public class BlackListLoader {

    public static final Set<String> blackList = new HashSet<>();
    public static volatile boolean loaded = false;

    public static List<String> loadBlackList(Context context) {

        List<String> blackList = new ArrayList<>();

        try (InputStream is = context.getAssets().open("app_black_list");
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[10240];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            String[] dataArray = new String(baos.toByteArray(),
                    StandardCharsets.UTF_8).split("\n");
            // Trimming strips the carriage return left by Windows line endings; blank lines still
            // become empty entries.
            for (String s : dataArray) blackList.add(s.trim());
        } catch (IOException e) {
            // The list is returned as far as it was filled, which is empty when opening or reading
            // fails.
            e.printStackTrace();
        }
        return blackList;
    }
}

/*
 * Reads UTF-8 text from bundled assets or the app's private files, writes private files, and
 * measures the distance between two points. Both readers pass their stream to read, which drains
 * it in 4096-byte chunks and decodes the whole as UTF-8, the same encoding writeFile uses. No
 * method throws: a failed read returns an empty string, and a failed write is only printed.
 */
package com.nornevik.user.roohopper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text from the assets and the app's private files, and the distance between two points.
 */
public class Util {

    public static String readAsset(Context context, String name) {
        try {
            return read(context.getAssets().open(name));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns exactly what writeFile wrote, or "" when there is no such file.
     */
    public static String readFile(Context context, String name) {
        try {
            return read(context.openFileInput(name));
        } catch (IOException e) {
            // Unlike readAsset, this catch prints nothing, so an absent file passes quietly.
            return "";
        }
    }

    public static void writeFile(Context context, String name, String text) {
        try {
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static float distance(Vector2f a, Vector2f b) {
        // For (0,0) and (3,4), the differences are -3 and -4, and hypot gives 5.
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}

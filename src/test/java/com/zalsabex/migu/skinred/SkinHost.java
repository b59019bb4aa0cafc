/*
 * Builds a skin's Resources from a fresh AssetManager that holds only the skin's APK, reusing the
 * host application's display metrics and configuration. It then resolves each "type/name" entry
 * from a system property against the skin and prints its id and value. SkinResourcesTest loads the
 * skin through the same load method.
 */
package com.zalsabex.migu.skinred;

import android.content.res.AssetManager;
import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host app's part under Robolectric. It loads the skin's APK (system property skin.apk)
 * and prints what each type/name in skin.names resolves to in the skin.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinHost {
    static final String PACKAGE = "com.zalsabex.migu.skinred";

    /** Loads the skin's APK as the host app does, with the host's display metrics and configuration. */
    static Resources load(String apk) {
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk);
        Resources host = RuntimeEnvironment.getApplication().getResources();
        return new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
    }

    @Test
    public void printNamedResources() {
        Resources skin = load(System.getProperty("skin.apk", "target/skinred.apk"));
        // An empty or unset property splits into one empty string, which the next check skips, so
        // nothing is printed.
        for (String typeAndName : System.getProperty("skin.names", "").split(",")) {
            if (typeAndName.isEmpty()) {
                continue;
            }
            // Each entry needs a slash, because without one indexOf returns -1 and substring
            // throws. For "color/skin_MGRedColor" the type is "color", and the text after the
            // slash is the name looked up.
            String type = typeAndName.substring(0, typeAndName.indexOf('/'));
            int id = skin.getIdentifier(typeAndName.substring(type.length() + 1), type, PACKAGE);
            if (id == 0) {
                System.out.println(typeAndName + ": the skin lacks it, the host keeps its own");
                continue;
            }
            String value;
            if (type.equals("color")) {
                int color = skin.getColor(id, null);
                // Opaque colours print as six hex digits and others keep their alpha, so
                // 0xFFE91E63 prints #E91E63 and 0x80000000 prints #80000000.
                value = color >>> 24 == 0xFF ? String.format("#%06X", color & 0xFFFFFF) : String.format("#%08X", color);
            } else if (type.equals("dimen")) {
                value = skin.getDimension(id) + "px";
            } else {
                value = skin.getDrawable(id, null).getClass().getSimpleName();
            }
            System.out.printf("%s: 0x%08x %s%n", typeAndName, id, value);
        }
    }
}

/*
 * Checks the skin APK's resource table against the generated R classes, walking each R type by
 * reflection after loading the skin through SkinHost.load. Every field must be found by name under
 * its own id. Colours whose names give a hex value, or black, white or transparent, must have that
 * value. Dimens must have the size and unit their names end with, and drawables need only load.
 */
package com.zalsabex.migu.skinred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The skin's table, loaded from target/skinred.apk as the host loads it. */
@RunWith(RobolectricTestRunner.class)
public class SkinResourcesTest {
    /**
     * Colour names that don't fit the hex pattern are checked only if they are listed here; all
     * other names are skipped.
     */
    private static final Map<String, Integer> NAMED = Map.of("black", Color.BLACK, "white", Color.WHITE, "transparent", 0);
    /**
     * Matches names such as color_E91E63 or skin_sh_color_80000000. Group 1 is parsed with a "#"
     * prefix, so six digits mean an opaque colour.
     */
    private static final Pattern HEX = Pattern.compile("(?:skin_sh_)?color_(\\p{XDigit}{6}|\\p{XDigit}{8})");
    /**
     * Anchored at the end, so a name ending in 12_5sp gives 12.5 in SP, and no suffix means DIP.
     * Every dimen name must end in digits, or group(1) throws after find.
     */
    private static final Pattern SIZE = Pattern.compile("(\\d+(?:_\\d+)?)(dp|sp)?$");

    private Resources skin;

    @Before
    public void loadSkin() {
        skin = SkinHost.load("target/skinred.apk");
    }

    /** Each field is found by name under its own id, and the id after the type's last one is not in the table. */
    private void assertFoundUnderOwnIds(Class<?> type, String typeName) throws IllegalAccessException {
        int last = 0;
        for (Field field : type.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), id, skin.getIdentifier(field.getName(), typeName, SkinHost.PACKAGE));
            last = Math.max(last, id);
        }
        // The id one past the largest must not resolve, which shows that the type's ids stop where
        // R's fields do.
        int next = last + 1;
        assertThrows(Resources.NotFoundException.class, () -> skin.getResourceName(next));
    }

    @Test
    public void coloursNamedForTheirValueHaveIt() throws IllegalAccessException {
        assertFoundUnderOwnIds(R.color.class, "color");
        for (Field field : R.color.class.getFields()) {
            String name = field.getName();
            Matcher hex = HEX.matcher(name);
            Integer expected = hex.matches() ? Integer.valueOf(Color.parseColor("#" + hex.group(1))) : NAMED.get(name);
            if (expected != null) {
                assertEquals(name, (int) expected, skin.getColor(field.getInt(null), null));
            }
        }
        // This name gives no value of its own, so its colour is checked against a fixed number.
        assertEquals(0xFFE91E63, skin.getColor(R.color.skin_MGRedColor, null));
    }

    @Test
    public void dimensHaveTheSizeTheirNamesGive() throws IllegalAccessException {
        assertFoundUnderOwnIds(R.dimen.class, "dimen");
        TypedValue value = new TypedValue();
        for (Field field : R.dimen.class.getFields()) {
            Matcher size = SIZE.matcher(field.getName());
            size.find();
            skin.getValue(field.getInt(null), value, true);
            assertEquals(field.getName(), Float.parseFloat(size.group(1).replace('_', '.')), TypedValue.complexToFloat(value.data), 0f);
            int unit = "sp".equals(size.group(2)) ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
            assertEquals(field.getName(), unit, value.getComplexUnit());
        }
    }

    @Test
    public void drawablesInflate() throws IllegalAccessException {
        assertFoundUnderOwnIds(R.drawable.class, "drawable");
        for (Field field : R.drawable.class.getFields()) {
            int id = field.getInt(null);
            // This one entry is a colour selector, so it is read as a ColorStateList rather than
            // loaded as a drawable.
            assertNotNull(field.getName(), id == R.drawable.skin_union_search_selector_tab_textcolor
                    ? skin.getColorStateList(id, null) : skin.getDrawable(id, null));
        }
    }
}

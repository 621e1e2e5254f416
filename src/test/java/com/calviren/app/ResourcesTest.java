/*
 * Checks under Robolectric that the app's compiled resources load and resolve. The manifest must
 * point label, icon and theme at the R ids, and every R field must map back to its own name.
 * Themes must resolve attributes to the expected resources, and setting strings and integers must
 * read back. Every drawable, mipmap and raw asset must open, and a stray id must fail. All tests
 * share one Application and its Resources, and resolve builds a fresh theme per call.
 */
package com.calviren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void hostStartsTheAppFromItsManifest() {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.mipmap.ic_launcher, info.icon);
        assertEquals(R.style.AppTheme, info.theme);
        // loadLabel turns labelRes into text through the package manager, so this checks the
        // string's value, not just its id.
        assertEquals("App", info.loadLabel(app.getPackageManager()).toString());
    }

    @Test
    public void everyIdNamesItsOwnResource() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // R turns dots in style names into underscores, so Theme_App_SplashScreen is
                // turned back into Theme.App.SplashScreen before comparing.
                String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
                // getInt(null) reads the static id, and getResourceName returns it as
                // package:type/entry.
                assertEquals("com.calviren.app:" + type.getSimpleName() + "/" + name, res.getResourceName(field.getInt(null)));
            }
        }
    }

    @Test
    public void themesApplyAndJoinTheirResources() {
        assertEquals(R.color.colorPrimary, resolve(R.style.AppTheme, android.R.attr.colorPrimary));
        assertEquals(R.color.colorPrimaryDark, resolve(R.style.AppTheme, android.R.attr.colorPrimaryDark));
        assertEquals(R.drawable.rn_edit_text_material, resolve(R.style.AppTheme, android.R.attr.editTextBackground));
        assertEquals(R.color.colorPrimary, resolve(R.style.Theme_App_SplashScreen, android.R.attr.colorPrimary));
        assertEquals(R.color.splashscreen_background, resolve(R.style.Theme_App_SplashScreen, android.R.attr.colorBackground));
        assertEquals(R.drawable.splashscreen_logo, resolve(R.style.Theme_App_SplashScreen, android.R.attr.windowBackground));
    }

    @Test
    public void settingsReadById() {
        assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
        assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
        assertEquals("light", res.getString(R.string.expo_system_ui_user_interface_style));
        assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
        assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
        // Java reads the opaque white ARGB 0xffffffff as the int -1, which matches what getColor
        // returns.
        assertEquals(0xffffffff, res.getColor(R.color.iconBackground, null));
    }

    @Test
    public void assetsOpenById() throws Exception {
        for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
            for (Field field : type.getDeclaredFields()) {
                assertNotNull(field.getName(), app.getDrawable(field.getInt(null)));
            }
        }
        for (Field field : R.raw.class.getDeclaredFields()) {
            // Try-with-resources closes each stream, even when the assertion fails.
            try (InputStream in = res.openRawResource(field.getInt(null))) {
                assertNotNull(in);
            }
        }
    }

    @Test
    public void anIdThatRDoesNotHoldIsRefused() {
        // Adds one to a valid string id and expects no string there, so the lookup must throw
        // NotFoundException.
        assertThrows(Resources.NotFoundException.class, () -> res.getString(R.string.app_name + 1));
    }

    private int resolve(int style, int attr) {
        Resources.Theme theme = res.newTheme();
        // A new theme per call means styles from earlier calls never stack.
        theme.applyStyle(style, true);
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to the final resource id. An attribute
        // the style does not set leaves resourceId at 0, so the caller's assertion fails.
        theme.resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}

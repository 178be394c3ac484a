/*
 * Launches the app from its launch intent and checks that the Application class ran before the
 * home screen appeared. It then renders the home window to a PNG file.
 */
package com.zenratia.incommingcalllock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command runs this test: the launcher, through the Application class, to the
 * home screen, whose picture goes to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreenAfterTheApplicationClass() throws Exception {
        HomeActivity home = TestSupport.startApp();

        assertTrue(home.getApplication() instanceof FireBaseInitializeApp);
        // The static ad ids in PPNHelper have to hold these values once the app has started.
        assertEquals("placeholder-native", PPNHelper.ad_mob_native_ad_id);
        assertEquals("placeholder-interstitial", PPNHelper.fb_interstitial_id);
        SwitchCompat lock = home.findViewById(R.id.enablelock);
        assertNotNull(lock);

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the size of the decor view as laid out by setup.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path "target/home.png" is resolved against the working directory, and
        // FileOutputStream throws if "target" does not exist.
        try (OutputStream out = new FileOutputStream(new File("target/home.png"))) {
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}

package com.alsalix.notereminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alsalix.notereminder.activities.NRLoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app from its launcher, as Android does, on its sign-in
 * screen, and writes a picture of that screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Test
    public void launcherOpensSignIn() throws Exception {
        Activity login = App.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof NRApplication);
        assertEquals(NRLoginActivity.class, login.getClass());
        for (int id : new int[]{R.id.email_address, R.id.password, R.id.fab_signup, R.id.forgotPass, R.id.btn_signupLayout}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }

        View screen = login.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("NoteReminder started on its sign-in screen; picture: " + file.getAbsolutePath());
    }
}

package com.ralbelio.ajj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralbelio.ajj.fragments.MainActivityFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The README's start command: MainActivity started as the host starts it (first launch, permissions
 * granted, delayed start and guide countdown run), then a picture of the screen it reaches goes to
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {

    @Test
    public void start() throws Exception {
        final MainActivity activity = launch(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mainFragment(activity) instanceof MainActivityFragment;
            }
        });
        idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Starts the test wallpaper server, points UrlConfig at it and launches MainActivity on a 360 by
 * 640 dp xxhdpi screen. It then prints the drawer entries, the selected tab and up to ten
 * wallpapers of the current grid page, and saves the rendered screen as a PNG; nothing is
 * asserted.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.UrlConfig;
import com.albelio.backgrounds.hd.pixign.models.WallpaperItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import wallpaperserver.WallpaperServer;

/**
 * The app's start under Robolectric (README: mvn test -Dtest=Start): the wallpaper server
 * stand-in on 127.0.0.1, MainActivity on a phone screen, what it shows printed and saved
 * as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        WallpaperServer server = WallpaperServer.start();
        // Set before MainActivity is built, so its first requests already go to the local server.
        UrlConfig.getInstance(RuntimeEnvironment.getApplication()).setCurrentServer(server.getHost());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls at most 120 times 250 ms, about 30 seconds, until the pager adapter exists and
        // loading has stopped.
        for (int i = 0; i < 120 && (activity.viewPagerAdapter == null || activity.isLoading()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // A further 12 times 250 ms, three seconds, lets images and layout settle before the
        // output is read.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        System.out.println("Drawer:");
        for (int i = 0; i < activity.myAdapter.getCount(); i++) {
            View item = activity.myAdapter.getView(i, null, activity.lvNav);
            String text = ((TextView) item.findViewById(R.id.textView)).getText().toString();
            // The entry whose index equals the adapter's selected item is marked with an asterisk.
            System.out.println((i == activity.myAdapter.getCurrentSelectedItem() ? " * " : "   ") + text);
        }
        System.out.println("Tab: " + ((TextView) activity.spinner.getSelectedView().findViewById(R.id.text)).getText());
        // Reads category 0 with the current pager index as sub-category, the list the shown grid
        // page comes from.
        List<WallpaperItem> shown = MyDatabaseHelper.getWallpapers(activity, 0, activity.viewPager.getCurrentItem());
        System.out.println("Wallpapers in the grid: " + shown.size());
        for (int i = 0; i < Math.min(10, shown.size()); i++) {
            System.out.println("   " + shown.get(i).getId() + " " + shown.get(i).getFilename() + " by " + shown.get(i).getAuthor()
                    + " (" + shown.get(i).getLikes() + " likes)");
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The decor view has been laid out by setup(), so its width and height are usable for the
        // bitmap.
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist there.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved to target/start.png");
        server.stop();
    }
}

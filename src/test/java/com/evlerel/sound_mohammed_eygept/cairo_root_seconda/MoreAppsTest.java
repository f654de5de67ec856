/*
 * Tests the more-apps row against real HTTP and the shared list. A local server serves one PNG and
 * answers 404 to anything else, and two entries are pointed at it before launch. The first test
 * then waits for Glide to replace the placeholder. The others check the store-or-web fallback on a
 * tap and which banner each fourth row shows. Tests change AdManager.adItems, so @After clears it
 * and the next ServiceLocator.get() rereads the file.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ringtone.app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreAppsTest {

    @After
    public void reloadTheDataFile() {
        AdManager.adItems.clear();
    }

    private static View row(aid_mobark_somara_the_rootActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.song_thumbnail)).getChildAt(position);
    }

    @Test
    public void aRowShowsItsTitleAndTheServedImageCroppedOrTheErrorImage() throws Exception {
        // A solid red 200×100 image, so any centre crop of it is still red wherever the crop
        // falls.
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/app.png");
            // A length of -1 sends headers only, so the 404 has no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String address = "http://127.0.0.1:" + server.getAddress().getPort();
            // Entries 0 and 1 are replaced before launch so the adapter binds them; set() needs
            // the file to hold at least two lines.
            ServiceLocator.get().set(0, new SongItem("Served", address + "/app.png", "com.example.served"));
            ServiceLocator.get().set(1, new SongItem("Missing", address + "/missing.png", "com.example.missing"));
            aid_mobark_somara_the_rootActivity activity = Host.launch();
            assertEquals("Served", ((TextView) row(activity, 0).findViewById(R.id.title)).getText().toString());
            ImageView served = row(activity, 0).findViewById(R.id.thumbnail);
            Bitmap placeholder = ((BitmapDrawable) activity.getDrawable(R.drawable.placeholder)).getBitmap();
            // Polls at most 250 times 20 ms, about 5 s, idling the main looper so Glide's
            // background result can be delivered.
            for (int i = 0; i < 250 && ((BitmapDrawable) served.getDrawable()).getBitmap().sameAs(placeholder); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Bitmap shown = ((BitmapDrawable) served.getDrawable()).getBitmap();
            // The 2:1 source arrives square at 480 by 480, so it was scaled and cropped; the pixel
            // at 240, 240 is its centre.
            assertEquals(480, shown.getWidth());
            assertEquals(480, shown.getHeight());
            assertEquals(Color.RED, shown.getPixel(240, 240));
            ImageView missing = row(activity, 1).findViewById(R.id.thumbnail);
            assertTrue(((BitmapDrawable) missing.getDrawable()).getBitmap().sameAs(placeholder));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    @Test
    public void aTapOpensTheStorePageOrTheWebPageWithoutAStore() throws Exception {
        aid_mobark_somara_the_rootActivity activity = Host.launch();
        String app = ServiceLocator.get().get(1).getPackageName();
        row(activity, 1).findViewById(R.id.thumbnail).performClick();
        // Without activity checks, the store intent is recorded even though nothing on the device
        // handles it.
        assertEquals(Uri.parse("market://details?id=" + app), shadowOf(activity).getNextStartedActivity().getData());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + app);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a handler, and checkActivities(true) makes starts that nothing
        // resolves throw. The store intent now fails, so the app must fall back to the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        row(activity, 1).findViewById(R.id.title).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void everyFourthRowAfterTheFirstTwoLoadsTheNextBannerInTurn() throws Exception {
        // Pads the list to 21 entries by repeating the first, so positions up to 20 exist.
        while (ServiceLocator.get().size() < 21) {
            AdManager.adItems.add(AdManager.adItems.get(0));
        }
        aid_mobark_somara_the_rootActivity activity = Host.launch();
        RecyclerView list = activity.findViewById(R.id.song_thumbnail);
        // Banners rotate in fours: positions 4, 8, 12 and 16 show banners 1 to 4, and 20 wraps
        // back to banner 1.
        int[] banners = {R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4, R.id.adView1};
        AdAdapter.AdViewHolder holder = activity.thumbnailAdapter.createViewHolder(list, 0);
        for (int turn = 0; turn <= banners.length; turn++) {
            // The same holder, recycled from row to row; the last row shows no banner.
            activity.thumbnailAdapter.bindViewHolder(holder, turn < banners.length ? 4 + 4 * turn : 5);
            // All four banners are checked on every turn, so a banner shown on the previous
            // binding of this reused holder must be hidden again.
            for (int banner = 0; banner < 4; banner++) {
                com.google.android.gms.ads.AdView view = holder.itemView.findViewById(banners[banner]);
                boolean shown = turn < banners.length && banners[banner] == banners[turn];
                assertEquals("row " + turn + ", banner " + (banner + 1), shown ? View.VISIBLE : View.GONE, view.getVisibility());
                if (shown) assertEquals("the banner was loaded", 1, view.getChildCount());
            }
        }

        activity.finish();
        // After finish() the activity counts as dead, while the application context stays alive.
        assertFalse(AdAdapter.isContextAlive(activity));
        assertTrue(AdAdapter.isContextAlive(activity.getApplication()));
    }
}

/*
 * Checks that when one ImageView is asked for two pictures in turn, it ends up showing only the
 * result of the later request. Here that later URL is expected to fail, so the view must stay
 * empty rather than show the first picture. A third request on another view tells when the earlier
 * downloads are done.
 */
package pf.isi.Radio1.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pf.isi.Radio1.Launcher;
import pf.isi.Radio1.StationCase;

public class ImageDownloaderTest extends StationCase {

    @Test
    public void aRecycledViewShowsOnlyThePictureItLastAskedFor() throws Exception {
        ImageDownloader downloader = new ImageDownloader();
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        ImageView other = new ImageView(RuntimeEnvironment.getApplication());

        downloader.download("https://images.example/news1.jpg", recycled);
        // missing.jpg is expected to yield no picture, so the view must not keep news1.
        downloader.download("https://images.example/missing.jpg", recycled);
        // Downloads run in turn, so once the third one shows, the first two have finished.
        downloader.download("https://images.example/news2.jpg", other);
        Launcher.idleUntil(() -> other.getDrawable() != null);

        assertNotNull(other.getDrawable());
        assertNull(recycled.getDrawable());
    }
}

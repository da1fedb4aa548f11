/*
 * Loads images from the server's images path into an ImageView or a listener, and checks the
 * records the loader keeps of downloaded files for each user and size. A load, a lookup by user
 * and size, and a deletion run in that order against the same record. Loads finish in the
 * background, so each check first waits for the view, the listener or the record.
 */
package com.uc108.ctimageloader;

import static com.beldaro.ChatTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CtImageLoaderTest {
    private static final String IMAGES = "http://portraitapi.test-a.example:1505/images/";

    /**
     * The loader is a singleton shared by every test in the class, so each test works with its own
     * user id or size.
     */
    private final CtImageLoader loader = CtImageLoader.getInstance();

    /** What a CtImageLoadingListener was told. */
    private static class Result implements CtImageLoadingListener {
        /**
         * Stays -1 until onLoadingComplete runs; the tests then read 0 as loaded and 1 as failed.
         */
        volatile int code = -1;
        volatile Bitmap bitmap;

        @Override
        public void onLoadingStarted(String uri, View view) {
        }

        @Override
        public void onLoadingComplete(int code, String uri, View view, Bitmap bitmap, String msg) {
            this.bitmap = bitmap;
            this.code = code;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server must be running and the loader initialised with the application before any
        // load.
        StandInServer.start();
        loader.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsImageIntoImageView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loader.loadImage(IMAGES + "1001.png", view);
        await(() -> view.getDrawable() != null);
        // Image 1001 decodes to a bitmap 100 px wide.
        assertEquals(100, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void listenerGetsBitmapOrFailure() throws Exception {
        Result loaded = new Result();
        // The image is recorded under user id 1002 and the size string 100-100.
        loader.loadImage("1002", IMAGES + "1002.png", "100-100", loaded);
        await(() -> loaded.code != -1);
        assertEquals(0, loaded.code);
        assertNotNull(loaded.bitmap);

        Result failed = new Result();
        loader.loadImage("1002", IMAGES + "missing.png", "100-100", failed);
        await(() -> failed.code != -1);
        // A URL the server does not serve reports code 1 and no bitmap.
        assertEquals(1, failed.code);
        assertNull(failed.bitmap);
    }

    @Test
    public void recordsUserImageFindsAndDeletesIt() throws Exception {
        // a size that the SDK's portraits (100-100) don't use, so that no other test has it in memory
        String url = IMAGES + "1003.png";
        loader.loadImage("1003", url, "120-120", new ImageView(RuntimeEnvironment.getApplication()));
        // The record is written after the load, so the test waits for it.
        await(() -> loader.isLocalImageExist("1003", url, "120-120"));
        ImageData data = loader.getLocalImageData("1003", "120-120");
        assertEquals(url, data.url);
        assertTrue(new File(data.path).exists());
        // Records are kept per size: the same user and URL at 50-50 is not local.
        assertFalse(loader.isLocalImageExist("1003", url, "50-50"));

        // deleteImageData takes only the user id; afterwards the 120-120 record can no longer be
        // found.
        loader.deleteImageData("1003");
        assertFalse(loader.isLocalImageExist("1003", url, "120-120"));
        assertNull(loader.getLocalImageData("1003", "120-120"));
    }

    @Test
    public void newImageOfUserReplacesRecordAndMissingFileIsNotLocal() throws Exception {
        Result first = new Result();
        loader.loadImage("1004", IMAGES + "1004.png", "64-64", first);
        await(() -> first.code == 0);
        Result second = new Result();
        // A second URL for the same user and size replaces the record, so the first URL no longer
        // counts as local.
        loader.loadImage("1004", IMAGES + "1001.png", "64-64", second);
        await(() -> second.code == 0);
        ImageData data = loader.getLocalImageData("1004", "64-64");
        assertEquals(IMAGES + "1001.png", data.url);
        assertFalse(loader.isLocalImageExist("1004", IMAGES + "1004.png", "64-64"));

        // Once the file is deleted, the record alone does not make the image local.
        assertTrue(new File(data.path).delete());
        assertFalse(loader.isLocalImageExist("1004", IMAGES + "1001.png", "64-64"));
    }
}

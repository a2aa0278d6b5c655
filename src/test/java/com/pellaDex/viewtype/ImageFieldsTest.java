package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.control.DragPhotoActivity;
import com.rennonia.view.gifImage.GifImageView;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Images and media: photos picked or taken are uploaded at submit; shown images come from the document server. */
@RunWith(RobolectricTestRunner.class)
public class ImageFieldsTest extends FieldForms {
    private static final String EDIT = "size:1,0[^]isEdit:1";
    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** The device's photo gallery (the media store) as the test fills it. */
    public static class Gallery extends ContentProvider {
        static List<String> photos = Arrays.asList();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : photos) c.addRow(new Object[]{p});
            return c;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File photoFile(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), PNG);
        return f;
    }

    private static View tappable(Activity page, Class<? extends View> cls) {
        for (View v : all(page, cls)) if (v.hasOnClickListeners()) return v;
        throw new AssertionError("no tappable " + cls.getSimpleName());
    }

    /** A tap at the middle of the view, as touch events (the lists that read gestures). */
    private static void touch(View root, View target) {
        int[] at = new int[2], base = new int[2];
        target.getLocationInWindow(at);
        root.getLocationInWindow(base);
        float x = at[0] - base[0] + target.getWidth() / 2f, y = at[1] - base[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploadedAtSubmit() throws Exception {
        field("i1", "photo", "image", "Photo", "androidAttribute", EDIT);
        BaseActivity page = open("i1", "newForm");

        tappable(page, ImageView.class).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        host.runUntil(a -> !host.implicit.isEmpty(), 5000);
        Intent camera = host.implicit.get(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(Environment.getExternalStorageDirectory(), "redyd/" + output.getLastPathSegment());
        Files.write(shot.toPath(), PNG);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);

        String stored = submit(page, "i1").get("photo");
        assertTrue(stored, stored.endsWith(".jpg") && !stored.contains("LOCALFILE"));
        assertNotNull("uploaded", host.server.store.file(stored));
    }

    @Test
    public void anImageFieldWithNoAttributesOpensItsPage() throws Exception {
        field("i9", "photo", "image", "Photo");
        BaseActivity page = open("i9", "newForm");

        assertTrue(StartHost.texts(page).toString(), StartHost.texts(page).contains("Photo: "));
    }

    @Test
    public void anImageWithoutTitleShowsTheDocumentServersPicture() throws Exception {
        host.server.store.putFile("logo.png", PNG);
        field("i2", "logo", "imageNoTitle", "Logo", "androidAttribute", "size:0,0[^]content:logo.png");
        BaseActivity page = open("i2", "freeForm");

        host.runUntil(a -> first(a, ImageView.class) != null && first(a, ImageView.class).getDrawable() != null, 10000);
    }

    @Test
    public void picturesPickedFromTheGalleryAreUploadedAtSubmit() throws Exception {
        Gallery.photos = Arrays.asList(photoFile("a.png").getPath(), photoFile("b.png").getPath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        field("i3", "pics", "multiImage", "Pictures", "androidAttribute", EDIT);
        BaseActivity page = open("i3", "newForm");

        RecyclerView list = first(page, RecyclerView.class);
        touch(list, list.getChildAt(0));
        Activity gallery = host.runUntil(a -> a instanceof ImgSelActivity, 5000);
        GridView grid = first(gallery, GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.click(gallery, "OK");
        host.runUntil(a -> a == page && list.getAdapter().getItemCount() == 3, 10000);

        String[] stored = submit(page, "i3").get("pics").split(",");
        assertEquals(2, stored.length);
        for (String s : stored) assertNotNull(s, host.server.store.file(s));
    }

    @Test
    public void aTappedPictureOfARecordOpensInTheViewer() throws Exception {
        field("i4", "album", "multiAutoImage", "Album", "androidAttribute", "size:1,0");
        record("i4", "id", "1", "album", "a.png,b.png");
        BaseActivity page = open("i4", "freeForm", "i4:id='1'");

        GridView grid = first(page, GridView.class);
        assertEquals(2, grid.getNumColumns());
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Activity viewer = host.runUntil(a -> a instanceof DragPhotoActivity, 5000);
        assertTrue(StartHost.texts(viewer).contains("2/2"));
    }

    @Test
    public void verticalPicturesListOnePerRow() throws Exception {
        field("i5", "steps", "multiVerticalImage", "Steps", "androidAttribute", "size:1,0[^]content:s1.png,s2.png,s3.png");
        BaseActivity page = open("i5", "freeForm");

        assertEquals(3, first(page, ListView.class).getAdapter().getCount());
    }

    @Test
    public void aBannerPictureTappedOpensInTheViewer() throws Exception {
        field("i6", "ads", "imageBanner", "Ads", "androidAttribute", "size:1,1/4[^]content:ad1.png,ad2.png");
        BaseActivity page = open("i6", "freeForm");

        Banner banner = first(page, Banner.class);
        tappable(banner, ImageView.class).performClick();

        Activity viewer = host.runUntil(a -> a instanceof DragPhotoActivity, 5000);
        assertTrue(StartHost.texts(viewer).toString(), StartHost.texts(viewer).contains("1/2"));
    }

    @Test
    public void aGifFromTheDocumentServerIsShown() throws Exception {
        host.server.store.putFile("spin.gif", PNG);
        field("i7", "spin", "gifImage", "Spin", "androidAttribute", "size:1,0[^]content:spin.gif");
        BaseActivity page = open("i7", "freeForm");

        GifImageView gif = first(page, GifImageView.class);
        host.runUntil(a -> gif.getDrawable() != null, 10000);
    }

    @Test
    public void aVideoPlaysFromTheDocumentServer() throws Exception {
        field("i8", "clip", "videoNoTitle", "Clip", "androidAttribute", "size:1,1/3[^]content:clip.mp4");
        BaseActivity page = open("i8", "freeForm");

        io.vov.vitamio.widget.VideoView video = first(page, io.vov.vitamio.widget.VideoView.class);
        assertEquals("http://127.0.0.1:" + host.server.documentPort() + "/document/clip.mp4",
                shadowOf((android.widget.VideoView) video).getVideoPath());
    }

    private static View tappable(View root, Class<? extends View> cls) {
        for (View v : all(root, cls)) if (v.hasOnClickListeners()) return v;
        throw new AssertionError("no tappable " + cls.getSimpleName());
    }
}

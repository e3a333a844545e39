/*
 * Robolectric tests that drive the gallery the way a user would. They start it from the launcher
 * intent, then cover its grid, the full-photo screen, the long-press menu, saving and setting a
 * wallpaper, the storage permission flow and sharing. The helpers find the launcher screen, press
 * items and dialog buttons, and idle the main looper so work posted to it runs before the asserts.
 * Expected results come from the asset bytes named in the photo file array, read with the same
 * folder prefix the content screen uses.
 */
package com.mivorio.dev680484.app776110;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Gallery142604Test {
    /**
     * Passed to grant and deny, and compared with what the screen asks for.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app from the manifest's MAIN/LAUNCHER intent, as the launcher does. */
    private Gallery142604 startIndex() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails here if the launcher entry is not an Activity; the cast below fails if
        // it is some screen other than the index.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the screen through create, start and resume, so the grid is laid out
        // before the helpers touch it.
        return (Gallery142604) Robolectric.buildActivity(screen, launch).setup().get();
    }

    /** Long-presses the thumbnail at the position and returns the context menu shown. */
    private static AlertDialog longPress(Gallery142604 index, int position) {
        RecyclerView grid = index.findViewById(R.id.recycler);
        // The position is used as a child index, which works because every cell is laid out.
        // performLongClick returns true only if a long-click listener handled it.
        assertTrue(grid.getChildAt(position).performLongClick());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog menu, int item) {
        // Items are chosen by list position: 0 is the wallpaper entry and 1 the share entry.
        shadowOf(menu).clickOnItem(item);
        // Runs the work the click posted to the main thread, such as saving, starting intents and
        // showing dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] photoBytes(int position) throws IOException {
        String name = app.getResources().getStringArray(R.array.Gallery142604_photo_files)[position];
        try (InputStream in = app.getAssets().open("Gallery142604/gallery_0/" + name)) {
            return in.readAllBytes();
        }
    }

    /** The Pictures sub-folder that the wallpaper copies go to. */
    private static File wallpaperFolder() {
        // Takes the first entry of Pictures. The tests that call this rely on the folder the app
        // creates being the only one there.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()[0];
    }

    private static byte[] read(File file) throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    @Test
    public void startShowsTitledGridOfLoadedSquareThumbnails() throws Exception {
        Gallery142604 index = startIndex();
        RecyclerView grid = index.findViewById(R.id.recycler);

        assertEquals(index.getString(R.string.Gallery142604_activity_title), index.getTitle().toString());
        // One child per entry of the index file array means every thumbnail cell is on screen at
        // once.
        assertEquals(index.getResources().getStringArray(R.array.Gallery142604_photo_index_files).length, grid.getChildCount());

        ImageView thumbnail = grid.getChildAt(2).findViewById(R.id.thumbnail);
        // Thumbnails are decoded on BitmapCache's background thread and posted back, so this polls
        // up to 500 times at 10 ms, about 5 seconds, idling the looper each time.
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        // Equal layout width and height make the thumbnail square.
        assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
    }

    @Test
    public void recycledCellKeepsTheImageItWaitsFor() {
        ImageView cell = new ImageView(app);
        cell.setTag("Gallery142604/gallery_0/b.jpg");
        // The cell was rebound to b.jpg, so the result for a.jpg fails the tag comparison in
        // onImageLoaded.
        new ImageLoadCallback(cell, "Gallery142604/gallery_0/a.jpg").onImageLoaded(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

        assertNull(cell.getDrawable());
        // The tag is cleared only when an image is actually placed.
        assertEquals("Gallery142604/gallery_0/b.jpg", cell.getTag());
    }

    @Test
    public void tapOpensTheFullPhotoAtThatPosition() throws Exception {
        Gallery142604 index = startIndex();
        RecyclerView grid = index.findViewById(R.id.recycler);
        grid.getChildAt(1).performClick();

        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery142604_Content.class.getName(), open.getComponent().getClassName());
        // A default of -1 tells a missing extra apart from position 0, which IndexProvider would
        // fall back to.
        assertEquals(1, open.getIntExtra("index_position", -1));

        Activity content = Robolectric.buildActivity(Gallery142604_Content.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
        byte[] photo = photoBytes(1);
        // sameAs compares pixels against decoding the same asset directly.
        assertTrue(shown.sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatThumbnail() throws Exception {
        AlertDialog menu = longPress(startIndex(), 2);

        assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        assertEquals(2, menu.getListView().getCount());
        String[] titles = {app.getString(R.string.photo_context_menu_wallpaper), app.getString(R.string.photo_context_menu_share)};
        for (int i = 0; i < titles.length; i++) {
            MenuItem item = (MenuItem) menu.getListView().getItemAtPosition(i);
            assertEquals(titles[i], item.getTitle().toString());
            // Both entries report item id 2, so the screen can only tell them apart by position.
            assertEquals(2, item.getItemId());
        }
    }

    @Test
    public void setAsWallpaperSavesThePhotoUnderAFreeNameAndOpensSetAs() throws Exception {
        // Granting up front skips the permission request, so choosing the item saves at once.
        shadowOf(app).grantPermissions(STORAGE);
        Gallery142604 index = startIndex();

        choose(longPress(index, 1), 0);
        assertArrayEquals(photoBytes(1), read(new File(wallpaperFolder(), "wallpaper.jpg")));
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The saved copy is offered through a MediaStore images Uri, not a file path.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        choose(longPress(index, 0), 0);
        // wallpaper.jpg is already taken, so the second save gets wallpaper1.jpg.
        assertArrayEquals(photoBytes(0), read(new File(wallpaperFolder(), "wallpaper1.jpg")));
        // The first copy is left as it was.
        assertArrayEquals(photoBytes(1), read(new File(wallpaperFolder(), "wallpaper.jpg")));
    }

    @Test
    public void storagePermissionIsAskedForAndOnlyAGrantSetsThePressedPhoto() throws Exception {
        Gallery142604 index = startIndex();
        ShadowActivity screen = shadowOf(index);

        choose(longPress(index, 2), 0);
        assertArrayEquals(STORAGE, screen.getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity; taking it off the
        // queue lets the null check below see only new starts.
        screen.getNextStartedActivity(); // the platform's permission dialog
        // Request code 2 matches the code the rationale path is expected to use.
        index.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing and saves nothing.
        assertNull(screen.getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        index.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant saves photo 2, the one pressed before the request, so the screen keeps the
        // pressed position across the request.
        assertArrayEquals(photoBytes(2), read(new File(wallpaperFolder(), "wallpaper.jpg")));

        // Where the platform asks for a rationale, only the dialog's positive button requests.
        shadowOf(app).denyPermissions(STORAGE);
        // Makes the screen show its own rationale dialog before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Gallery142604 asking = startIndex();
        choose(longPress(asking, 0), 0);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative button dismisses the dialog without asking for the permission.
        assertNull(shadowOf(asking).getLastRequestedPermission());

        choose(longPress(asking, 0), 0);
        press(DialogInterface.BUTTON_POSITIVE);
        // Only the positive button sends the request, using the same code 2.
        assertEquals(2, shadowOf(asking).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetDirectlyAndConfirmedOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that nothing resolves fails, so the set-as
        // chooser can't open and the screen must use WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery142604 index = startIndex();

        choose(longPress(index, 0), 0);
        // The photo was applied as the system wallpaper.
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The first wallpaper-changed broadcast after the screen sets the wallpaper shows the
        // success toast.
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // A later change, made elsewhere, shows nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1, so the screen reacts only once per wallpaper it sets.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsAUriThatServesThePhotoBytes() throws Exception {
        Gallery142604 index = startIndex();
        choose(longPress(index, 2), 1);

        Intent chooser = shadowOf(index).getNextStartedActivity();
        // The share chooser is titled with share_using.
        assertEquals(app.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the shared Uri back through the content resolver, as a receiving app would, and
        // expects the exact asset bytes.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(photoBytes(2), in.readAllBytes());
        }
    }
}

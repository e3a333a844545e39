/*
 * Shows the app's bundled photo assets as a grid of square thumbnails and acts on them. A tap
 * opens a separate content screen at the tapped position, and a long press offers a wallpaper
 * action and a share action. The wallpaper action asks for storage permission if needed, then
 * copies the asset into a public Pictures subfolder and registers it with MediaStore. It then
 * offers the image through an ATTACH_DATA chooser, or writes it straight to WallpaperManager when
 * the chooser path isn't used or no app handles it. State shared across calls includes
 * selectedPosition, which is kept between the permission request and its result. It also includes
 * wallpaperPending, set before a direct wallpaper write and cleared by a receiver for the
 * wallpaper-changed broadcast, which onCreate registers and onDestroy unregisters. Adapter
 * positions from one string array are used as indexes into another, so both arrays need the same
 * order.
 */
package com.mivorio.dev680484.app776110;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so each thumbnail holder can call openContent on this activity with
 * its adapter position.
 */
public class Gallery142604 extends MivorioActivity implements ItemClickListener {
    /**
     * Evaluated once when the class loads and shared by every instance. It decides whether the
     * wallpaper menu entry appears and whether any wallpaper path runs.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isRestrictedDevice();
    private static boolean shareEnabled = true;
    /**
     * Static, so all instances share one helper; isAdReady queries it.
     */
    private static MivorioActivity.AdHelper sharedHelper = new MivorioActivity.AdHelper();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;
    /**
     * A value of -1 means no index has been fetched yet; onCreate fills it from IndexProvider only
     * in that case.
     */
    int contentIndex = -1;
    /**
     * Holds the item chosen from the menu while the permission request is in flight, because the
     * result arrives later in onRequestPermissionsResult without the position.
     */
    private int selectedPosition;
    /**
     * Set to 2 before a request, which is the one code that onRequestPermissionsResult handles
     * itself.
     */
    int permissionRequestCode;
    private int lastIndex = -1;
    /**
     * Raised just before a direct WallpaperManager write and lowered on failure or when the change
     * broadcast arrives, so only writes made here produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both are computed from the display size in onCreate; itemSize is handed to the adapter as
     * the thumbnail edge length.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * A value of 1 selects a grid with spacing decoration; 0 and any other value select a vertical
     * list.
     */
    private int layoutMode = 1;

    private Uri saveImageToGallery(int assetIndex, boolean setAsWallpaper) {
        Uri mediaUri = null;
        File mediaFile = null;

        String filePath = getPhotoAssetPath(assetIndex);

        if (filePath != "") {
            Uri assetUri = Uri.parse(filePath);

            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension includes the dot: "court.png" gives ".png", and a name with no dot
                // gives an empty extension.
                String extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));

                // For a wallpaper the asset's name is replaced by "wallpaper" and only its
                // extension kept. Otherwise the asset's own name is kept. A missing name falls
                // back to ".jpg", a name without a dot has no extension.
                if (setAsWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File pictureDirectory;

                // From FROYO on, the public Pictures directory comes from the platform API; older
                // versions build the same location by hand from the storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Basketball Wallpapers");
                } else {
                    pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Basketball Wallpapers");
                }

                // The mkdirs result is not checked. If the folder can't be created, the
                // FileOutputStream in copyAsset throws, and the catch below returns null.
                if (!pictureDirectory.exists()) {
                    pictureDirectory.mkdirs();
                }

                String directoryPath = pictureDirectory.getAbsolutePath();
                String savedPath = null;

                if (directoryPath != null) {
                    // Always non-null here, so savedPath is set on this path.
                    savedPath = uniqueFileName(directoryPath, fileName, extension);
                }

                if (savedPath != null) {
                    mediaUri = Uri.parse(savedPath);

                    if (mediaUri != null) {
                        mediaFile = new File(mediaUri.getPath());
                    }
                }

                if (mediaFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package. A
                        // compressed asset throws, which the catch below logs and answers with null.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
                        copyAsset(afd, mediaFile);

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri);
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaUri = null;
                    }
                }
            }
        }

        // This is null when no path could be built or the copy failed.
        return mediaUri;
    }


    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns a
     * content Uri ending in that row's id. With no row but an existing file, it inserts a row
     * holding only the path and returns the inserted Uri. Otherwise it returns null. The finally
     * block closes the cursor on every return.
     */
    private static Uri getMediaUri(Context context, File mediaFile) {
        String path = mediaFile.getAbsolutePath();
        Cursor resolverCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);

        try {
            if (resolverCursor != null && resolverCursor.moveToFirst()) {
                int id = resolverCursor.getInt(resolverCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (mediaFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (resolverCursor != null) {
                resolverCursor.close();
            }
        }
    }

    private static String uniqueFileName(String directoryPath, String baseName, String extension) {
        int index = 0;
        String fileName = baseName + extension;
        File file = new File(directoryPath, fileName);

        while (file != null && file.exists()) {
            index += 1;
            fileName = baseName + index + extension;
            file = new File(directoryPath, fileName);
        }

        return "file://" + directoryPath + File.separator + fileName;
    }

    /**
     * Streams the asset into destFile in 8 KB chunks. Errors are printed and rethrown, so
     * saveImageToGallery catches them and returns null. The finally block closes both streams
     * whether or not the copy succeeded.
     */
    private static void copyAsset(AssetFileDescriptor afd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            int bytesRead;

            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            while ((bytesRead = in.read(buf)) != -1) {
                out.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path under the gallery folder using the photo_files array.
     * photoIndex must lie inside that array. An empty entry yields "", which every caller treats
     * as "nothing to do".
     */
    private String getPhotoAssetPath(int photoIndex) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery142604_photo_files);
        String assetPath = "";

        if (!"".equals(fileNames[photoIndex])) {
            assetPath = "Gallery142604/gallery_0/" + fileNames[photoIndex];
        }

        return assetPath;
    }

    /**
     * From GINGERBREAD on, or when WallpaperHelper reports support, this goes through setAsImage
     * and the system chooser. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void setWallpaper(final int wallpaperIndex) {
        if (wallpaperEnabled) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAs()) {
                setAsImage(wallpaperIndex);
            } else {
                String assetPath = getPhotoAssetPath(wallpaperIndex);

                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so the change broadcast that follows
                        // finds it set and shows the success toast.
                        wallpaperPending = true;
                        InputStream ims = getResources().getAssets().open(assetPath);

                        try {
                            WallpaperManager.getInstance(this).setStream(ims);
                        } finally {
                            // Closed in finally so the asset stream is released even if setStream
                            // throws.
                            ims.close();
                        }
                    } catch (IOException e) {
                        // Lowered again so a later unrelated wallpaper change doesn't show a
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to public storage and resolves a MediaStore content Uri for it, then offers
     * it to apps through an ATTACH_DATA chooser. A failed copy shows the failure toast and stops.
     * A null MediaStore Uri ends the method silently.
     */
    private void setAsImage(int imageIndex) {
        if (wallpaperEnabled) {
            final String imageFilePath = getPhotoAssetPath(imageIndex);

            if (imageFilePath != "") {
                Uri imageUri = saveImageToGallery(imageIndex, wallpaperEnabled);

                if (imageUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                File contentFile = new File(imageUri.getPath());
                Uri providerUri = getMediaUri(this, contentFile);

                if (providerUri != null) {
                    // ATTACH_DATA with an image type lets the user pick an app to use the image,
                    // for example as a wallpaper. The grant flags let that app read the content
                    // Uri.
                    Intent target = new Intent(Intent.ACTION_ATTACH_DATA);
                    target.setDataAndType(providerUri, "image/*");
                    target.putExtra("mimeType", "image/*");
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(target, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no activity can handle the chooser. It prefers the
                        // helper's fallback screen, else writes the asset directly with the same
                        // pending-flag handling as setWallpaper.
                        if (WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (imageFilePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream ims = getResources().getAssets().open(imageFilePath);

                                        try {
                                            WallpaperManager.getInstance(this).setStream(ims);
                                        } finally {
                                            ims.close();
                                        }
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the content activity class by its name and passes the position under
     * "index_position". CLEAR_TOP reuses an existing instance of that activity already in the
     * stack. If the class can't be found, the tap does nothing.
     */
    @Override
    public final void openContent(int imageIndex) {
        final Class<?> contentClass;

        try {
            contentClass = Class.forName("com.mivorio.dev680484.app776110.Gallery142604_Content");
            Intent launchIntent = new Intent(this, contentClass);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("index_position", imageIndex);
            ActivityLauncher.launch(this, launchIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean isAdEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery142604_activity_title);
    }

    @Override
    protected final boolean isAdReady() {
        return sharedHelper.isAvailable(this, "none");
    }

    @Override
    protected final void setMainLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        // Loads ads into the same contentAdLayout container that onCreate also fills.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Menu items carry the adapter position as their item id and the action as their group id: 1
     * is wallpaper and 3 is share. Group 2 is consumed without any action. Other groups, and items
     * whose id is NO_POSITION, go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int groupId = item.getGroupId();
        final int selectedItemId = item.getItemId();

        switch (selectedItemId) {
            // getAdapterPosition returns RecyclerView.NO_POSITION for a holder no longer bound, and
            // that becomes the item id. Such items go to the default handling.
            case RecyclerView.NO_POSITION:
                return super.onContextItemSelected(item);
            default:
                switch (groupId) {
                    case 1:
                        if (wallpaperEnabled) {
                            // Both values are stored before any request so
                            // onRequestPermissionsResult can finish the action for this item.
                            permissionRequestCode = 2;
                            selectedPosition = selectedItemId;

                            if (ContextCompat.checkSelfPermission(Gallery142604.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // After an earlier denial, a dialog explains why storage access is
                                // needed. Only its OK button sends the request; Cancel closes it
                                // with no further step.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery142604.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    String dialogMessage = getString(R.string.file_save_permission_request);

                                    DialogInterface.OnClickListener permissionDialogListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(final DialogInterface dialog, final int id) {
                                            switch (id) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery142604.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                default:
                                                    break;
                                            }
                                        }
                                    };

                                    new AlertDialog.Builder(Gallery142604.this).setMessage(dialogMessage).setPositiveButton(android.R.string.ok, permissionDialogListener).setNegativeButton(android.R.string.cancel, permissionDialogListener).create().show();
                                } else {
                                    ActivityCompat.requestPermissions(Gallery142604.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            } else {
                                // Permission already held, so the wallpaper is set at once for
                                // this position.
                                setWallpaper(selectedItemId);
                            }
                        }

                        return true;
                    case 2:
                        return true;
                    case 3:
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed at JPEG whatever the asset's extension is.
                            shareIntent.setType("image/jpeg");
                            String imageFilePath = getPhotoAssetPath(selectedItemId);

                            if (imageFilePath != "") {
                                // The stream Uri names a content provider authority followed by
                                // the asset path, so the receiving app reads the asset through
                                // that provider and no file copy is made.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev680484.app776110.provider.FileAssetProvider/" + imageFilePath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // An empty asset entry leaves nothing to share, so no chooser is
                                // started.
                                shareIntent = null;
                            }

                            if (shareIntent != null) {
                                startActivity(shareIntent);
                            }
                        }

                        return true;
                    default:
                        return super.onContextItemSelected(item);
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

        if (contentIndex == -1) {
            contentIndex = IndexProvider.getIndex(this);
        }

        initializeScreen();
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Sizes thumbnails so about three fit across the shorter side, then adjusts them to
            // fill the width exactly. On a 1080×1920 screen, min(360, 640) = 360 gives 3 columns
            // of 360. On 1920×1080, 360 gives 1920/360 = 5 columns, rounded up to 6, and then
            // 1920/6 = 320 per item.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;

            // Round the column count up when the width doesn't divide evenly
            if (spanCount < (double) display.getWidth() / itemSize) {
                spanCount++;
            }

            // Recomputed from the final column count so the columns together span the full width.
            itemSize = display.getWidth() / spanCount;

            // Allowed because the adapter's item count comes from a fixed resource array and never
            // changes while shown.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new ThumbnailAdapter(this, itemSize, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode; the list layout gets none.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        final LinearLayout contentAdContainer = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles only code 2, the wallpaper request, and uses the position stored before the request.
     * An empty result array, as after a cancelled request, or a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the success toast only for changes this activity started, then clears the flag so
     * later changes from elsewhere stay silent.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one square thumbnail per entry of the photo_index_files array. Each position
     * matches the entry of the same index in the photo_files array that the activity's actions
     * use.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private BitmapCache imageCache = null;
        int fileListRes = R.array.Gallery142604_photo_index_files;
        Resources resources;
        String[] fileNames;
        private int itemWidth;
        private ItemClickListener listener;

        public ThumbnailAdapter(Context context, int dimension, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);

            resources = context.getResources();
            fileNames = resources.getStringArray(fileListRes);
            itemWidth = dimension;
            listener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailAdapter.ThumbnailHolder thumbViewHolder = (ThumbnailAdapter.ThumbnailHolder) holder;

            if (thumbViewHolder != null && thumbViewHolder.thumbnail != null) {
                // Thumbnails load from the same gallery folder as the full assets.
                final String imagePath = "Gallery142604/gallery_0/" + fileNames[position];
                ImageLoadCallback loadCallback = new ImageLoadCallback(thumbViewHolder.thumbnail, imagePath);
                // The tag holds the requested path while the cache may still be loading it. If the
                // cache returns a bitmap at once, it is shown and the tag cleared.
                thumbViewHolder.thumbnail.setTag(imagePath);

                final BitmapDrawable image = imageCache.getBitmap(imagePath, loadCallback);

                if (image != null) {
                    thumbViewHolder.thumbnail.setImageDrawable(image);
                    thumbViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same edge length and click listener that were given to the
            // adapter.
            return new ThumbnailHolder(itemView, itemWidth, listener);
        }

        /**
         * Makes each thumbnail a square of itemWidth and sends taps to the listener. It builds the
         * long-press menu only when at least one action is enabled, since otherwise no menu
         * listener is set.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int itemWidth, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Sets width and height to the same value, which keeps every cell square.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // A holder that is no longer bound reports NO_POSITION, and that value is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openContent(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // The position goes in as the item id, and the group ids 1 and 3 are the
                    // values onContextItemSelected switches on.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}

package melberel.basevault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * Shows one picture of a list at full screen. Extras: CurrentPosition, ImageFileList, IsPublic,
 * VaultType and slideshow (true starts the slideshow at once). A fling shows the next or previous
 * picture, a double tap zooms; the menu holds slideshow, rotate, reload, send and close.
 */
public final class UiViewImage extends Activity
{
    // Offsets from the current position that the loader visits, in order. ImageLoadCallback loads
    // only 0.
    static final int[] imageOffsets = { 0, 1, -1 };
    static final int[] slideshowOffsets = { 0 };

    String[] imageFileList;
    int currentPosition;
    boolean isPublic;
    int vaultType;
    Context context;
    VaultSettings vaultSettings;

    // The views for the offsets -1, 0 and +1. Only the one for 0 is shown.
    final ImageViewTouchBase[] imageViews = new ImageViewTouchBase[3];
    GestureDetector gestureDetector;
    ImageViewHandler handler;
    ImageLoader imageLoader;

    final ImageViewTouchBase[] slideshowViews = new ImageViewTouchBase[2];
    int slideshowViewIndex;
    Animation[] inAnimations;
    Animation[] outAnimations;
    // -1 picks a random transition for each slide.
    int animationIndex = -1;
    final Random random = new Random();
    // 1 stopped, 2 running.
    int slideshowState = 1;
    int slideshowEndPosition;
    boolean repeatSlideshow;
    boolean shuffleSlideshow;
    // Milliseconds per slide.
    int slideshowInterval;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;

        final Bundle extras = getIntent().getExtras();
        currentPosition = extras.getInt("CurrentPosition");
        imageFileList = extras.getStringArray("ImageFileList");
        isPublic = extras.getBoolean("IsPublic");
        vaultType = extras.getInt("VaultType");

        vaultSettings = new VaultSettings(this, vaultType);
        repeatSlideshow = vaultSettings.getSlideShowLoop() == 1;
        slideshowInterval = vaultSettings.getSlideShowSpeed() * 1000;

        setContentView(R.layout.viewimage);
        inAnimations = new Animation[] {
           AnimationUtils.loadAnimation(this, android.R.anim.fade_in),
           AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left) };
        outAnimations = new Animation[] {
           AnimationUtils.loadAnimation(this, android.R.anim.fade_out),
           AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right) };

        handler = new ImageViewHandler(this);
        gestureDetector = new GestureDetector(this, new ImageGestureListener(this));
        imageLoader = new ImageLoader(this);

        if (extras.getBoolean("slideshow"))
        {
            // The show starts on the current picture and ends after the last one of the list.
            setupViews();
            slideshowState = 2;
            slideshowEndPosition = imageFileList.length - 1;
            imageViews[1].setVisibility(View.GONE);
            imageLoader.requestLoad(currentPosition,
               new SlideshowTaskCallback(this, System.currentTimeMillis(), currentPosition, true));
        }
        else
        {
            handler.post(new InitialLoadRunnable(this));
        }
    }

    @Override
    public void onDestroy()
    {
        slideshowState = 1;
        imageLoader.stopWorker();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(R.string.viewer_slideshow).setOnMenuItemClickListener(new SlideshowMenuListener(this));
        menu.add(R.string.viewer_rotate_left).setOnMenuItemClickListener(new RotateLeftMenuListener(this));
        menu.add(R.string.viewer_rotate_right).setOnMenuItemClickListener(new RotateRightMenuListener(this));
        menu.add(R.string.viewer_reload).setOnMenuItemClickListener(new ReloadMenuListener(this));
        menu.add(R.string.viewer_send).setOnMenuItemClickListener(new ActionMenuListener(this));
        menu.add(R.string.viewer_close).setOnMenuItemClickListener(new FinishMenuListener(this));
        return true;
    }

    final void setupViews()
    {
        imageViews[0] = (ImageViewTouchBase) findViewById(R.id.image_previous);
        imageViews[1] = (ImageViewTouchBase) findViewById(R.id.image_current);
        imageViews[2] = (ImageViewTouchBase) findViewById(R.id.image_next);
        slideshowViews[0] = (ImageViewTouchBase) findViewById(R.id.slideshow_first);
        slideshowViews[1] = (ImageViewTouchBase) findViewById(R.id.slideshow_second);

        final ImageTouchListener touchListener = new ImageTouchListener(this);
        imageViews[1].setOnTouchListener(touchListener);
        slideshowViews[0].setOnTouchListener(touchListener);
        slideshowViews[1].setOnTouchListener(touchListener);
    }

    /**
     * Clears the view and has the loader decode the picture at position into it.
     */
    final void showImage(int position)
    {
        currentPosition = position;
        imageViews[1].setBitmap(null, true, true);
        imageLoader.requestLoad(position, new ImageLoadCallback(this));
    }

    /**
     * Back to the single picture view, on the picture the show reached.
     */
    final void stopSlideshow()
    {
        if (slideshowState == 1)
        {
            return;
        }
        slideshowState = 1;
        for (int i = 0; i < slideshowViews.length; i++)
        {
            slideshowViews[i].clearAnimation();
            slideshowViews[i].setVisibility(View.INVISIBLE);
        }
        imageViews[1].setVisibility(View.VISIBLE);
        showImage(currentPosition);
    }

    final void shuffleImages()
    {
        // Arrays.asList writes through, so this shuffles imageFileList itself.
        Collections.shuffle(Arrays.asList(imageFileList), random);
    }

    /**
     * Loads the picture at position as the next slide, shown delay ms from now at the earliest.
     */
    final void showSlideshowImage(int position, int delay)
    {
        imageLoader.requestLoad(position,
           new SlideshowTaskCallback(this, System.currentTimeMillis() + delay, position, false));
    }

    /**
     * The current picture's file has changed: its cached thumbnail is deleted, so the vault screen
     * makes it again, and the picture is loaded afresh.
     */
    final void reload()
    {
        final String path = imageFileList[currentPosition];
        final String dir = isPublic ? vaultSettings.getPublicDir() : vaultSettings.getPrivateDir();
        new File(dir + ThumbnailCache.extractFileName(path)).delete();
        showImage(currentPosition);
    }

    /**
     * Offers the current picture to other apps.
     */
    final void performAction()
    {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(new File(imageFileList[currentPosition])));
        startActivity(Intent.createChooser(intent, getString(R.string.viewer_send_title)));
    }

    /**
     * Asks before the pixels are turned by degrees and saved over the file.
     */
    final void confirmRotate(Bitmap bitmap, int degrees)
    {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.viewer_rotate_title);
        dialog.setMessage(R.string.viewer_rotate_message);
        dialog.setPositiveButton(android.R.string.ok, new RotateSaveListener(this, degrees, bitmap));
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }

    /**
     * Decodes the picture open in descriptor, scaled down by a power of two until neither side is
     * over maxSize, and turned by degrees. The descriptor is closed afterwards.
     */
    final Bitmap decodeBitmap(int maxSize, Uri uri, ParcelFileDescriptor descriptor,
                              BitmapFactory.Options options, int degrees) throws IOException
    {
        try
        {
            final FileDescriptor fd = descriptor.getFileDescriptor();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            final int size = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            while ((size + sampleSize - 1) / sampleSize > maxSize)
            {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            final Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            if (bitmap == null || degrees == 0)
            {
                return bitmap;
            }
            final Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                       matrix, true);
        }
        finally
        {
            descriptor.close();
        }
    }

    /**
     * A decode task on the file uri names; null when the file cannot be opened.
     */
    final BitmapDecodeTask createDecodeTask(Uri uri)
    {
        try
        {
            return new ImageDecodeTask(this,
               ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY),
               uri);
        }
        catch (final FileNotFoundException e)
        {
            return null;
        }
    }
}

package melberel.basevault;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap centred and scaled by a matrix. The base scale fits the
 * whole picture in the view; zoomTo scales between that and four times it.
 */
public final class ImageViewTouchBase extends ImageView
{
    private static final float MAX_ZOOM = 4;

    Bitmap bitmap;
    // True while the bitmap shown is not the picture's full decode, so the loader loads it again.
    boolean needsReload;
    float baseScale;
    boolean isZoomed;
    // The scale over baseScale, 1 when not zoomed.
    private float zoom = 1;

    public ImageViewTouchBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    final float getScale()
    {
        return(baseScale * zoom);
    }

    /**
     * Zooms about the view's centre. The scale is kept between baseScale and MAX_ZOOM times it,
     * so 0 gives the base scale and a large value the greatest zoom.
     */
    final void zoomTo(float scale)
    {
        if (bitmap == null || baseScale == 0)
            return;
        zoom = Math.max(1, Math.min(scale / baseScale, MAX_ZOOM));
        isZoomed = zoom > 1;
        applyZoom();
    }

    /**
     * Shows bitmap (null clears the view). With resetZoom false the zoom carries over to the new
     * bitmap; needsReload marks it as not yet the full picture.
     */
    final void setBitmap(Bitmap bitmap, boolean resetZoom, boolean needsReload)
    {
        this.bitmap = bitmap;
        this.needsReload = needsReload;
        if (resetZoom)
        {
            zoom = 1;
            isZoomed = false;
        }
        setImageBitmap(bitmap);
        fitBitmap();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        fitBitmap();
    }

    // The base scale needs the view's size, so a bitmap set before layout is fitted on layout.
    private void fitBitmap()
    {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        baseScale = Math.min((float) getWidth() / bitmap.getWidth(),
                             (float) getHeight() / bitmap.getHeight());
        applyZoom();
    }

    private void applyZoom()
    {
        float scale = getScale();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                             (getHeight() - bitmap.getHeight() * scale) / 2);
        setImageMatrix(matrix);
    }
}

package com.nostra13.universalimageloader.core.b;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Makes {@link Drawable drawables} with rounded corners
 *
 */
public class b implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {

	protected final int a;
	protected final int b;

	/**
	 * @param radius
	 *            Rounded corner radius (in pixels)
	 */
	public b(int radius) {
		this(radius, 0);
	}

	/**
	 * @param radius
	 *            Rounded corner radius (in pixels)
	 * @param margin
	 *            Bitmap margin (in pixels)
	 */
	public b(int radius, int margin) {
		a = radius;
		b = margin;
	}

	@Override
	public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, LoadedFrom loadedFrom) {
		// Only an ImageViewAware wrapper is accepted. Any other type
		// fails here, before a drawable is built.
		if (!(imageAware instanceof com.nostra13.universalimageloader.core.imageaware.ImageViewAware)) {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}

		imageAware.setImageDrawable(new a(bitmap, a, b));
	}

	/**
	 * Paints the bitmap through a clamped shader into a rounded rectangle that is inset by the
	 * margin on every side.
	 */
	public static class a extends Drawable {

		/**
		 * Destination rectangle, empty until onBoundsChange runs, so draw paints nothing before
		 * the bounds are set.
		 */
		protected final RectF c = new RectF();
		protected final float a;
		protected final int b;
		protected final BitmapShader e;
		protected final RectF d;
		protected final Paint f;

		public a(Bitmap bitmap, int radius, int margin) {
			a = radius;
			b = margin;
			e = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// Source area is the bitmap inset by the margin. For example, a 100x80 bitmap with
			// margin 5 gives (5, 5, 95, 75).
			d = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
			f = new Paint();
			f.setAntiAlias(true);
			f.setShader(e);
			f.setFilterBitmap(true);
			f.setDither(true);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawRoundRect(c, a, a, f);
		}

		@Override
		public int getOpacity() {
			// The rounded corners leave transparent pixels, so opacity is always reported as
			// translucent.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			f.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			f.setColorFilter(cf);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			c.set(b, b, bounds.width() - b, bounds.height() - b);

			// Resize the original bitmap to fit the new bound
			Matrix shaderMatrix = new Matrix();
			// FILL stretches the source onto the destination without keeping the aspect ratio. For
			// example, a 90x70 source into 190x140 scales x by about 2.11 and y by 2.
			shaderMatrix.setRectToRect(d, c, Matrix.ScaleToFit.FILL);
			e.setLocalMatrix(shaderMatrix);
		}
	}
}

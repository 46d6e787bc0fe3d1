// Stand-in for the renderer that Robolectric lacks: a SurfaceView whose surface is created once the
// view is attached and laid out (surfaceCreated, then surfaceChanged with the view's size) and
// destroyed when it is detached. lockCanvas draws into a bitmap of the surface's size.
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class SurfaceViewStandIn extends ShadowSurfaceView {
	@RealObject
	private SurfaceView surfaceView;
	private final Holder holder = new Holder();
	private boolean watching;

	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			holder.layout(surfaceView.getWidth(), surfaceView.getHeight());
		}
	};

	@Implementation
	protected SurfaceHolder getHolder() {
		if (!watching) {
			watching = true;
			surfaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
					holder.destroy();
				}
			});
		}
		return holder;
	}

	/** What was last drawn on the surface, or null while there is none. */
	public Bitmap getBitmap() {
		return holder.bitmap;
	}

	private static class Holder extends FakeSurfaceHolder {
		private Bitmap bitmap;

		void layout(int width, int height) {
			if (width <= 0 || height <= 0
					|| (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height)) {
				return;
			}
			boolean created = bitmap == null;
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(getCallbacks())) {
				if (created) {
					callback.surfaceCreated(this);
				}
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		void destroy() {
			if (bitmap != null) {
				for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(getCallbacks())) {
					callback.surfaceDestroyed(this);
				}
				bitmap = null;
			}
		}

		@Override
		public Canvas lockCanvas() {
			return bitmap == null ? null : new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		/**
		 * On Android this posts the drawn frame to the display; here it does nothing, since
		 * lockCanvas already drew into the bitmap.
		 */
		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}
}

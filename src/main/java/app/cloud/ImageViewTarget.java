/*
 * Serves several unrelated roles, and each role decides what `target` holds and what `ready`
 * means. It can be an image-loader target wrapping a weakly held ImageView, a text-direction check
 * backed by a TextDirectionAlgorithm, a OneDrive sign-in callback that reports to a Handler, a
 * task listener forwarding to a TaskHandler, or a billing event logger sending through a
 * Transport. Each method casts `target` to the type its own role expects. An instance must
 * therefore only receive calls for the role it was built or assigned for, whether through a
 * constructor or the public fields.
 */
package app.cloud;

import text.DirectionHeuristics;
import text.TextDirectionAlgorithm;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzji;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.IOneDriveClient;

import java.lang.ref.WeakReference;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.L;

import task.StreamCopier;
import task.TaskHandler;
import task.TaskListener;
import task.TransferTask;

public final class ImageViewTarget implements ICallback, TaskListener, ImageAware {
    /**
     * Holds a WeakReference to an ImageView, a TextDirectionAlgorithm, a Handler, a TaskHandler or
     * a Transport, depending on the role; see each method's cast.
     */
    public Object target;
    /**
     * Its meaning depends on the role. For a view, it permits the measured size. For the direction
     * check, it is the fallback answer. In failure, it is the stored login flag. For the logger,
     * true means skip.
     */
    public boolean ready;

    public ImageViewTarget() {
    }

    /**
     * Direction-check role: the boolean becomes the answer whenever no strong directional
     * character is found.
     */
    public ImageViewTarget(TextDirectionAlgorithm destCallback, boolean canRetryDownloadDataAsRecoverable) {
        this.target = destCallback;
        this.ready = canRetryDownloadDataAsRecoverable;
    }

    public ImageViewTarget(boolean canLog, String eventIdentity) {
        this.ready = canLog;
        this.target = eventIdentity;
    }

    /**
     * The view is held weakly so this target does not keep a discarded view alive; ready starts
     * true so measured sizes may be used.
     */
    public ImageViewTarget(ImageView imageView) {
        if (imageView == null) throw new IllegalArgumentException("view must not be null");
        this.target = new WeakReference(imageView);
        this.ready = true;
    }

    @Override
    public final void onTransferTask(TransferTask request) {
        ((TaskHandler) this.target).handleTransfer(request);
        // A forwarded transfer sets ready to true, and onStreamCopier sets it back to false.
        this.ready = true;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final ImageView getImageView() {
        // Becomes null once the view has been collected, which each caller below checks.
        return (ImageView) ((WeakReference) this.target).get();
    }

    @Override
    public final void onStreamCopier(StreamCopier task) {
        this.ready = false;
    }

    // The loader role: the size of the wrapped view for decoding, taken from its laid-out size,
    // then its layout params, then its max size; 0 when none is known.
    @Override
    public final int getWidth() {
        ImageView view = getImageView();
        if (view == null) return 0;
        // The measured width counts only when ready and no layout is pending. Failing that,
        // explicit layout params win, with WRAP_CONTENT skipped. Then a max width other than the
        // unset Integer.MAX_VALUE applies. Example: unlaid view, params width 120 gives 120.
        // MATCH_PARENT (-1) falls through to max width. With no max width set, -1 is clamped to 0.
        int width = this.ready && !view.isLayoutRequested() ? view.getWidth() : 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width <= 0 && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) width = params.width;
        if (width <= 0 && view.getMaxWidth() < Integer.MAX_VALUE) width = view.getMaxWidth();
        return Math.max(width, 0);
    }

    @Override
    public final int getHeight() {
        ImageView view = getImageView();
        if (view == null) return 0;
        // Same fallback order as getWidth: measured height, then explicit params height, then max
        // height, clamped at 0.
        int height = this.ready && !view.isLayoutRequested() ? view.getHeight() : 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (height <= 0 && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) height = params.height;
        if (height <= 0 && view.getMaxHeight() < Integer.MAX_VALUE) height = view.getMaxHeight();
        return Math.max(height, 0);
    }

    @Override
    public final ViewScaleType getScaleType() {
        ImageView view = getImageView();
        // CROP is the fallback scale type once the view is gone.
        return view != null ? ViewScaleType.fromImageView(view) : ViewScaleType.CROP;
    }

    @Override
    public final View getWrappedView() {
        return getImageView();
    }

    @Override
    public final boolean isCollected() {
        return getImageView() == null;
    }

    // Loads are keyed by the view's hash code, or by this target's own once the view is gone.
    @Override
    public final int getId() {
        ImageView view = getImageView();
        return view == null ? super.hashCode() : view.hashCode();
    }

    @Override
    public final boolean setImageDrawable(Drawable drawable) {
        return setDrawable(drawable);
    }

    @Override
    public final boolean setImageBitmap(Bitmap bitmap) {
        return setBitmap(bitmap);
    }

    /**
     * Requires a non-null str and 0 <= length <= str.length(); anything else throws. It scans only
     * the first `length` characters and stops at the first strong one, with embeddings and
     * overrides counting as strong. Example: "12 abc" skips the digits and space, meets 'a' and
     * returns false. An all-digit string falls back to ready.
     */
    public final boolean isRtlText(CharSequence str, int length) {
        if (str == null || length < 0 || str.length() - length < 0) {
            throw new IllegalArgumentException();
        }
        TextDirectionAlgorithm destCallback = (TextDirectionAlgorithm) this.target;
        if (destCallback == null) {
            return isReady();
        }
        // 0: right-to-left, 1: left-to-right, 2: not decided yet
        int result = 2;
        for (int i = 0; i < length && result == 2; i++) {
            byte direction = Character.getDirectionality(str.charAt(i));
            ImageViewTarget detectorFactory = DirectionHeuristics.heuristic;
            switch (direction) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    result = 1;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    result = 0;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    result = 0;
                    break;
            }
        }
        if (result == 0) {
            return true;
        } else if (result != 1) {
            return isReady();
        } else {
            return false;
        }
    }

    public final boolean setBitmap(Bitmap bitmap) {
        // Views may only be changed on the main thread. Elsewhere it logs a warning and returns
        // false, and it also returns false when the view has been collected.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View target = (View) ((WeakReference) this.target).get();
            if (target == null) return false;
            ((ImageView) target).setImageBitmap(bitmap);
            return true;
        }
        L.w("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
        return false;
    }

    @Override
    public final void failure(ClientException error) {
        // On a sign-in failure, it stores ready as the login flag, logs out, and posts 104 with
        // arg1 -1. success posts 104 with arg1 0, so arg1 tells the outcome.
        error.printStackTrace();
        SharedPreferences.Editor ed = OneDriveManager.prefs.edit();
        ed.putBoolean("one_drive_login", this.ready);
        ed.apply();
        OneDriveManager.logout2();
        ((Handler)this.target).obtainMessage(104, -1, -1).sendToTarget();
    }

    public final boolean setDrawable(Drawable drawable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View target = (View) ((WeakReference) this.target).get();
            if (target == null) return false;
            ((ImageView) target).setImageDrawable(drawable);
            // An animation drawable is started once it is in the view; otherwise it would show
            // only its first frame.
            if (drawable instanceof AnimationDrawable) ((AnimationDrawable) drawable).start();
            return true;
        }
        L.w("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        return false;
    }

    public final void logEvent(zzji billingLogEvent) {
        // Here ready true means skip. Any Throwable from sending is logged and swallowed, so
        // logging never throws to the caller.
        if (this.ready) {
            zzc.zzn("BillingLogger", "Skipping logging since initialization failed.");
            return;
        }

        try {
            ((Transport) this.target).send(Event.ofData(billingLogEvent));
        } catch (Throwable t) {
            zzc.zzn("BillingLogger", "logging failed.");
        }
    }

    @Override
    public final void success(Object result) {
        IOneDriveClient iOneDriveClient = (IOneDriveClient) result;
        SharedPreferences.Editor ed = OneDriveManager.prefs.edit();
        ed.putBoolean("one_drive_login", true);
        ed.apply();
        // The client is stored in the shared static field before the message is posted.
        OneDriveManager.client = iOneDriveClient;
        ((Handler)this.target).obtainMessage(104, 0, -1).sendToTarget();
    }
}

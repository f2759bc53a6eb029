/*
 * Wraps one target object and an integer type so that a single Runnable class can carry many
 * unrelated deferred actions. run switches on type, casts target to the class that type expects
 * and performs that action. Several cases only raise a cancelled, failed or aborted flag on a
 * worker, so posting the task is how another thread stops that worker. Other cases start a
 * delegated worker once its constraints are checked, rescan invalidated tables, drive an
 * auto-scroll frame or a drawer peek, report an async timeout to a billing client, accept HTTP
 * connections or advance a slideshow. The type given at construction must match target's class, or
 * run fails with a ClassCastException.
 */
package app.drive;

import app.common.DelegateFutureListener;

import K0.i_2;

import app.dialogs.DialogHolder;

import P0.p_2;
import P0.x_2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.F0_2;
import androidx.core.view.Y_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.A_2;
import androidx.preference.PreferenceGroup;
import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.j_2;
import androidx.work.k_2;
import androidx.work.n_2;

import app.tasks.DialogTask;

import com.google.android.gms.internal.play_billing.zzie;
import com.google.common.util.concurrent.ListenableFuture;
import com.microsoft.identity.common.internal.providers.oauth2.AuthorizationActivity;

import g0.t_2;

import j2.g_2;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;

import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.SearchDropdownPopup;
import net.pelneza.filemanagerex.StoragePermissionActivity;

import app.billing.BillingListener;

import app.box.DeleteThread;
import app.box.FileCopier;
import app.box.FileUrlTask;
import app.box.HttpServerThread;
import app.box.InfoCollectorThread;
import app.box.SettingsFragment;

import app.cloud.OneDriveScanner;

import app.files.HttpConnection;
import app.files.LocalHttpServer;


import app.ui.ClickDispatcher;

import ralvorio.CloudScanner;

public final class DispatchTask implements Runnable {

    /**
     * The object acted on; run casts it to the class that type selects, for example DriveScanner
     * for 0 or LocalHttpServer for 9.
     */
    public final Object target;

    /**
     * Selects the branch of run: values 0 to 28 each have their own case, and any other value
     * treats target as a CloudScanner.
     */
    public final int type;

    /** The listener of a type 5 task, told of the timeout. */
    private BillingListener listener;

    /**
     * Builds a type 5 task; this is the only constructor that sets listener, which case 5 reports
     * to after the client.
     */
    public DispatchTask(P0.c_2 client, BillingListener executor) {
        type = 5;
        target = client;
        listener = executor;
    }

    /**
     * General constructor for every other type; listener stays null.
     */
    public DispatchTask(Object object, int type) {
        this.type = type;
        target = object;
    }

    /**
     * Starts the delegate named in the worker's input data only when its constraints hold. It
     * passes a new j_2 to f.h and returns early when the name is empty, when the factory gives no
     * worker or when no work spec exists for this id. Unmet constraints pass a k_2 instead.
     * Otherwise the delegate's startWork future gets a DelegateFutureListener that runs on the
     * background executor.
     */
    private final void delegateToWorker() {
        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker)target;
        String name = constraintTrackingWorker.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
        if (TextUtils.isEmpty(name)) {
            n_2.c().b(ConstraintTrackingWorker.i, "No worker to delegate to.");
            constraintTrackingWorker.f.h(new j_2());
            return;
        }
        constraintTrackingWorker.g = constraintTrackingWorker.getWorkerFactory().a(constraintTrackingWorker.getApplicationContext(), name, constraintTrackingWorker.b);
        if (constraintTrackingWorker.g == null) {
            n_2.c().a(ConstraintTrackingWorker.i, "No worker to delegate to.");
            constraintTrackingWorker.f.h(new j_2());
            return;
        }
        i_2 workSpec = C0.n_2.D(constraintTrackingWorker.getApplicationContext()).c.n().h(constraintTrackingWorker.getId().toString());
        if (workSpec == null) {
            constraintTrackingWorker.f.h(new j_2());
            return;
        }
        // The tracker is loaded with just this one spec, so the check on the next line asks only
        // about this work id.
        G0.c_2 tracker = new G0.c_2(constraintTrackingWorker.getApplicationContext(), constraintTrackingWorker.getTaskExecutor(), constraintTrackingWorker);
        tracker.c(Collections.singletonList(workSpec));
        if (!tracker.a(constraintTrackingWorker.getId().toString())) {
            n_2.c().a(ConstraintTrackingWorker.i, "Constraints not met for delegate " + name + ". Requesting retry.");
            constraintTrackingWorker.f.h(new k_2());
            return;
        }
        n_2.c().a(ConstraintTrackingWorker.i, "Constraints met for delegate " + name);
        try {
            ListenableFuture listenableFuture = constraintTrackingWorker.g.startWork();
            DelegateFutureListener futureListener = new DelegateFutureListener(constraintTrackingWorker, 9, listenableFuture, false);
            listenableFuture.addListener(futureListener, constraintTrackingWorker.getBackgroundExecutor());
            return;
        }
        catch (Throwable throwable) {
            // If startWork throws, the flag d, read while holding lock c, decides between passing
            // k_2 and passing j_2 to f.h.
            n_2 logger = n_2.c();
            String string = ConstraintTrackingWorker.i;
            logger.a(string, "Delegated worker " + name + " threw exception in startWork.", throwable);
            synchronized (constraintTrackingWorker.c) {
                if (constraintTrackingWorker.d) {
                    n_2.c().a(string, "Constraints were unmet, Retrying.");
                    constraintTrackingWorker.f.h(new k_2());
                } else {
                    constraintTrackingWorker.f.h(new j_2());
                }
            }
            return;
        }
    }

    /**
     * Takes the pending value f and resets it to A_2.k while holding lock a, then passes the taken
     * value to i after the lock is released, so i never runs while a is held.
     */
    private final void clearLiveDataValue() {
        Object value;
        synchronized (((A_2)target).a) {
            value = ((A_2)target).f;
            ((A_2)target).f = A_2.k;
        }
        ((A_2)target).i(value);
    }

    private final void clearPreferences() {
        synchronized (this) {
            ((PreferenceGroup)target).Z.clear();
        }
    }

    /**
     * Collects invalidated table ids under the database's read lock. The work is skipped when a()
     * is false, when flag d was already false, or when a transaction is open. compareAndSet(true,
     * false) both tests and clears d, so of two concurrent runs only one does the query. Database
     * errors are logged and leave set null, and finally releases the lock even on the early
     * returns.
     */
    private final void refreshInvalidations() {
        Lock lock = ((p0.e_2)target).c.h.readLock();
        Set set = null;
        try {
            lock.lock();
            if (!((p0.e_2)target).a()) {
                return;
            }
            if (!((p0.e_2)target).d.compareAndSet(true, false)) {
                return;
            }
            if (((SQLiteDatabase)((p0.e_2)target).c.c.f().c).inTransaction()) {
                return;
            }
            p0.i_2 database = ((p0.e_2)target).c;
            // When database.f is set, the query runs between db.a() and db.r(), and db.v() is
            // reached only if collection did not throw.
            if (database.f) {
                u0.b_2 db = database.c.f();
                db.a();
                try {
                    set = collectInvalidatedTables();
                    db.v();
                }
                finally {
                    db.r();
                }
            } else {
                set = collectInvalidatedTables();
            }
        }
        catch (IllegalStateException illegalStateException) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", illegalStateException);
        }
        catch (SQLiteException sQLiteException) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", sQLiteException);
        }
        finally {
            lock.unlock();
        }
        // Observers are looked at only when at least one table id came back.
        if (set != null && !set.isEmpty()) {
            n.f_2 observers = ((p0.e_2)target).h;
            synchronized (observers) {
                n.b_2 iterator = (n.b_2)((p0.e_2)target).h.iterator();
                if (iterator.hasNext()) {
                    ((p0.d_2)((Map.Entry)iterator.next()).getValue()).getClass();
                    // Any registered observer ends in a NullPointerException
                    throw null;
                }
            }
        }
    }

    /**
     * Reads column 0 of every row whose invalidated flag is 1 into a set, closing the cursor even
     * if reading throws; repeated ids collapse into one entry. Only when some row was found is
     * f.w() called on target, so an empty result leaves target untouched.
     */
    public HashSet collectInvalidatedTables() {
        HashSet<Integer> hashSet = new HashSet<Integer>();
        Cursor cursor = ((p0.e_2)this.target).c.g(new P0.a_2("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
        try {
            while (cursor.moveToNext()) {
                hashSet.add(cursor.getInt(0));
            }
        }
        finally {
            cursor.close();
        }
        if (!hashSet.isEmpty()) {
            ((p0.e_2)this.target).f.w();
        }
        return hashSet;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // Types 0, 1, 20, 21, 23, 24 and the default only raise a flag on their target.
            // DriveScanner, for one, checks cancelled before each page it fetches.
            case 0:
                ((DriveScanner)target).cancelled = true;
                return;
            case 1:
                ((OneDriveScanner)target).failed = true;
                return;
            case 2: {
                G1.j_2 client = (G1.j_2)target;
                N1.a_2 connection = client.z;
                client.w.c();
                connection.g();
                return;
            }
            case 3:
                // Drains the runner. Each loop takes the next task while holding the runner's
                // monitor and returns once c() yields null, then runs that task outside the lock
                // so other threads can queue work meanwhile.
                while (true) {
                    N2.d_2 runner = (N2.d_2)target;
                    N2.a_2 task;
                    synchronized (runner) {
                        task = runner.c();
                    }
                    if (task == null) {
                        return;
                    }
                    N2.c_2 queue = task.c;
                    g_2.b(queue);
                    N2.d_2 taskRunner = (N2.d_2)target;
                    // Timing is measured only when FINE logging is on; a startNanos of -1 marks it
                    // as unused.
                    boolean loggable = N2.d_2.i.isLoggable(Level.FINE);
                    long startNanos;
                    if (loggable) {
                        startNanos = System.nanoTime();
                        S2.d_2.a(task, queue, "starting");
                    } else {
                        startNanos = -1L;
                    }
                    try {
                        N2.d_2.a(taskRunner, task);
                    }
                    catch (Throwable throwable) {
                        // On a throw, this runnable is resubmitted to the runner's thread pool so
                        // the remaining tasks still get a thread. The failure time is logged, and
                        // the throwable then propagates out of run.
                        try {
                            ((ThreadPoolExecutor)taskRunner.a.c).execute(this);
                            throw throwable;
                        }
                        finally {
                            if (loggable) {
                                S2.d_2.a(task, queue, g_2.h(S2.d_2.n(System.nanoTime() - startNanos), "failed a run in "));
                            }
                        }
                    }
                    if (loggable) {
                        S2.d_2.a(task, queue, g_2.h(S2.d_2.n(System.nanoTime() - startNanos), "finished run in "));
                    }
                }
            case 4:
                delegateToWorker();
                return;
            // Reports an EXECUTE_ASYNC_TIMEOUT with result x_2.k through client.B, then hands the
            // same result to listener.
            case 5: {
                P0.c_2 client = (P0.c_2)target;
                zzie reason = zzie.EXECUTE_ASYNC_TIMEOUT;
                P0.f_2 result = x_2.k;
                client.B(3, result, reason);
                listener.onSetupResult(result);
                return;
            }
            // Makes the same timeout report for request.e after client.m(0), tagged with
            // request.d; the result also goes to request.c.
            case 6: {
                p_2 request = (p_2)target;
                P0.c_2 client = request.e;
                client.m(0);
                zzie reason = zzie.EXECUTE_ASYNC_TIMEOUT;
                P0.f_2 result = x_2.k;
                client.l(request.d, result, reason);
                request.c(result);
                return;
            }
            // Runs one animation frame of auto-scroll while helper.A is set; the branches below
            // restart the timing, stop, or scroll and repost.
            case 7: {
                Q.g_2 helper = (Q.g_2)target;
                F0_2 list = helper.d;
                Q.a_2 scroller = helper.b;
                if (helper.A) {
                    // On the first frame after y is set, the scroller's clocks restart: e and f
                    // take the current time, g becomes -1 and h becomes 0.5.
                    if (helper.y) {
                        helper.y = false;
                        long now = scroller.e = AnimationUtils.currentAnimationTimeMillis();
                        scroller.g = -1L;
                        scroller.f = now;
                        scroller.h = 0.5F;
                    }
                    // Stops once g is set and more than i ms have passed since g, or when
                    // helper.e() turns false; clearing A ends the reposting.
                    if (scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i || !helper.e()) {
                        helper.A = false;
                    } else {
                        // Sends a single ACTION_CANCEL (action 3) to the list, guarded by z, so
                        // the list's own touch handling stops before the code scrolls it.
                        if (helper.z) {
                            helper.z = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0F, 0.0F, 0);
                            list.onTouchEvent(event);
                            event.recycle();
                        }
                        // f holds the last frame time; 0 means the scroller was never started.
                        if (scroller.f == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.a(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - scroller.f;
                        scroller.f = currentAnimationTimeMillis;
                        // The factor 4v - 4v² is 0 at v = 0 and at v = 1 and peaks at 1 for v =
                        // 0.5. For example, v = 0.5, 16 ms elapsed and d = 10 give a delta of 16 ×
                        // 1 × 10 = 160, truncated to int.
                        int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * scroller.d);
                        helper.C.scrollListBy(delta);
                        WeakHashMap views = Y_2.a;
                        // Reposting this task on the list's next animation frame keeps the scroll
                        // going until A is cleared.
                        list.postOnAnimation(this);
                    }
                }
                return;
            }
            // Peeks a drawer in from the edge given by callback.a, where gravity 3 is LEFT and 5
            // is RIGHT. For a left drawer 300 wide with an edge size of 20, finalLeft is -300 + 20
            // = -280. For a right drawer in a 1080-wide layout it is 1080 - 20 = 1060, whatever
            // the drawer's width.
            case 8: {
                U.g_2 callback = (U.g_2)target;
                DrawerLayout drawer = callback.d;
                int edgeSize = callback.b.o;
                int gravity = callback.a;
                boolean leftEdge = gravity == 3;
                View view;
                int finalLeft;
                if (leftEdge) {
                    view = drawer.findDrawerWithGravity(3);
                    finalLeft = (view != null ? -view.getWidth() : 0) + edgeSize;
                } else {
                    view = drawer.findDrawerWithGravity(5);
                    finalLeft = drawer.getWidth() - edgeSize;
                }
                // Moves the drawer only if it is hidden further than the peek position and its lock
                // mode is 0. The other drawer is then closed.
                if (view != null && (leftEdge && view.getLeft() < finalLeft || !leftEdge && view.getLeft() > finalLeft)
                        && drawer.getDrawerLockMode(view) == 0) {
                    DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams)view.getLayoutParams();
                    // b.s moves the view to finalLeft at its current top, and isPeeking is then
                    // set on its layout params.
                    callback.b.s(view, finalLeft, view.getTop());
                    layoutParams.isPeeking = true;
                    drawer.invalidate();
                    View otherDrawer = drawer.findDrawerWithGravity(gravity == 3 ? 5 : 3);
                    if (otherDrawer != null) {
                        drawer.closeDrawer(otherDrawer, true);
                    }
                    // childrenCanceledTouch ensures the cancel event goes to all children only once.
                    if (!drawer.childrenCanceledTouch) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0F, 0.0F, 0);
                        int childCount = drawer.getChildCount();
                        for (int index = 0; index < childCount; index++) {
                            drawer.getChildAt(index).dispatchTouchEvent(event);
                        }
                        event.recycle();
                        drawer.childrenCanceledTouch = true;
                    }
                }
                return;
            }
            // Accepts connections until accept throws an IOException, as it does once the server
            // socket is closed. Each accepted socket goes to a new HttpConnection, and nothing
            // else ends the loop.
            case 9:
                try {
                    while (true) {
                        LocalHttpServer server = (LocalHttpServer)target;
                        new HttpConnection(server, server.serverSocket.accept());
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            case 10:
                ((androidx.customview.widget.h)target).p(0);
                return;
            case 11:
                clearLiveDataValue();
                return;
            // Dismisses the holder's dialog only if it exists and is still showing, so running
            // this late or twice does nothing.
            case 12: {
                DialogHolder holder = ((DialogTask)target).holder;
                Dialog dialog = (AlertDialog)holder.dialog;
                if (dialog != null && dialog.isShowing()) {
                    ((AlertDialog)holder.dialog).dismiss();
                }
                return;
            }
            case 13:
                ((g0.d_2)target).k();
                return;
            case 14: {
                ViewGroup group = ((g0.q_2)target).d;
                group.focusableViewAvailable(group);
                return;
            }
            case 15:
                clearPreferences();
                return;
            case 16:
                ((t_2)target).d();
                return;
            case 17: {
                i.e_2 drawable = (i.e_2)target;
                drawable.a(true);
                drawable.invalidateSelf();
                return;
            }
            case 18:
                refreshInvalidations();
                return;
            case 19: {
                AuthorizationActivity activity = (AuthorizationActivity)target;
                activity.c.loadUrl("about:blank");
                int flag = AuthorizationActivity.q;
                m1.c_2.f("Launching embedded WebView for acquiring auth code.");
                m1.c_2.g("The start url is " + activity.g);
                activity.c.loadUrl(activity.g, activity.j);
                return;
            }
            case 20:
                ((FileCopier)target).cancelled = true;
                return;
            case 21:
                ((DeleteThread)target).cancelled = true;
                return;
            // Marks the thread failed and stops its server; clearing thread.server makes a second
            // run skip the stop.
            case 22: {
                HttpServerThread thread = (HttpServerThread)target;
                thread.failed = true;
                LocalHttpServer server = thread.server;
                if (server != null) {
                    server.stop();
                    thread.server = null;
                }
                return;
            }
            case 23:
                ((InfoCollectorThread)target).cancelled = true;
                return;
            case 24:
                ((FileUrlTask)target).cancelled = true;
                return;
            // Rebuilds the columns, grid and storage tabs, then refreshes the list only when
            // buildCrumbs returns true for the current path.
            case 25: {
                MainTvActivity activity = (MainTvActivity)target;
                int[] columns = MainTvActivity.BORDER_TABLE;
                activity.layoutColumns();
                activity.setupGrid();
                activity.setupStorageTabs();
                if (activity.buildCrumbs(activity.currentPath)) {
                    activity.listAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 26:
                ((SearchDropdownPopup)((ClickDispatcher)target).target).updatePopup();
                return;
            case 27: {
                SettingsFragment fragment = (SettingsFragment)target;
                String path = SettingsFragment.rootPath;
                fragment.finishWithResult(null);
                return;
            }
            // Advances the slideshow one page with animation and reposts slideRunnable every 3000
            // ms, even when there is no pager. When pageIndex reaches 4 it is reset to -1, so
            // after page 4 is shown the next run shows page 0.
            case 28: {
                StoragePermissionActivity activity = (StoragePermissionActivity)target;
                ViewPager pager = activity.pager;
                if (pager != null) {
                    int page = ++activity.pageIndex;
                    pager.setCurrentItem(page, true);
                    int current = activity.pageIndex;
                    int[] slides = StoragePermissionActivity.slideImages;
                    if (current == 4) {
                        activity.pageIndex = -1;
                    }
                }
                activity.handler.postDelayed(activity.slideRunnable, 3000L);
                return;
            }
            default:
                ((CloudScanner)target).aborted = true;
                return;
        }
    }
}

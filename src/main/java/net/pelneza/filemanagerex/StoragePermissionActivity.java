/*
 * Shows storage permission instructions: a text naming the volume, a pager of five instruction
 * images and two buttons. Done returns RESULT_OK, and exit finishes without setting a result.
 * While the activity is in the foreground, slideRunnable is posted on the handler 3000 ms after
 * each resume and removed on pause.
 */
package net.pelneza.filemanagerex;

import app.drive.DispatchTask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

public class StoragePermissionActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Bound to the looper of the thread creating the activity, normally the main thread.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    public final DispatchTask slideRunnable = new DispatchTask(this, 28);

    public ViewPager pager;
    public Button doneButton;

    public int pageIndex = 0;

    public static final int[] slideImages = new int[]{R.drawable.slide_1, R.drawable.slide_2, R.drawable.slide_3, R.drawable.slide_4, R.drawable.slide_5};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(Utils.getThemeMode() == 1 ? R.style.StoragePermissionThemeLight : R.style.StoragePermissionThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_permission);
        pager = findViewById(R.id.pager_purchase);
        doneButton = findViewById(R.id.btn_done);
        // Mode 2 also gets the dark background color on the content view.
        if (Utils.getThemeMode() == 2) {
            findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.dark_background));
        }
        // Without an extra_volume string the text names the root SD card resource instead.
        String extra = null;
        Intent intent = getIntent();
        if (intent != null) {
            extra = intent.getStringExtra("extra_volume");
        }
        ((TextView) findViewById(R.id.volume_info)).setText(getString(
                R.string.storage_permission_text, extra == null ? getString(R.string.root_sdcard) : extra));
        findViewById(R.id.btn_exit).setOnClickListener(this);
        doneButton.setOnClickListener(this);
        pager.setAdapter(new StoragePagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View view) {
        // Only the done button sets RESULT_OK; exit and any other view just finish, leaving the
        // default result.
        if (view == doneButton) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Runnable r = slideRunnable;
        handler.postDelayed(r, 3000L);
    }

    @Override
    public final void onPause() {
        // Removed before super.onPause so no pending run is left once paused.
        handler.removeCallbacks(slideRunnable);
        super.onPause();
    }

    // Shows one of the instruction images, chosen by the "index" argument.
    public static class PageFragment extends Fragment {

        public int index;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            // Missing arguments fall back to the first image.
            index = args == null ? 0 : args.getInt("index");
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            imageView.setPadding(20, 20, 20, 20);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // index must lie within slideImages, 0 to 4, which holds for indices set by
            // StoragePagerAdapter.
            imageView.setImageResource(slideImages[index]);
            return imageView;
        }
    }
}

/*
 * Feeds the storage permission pager one fragment per slide image, creating each on first request
 * and caching it in an array sized to StoragePermissionActivity.slideImages.
 */
package net.pelneza.filemanagerex;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class StoragePagerAdapter extends FragmentPagerAdapter {
    public final Fragment[] fragments;

    public StoragePagerAdapter(FragmentManager fm) {
        super(fm);
        // The cache length matches getCount, so every position the pager asks for has a slot.
        fragments = new Fragment[StoragePermissionActivity.slideImages.length];
    }

    @Override
    public final int getCount() {
        return StoragePermissionActivity.slideImages.length;
    }

    /**
     * The slide fragment for the page, made once with its "index" argument and kept in fragments.
     */
    @Override
    public final Fragment getItem(int position) {
        // A null slot means the page was never requested.
        if (fragments[position] == null) {
            Fragment fragment = new StoragePermissionActivity.PageFragment();
            Bundle args = new Bundle();
            args.putInt("index", position);
            fragment.setArguments(args);
            fragments[position] = fragment;
        }
        return fragments[position];
    }
}

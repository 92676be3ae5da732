/*
 * Supplies the feed pager from the shared Globals.feedItems list: the page count and tab titles
 * come from that list. Each page is a new FeedTab whose "position" argument is its index, and that
 * index is how the tab finds its feed.
 */
package com.daltario.launcher.rss;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.daltario.launcher.Globals;

public class FeedAdapter extends FragmentStatePagerAdapter {

    public FeedAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is created for each position. Its index travels in the arguments
        // Bundle, so the fragment can be restored after recreation.
        Fragment f = new FeedTab();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getCount() {
        return Globals.feedItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Globals.feedItems.get(position).title;
    }
}

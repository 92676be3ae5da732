/*
 * Supplies the pages of a four-page pager, with folders and the app list in the middle and plain
 * empty fragments at either end. isCategoryOpen finds the attached AppFolders fragment through the
 * stored manager and asks it whether a category is open.
 */
package com.daltario.launcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ApplicationsAdapter extends FragmentStatePagerAdapter {
    public static final String TOGGLE_EDIT_MODE = "com.daltario.launcher.AppFolders.TOGGLE_EDIT_MODE";
    public static final String ENABLE_EDIT_MODE_ADAPTER = "com.daltario.launcher.AppFolders.ENABLE_EDIT_MODE_ADAPTER";
    public static final String RESET_FOLDERS = "com.daltario.launcher.AppFolders.RESET_FOLDERS";
    public static final String RESET_APPS = "com.daltario.launcher.AppList.RESET_APPS";
    /**
     * Kept so isCategoryOpen can search the fragments the manager currently holds.
     */
    FragmentManager fragmentManager;

    public ApplicationsAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public int getCount() {
        // Must match the positions getItem handles, 0 to 3.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 3 are blank, so AppFolders sits at 1 and AppList at 2; any other
        // position also gets a blank Fragment.
        if (position == 0) {
            return new Fragment();
        } else if (position == 1) {
            return new AppFolders();
        } else if (position == 2) {
            return new AppList();
        } else if (position == 3) {
            return new Fragment();
        }
        return new Fragment();
    }

    public boolean isCategoryOpen() {
        // With no manager, no category is reported as open.
        if (fragmentManager == null)
            return false;

        AppFolders appFolders = null;
        List<Fragment> fragments = fragmentManager.getFragments();

        // If several AppFolders are attached, the last one in the list is asked.
        for (int x = 0; x < fragments.size(); x++) {
            if (fragments.get(x) instanceof AppFolders) {
                appFolders = (AppFolders) fragments.get(x);
            }
        }

        if (appFolders != null) {
            return appFolders.isCategoryOpen();
        } else {
            return false;
        }
    }

}

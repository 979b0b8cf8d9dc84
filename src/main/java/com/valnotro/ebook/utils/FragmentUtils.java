package com.valnotro.ebook.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    /**
     * Puts the fragment into the container in place of the one shown there. State loss is
     * allowed because HomeActivity switches tabs from onNewIntent, which may come after the
     * state was saved.
     */
    public static void replace(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}

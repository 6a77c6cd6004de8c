package com.cyrorio.lib.base.ui.base;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment classes that FragmentLoaderActivity can host, by type.
 */
public class FragmentLoaderManager {

    private static final Map<String, Class<? extends Fragment>> fragments = new HashMap<>();

    public static void putFragment(String type, Class<? extends Fragment> fragmentClass) {
        fragments.put(type, fragmentClass);
    }

    static Class<? extends Fragment> getFragment(String type) {
        return fragments.get(type);
    }
}

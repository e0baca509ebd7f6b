/*
 * Finds, creates and switches fragments in one FragmentManager, and tells instances of the same
 * class apart by an int id stored in their arguments under ID. getFragmentById returns an added
 * fragment with a matching class and id, or builds one from the supplier without adding it. show
 * then adds or reveals that fragment and hides every other added fragment.
 */
package com.alretec.car.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment 控制器
 */
public class FragmentController<T extends Fragment> {

    public static final String ID = "id";
    /**
     * FragmentManager
     */
    private FragmentManager fragmentManager;

    public FragmentController(FragmentManager manager) {
        fragmentManager = manager;
    }

    /**
     * 根据 ID 获取具体的 Fragment 实例
     *
     * @param id            Fragment ID
     * @param fragmentClass 具体的 Fragment 类型
     * @param supplier      若无，由改提供者实例
     * @param <R>           T 的子类
     * @return Fragment 实例
     */
    @SuppressWarnings("unchecked")
    public <R extends T> R getFragmentById(int id, Class<R> fragmentClass, Supplier<R> supplier) {
        List<Fragment> addedFragments = fragmentManager.getFragments();
        Fragment fragment = null;

        if (addedFragments != null) {
            for (Fragment each : addedFragments) {
                // Matches the exact class only, so a subclass of fragmentClass is never returned;
                // a fragment whose arguments lack the key reads as id 0.
                if (each.getClass() == fragmentClass) {
                    Bundle bundle = each.getArguments();
                    if (bundle != null && bundle.getInt(ID) == id) {
                        fragment = each;
                        break;
                    }
                }
            }
        }

        // With no match and a null supplier the result is null; a supplied fragment keeps the
        // arguments it already has, with the id added.
        if (fragment == null && supplier != null) {
            fragment = supplier.get();

            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt(ID, id);
            fragment.setArguments(bundle);
        }

        return (R) fragment;
    }

    /**
     * 显示
     *
     * @param fragment  需要显示的 Fragment
     * @param containerViewId Fragment 布局容器的 ID
     */
    public void show(Fragment fragment, int containerViewId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> addedFragments = fragmentManager.getFragments();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerViewId, fragment);
        }

        // Every other added fragment is hidden in the same transaction, so only the given one
        // stays visible after commit.
        for (Fragment each : addedFragments) {
            if (fragment == each) {
                continue;
            }
            transaction.hide(each);
        }

        transaction.commit();
    }

    /**
     * Fragment 提供者
     */
    public interface Supplier<T> {
        /**
         * 获取实例
         *
         * @return T 的实例
         */
        T get();
    }
}

/*
 * Uses reflection to remove observers from a ViewModel's LiveData fields, recursing into child
 * models. It first walks the class chain from the model's own class up to, but not including,
 * ViewModel, collecting every field whose type is LiveData or a subtype. It then clears each
 * non-null field. A SafeLiveData loses all of its observers whatever their owner, while a plain
 * LiveData loses only observers tied to the given owners. For a BaseViewModel, each child in its
 * children array is handled the same way with the same owners.
 */
package com.velbeno.mvvm;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.util.SparseArray;

import com.kwai.app.common.utils.SafeLiveData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class LiveDataObserver {

    // Detaches the given owners from every LiveData field of the model and of its child models.
    public static void observeLiveData(ViewModel viewModel, LifecycleOwner lifecycleOwner, LifecycleOwner viewLifecycleOwner) {
        Class clazz = viewModel.getClass();
        List<Field> fields = new ArrayList<>();
        // Collect LiveData fields declared anywhere below ViewModel in the class hierarchy.
        while (clazz != ViewModel.class) {
            Field[] fields2 = clazz.getDeclaredFields();
            for (Field field : fields2) {
                if (LiveData.class.isAssignableFrom(field.getType())) {
                    // Needed so that field.get below can read private fields.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            // Fields declared on ViewModel itself are never scanned, because the loop stops before
            // that class.
            clazz = clazz.getSuperclass();
        }

        for (Field field : fields) {
            try {
                // A field still null is skipped; only IllegalAccessException is caught.
                LiveData liveData = (LiveData) field.get(viewModel);
                // A SafeLiveData also has the observer held in its value field removed explicitly,
                // in addition to clearObservers.
                if (liveData instanceof SafeLiveData) {
                    ((SafeLiveData) liveData).clearObservers();
                    ((SafeLiveData) liveData).removeObserver(((SafeLiveData) liveData).value);
                } else if (liveData != null) {
                    liveData.removeObservers(lifecycleOwner);
                    // The view owner is null for registries made from a plain LifecycleOwner, so
                    // it is used only when present.
                    if (viewLifecycleOwner != null) {
                        liveData.removeObservers(viewLifecycleOwner);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (viewModel instanceof BaseViewModel) {
            SparseArray<BaseViewModel> childVm = ((BaseViewModel) viewModel).children;
            // Children are visited in SparseArray index order, each one depth-first before the
            // next.
            for (int i = 0; i < childVm.size(); i++) {
                observeLiveData(childVm.valueAt(i), lifecycleOwner, viewLifecycleOwner);
            }
        }
    }
}

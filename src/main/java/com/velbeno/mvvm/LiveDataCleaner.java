/*
 * Uses reflection to find each field typed as LiveData on the ViewModel's class and its
 * superclasses, stopping below ViewModel itself. A ResettableLiveData field is reset to its
 * initial value; any other LiveData loses the observers registered by the host owner and, if
 * given, the view owner. The same cleanup then recurses into each child of a BaseViewModel.
 * Failures are printed and swallowed.
 */
package com.velbeno.mvvm;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import com.kwai.app.common.utils.ResettableLiveData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来清理{@link ViewModel}提供的LiveData的所有观察者
 */
class LiveDataCleaner {


    public static void clearObservers(@NonNull ViewModel viewModel, @NonNull LifecycleOwner owner, @Nullable LifecycleOwner viewOwner)
    {
        try {
            Class<?> clazz = viewModel.getClass();
            List<Field> fields = new ArrayList<>();
            while (clazz != ViewModel.class) {
                for (Field field : clazz.getDeclaredFields()) {
                    // Only the declared field type counts, so a LiveData held in a field typed
                    // Object is not cleared.
                    if (LiveData.class.isAssignableFrom(field.getType())) {
                        // Needed to read private fields.
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
                clazz = clazz.getSuperclass();
            }

            for (Field field : fields) {
                LiveData<?> liveData = null;
                try {
                    liveData = (LiveData<?>) field.get(viewModel);
                    // Resettable data is reset and given its initial value instead of having
                    // observers removed.
                    if (liveData instanceof ResettableLiveData) {
                        ResettableLiveData resettableLiveData = (ResettableLiveData) liveData;
                        resettableLiveData.reset();
                        // LiveData.setValue must run on the main thread, so this method is meant
                        // to be called there.
                        resettableLiveData.setValue(resettableLiveData.getInitialValue());
                    } else if (liveData != null) {
                        liveData.removeObservers(owner);
                        if(viewOwner!=null) {
                            liveData.removeObservers(viewOwner);
                        }
                    }
                } catch (IllegalAccessException e) {
                    // A failure on one field does not stop the remaining fields.
                    e.printStackTrace();
                }
            }

            if (viewModel instanceof BaseViewModel) {
                LongSparseArray<BaseViewModel> children = ((BaseViewModel) viewModel).getChildren();
                for (int i = 0; i < children.size(); i++) {
                    // Children get the same owners, so nested models are cleared just as deeply.
                    clearObservers(children.valueAt(i), owner ,viewOwner);
                }
            }
        }catch (Exception e){
            // Any other exception stops cleanup of the remaining fields and children.
            e.printStackTrace();
        }
    }
}

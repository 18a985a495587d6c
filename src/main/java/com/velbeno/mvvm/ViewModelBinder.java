package com.velbeno.mvvm;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModel;

/**
 * 表示一个 View 与 ViewModel 的绑定关系
 *
 * @param <VM> 提供绑定的 ViewModel
 */
public interface ViewModelBinder<VM extends ViewModel> {

    /**
     * 实际的绑定
     *
     * @param viewModel ViewModel对象
     * @param alive   宿主的LifecycleOwner
     * @param deadish View的LifecycleOwner，可能为null
     */
    void bind(VM viewModel, LifecycleOwner alive, LifecycleOwner deadish);

    /**
     * 解除绑定
     */
    void unbind();

}

/*
 * Wraps one item as a BaseViewModel, exposed through a public field.
 */
package com.velbeno.mvvm;

/**
 * 简单的Item ViewModel，直接传递Item Model对象
 */
public class SimpleItemViewModel<T> extends BaseViewModel {

    public T item;

    public SimpleItemViewModel(T item) {
        this.item = item;
    }

}

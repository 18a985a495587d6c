package com.velbeno.ringtone.comment

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.support.annotation.CallSuper
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel

/**
 *
 * @param DataItem : type of data item.
 * @param ChildVM : viewModel type of child item
 * @param ChildCV : controlView type of child item
 * @param LVM : type of list list ViewModel
 */
abstract class LinearListControlView<DataItem, ChildVM : BaseViewModel, ChildCV : BaseControlView<out ChildVM, out View>, LVM : ListControlViewModel2<ChildVM, DataItem>> :
    BaseControlView<LVM, View>() {

    protected val adapter: ChildAdapter = ChildAdapter()

    abstract val listView: LinearListView

    abstract fun createItemView(container: ViewGroup, viewType: Int): ChildCV

    @CallSuper
    override fun onBindViewModel(vm: LVM) {
        super.onBindViewModel(vm)
        // 首屏有数据，则绑定，否则不需要绑定
        if (viewModel!!.itemCount > 0) {
            syncAdapterItems()
            listView.adapter = adapter
        }

        viewModel!!.dataSource.observe(lifecycleOwner, Observer<List<DataItem>> {
            if (viewModel != null) {
                syncAdapterItems()
                listView.adapter = adapter
            }
        })
    }

    @CallSuper
    override fun unbind() {
        // The adapter is detached before unbinding so the list view stops using it.
        listView.adapter = null
        super.unbind()
    }

    /**
     * 同步adapter数据
     */
    private fun syncAdapterItems() {
        viewModel?.let { vm: LVM ->
            val items: LiveData<List<DataItem>> = vm.dataSource
            val adapterDataItems: MutableList<DataItem> = ArrayList( adapter.items)
            // A LiveData with no value yet makes this throw, because the value is taken as
            // non-null.
            val viewModelNewDataItems: List<DataItem> = items.value!!
            //在adapterDataItems而不在viewModelNewDataItems，删除
            //在viewModelNewDataItems而不在adapterDataItems，添加
            //在adapterDataItems和viewModelNewDataItems移动，删除&插入
            val movedItems = ArrayList<DataItem>()//存储发生了位移的item
            // Example: adapter [A,B,C], new [B,C,D]. A is gone and gets removed. B and C sit
            // after the common prefix, count as moved and are removed too. The loop below then
            // calls addItem for B, C and D in viewModel order. Every item after the first
            // mismatch with the new list counts as moved.
            var keep = 0
            while (keep < adapterDataItems.size && keep < viewModelNewDataItems.size && adapterDataItems[keep] == viewModelNewDataItems[keep]) keep++
            for(item in adapterDataItems){
                if(!viewModelNewDataItems.contains(item)){
                    adapter.removeItem(item)
                }else{
                    if(adapterDataItems.indexOf(item) >= keep){
                        movedItems.add(item)
                        adapter.removeItem(item)
                    }
                }
            }
            // Moved items leave the snapshot so the loop below adds them again.
            adapterDataItems.removeAll(movedItems)
            for(item in viewModelNewDataItems){
                if(!adapterDataItems.contains(item)){
                    adapter.addItem(item)
                }
            }
        }
    }

    /**
     * bindData update child controlview
     *
     * @param childControlView 需要绑定的istview childControlView
     * @param childViewModel 需要绑定的listview childViewModel
     * @param position dataitem 顺序，一般情况由ListView来维护
     */
    open fun bindItem(
        childControlView: ChildCV,
        childViewModel: ChildVM,
        position: Int
    ) {

    }

    /** The list model keys its items (and their children) by hashCode. */
    private fun itemKey(dataItem: DataItem): Long = dataItem!!.hashCode().toLong()

    /**
     * LinearListView控制类
     */
    inner class ChildAdapter : LinearListView.ListItemAdapter<DataItem>() {

        override fun createView(container: LinearListView, dataItem: DataItem): View {
            val child = createItemView(container, 0)
            //取限定的名称为外键，与ViewModel建立链接关系
            val limitName = itemKey(dataItem)
            val childViewModel = viewModel?.getOrCreateChild<ChildVM>(limitName)
            // A child is rebound only when a view model exists for the key and differs from the
            // one it holds.
            if (childViewModel != null && child.viewModel != childViewModel) {
                if (child.viewModel != null) {
                    //移除旧的
                    viewModel?.removeChildModel(child.viewModel)
                    child.unbind()
                    childControlViews.removeAt(childControlViews.indexOfValue(child))
                }
                //添加新的
                addChild(limitName, child)
                // bindItem runs before unsafeBind, and before/afterBindChild wrap the actual bind.
                bindItem(child, childViewModel, indexOfItem(dataItem))
                ListControlViewModel2.onChildAttached(childViewModel)
                child.unsafeBind(childViewModel,
                    lifecycleOwner, secondaryOwner)
                ListControlViewModel2.onChildDetached(childViewModel)
            }
            return child.rootView
        }

        override fun recycleView(dataItem: DataItem, view: View) {
            val limitName = itemKey(dataItem)
            // Throws if no control view is registered under this key.
            val childControlView = childControlViews[limitName] as ChildCV?
            childControlView!!.unbind()
            childControlViews.remove(limitName)
        }

        /**
         * Binding already happens in createView.
         */
        override fun unbindView(dataItem: DataItem, view: View) {

        }
    }
}

/*
 * Binds a view model to a controller that is its own lifecycle owner, and binds a tree of child
 * control views keyed by long ids to the matching children of the model. bind stores weak
 * references to the host owners, calls the model's onBind, binds each child to the model child
 * with the same id, runs the subclass hooks, then starts its own lifecycle. unbind reverses this:
 * it stops the lifecycle, disposes the subscriptions collected by addDisposable, unbinds the
 * children and clears the model. The activity, fragment and fragment manager are derived on each
 * read from the weakly held owner, so they become null once that owner is collected.
 */
package com.velbeno.mvvm

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.ViewModels
import android.support.annotation.CallSuper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.util.LongSparseArray
import android.util.Log
import android.util.Pair
import android.view.View
import com.kwai.app.common.utils.PerfTracer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

@Suppress("UNCHECKED_CAST")
abstract class BaseControlView<VM : BaseViewModel, V : View> : LifecycleOwner, ViewModelBinder<VM> {

    /**
     * Built on first read by createRootView; bindChildren also reads it to name a missing child,
     * so a missing child model can cause the view to be created.
     */
    val rootView: V by lazy(this::createRootView)

    val viewModel: VM?
        get() = _viewModel

    /**
     * Needs a prior bind with the owner still reachable; otherwise one of the !! operators throws
     * NullPointerException.
     */
    val lifecycleOwner: LifecycleOwner
        get() = lifecycleOwnerRef!!.get()!!

    val secondaryOwner: LifecycleOwner?
        get() = secondaryOwnerRef?.get()

    /**
     * owner rxlifecycle to control lifecycle
     */
    val ownerRxLifecycleProvider: LifecycleOwnerRxLifecycleProvider
        get() = LifecycleOwnerRxLifecycleProvider.get(lifecycleOwner)

    /**
     * bind CV lifecycle
     */
    val rxLifecycleProvider: LifecycleOwnerRxLifecycleProvider
        get() = LifecycleOwnerRxLifecycleProvider.get(this)

    val fragmentActivity: FragmentActivity?
        get() = when {
            // The null test comes first so the later branches can read lifecycleOwner, whose
            // getter throws when the reference is empty.
            lifecycleOwnerRef == null || lifecycleOwnerRef?.get() == null -> null
            lifecycleOwner is FragmentActivity -> lifecycleOwner as FragmentActivity
            lifecycleOwner is Fragment -> (lifecycleOwner as Fragment).activity
            else -> (lifecycleOwner as? FragmentOwner)?.fragment?.activity
        }

    /** The same activity under the names subclasses read. */
    val activity: FragmentActivity?
        get() = fragmentActivity

    val hostActivity: FragmentActivity?
        get() = fragmentActivity

    /**
     * An activity owner yields null here; only a Fragment owner or a FragmentOwner yields a
     * fragment.
     */
    val fragment: Fragment?
        get() = when {
            lifecycleOwnerRef == null || lifecycleOwnerRef?.get() == null -> null
            lifecycleOwner is Fragment -> lifecycleOwner as Fragment
            lifecycleOwner is FragmentOwner -> (lifecycleOwner as FragmentOwner).fragment
            else -> null
        }

    val fragmentManager: FragmentManager?
        get() = fragmentActivity?.supportFragmentManager

    private var _viewModel: VM? = null
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null
    private var secondaryOwnerRef: WeakReference<LifecycleOwner>? = null
    private var disposables = CompositeDisposable()
    private var parentControlView: WeakReference<BaseControlView<*, *>>? = null
    /**
     * Moved to STARTED at the end of bind and back to CREATED at the start of unbind.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * child controls
     */
    val childControlViews = LongSparseArray<BaseControlView<*, *>>()

    /**
     * create root view
     */
    open fun createRootView(): V = createView()

    /** The same step under the name some control views override. */
    open fun createView(): V = throw IllegalStateException("${javaClass.name} creates no root view")

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /**
     * get a child ControlView ID
     */
    fun getChildId(childCV: BaseControlView<*, *>): Long {
        // indexOfValue matches the same instance and returns -1 when the child is absent, which
        // the range test turns into -1L.
        val index = childControlViews.indexOfValue(childCV)
        return if (index in 0 until childControlViews.size()) {
            childControlViews.keyAt(index)
        } else -1L
    }

    fun <CV : BaseControlView<*, *>> addChild(id: Long, childCV: CV) {
        // A second child under the same id replaces the first; the parent link is weak, so a child
        // holds no strong reference to its parent.
        childControlViews.put(id, childCV)
        childCV.parentControlView = WeakReference(this)
    }

    fun <CV : BaseControlView<*, *>> addChild(id: Int, childCV: CV) {
        addChild(id.toLong(),childCV)
    }


    open fun <CV : BaseControlView<*, *>> getParentView(): CV? {
        // Returns null when no parent was set or it has been collected; the cast to CV is
        // unchecked.
        return if (parentControlView == null) null else parentControlView!!.get() as CV
    }

    fun <CV : BaseControlView<*, *>> getChild(id: Long): CV? {
        return childControlViews[id] as? CV
    }

    /**
     * called after the view model's onBind and after the children are bound
     */
    protected open fun onBindViewModel(vm: VM) {
        // Runs after the children are bound, so these hooks can use bound children; the three
        // steps run in this order.
        bindViewModel(vm)
        onBindView()
        onBindComplete()
    }

    /** Steps after the model is bound, under the names some control views override. */
    protected open fun onBindView() {
    }

    open fun onBindComplete() {
    }

    /** The same step under the name some control views override. */
    protected open fun bindViewModel(vm: VM) {
    }

    /**
     * sub ViewModel Binder
     */
    override fun bind(viewModel: VM, lifecycleOwner: LifecycleOwner, secondaryOwner: LifecycleOwner?) {
        PerfTracer.start("BCV_reset")
        // Rebinding first tears down the previous model, so its subscriptions and observers do not
        // carry over to the new one.
        if (null != this._viewModel) {
            unbind()
        }
        PerfTracer.end("BCV_reset", traceNameProvider())

        this._viewModel = viewModel
        this.lifecycleOwnerRef = WeakReference(lifecycleOwner)
        // Passing null clears a secondary owner left from an earlier bind.
        if (null != secondaryOwner) {
            this.secondaryOwnerRef = WeakReference(secondaryOwner)
        } else {
            this.secondaryOwnerRef = null
        }
        PerfTracer.start("BCV_vm_onBind")
        viewModel.onBind()
        PerfTracer.end("BCV_vm_onBind", traceNameProvider())
        PerfTracer.start("BCV_bindChildren")
        bindChildren(viewModel, lifecycleOwner, secondaryOwner)
        PerfTracer.end("BCV_bindChildren", traceNameProvider())
        PerfTracer.start("BCV_onBind")
        onBindViewModel(viewModel)
        PerfTracer.end("BCV_onBind", traceNameProvider())
        PerfTracer.start("BCV_handleLifecycleEvent")
        // From the initial state this moves the registry to STARTED, so observers of this control
        // view's lifecycle start only after binding has finished.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        PerfTracer.end("BCV_handleLifecycleEvent", traceNameProvider())
    }

    /**
     * The pair is ignored; every trace is named by the concrete class.
     */
    private fun traceNameProvider(): (Pair<Long, Long>) -> String = { longLongPair ->
        this@BaseControlView.javaClass.simpleName
    }

    /**
     * Lets a parent bind a child whose model type it cannot name; under erasure the cast to VM is
     * unchecked, so a model of another type is not rejected here.
     */
    fun unsafeBind(viewModel: Any, lifecycleOwner: LifecycleOwner, secondaryOwner: LifecycleOwner?) {
        PerfTracer.start("BCV_unsafeBind")
        bind(viewModel as VM, lifecycleOwner, secondaryOwner)
        PerfTracer.end("BCV_unsafeBind", traceNameProvider())
    }

    private fun bindChildren(model: VM, lifecycleOwner: LifecycleOwner, secondaryOwner: LifecycleOwner?) {
        // Ids are collected and removed after the loop, because removing inside the indexed loop
        // would shift the later entries.
        val invalidChildModelIds = ArrayList<Long>()
        for (i in 0 until childControlViews.size()) {
            val childCV = childControlViews.valueAt(i) as BaseControlView<*, *>
            val childId = childControlViews.keyAt(i)
            // Children keyed 1, 2 and 3 against a model with children 1 and 3: children 1 and 3
            // are bound, while child 2 is unbound, logged and dropped.
            val childModel = (model as BaseViewModel).getChild<BaseViewModel>(childId)
            if (null != childModel) {
                childCV.unsafeBind(childModel, lifecycleOwner, secondaryOwner)
            } else {
                var childName : String = childId.toString()
                try{
                    // The id is tried as a resource id only to name it in the log; on any failure
                    // the numeric name is kept.
                    childName = rootView.context.resources.getResourceEntryName(childId.toInt())
                }catch (throwable: Throwable){
                    throwable.printStackTrace()
                }
                val errorMessage= "model for id : $childName not found"

                Log.d("bindChildren", errorMessage)
                invalidChildModelIds.add(childId)
                childCV.unbind()
            }
        }
        for (childModelId in invalidChildModelIds) {
            childControlViews.remove(childModelId)
        }
    }

    fun addDisposable(disposable: Disposable?) {
        // Null is ignored; added disposables live until the next unbind.
        disposable?.apply {
            disposables.add(disposable)
        }
    }

    @CallSuper
    override fun unbind() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

        if (!disposables.isDisposed) {
            disposables.dispose()
        }

        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one lets
        // the next bind collect subscriptions again.
        disposables = CompositeDisposable()

        // Children are unbound before this view's own model is cleared.
        for (i in 0 until childControlViews.size()) {
            childControlViews.valueAt(i).unbind()
        }

        _viewModel?.apply {
            ViewModels.clear(this)
            LiveDataCleaner.clearObservers(this, lifecycleOwner, secondaryOwner)
            // Clearing the field makes a second unbind skip the model cleanup.
            _viewModel = null
        }
    }
}

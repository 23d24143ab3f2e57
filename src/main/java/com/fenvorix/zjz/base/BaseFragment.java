/*
 * Gives fragments a fixed view lifecycle. onCreateView picks the layout, inflates it, binds views
 * against it and runs initView; onDestroyView undoes the EventBus registration and the binding.
 * Registration is tied to the view rather than to the fragment. A fragment on the back stack
 * therefore receives no events until its view is created again. The subscriber check reuses
 * BaseActivity.hasSubscribers.
 */
package com.fenvorix.zjz.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import butterknife.Unbinder;
import toast.ToastUtils;

/**
 * Base of the app's fragments: inflates the layout into rootView, binds the class's butterknife
 * {@code <Class>_ViewBinding} when one exists, calls initView, and registers a class with @Subscribe
 * methods with EventBus while its view exists.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context context;

    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getLayoutId is tried first, and bindLayout only when the first returns 0.
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            layoutId = bindLayout();
        }
        // attachToRoot is false because the container adds the returned view itself.
        rootView = inflater.inflate(layoutId, container, false);
        unbinder = bindViews(rootView);
        initView();
        // Registration comes after initView so subscribers find views already set up. The
        // isRegistered check keeps a recreated view from registering twice.
        if (BaseActivity.hasSubscribers(getClass()) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before unbinding, so no event handler runs against cleared view
        // fields.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    private Unbinder bindViews(View view) {
        try {
            Class<?> binding = Class.forName(getClass().getName() + "_ViewBinding");
            // The binding is built against rootView rather than the activity window, so it finds
            // only views inside this fragment's layout.
            return (Unbinder) binding.getConstructor(getClass(), View.class).newInstance(this, view);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to bind views for " + getClass().getName(), e);
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int bindLayout() {
        return 0;
    }

    protected void initView() {
    }

    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    public void hideLoading() {
        // Only a host that is a BaseActivity has its loading dialog hidden; with any other host,
        // or none, this does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }
}

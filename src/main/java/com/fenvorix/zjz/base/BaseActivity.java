/*
 * Gives every screen a fixed startup sequence, shared dialogs, permission handling and a
 * photo-source picker. onCreate finds the layout through three optional overrides, binds views,
 * and then runs the empty hook methods in a fixed order, so a subclass overrides only the hooks it
 * needs. onDestroy undoes the binding and the EventBus registration and closes any open dialog.
 * Permission requests all go through askPermissions and end in one of two callbacks, chosen by an
 * offset added to the request code. Toasts, loading dialogs and navigation are thin helpers that
 * subclasses call directly.
 */
package com.fenvorix.zjz.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aries.ui.view.title.TitleBarView;
import com.fenvorix.zjz.R;
import com.talrinex.common.widget.dialog.ProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import butterknife.Unbinder;
import config.AppConfig;
import dialog.LoadingDialog2;
import toast.ToastUtils;

/**
 * Base of the app's screens. Its subclasses come from several versions of the app and each overrides
 * its own set of hooks; onCreate calls all of them in an order where each finds what it reads:
 * window hooks, content view, title bar and bindings, intent readers, then the data and view hooks,
 * then the listener hooks. A class with @Subscribe methods is registered with EventBus.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Request-code offset of the permission requests started by {@link #permission(int)}. */
    private static final int PERMISSION_RESULT_OFFSET = 1000;

    /**
     * context and mContext both point to this activity, for subclasses that use either name.
     */
    protected Context context;
    protected Context mContext;
    /**
     * Null when the layout has no view with the id titleBar.
     */
    protected TitleBarView titleBar;

    /**
     * Set by bindViews. It is null when the class has no generated binding, and it is cleared
     * again after unbind.
     */
    private Unbinder unbinder;
    /**
     * Both dialogs are created the first time they are shown and are then reused until the
     * activity is destroyed.
     */
    private LoadingDialog2 loadingDialog;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        // The window hooks run before setContentView, because some window features can only be
        // requested before the content is set.
        setSecureWindow();
        initWindow();
        int layoutId = getLayoutId();
        // The first non-zero result of getLayoutId, bindLayout and getLayoutResId wins. For
        // example, a subclass that overrides only bindLayout gets its layout from the second
        // check.
        if (layoutId == 0) {
            layoutId = bindLayout();
        }
        if (layoutId == 0) {
            layoutId = getLayoutResId();
        }
        // When all three return 0, no content view is set, and the lookups below search only the
        // bare decor view.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Looked up after setContentView so that a title bar in the inflated layout can be found.
        titleBar = findViewById(R.id.titleBar);
        // Binding must follow setContentView, because the binding finds its views in the decor
        // view. It also runs before the intent and data hooks, so those hooks can already use the
        // bound fields.
        unbinder = bindViews();
        readIntent();
        readIntentArgs();
        initPresenter();
        onPrepare();
        initData(savedInstanceState);
        initData();
        initView();
        initView(savedInstanceState);
        initPage(savedInstanceState);
        setup(savedInstanceState);
        initialize(savedInstanceState);
        initTitle();
        onInitViews();
        setupViews(savedInstanceState);
        initListener();
        initListeners();
        setupFilterToggle();
        // EventBus throws when asked to register an object with no @Subscribe methods, so the
        // class hierarchy is scanned first. The isRegistered check avoids a second registration.
        // Registering last lets subscriber methods rely on everything the hooks above set up.
        if (hasSubscribers(getClass()) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // onRelease runs first, while the bindings and dialogs still exist.
        onRelease();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // The dialogs are dismissed before super.onDestroy so that no dialog window is left
        // attached to the finished activity.
        dismissLoading();
        hideDialog();
        super.onDestroy();
    }

    /** Binds the class's butterknife {@code <Class>_ViewBinding}, when one exists. */
    private Unbinder bindViews() {
        try {
            // The generated class is found by name. Its constructor must accept the exact runtime
            // class and a View; the decor view is passed so views anywhere in the window are
            // reachable.
            Class<?> binding = Class.forName(getClass().getName() + "_ViewBinding");
            return (Unbinder) binding.getConstructor(getClass(), View.class)
                    .newInstance(this, getWindow().getDecorView());
        } catch (ClassNotFoundException e) {
            // No generated class means the screen has no butterknife bindings; returning null
            // leaves onDestroy nothing to unbind.
            return null;
        } catch (ReflectiveOperationException e) {
            // A binding class that exists but cannot be built fails the screen at once, instead of
            // leaving its fields null.
            throw new IllegalStateException("Unable to bind views for " + getClass().getName(), e);
        }
    }

    /**
     * Walks from the given class up through its superclasses, checking each one's declared
     * methods, and stops at the first class whose name starts with "android", which also covers
     * androidx classes. So app-level bases such as BaseActivity are scanned but framework classes
     * are not. It is package-private so that BaseFragment can reuse it.
     */
    static boolean hasSubscribers(Class<?> cls) {
        for (Class<?> c = cls; c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int bindLayout() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void setSecureWindow() {
    }

    protected void initWindow() {
    }

    protected void readIntent() {
    }

    protected void readIntentArgs() {
    }

    protected void initPresenter() {
    }

    protected void onPrepare() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initPage(Bundle savedInstanceState) {
    }

    protected void setup(Bundle savedInstanceState) {
    }

    protected void initialize(Bundle args) {
    }

    protected void initTitle() {
    }

    protected void onInitViews() {
    }

    protected void setupViews(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void setupFilterToggle() {
    }

    protected void onRelease() {
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    public void showLoading() {
        showLoading("");
    }

    /**
     * One dialog is reused. Calling this while it is already visible only updates the message.
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
        loadingDialog.setMessage(message);
        loadingDialog.refresh();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden, so hideLoading and
        // onDestroy can call it without checks.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.release();
            loadingDialog.dismiss();
        }
    }

    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // The animation starts after show and, in hideDialog, stops before dismiss, so it only
        // runs while the dialog is on screen.
        progressDialog.show();
        progressDialog.playAnimation();
    }

    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancelAnimation();
            progressDialog.dismiss();
        }
    }

    public boolean isLogin() {
        return AppConfig.getInstance().isLoggedIn();
    }

    public void openActivity(Class<? extends Activity> cls) {
        openActivity(cls, null);
    }

    /** Starts the screen with the bundle's entries as top-level extras. */
    public void openActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            // Without a bundle the screen starts with no extras.
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * openActivityWithExtras and navigateTo behave exactly like openActivity(cls, bundle).
     */
    public void openActivityWithExtras(Class<? extends Activity> cls, Bundle bundle) {
        openActivity(cls, bundle);
    }

    public void navigateTo(Class<? extends Activity> cls, Bundle bundle) {
        openActivity(cls, bundle);
    }

    /** Asks for what request {@code requestCode} needs (1: the camera), then calls onPermissionGranted. */
    protected void requestPermission(int requestCode) {
        // The request code is also used as the callback code. Because it stays below the offset,
        // the result goes to onPermissionGranted.
        askPermissions(requestCode, requestCode);
    }

    /** Like requestPermission, answered through onPermissionResult. */
    protected void permission(int requestCode) {
        // Adding the offset marks where the answer should go: permission(1) asks with code 1001,
        // and onPermissionsGranted maps that back to onPermissionResult(1).
        askPermissions(requestCode, requestCode + PERMISSION_RESULT_OFFSET);
    }

    /**
     * Only permissions not yet granted are requested. When none are missing, the callback runs at
     * once, on this thread, and no system dialog appears.
     */
    private void askPermissions(int requestCode, int callbackCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : neededPermissions(requestCode)) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionsGranted(callbackCode);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), callbackCode);
        }
    }

    /**
     * Storage write access is added only below Android 10 (Q). For example, code 1 on Android 12
     * needs only CAMERA, while code 2 on Android 12 needs nothing, so its callback fires
     * immediately.
     */
    private static List<String> neededPermissions(int requestCode) {
        List<String> permissions = new ArrayList<>();
        if (requestCode == 1) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial ends with a toast, and neither callback runs.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showToast("请先授予所需权限");
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }

    private void onPermissionsGranted(int callbackCode) {
        // Codes of 1000 and above came from permission(). For example, 1001 becomes
        // onPermissionResult(1), while 1 goes to onPermissionGranted(1).
        if (callbackCode >= PERMISSION_RESULT_OFFSET) {
            onPermissionResult(callbackCode - PERMISSION_RESULT_OFFSET);
        } else {
            onPermissionGranted(callbackCode);
        }
    }

    protected void onPermissionGranted(int requestCode) {
    }

    protected void onPermissionResult(int requestCode) {
    }

    /** Lets the user choose the album (0) or the camera (1), then calls onTabSelected with the choice. */
    protected void openPicker(int requestCode) {
        chooseSource(this::onTabSelected);
    }

    protected void onTabSelected(int index) {
    }

    /** Lets the user choose the album (0) or the camera (1), then calls chooseImageSource with the choice. */
    protected void showSelectImageDialog(int requestCode) {
        chooseSource(this::chooseImageSource);
    }

    protected void chooseImageSource(int source) {
    }

    /**
     * Lets both picker entry points share one dialog while each calls its own hook.
     */
    private interface SourceChoice {
        void onChosen(int source);
    }

    private void chooseSource(SourceChoice choice) {
        // which is the index in the list: 0 for the first entry (album) and 1 for the second
        // (camera). It is passed straight to the chosen handler.
        new AlertDialog.Builder(this)
                .setItems(new String[]{"从相册选择", "拍照"}, (dialog, which) -> choice.onChosen(which))
                .show();
    }
}

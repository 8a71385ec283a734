package com.syvodex.syvodex.presentation.login;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvodex.syvodex.R;

import java.util.Objects;
import java.util.WeakHashMap;

import unnamed.InsetsHandler;
import unnamed.SimpleTextWatcher;
import unnamed.c6;
import unnamed.LoginViewModel;
import unnamed.ActivityComponentImpl;
import unnamed.dd1;
import unnamed.e50;
import unnamed.eb;
import unnamed.fs;
import unnamed.gb0;
import unnamed.gs;
import unnamed.hs;
import unnamed.io;
import unnamed.is;
import unnamed.j30;
import unnamed.js;
import unnamed.k30;
import unnamed.ks;
import unnamed.ls;
import unnamed.ContextAvailableInjector;
import unnamed.ms;
import unnamed.nc1;
import unnamed.p31;
import unnamed.LoginClickListener;
import unnamed.pd1;
import unnamed.pt;
import unnamed.LoginTextHandler;
import unnamed.qw0;
import unnamed.ProfileActivityRef;
import unnamed.su;
import unnamed.t20;
import unnamed.LoginLaunchCoroutine;
import unnamed.tq;
import unnamed.ua0;
import unnamed.uc1;
import unnamed.v41;
import unnamed.vn;
import unnamed.w1;
import unnamed.ActivityLoginBinding;
import unnamed.xo;
import unnamed.z1;

/**
 * Login screen. It wires the username and password fields, the login, forgot-password and sign-up
 * buttons, and edge-to-edge system bars, and holds a lazily created component manager.
 */
public final class LoginActivity extends ProfileActivityRef implements t20 {
    public volatile w1 componentManager;
    public final Object componentLock;
    public boolean injected;

    public LoginActivity() {
        this.componentLock = new Object();
        this.injected = false;
        // Registered in the constructor, so it is already in place before onCreate runs.
        j(new ContextAvailableInjector(this, 1));
    }

    @Override
    public final Object b() {
        return this.getComponentManager().b();
    }

    @Override
    public final pd1 d() {
        pd1 value = (pd1) y.getValue();
        c6 component = ((ActivityComponentImpl) ((xo) j30.j(this, xo.class))).a();
        return new e50((ua0) component.g, (pd1) Objects.requireNonNull(value), (c6) component.h);
    }

    /**
     * Same double-checked locking as the fragments: volatile field, at most one instance.
     */
    public final w1 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new w1(this);
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is already set up when the manager is called.
        this.getComponentManager().c();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        eb profileViewModel = this.getComponentManager().j;
        if (profileViewModel != null) {
            profileViewModel.g = null;
        }
    }

    /**
     * id always holds the view currently being looked up. When a lookup returns null, the
     * exception names that view. For example, a layout without login_form_login fails with that
     * resource name. The root RelativeLayout is passed twice, as the binding root and as
     * loginRoot.
     */
    @Override
    public final nc1 createBinding() {
        View inflatedView = this.getLayoutInflater().inflate(R.layout.activity_login, null, false);
        int id = R.id.login_form_forgot_pass;
        TextView forgotPass = (TextView) k30.j(inflatedView, R.id.login_form_forgot_pass);
        if (forgotPass != null) {
            id = R.id.login_form_login;
            MaterialButton login = (MaterialButton) k30.j(inflatedView, R.id.login_form_login);
            if (login != null) {
                id = R.id.login_form_password_edittext;
                TextInputEditText pass = (TextInputEditText) k30.j(inflatedView, R.id.login_form_password_edittext);
                if (pass != null) {
                    id = R.id.login_form_password_parent;
                    TextInputLayout passParent = (TextInputLayout) k30.j(inflatedView, R.id.login_form_password_parent);
                    if (passParent != null) {
                        id = R.id.login_form_progress;
                        ProgressBar progress = (ProgressBar) k30.j(inflatedView, R.id.login_form_progress);
                        if (progress != null) {
                            id = R.id.login_form_username_edittext;
                            TextInputEditText user = (TextInputEditText) k30.j(inflatedView, R.id.login_form_username_edittext);
                            if (user != null) {
                                id = R.id.login_form_username_parent;
                                TextInputLayout userParent = (TextInputLayout) k30.j(inflatedView, R.id.login_form_username_parent);
                                if (userParent != null) {
                                    id = R.id.logo;
                                    ImageView logo = (ImageView) k30.j(inflatedView, R.id.logo);
                                    if (logo != null) {
                                        RelativeLayout content = (RelativeLayout) inflatedView;
                                        id = R.id.sign_up;
                                        MaterialButton signUp = (MaterialButton) k30.j(inflatedView, R.id.sign_up);
                                        if (signUp != null) {
                                            id = R.id.title;
                                            TextView title = (TextView) k30.j(inflatedView, R.id.title);
                                            if (title != null) {
                                                return new ActivityLoginBinding(content, forgotPass, login, pass, passParent, progress, user, userParent, content, signUp, title);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflatedView.getResources().getResourceName(id)));
    }

    @Override
    public final Class getViewModelClass() {
        return LoginViewModel.class;
    }

    /**
     * Every step re-reads and null-checks the binding, so this works before the binding exists and
     * then does nothing. It re-enables all inputs and hides the progress bar (8 is GONE).
     */
    public final void resetLoginForm() {
        ActivityLoginBinding binding = (ActivityLoginBinding) this.binding;
        if (binding != null) {
            binding.loginFormUsernameParent.setEnabled(true);
        }
        ActivityLoginBinding binding2 = (ActivityLoginBinding) this.binding;
        if (binding2 != null) {
            binding2.loginFormPasswordParent.setEnabled(true);
        }
        ActivityLoginBinding binding3 = (ActivityLoginBinding) this.binding;
        if (binding3 != null) {
            binding3.loginFormForgotPass.setEnabled(true);
        }
        ActivityLoginBinding binding4 = (ActivityLoginBinding) this.binding;
        if (binding4 != null) {
            binding4.loginFormLogin.setEnabled(true);
        }
        ActivityLoginBinding binding5 = (ActivityLoginBinding) this.binding;
        if (binding5 != null) {
            binding5.signUp.setEnabled(true);
        }
        ActivityLoginBinding binding6 = (ActivityLoginBinding) this.binding;
        if (binding6 != null) {
            binding6.loginFormProgress.setVisibility(8);
        }
    }

    @Override
    public final void setUpViews() {
        String message = "Welcome to syvodex";
        int red = getColor(R.color.red);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
        String keyword = "syvodex";
        int startIndex = p31.Z(message, keyword, 0, false, 6);
        // The span runs keyword.length(), which is 9, characters from startIndex.
        int endIndex = keyword.length() + startIndex;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(red);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of "syvodex" is
        // not coloured red.
        spannableStringBuilder.setSpan(colorSpan, startIndex, endIndex, 33);
        ActivityLoginBinding binding = (ActivityLoginBinding) this.binding;
        if (binding != null) {
            TextView content = binding.title;
            content.setText(spannableStringBuilder);
        }
        // The form starts enabled, with the progress bar hidden.
        this.resetLoginForm();

        // System bar styles for the edge-to-edge window
        z1 topHandler = new z1(21);
        v41 topRunnable = new v41(0, 0, topHandler);
        int bottomLeft = hs.a;
        int bottomRight = hs.b;
        z1 bottomHandler = new z1(21);
        v41 bottomRunnable = new v41(bottomLeft, bottomRight, bottomHandler);

        // Get the current window decor view
        View decorView = this.getWindow().getDecorView();
        decorView.getClass();

        // Pick the implementation for this API level once and cache it
        is insetsPreparer = hs.c;
        // Chosen once per process and kept in hs.c. Later calls reuse it without checking the API
        // level again.
        if (insetsPreparer == null) {
            // Checks run from the highest API level down, so each device gets the newest matching
            // variant. Putting a lower check first would make the higher branches unreachable.
            if (Build.VERSION.SDK_INT >= 35) {
                insetsPreparer = new ms();
            } else if (Build.VERSION.SDK_INT >= 30) {
                insetsPreparer = new ls();
            } else if (Build.VERSION.SDK_INT >= 29) {
                insetsPreparer = new ks();
            } else if (Build.VERSION.SDK_INT >= 28) {
                insetsPreparer = new js();
            } else {
                insetsPreparer = new is();
            }
            hs.c = insetsPreparer;
        }

        fs prepareInsetsRunnable = new fs(insetsPreparer, topRunnable, bottomRunnable, this, decorView);

        // Add a hidden helper view tagged with the implementation unless a child already carries one
        ViewGroup viewGroup = (ViewGroup) decorView;
        // Scans the decor view's children. A child whose tag is an `is` instance means the helper
        // view is already there, so calling this again adds no second one.
        int i = 0;
        while (true) {
            if (i >= viewGroup.getChildCount()) {
                Context context = viewGroup.getContext();

                View insetsListener = new gs(prepareInsetsRunnable, context);
                insetsListener.setTag(insetsPreparer);
                // GONE and willNotDraw: the helper takes no layout space and never draws.
                insetsListener.setVisibility(8);
                insetsListener.setWillNotDraw(true);
                viewGroup.addView(insetsListener);
                break;
            }

            int j = i + 1;
            View child = viewGroup.getChildAt(i);
            if (child == null) {
                // A null child inside the count range is treated as an index error rather than
                // skipped.
                throw new IndexOutOfBoundsException();
            }

            Object tag = child.getTag();
            if (tag instanceof is) {
                break;
            }

            i = j;
        }

        // Runs once right away, so the bar styles apply even before the helper view gets any
        // callback.
        prepareInsetsRunnable.run();

        // Apply the system bar settings to the window
        Window window = this.getWindow();
        window.getClass();
        // Window-level settings come from the same cached variant that tagged the helper view.
        insetsPreparer.a(window);

        nc1 rootBinding = this.binding;
        rootBinding.getClass();
        RelativeLayout view = ((ActivityLoginBinding) rootBinding).loginRoot;
        InsetsHandler insetsController = new InsetsHandler(24);
        WeakHashMap viewProperties = dd1.a;
        // The insets handler goes on loginRoot, the same RelativeLayout that is the binding root.
        uc1.c(view, insetsController);

        nc1 formRef = this.binding;
        formRef.getClass();
        ActivityLoginBinding formBinding = (ActivityLoginBinding) formRef;
        TextView usernameField = formBinding.loginFormUsernameEdittext;
        LoginTextHandler usernameHandler = new LoginTextHandler(this, 0);
        // Both fields use the same watcher wrapper. LoginTextHandler's second argument, 0 or 1,
        // tells username from password.
        usernameField.addTextChangedListener(new SimpleTextWatcher(1, usernameHandler));
        TextView passwordField = formBinding.loginFormPasswordEdittext;
        LoginTextHandler passwordHandler = new LoginTextHandler(this, 1);
        passwordField.addTextChangedListener(new SimpleTextWatcher(1, passwordHandler));
        // LoginClickListener's mode is 2 for login, 1 for forgot-password and 0 for sign-up.
        formBinding.loginFormLogin.setOnClickListener(new LoginClickListener(this, 2));
        ActivityLoginBinding forgotBinding = (ActivityLoginBinding) this.binding;
        if (forgotBinding != null) {
            forgotBinding.loginFormForgotPass.setOnClickListener(new LoginClickListener(this, 1));
        }
        su.t(qw0.n(this), tq.a,
                new LoginLaunchCoroutine(this, null, 2), 2);
        ActivityLoginBinding signUpBinding = (ActivityLoginBinding) this.binding;
        if (signUpBinding != null) {
            signUpBinding.signUp.setOnClickListener(new LoginClickListener(this, 0));
        }
        su.t(qw0.n(this), null, new LoginLaunchCoroutine(this, null, 0), 3);
    }

    @Override
    public final void startBackgroundWork() {
        LoginLaunchCoroutine coroutine = new LoginLaunchCoroutine(this, null, 3);
        su.A(pt.f, coroutine);
    }

    @Override
    public final void observeSession() {
        gb0 scope = qw0.n(this);
        io dispatcher = tq.a;
        su.t(scope, vn.h, new LoginLaunchCoroutine(this, null, 1), 2);
    }
}

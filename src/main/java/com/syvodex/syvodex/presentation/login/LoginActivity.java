/*
 * Sign-in screen: the user name and password fields send form events to the view model, whose form
 * state sets each field's error text and whose validation events lock or release the form. Before
 * the screen is built, onBeforeCreation checks for a verified user and goes straight to the main
 * screen if there is one; otherwise any value on the token-stored flow does the same. A failed
 * sign-in request shows the server's error in a snackbar and re-enables the form. getViewBinding
 * builds the binding by hand and names the first missing view, and the remaining members set up
 * Hilt injection and its saved-state holder.
 */
package com.syvodex.syvodex.presentation.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.snackbar.Snackbar;
import com.syvodex.syvodex.R;
import com.syvodex.syvodex.data.local.entity.AuthEntity;
import com.syvodex.syvodex.data.remote.NetworkEvent;
import com.syvodex.syvodex.databinding.ActivityLoginBinding;
import com.syvodex.syvodex.presentation.MainActivity;
import com.syvodex.syvodex.presentation.base.BaseActivity;
import com.syvodex.syvodex.utils.ExtensionMethod;
import com.syvodex.syvodex.utils.FlowCollectKt;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

import ir.cydario.domain.validation.ValidationEvent;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;

public final class LoginActivity extends BaseActivity<LoginViewModel, ActivityLoginBinding> implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the double-checked creation in getComponentManager hands other threads a fully
     * built manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock;
    public boolean injected;
    /**
     * Taken from the component manager in onCreate and cleared in destroy.
     */
    public SavedStateHandleHolder savedStateHandleHolder;

    public LoginActivity() {
        this.componentLock = new Object();
        this.injected = false;
        // Injection runs from the context-available callback, which ComponentActivity fires during
        // super.onCreate, so fields are injected before the rest of this class's onCreate; the
        // flag keeps it to once.
        addOnContextAvailableListener(context -> {
            if (!this.injected) {
                this.injected = true;
                ((LoginActivity_GeneratedInjector) generatedComponent()).injectLoginActivity(this);
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        // Delegates to the lazily built ActivityComponentManager.
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the unsynchronized read skips the lock once the manager exists,
        // and the second check inside stops two threads from each building one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedStateHandleHolder = this.getComponentManager().getSavedStateHandleHolder();
        // When the holder reports itself invalid, it is given the activity's default view model
        // creation extras.
        if (this.savedStateHandleHolder.isInvalid()) {
            this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final void destroy() {
        // Null if destroy runs before onCreate reached the holder.
        if (this.savedStateHandleHolder != null) {
            this.savedStateHandleHolder.clear();
        }
    }

    @Override
    public final ActivityLoginBinding getViewBinding() {
        View inflatedView = this.getLayoutInflater().inflate(R.layout.activity_login, null, false);
        // id always holds the view being looked up, so if a lookup returns null the exception
        // below names that view; for example, a missing login button leaves id at
        // login_form_login.
        int id = R.id.login_form_forgot_pass;
        TextView forgotPass = (TextView) ViewBindings.findChildViewById(inflatedView, R.id.login_form_forgot_pass);
        if (forgotPass != null) {
            id = R.id.login_form_login;
            MaterialButton login = (MaterialButton) ViewBindings.findChildViewById(inflatedView, R.id.login_form_login);
            if (login != null) {
                id = R.id.login_form_password_edittext;
                TextInputEditText pass = (TextInputEditText) ViewBindings.findChildViewById(inflatedView, R.id.login_form_password_edittext);
                if (pass != null) {
                    id = R.id.login_form_password_parent;
                    TextInputLayout passParent = (TextInputLayout) ViewBindings.findChildViewById(inflatedView, R.id.login_form_password_parent);
                    if (passParent != null) {
                        id = R.id.login_form_progress;
                        ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(inflatedView, R.id.login_form_progress);
                        if (progress != null) {
                            id = R.id.login_form_username_edittext;
                            TextInputEditText user = (TextInputEditText) ViewBindings.findChildViewById(inflatedView, R.id.login_form_username_edittext);
                            if (user != null) {
                                id = R.id.login_form_username_parent;
                                TextInputLayout userParent = (TextInputLayout) ViewBindings.findChildViewById(inflatedView, R.id.login_form_username_parent);
                                if (userParent != null) {
                                    id = R.id.logo;
                                    ImageView logo = (ImageView) ViewBindings.findChildViewById(inflatedView, R.id.logo);
                                    if (logo != null) {
                                        // The root is itself the RelativeLayout and goes to the
                                        // constructor twice, as the binding root and as the named
                                        // login root view.
                                        RelativeLayout content = (RelativeLayout) inflatedView;
                                        id = R.id.sign_up;
                                        MaterialButton signUp = (MaterialButton) ViewBindings.findChildViewById(inflatedView, R.id.sign_up);
                                        if (signUp != null) {
                                            id = R.id.title;
                                            TextView title = (TextView) ViewBindings.findChildViewById(inflatedView, R.id.title);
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
        // Reached only when some lookup failed; the message carries that view's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflatedView.getResources().getResourceName(id)));
    }

    @Override
    public final Object fetchDataFromDatabase(Continuation<? super Flow<? extends List<AuthEntity>>> continuation) {
        // Returns the DAO's flow at once without suspending, so the continuation is not used.
        return getViewModel().getAuthDao().getAllAuthEntities();
    }

    /**
     * Works before the binding exists, and then does nothing. It re-enables all inputs and hides
     * the progress bar.
     */
    public final void resetLoginForm() {
        ActivityLoginBinding binding = this.getBinding();
        if (binding != null) {
            binding.loginFormUsernameParent.setEnabled(true);
            binding.loginFormPasswordParent.setEnabled(true);
            binding.loginFormForgotPass.setEnabled(true);
            binding.loginFormLogin.setEnabled(true);
            binding.signUp.setEnabled(true);
            binding.loginFormProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public final void init() {
        String message = "Welcome to syvodex";
        int red = getColor(R.color.red);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
        String keyword = "syvodex";
        // indexOf gives 11, because "Welcome to " is 11 characters long, so the span covers 11 to
        // 18, the end of the message.
        int startIndex = message.indexOf(keyword);
        // The span runs keyword.length(), which is 7, characters from startIndex.
        int endIndex = keyword.length() + startIndex;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(red);
        // Text inserted at either edge of "syvodex" is not coloured red.
        spannableStringBuilder.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActivityLoginBinding binding = this.getBinding();
        // With no binding yet, the title keeps the text from its layout.
        if (binding != null) {
            TextView content = binding.title;
            content.setText(spannableStringBuilder);
        }
        // The form starts with every input enabled and no progress showing.
        this.resetLoginForm();

        // System bar styles for the edge-to-edge window
        EdgeToEdge.enable(this);

        RelativeLayout view = this.getBinding().loginRoot;
        // The root is padded by the system bar insets so content drawn edge to edge is not hidden
        // under them; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        ActivityLoginBinding formBinding = this.getBinding();
        // Both fields report each change to the view model as its own form event.
        ExtensionMethod.INSTANCE.onTextChange(formBinding.loginFormUsernameEdittext, text -> {
            getViewModel().onEvent(new LoginFormEvent.UsernameChanged(text));
            return Unit.INSTANCE;
        });
        ExtensionMethod.INSTANCE.onTextChange(formBinding.loginFormPasswordEdittext, text -> {
            getViewModel().onEvent(new LoginFormEvent.PasswordChanged(text));
            return Unit.INSTANCE;
        });
        // The click only sends LoginClicked; validation and the request run in the view model, and
        // their outcome comes back through the collected flows.
        formBinding.loginFormLogin.setOnClickListener(v -> getViewModel().onEvent(LoginFormEvent.LoginClicked.INSTANCE));
        ActivityLoginBinding forgotBinding = this.getBinding();
        if (forgotBinding != null) {
            // Password recovery is on the service's site.
            forgotBinding.loginFormForgotPass.setOnClickListener(v -> openPage("https://vpn-app.example/"));
        }
        // The sign-in request: a failure shows the server's message and gives the form back.
        FlowCollectKt.collectFlow(this, getViewModel().getLoginEventFlow(), event -> {
            if (event instanceof NetworkEvent.Failure) {
                // getValue reads the current login state, and a null error shows as "null".
                Snackbar.make(getBinding().getRoot(), String.valueOf(getViewModel().getLoginState().getValue().getError()), Snackbar.LENGTH_LONG).show();
                resetLoginForm();
            }
            return Unit.INSTANCE;
        });
        ActivityLoginBinding signUpBinding = this.getBinding();
        if (signUpBinding != null) {
            // An account is bought in the shop.
            signUpBinding.signUp.setOnClickListener(v -> openPage("https://shop.example/"));
        }
        // The form's state: each field shows its validator's message.
        FlowCollectKt.collectFlow(this, getViewModel().getFormStateFlow(), state -> {
            // An empty message becomes null, which clears the field's error instead of showing a
            // blank one.
            getBinding().loginFormUsernameParent.setError(emptyToNull(state.getUsernameError()));
            getBinding().loginFormPasswordParent.setError(emptyToNull(state.getPasswordError()));
            return Unit.INSTANCE;
        });
    }

    private static String emptyToNull(String text) {
        return text == null || text.isEmpty() ? null : text;
    }

    private void openPage(String url) {
        // ACTION_VIEW with a web URI lets the system choose an app to open the page.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** A stored token skips the form: the check runs before the screen is built. */
    @Override
    public final void onBeforeCreation() {
        try {
            // runBlocking holds the calling thread until isUserVerified finishes; the result is
            // cast to Boolean, and true goes to the main screen.
            if ((Boolean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> getViewModel().isUserVerified(continuation))) {
                navigateToMain();
            }
        } catch (InterruptedException e) {
            // An interrupt restores the thread's flag and leaves the user on the form.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void networkCollect() {
        // Validation: Loading locks the form and shows progress, Failure gives the form back.
        FlowCollectKt.collectFlow(this, getViewModel().getValidationEventFlow(), event -> {
            if (event instanceof ValidationEvent.Loading) {
                lockLoginForm();
            } else if (event instanceof ValidationEvent.Failure) {
                resetLoginForm();
            }
            return Unit.INSTANCE;
        });
        // A stored token opens the app.
        FlowCollectKt.collectFlow(this, getViewModel().getTokenStored(), rowId -> {
            // The emitted row id is not inspected; any value opens the main screen.
            navigateToMain();
            return Unit.INSTANCE;
        });
    }

    /** The reverse of resetLoginForm, while a sign-in runs. */
    public final void lockLoginForm() {
        ActivityLoginBinding binding = this.getBinding();
        // Unlike resetLoginForm, there is no null check here, so the binding must already exist.
        binding.loginFormUsernameParent.setEnabled(false);
        binding.loginFormPasswordParent.setEnabled(false);
        binding.loginFormForgotPass.setEnabled(false);
        binding.loginFormLogin.setEnabled(false);
        binding.signUp.setEnabled(false);
        binding.loginFormProgress.setVisibility(View.VISIBLE);
    }

    private void navigateToMain() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        // finish takes the login screen off the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}

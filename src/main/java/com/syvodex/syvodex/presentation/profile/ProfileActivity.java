/*
 * Once observeAuthData has loaded the stored token, asks ProfileViewModel for the user info and,
 * on each Success event, fills the views from the view model's state. The activity also attaches
 * itself to Hilt. It does this through a lazily built component manager, injection from a
 * context-available listener, a SavedStateHandleHolder set up in onCreate and cleared in destroy,
 * and a Hilt view model factory.
 */
package com.syvodex.syvodex.presentation.profile;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.syvodex.syvodex.data.base.BaseResponse;
import com.syvodex.syvodex.data.local.entity.AuthEntity;
import com.syvodex.syvodex.data.remote.NetworkEvent;
import com.syvodex.syvodex.data.remote.dto.response.Subscription;
import com.syvodex.syvodex.data.remote.dto.response.UserData;
import com.syvodex.syvodex.databinding.ActivityProfileBinding;
import com.syvodex.syvodex.presentation.base.BaseActivity;
import com.syvodex.syvodex.utils.FlowCollectKt;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * The signed-in user's info and subscription, as the server gives them.
 */
public final class ProfileActivity extends BaseActivity<ProfileViewModel, ActivityProfileBinding> implements GeneratedComponentManager<Object> {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public SavedStateHandleHolder savedStateHandleHolder;

    public ProfileActivity() {
        // Context-available listeners run at the start of ComponentActivity.onCreate, so fields
        // are injected during super.onCreate, before the rest of this class's onCreate.
        addOnContextAvailableListener(context -> {
            // Guards against a second dispatch injecting again.
            if (!injected) {
                injected = true;
                ((ProfileActivity_GeneratedInjector) generatedComponent()).injectProfileActivity(this);
            }
        });
    }

    @Override
    public final ActivityProfileBinding getViewBinding() {
        return ActivityProfileBinding.inflate(getLayoutInflater(), null, false);
    }

    @Override
    public final void onBeforeCreation() {
    }

    @Override
    public final Object fetchDataFromDatabase(Continuation<? super Flow<? extends List<AuthEntity>>> continuation) {
        // The continuation goes unused: the flow is returned at once, so this suspend override
        // never suspends.
        return getViewModel().getAllAuthEntities();
    }

    @Override
    public final void init() {
    }

    @Override
    public final void networkCollect() {
        observeAuthData(() -> {
            // getToken now returns what observeAuthData has just set from the stored login.
            getViewModel().getUserInfo(getToken());
            return Unit.INSTANCE;
        });
        // Errors leave the screen as it is.
        FlowCollectKt.collectFlow(this, getViewModel().getUserInfoEvents(), event -> {
            // The spinner shows only while loading; Success and Failure both hide it.
            getBinding().progress.setVisibility(event instanceof NetworkEvent.Loading ? View.VISIBLE : View.GONE);
            if (event instanceof NetworkEvent.Success) {
                // The event carries no data; the user is read from the view model's state.
                BaseResponse<UserData> response = getViewModel().getUserInfoState().getData();
                showUser(response != null ? response.getData() : null);
            }
            return Unit.INSTANCE;
        });
    }

    public final void showUser(UserData user) {
        // A success without user data leaves the views as they were.
        if (user == null) {
            return;
        }
        ActivityProfileBinding binding = getBinding();
        // A missing email shows as "-"; region and creation time are set as given.
        binding.email.setText(user.getEmail() == null ? "-" : user.getEmail());
        binding.region.setText(user.getRegion());
        binding.createdAt.setText(user.getCreatedAt());
        Subscription subscription = user.getSubscription();
        // Null also covers any non-object subscription value, which SubscriptionTypeAdapterFactory
        // reads as null.
        if (subscription == null) {
            binding.subscription.setText("No subscription");
        } else {
            // Three lines: the name, then plan and type, then start and expiry times.
            binding.subscription.setText(subscription.getSubscriptionNameFa() + "\n"
                    + subscription.getSubscriptionPlan() + " · " + subscription.getSubscriptionType() + "\n"
                    + subscription.getStartTime() + " – " + subscription.getExpiryTime());
        }
    }

    @Override
    public final void destroy() {
        if (savedStateHandleHolder != null) {
            // Null only if destroy runs before onCreate has set the holder.
            savedStateHandleHolder.clear();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
        // An invalid holder is given this activity's default creation extras, from which it
        // provides a SavedStateHandle to view models.
        if (savedStateHandleHolder.isInvalid()) {
            savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked creation: the lock makes racing threads build one manager, and volatile
        // publishes it.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory builds injected view models and falls back to the default factory for
        // others.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

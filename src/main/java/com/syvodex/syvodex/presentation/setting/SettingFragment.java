package com.syvodex.syvodex.presentation.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import unnamed.FragmentContextWrapper;
import unnamed.ViewModelFactories;
import unnamed.FragmentComponentImpl;
import unnamed.ProfileBinding;
import unnamed.ResultUtils;
import unnamed.ArrayFlow;
import unnamed.ViewModelFactory;
import unnamed.FragmentComponentManager;
import unnamed.GeneratedComponentManager;
import unnamed.ProfileLoader;
import unnamed.ProfileLayout;
import unnamed.FragmentEntryPoint;
import unnamed.ProfileAdapter;
import unnamed.ProfileState;
import unnamed.ContinuationUtils;

public final class SettingFragment extends ProfileLoader implements GeneratedComponentManager {
	public SettingFragment() {
		super(ProfileLayout.INSTANCE);
	}

	@Override
	public final Object createFlow() {
		return new ArrayFlow(0, new List[0]);
	}

	@Override
	public final Class getStateClass() {
		return ProfileState.class;
	}

	@Override
	public final void setupRecycler() {
		// The cast relies on getStateClass() returning ProfileState. viewRef must already hold a
		// ProfileBinding, so call this only after the view is bound.
		List items = ((ProfileState) this.getState()).items;
		final ProfileAdapter adapter = new ProfileAdapter(items, this);
		ProfileBinding binding = (ProfileBinding) viewRef;
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		ProfileBinding bin = (ProfileBinding) viewRef;
		bin.recyclerView.setAdapter(adapter);
	}

	@Override
	public final void observeState() {
	}

	@Override
	public final void observeEffect() {
	}

	@Override
	public final void setupListeners() {
	}

	public FragmentContextWrapper contextWrapper;
	public boolean disableGetContext = false;

	// Wraps the base context so fragment-scoped bindings can be resolved from it.
	private void ensureContextWrapper() {
		// The wrapper is built once per instance. disableGetContext is read from the base context
		// at that moment and is not refreshed later.
		if (this.contextWrapper == null) {
			Context base = super.getContext();
			this.contextWrapper = new FragmentContextWrapper(base, this);
			this.disableGetContext = ContinuationUtils.isHiltContext(super.getContext());
		}

	}

	@Override
	public final Context getContext() {
		// Returns null only while detached and the flag is false. Otherwise callers get the
		// wrapper, never the raw base context.
		if (super.getContext() == null && !disableGetContext) {
			return null;
		}
		ensureContextWrapper();
		return contextWrapper;
	}

	@Override
	public final ViewModelFactory getDefaultViewModelProviderFactory() {
		return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}


	public volatile FragmentComponentManager componentManager;

	public final Object componentLock = new Object();

	public boolean injected = false;
	private void inject() {
		// Both onAttach overloads call this, so the guard keeps the provider lookup to one per
		// instance.
		if (!injected) {
			injected = true;
			SharedPreferences.Editor editor = (SharedPreferences.Editor) ((FragmentComponentImpl) (FragmentEntryPoint) generatedComponent())
					.singletonComponent.sharedPreferencesEditorProvider.get();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// A wrapper left over from an earlier attach keeps its old activity. Attaching to a
		// different activity therefore fails this check instead of reusing stale bindings.
		ResultUtils.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		ensureContextWrapper();
		inject();
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		ensureContextWrapper();
		inject();
	}

	@Override
	public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		var inflater = super.onGetLayoutInflater(savedInstanceState);
		// Cloning the inflater means inflated views receive a wrapped context rather than the
		// plain one.
		return inflater.cloneInContext(new FragmentContextWrapper(inflater, this));
	}

	@Override
	public final Object generatedComponent() {
		// Same double-checked locking as in the service: the volatile read plus the lock yield
		// exactly one manager.
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = new FragmentComponentManager(this);
				}
			}
		}
		return componentManager.generatedComponent();
	}

}

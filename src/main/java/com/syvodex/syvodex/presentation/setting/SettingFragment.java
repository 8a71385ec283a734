/*
 * Shows the settings screen as a RecyclerView list and routes taps to the profile screen or the
 * buy-account sheet. BaseFragment inflates the view binding and provides getViewModel and
 * getBinding; init fills the list from the view model's items with this fragment as the click
 * listener. The rest connects the fragment to dependency injection: on attach it wraps the base
 * context and injects fields once, getContext returns that wrapper, and the layout inflater and
 * view-model factory are wrapped in the same way. The stubs for data loading, network collection,
 * navigation setup and teardown do nothing here.
 */
package com.syvodex.syvodex.presentation.setting;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syvodex.syvodex.databinding.FragmentSettingBinding;
import com.syvodex.syvodex.domain.model.SettingDto;
import com.syvodex.syvodex.presentation.base.BaseFragment;
import com.syvodex.syvodex.presentation.buy_account.BuyAccountFragment;
import com.syvodex.syvodex.presentation.interfaces.OnItemClickByPosition;
import com.syvodex.syvodex.presentation.profile.ProfileActivity;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import java.util.List;

import kotlinx.coroutines.flow.FlowKt;

public final class SettingFragment extends BaseFragment<SettingViewModel, FragmentSettingBinding> implements GeneratedComponentManager<Object>, OnItemClickByPosition {
	public SettingFragment() {
		// The inflate method reference lets the base class create the view binding for this
		// fragment.
		super(FragmentSettingBinding::inflate);
	}

	@Override
	public final Object fetchDataFromDatabase(kotlin.coroutines.Continuation continuation) {
		// Nothing is loaded here; an empty flow completes at once without emitting.
		return FlowKt.emptyFlow();
	}

	@Override
	public final void init() {
		// The binding must already be there, so call this only after the view is bound.
		List<SettingDto> items = this.getViewModel().getItems();
		// The adapter receives this fragment as its OnItemClickByPosition, so row taps arrive in
		// onItemClick.
		final SettingAdapter adapter = new SettingAdapter(items, this);
		FragmentSettingBinding binding = this.getBinding();
		// requireContext throws if the fragment is not attached, so init must run while it is
		// attached.
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		binding.recyclerView.setAdapter(adapter);
	}

	/** The items in SettingViewModel's order: the profile, then the buy-account sheet. */
	@Override
	public final void onItemClick(int position) {
		if (position == 0) {
			startActivity(new Intent(requireContext(), ProfileActivity.class));
		} else {
			new BuyAccountFragment().show(getChildFragmentManager(), "buy_account");
		}
	}

	@Override
	public final void networkCollect() {
	}

	@Override
	public final void directionConfig() {
	}

	@Override
	public final void destroy() {
	}

	public ContextWrapper contextWrapper;
	/**
	 * When true, getContext keeps returning the wrapper even after the base context has become
	 * null.
	 */
	public boolean disableGetContextFix = false;

	// Wraps the base context so fragment-scoped bindings can be resolved from it.
	private void ensureContextWrapper() {
		// The wrapper is built once per instance. disableGetContextFix is read from the base context
		// at that moment and is not refreshed later.
		if (this.contextWrapper == null) {
			Context base = super.getContext();
			this.contextWrapper = FragmentComponentManager.createContextWrapper(base, this);
			this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}

	}

	@Override
	public final Context getContext() {
		// Before attach or after detach the base context is null; unless the fix flag is set, null
		// is returned then instead of a wrapper.
		if (super.getContext() == null && !disableGetContextFix) {
			return null;
		}
		ensureContextWrapper();
		return contextWrapper;
	}

	@Override
	public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Wraps the default factory so the injection framework can create view models for this
		// fragment.
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}


	/**
	 * Volatile so the double-checked locking in generatedComponent hands other threads a fully
	 * built manager.
	 */
	public volatile FragmentComponentManager componentManager;

	public final Object componentLock = new Object();

	public boolean injected = false;
	private void inject() {
		// Both onAttach overloads call this, so the guard keeps the injection to one per
		// instance.
		if (!injected) {
			injected = true;
			((SettingFragment_GeneratedInjector) generatedComponent()).injectSettingFragment(this);
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fragment reattached to a different activity would keep a wrapper tied to the old one,
		// so the check fails when the wrapper's activity differs from the new one.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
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
		// Views inflated through this inflater get a context wrapped for this fragment, so they
		// can reach fragment-level bindings.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public final Object generatedComponent() {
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

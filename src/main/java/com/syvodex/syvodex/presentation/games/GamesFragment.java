package com.syvodex.syvodex.presentation.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.SimpleTextWatcher;
import unnamed.GamesBindingInflater;
import unnamed.GameFilter;
import unnamed.ed1;
import unnamed.ef0;
import unnamed.FragmentComponentImpl;
import unnamed.FragmentGamesBinding;
import unnamed.GamesTabListener;
import unnamed.j30;
import unnamed.GamesFragmentInjector;
import unnamed.ProfileRepositoryHolder;
import unnamed.nc1;
import unnamed.pd1;
import unnamed.ProfileTaskLambda;
import unnamed.qw0;
import unnamed.r7;
import unnamed.su;
import unnamed.t20;
import unnamed.ProfileRequestParams;
import unnamed.ProfileLoader;
import unnamed.tq;
import unnamed.GamesAdapter;
import unnamed.ym;

/**
 * Fragment listing games with a filter tab bar and a search box. It keeps its own component
 * context and injects itself once, on whichever attach callback runs first.
 */
public final class GamesFragment extends ProfileLoader implements t20 {
    public ed1 componentContext;
    public GamesAdapter adapter;
    public GameFilter selectedFilter;
    public volatile r7 componentManager;
    public boolean parentContextKnown;
    public final Object componentLock;
    public boolean injected;

    public GamesFragment() {
        super(GamesBindingInflater.INSTANCE);
        this.parentContextKnown = false;
        this.componentLock = new Object();
        this.injected = false;
    }

    @Override
    public final void prepare() {}

    @Override
    public final LayoutInflater B(Bundle bundle) {
        LayoutInflater inflater = super.B(bundle);
        // Inflation goes through the component context, so views inflated here resolve it rather
        // than the plain host context.
        return inflater.cloneInContext(new ed1(inflater, this));
    }

    @Override
    public final Object loadState() {
        return ((ProfileRepositoryHolder) getViewModel()).repository.load();
    }

    @Override
    public final Class getViewModelClass() {
        return ProfileRepositoryHolder.class;
    }

    @Override
    public final void setUpViews() {
        GameFilter.Companion.getClass();
        // Start with the filter whose id is 0, if there is one
        GameFilter selected = null;
        for (GameFilter filter : GameFilter.values()) {
            if (filter.id == 0) { selected = filter; break; }
        }
        this.selectedFilter = selected;
        this.setCallback(new ProfileRequestParams(3, this));

        nc1 binding = this.binding;
        binding.getClass();
        TabLayout tabLayout = ((FragmentGamesBinding) binding).tabLayout;
        GamesTabListener tabListener = new GamesTabListener(this, 0);
        ArrayList tabList = com.syvodex.syvodex.R;
        if (!tabList.contains(tabListener)) {
            tabList.add(tabListener);
        }

        nc1 binding1 = this.binding;
        binding1.getClass();
        ((FragmentGamesBinding) binding1).searchEditText.addTextChangedListener(new SimpleTextWatcher(2, this));
    }

    @Override
    public final void observeData() {
        su.t(qw0.n(this), tq.a, new ProfileTaskLambda(this, null, 7), 2);
    }

    @Override
    public final void resetState() {
        // Only clears stateFlag; the views and the adapter are left as they are.
        stateFlag = false;
    }

    /**
     * Visibility 8 is GONE and 0 is VISIBLE. The tabs and search box stay visible so the user can
     * still change the filter or query when nothing matches.
     */
    public final void showEmptyState() {
        nc1 binding = this.binding;
        binding.getClass();
        ((FragmentGamesBinding) binding).progressView.setVisibility(8);
        nc1 binding1 = this.binding;
        binding1.getClass();
        ((FragmentGamesBinding) binding1).recyclerView.setVisibility(8);
        nc1 binding2 = this.binding;
        binding2.getClass();
        ((FragmentGamesBinding) binding2).emptyView.setVisibility(0);
        nc1 binding3 = this.binding;
        binding3.getClass();
        ((FragmentGamesBinding) binding3).tabLayout.setVisibility(0);
        nc1 binding4 = this.binding;
        binding4.getClass();
        ((FragmentGamesBinding) binding4).searchLayout.setVisibility(0);
    }

    /**
     * Built at most once. Later calls keep the first wrapper even if super.j() has changed since.
     */
    public final void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = new ed1(super.j(), this);
            this.parentContextKnown = ym.q(super.j());
        }
    }

    @Override
    public final Object b() {
        // Double-checked locking. componentManager is volatile, so a thread that skips the lock
        // never sees a half-built instance, and only one is ever created.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new r7(this);
                }
            }
        }
        return this.componentManager.b();
    }

    public final void showGameList() {
        nc1 binding = this.binding;
        binding.getClass();
        ((FragmentGamesBinding) binding).progressView.setVisibility(8);
        nc1 binding1 = this.binding;
        binding1.getClass();
        ((FragmentGamesBinding) binding1).recyclerView.setVisibility(0);
        nc1 binding2 = this.binding;
        binding2.getClass();
        ((FragmentGamesBinding) binding2).emptyView.setVisibility(8);
        nc1 binding3 = this.binding;
        binding3.getClass();
        ((FragmentGamesBinding) binding3).tabLayout.setVisibility(0);
        nc1 binding4 = this.binding;
        binding4.getClass();
        ((FragmentGamesBinding) binding4).searchLayout.setVisibility(0);
    }

    @Override
    public final pd1 d() {
        return ef0.k(this, super.d());
    }

    @Override
    public final Context j() {
        // Before attach there is no context, so this returns null unless parentContextKnown was
        // set earlier.
        if (super.j() == null && !this.parentContextKnown) {
            return null;
        }
        this.ensureComponentContext();
        return this.componentContext;
    }

    @Override
    public final void u(Activity activity) {
        this.K = true;
        ed1 componentContext = this.componentContext;
        // A retained fragment re-attached to a different activity would keep a component tied to
        // the old one, so this only passes when the stored context's activity matches.
        j30.e(
                componentContext == null || r7.c(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        this.ensureComponentContext();
        // Both u(Activity) and v(Context) can run on attach. The injected flag makes the injection
        // step happen once.
        if (!this.injected) {
            this.injected = true;
            FragmentComponentImpl component = (FragmentComponentImpl) ((GamesFragmentInjector) b());
            SharedPreferences.Editor editor = (SharedPreferences.Editor) component.singletonComponent.editorProvider.get();
        }
    }

    @Override
    public final void v(Context context) {
        super.v(context);
        this.ensureComponentContext();
        if (!this.injected) {
            this.injected = true;
            FragmentComponentImpl component = (FragmentComponentImpl) ((GamesFragmentInjector) b());
            SharedPreferences.Editor editor = (SharedPreferences.Editor) component.singletonComponent.editorProvider.get();
        }
    }

    /**
     * Clears the search box first. setText fires the watcher added in setUpViews. An empty list
     * shows the empty state and keeps any previous adapter. A non-empty list gets a fresh adapter
     * and layout manager on every call.
     */
    public static final void populateGames(GamesFragment frag, List games) {
        nc1 binding = frag.binding;
        binding.getClass();
        ((FragmentGamesBinding) binding).searchEditText.setText("");

        if (!games.isEmpty()) {
            frag.adapter = new GamesAdapter(frag, games);
            nc1 binding2 = frag.binding;
            binding2.getClass();
            RecyclerView recycler = ((FragmentGamesBinding) binding2).recyclerView;
            recycler.setLayoutManager(new LinearLayoutManager(frag.L()));
            nc1 binding3 = frag.binding;
            binding3.getClass();
            RecyclerView recycler2 = ((FragmentGamesBinding) binding3).recyclerView;
            GamesAdapter adapterGames = frag.adapter;
            adapterGames.getClass();
            recycler2.setAdapter(adapterGames);
            frag.showGameList();
        } else {
            frag.showEmptyState();
        }
    }
}

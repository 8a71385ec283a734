/*
 * Shows a searchable list of games in two tabs, all games and those with a package installed on
 * the device, and saves the tapped game before opening the servers screen. networkCollect asks the
 * view model for games once the stored token is read, then collects its game events. A success
 * stores both the full list and the installed subset in the view model, then renders whichever
 * list the selected tab wants. init wires the tabs and the debounced search box, and both lead
 * back to the view model or to showSelectedGames. populateGames and the two show methods switch
 * between the progress, list and empty views, and the remaining members set up Hilt injection and
 * its context wrapper.
 */
package com.syvodex.syvodex.presentation.games;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.syvodex.syvodex.R;
import com.syvodex.syvodex.data.base.BaseResponse;
import com.syvodex.syvodex.data.local.entity.AuthEntity;
import com.syvodex.syvodex.data.remote.NetworkEvent;
import com.syvodex.syvodex.data.remote.dto.response.Game;
import com.syvodex.syvodex.data.remote.dto.response.PackageName;
import com.syvodex.syvodex.databinding.FragmentGamesBinding;
import com.syvodex.syvodex.domain.enum_.TabStatus;
import com.syvodex.syvodex.presentation.base.BaseFragment;
import com.syvodex.syvodex.presentation.interfaces.OnItemClickByPosition;
import com.syvodex.syvodex.utils.ExtensionMethod;
import com.syvodex.syvodex.utils.FlowCollectKt;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class GamesFragment extends BaseFragment<GamesViewModel, FragmentGamesBinding> implements GeneratedComponentManager<Object>, OnItemClickByPosition {
    public ContextWrapper componentContext;
    public GamesAdapter adapter;
    /**
     * Null until init sets it; showSelectedGames treats any value other than INSTALLED_GAMES, null
     * included, as a request for the full list.
     */
    public TabStatus selectedFilter;
    /**
     * Volatile so the double-checked creation in generatedComponent hands other threads a fully
     * built manager.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Read once, in ensureComponentContext, from the base context's setting.
     */
    public boolean disableGetContextFix;
    public final Object componentLock;
    /**
     * Never reset, so the fragment is injected at most once in its life.
     */
    public boolean injected;

    public GamesFragment() {
        // FragmentGamesBinding::inflate is handed to BaseFragment as the way to build the binding
        // that getBinding returns.
        super(FragmentGamesBinding::inflate);
        this.disableGetContextFix = false;
        this.componentLock = new Object();
        this.injected = false;
    }

    @Override
    public final void directionConfig() {}

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Views inflated from this fragment get the Hilt wrapper context rather than the plain
        // one, so they can reach the fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object fetchDataFromDatabase(Continuation<? super Flow<? extends List<AuthEntity>>> continuation) {
        // Returns the view model's flow at once without suspending, so the continuation is not
        // used.
        return getViewModel().getAllAuthEntities();
    }

    @Override
    public final void init() {
        // Start with the tab at position 0
        this.selectedFilter = TabStatus.Companion.fromPosition(0);

        TabLayout tabLayout = this.getBinding().tabLayout;
        // A tab shows its own list: the installed games or all of them.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // fromPosition maps the tab index to a filter; nothing is fetched again, the
                // stored lists are only re-rendered.
                selectedFilter = TabStatus.Companion.fromPosition(tab.getPosition());
                showSelectedGames();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The server is asked again once typing pauses.
        ExtensionMethod.INSTANCE.debounceSearch(this.getBinding().searchEditText, text -> {
            // The query goes out with the current token; the results arrive through the games
            // events collected in networkCollect, not here.
            getViewModel().getGames(getToken(), text);
            return Unit.INSTANCE;
        });
    }

    @Override
    public final void networkCollect() {
        // The games are asked for once the token is read.
        observeAuthData(() -> {
            // A null query asks for the unfiltered list.
            getViewModel().getGames(getToken(), null);
            return Unit.INSTANCE;
        });
        FlowCollectKt.collectFlow(this, getViewModel().getGamesEvents(), event -> {
            // Events that arrive after the view is gone are dropped, since every branch below
            // touches the binding.
            if (getView() == null) {
                return Unit.INSTANCE;
            }
            if (event instanceof NetworkEvent.Success) {
                // The event only signals; the list itself is read from the view model's games
                // state.
                BaseResponse<List<Game>> response = getViewModel().getGamesState().getData();
                List<Game> games = response != null ? response.getData() : null;
                // Throws NullPointerException when the state or its data is null, so a success
                // without data stops here instead of storing null.
                games.getClass();
                getViewModel().setGames(games);
                // The installed subset is worked out once per response and stored, so switching
                // tabs does not query the package manager again.
                getViewModel().setInstalledGames(installedGames(games));
                showSelectedGames();
            } else if (event instanceof NetworkEvent.Failure) {
                showEmptyState();
                // String.valueOf turns a null error into the text "null".
                Snackbar.make(getBinding().getRoot(), String.valueOf(getViewModel().getGamesState().getError()), Snackbar.LENGTH_LONG).show();
            } else {
                // Any other event, such as loading, leaves only the progress view showing.
                getBinding().progressView.setVisibility(View.VISIBLE);
                getBinding().recyclerView.setVisibility(View.GONE);
                getBinding().emptyView.setVisibility(View.GONE);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * The games one of whose packages is installed here. Games with null or empty package lists
     * never count, and the store and the browser never mark a game as installed.
     */
    public final List<Game> installedGames(List<Game> games) {
        List<String> excluded = List.of("com.android.vending", "com.android.chrome");
        List<String> userPackages = new ArrayList<>();
        // Flags 0 asks for basic package info only; each name outside the excluded list goes into
        // userPackages.
        for (PackageInfo info : requireContext().getPackageManager().getInstalledPackages(0)) {
            if (!excluded.contains(info.packageName)) {
                userPackages.add(info.packageName);
            }
        }
        List<Game> installed = new ArrayList<>();
        // For example, a game listing packages a and b with only b installed is added once, when b
        // is reached; a game none of whose packages are installed is left out.
        for (Game game : games) {
            List<PackageName> packages = game.getPackages();
            if (packages != null) {
                for (PackageName packageName : packages) {
                    // The break keeps a game from being added twice.
                    if (userPackages.contains(packageName.getName())) {
                        installed.add(game);
                        break;
                    }
                }
            }
        }
        return installed;
    }

    public final void showSelectedGames() {
        populateGames(this, selectedFilter == TabStatus.INSTALLED_GAMES ? getViewModel().getInstalledGames() : getViewModel().getGames());
    }

    /**
     * Choosing a game stores it the way the connection screen reads it back (my_prefs) and opens
     * its servers.
     */
    @Override
    public final void onItemClick(int position) {
        // position indexes the adapter's current list, which is the one last passed to
        // populateGames.
        Game game = this.adapter.getGameList().get(position);
        SharedPreferences.Editor prefs = requireContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
        prefs.putInt("gameId", game.getId());
        prefs.putString("name", game.getDisplayName());
        prefs.putString("profile", game.getIconPath());
        // The packages are saved as a JSON array, and a null list is stored as "[]".
        prefs.putString("package_name", new Gson().toJson(game.getPackages() != null ? game.getPackages() : List.of()));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next screen can read the values straight away.
        prefs.apply();
        NavHostFragment.findNavController(this).navigate(R.id.navigation_servers);
    }

    @Override
    public final void destroy() {
    }

    /**
     * The tabs and search box stay visible so the user can still change the filter or query when
     * nothing matches.
     */
    public final void showEmptyState() {
        // Used both for a failed request and for an empty list from populateGames.
        getBinding().progressView.setVisibility(View.GONE);
        getBinding().recyclerView.setVisibility(View.GONE);
        getBinding().emptyView.setVisibility(View.VISIBLE);
        getBinding().tabLayout.setVisibility(View.VISIBLE);
        getBinding().searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Built at most once. Later calls keep the first wrapper even if super.getContext() has changed since.
     */
    public final void ensureComponentContext() {
        if (this.componentContext == null) {
            // Both values come from super.getContext(), the plain attached context, not from the
            // overridden getContext that returns this wrapper.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the unsynchronized read skips the lock once the manager exists,
        // and the second check inside stops two threads from each building one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public final void showGameList() {
        // Reached only through populateGames with a non-empty list.
        getBinding().progressView.setVisibility(View.GONE);
        getBinding().recyclerView.setVisibility(View.VISIBLE);
        getBinding().emptyView.setVisibility(View.GONE);
        getBinding().tabLayout.setVisibility(View.VISIBLE);
        getBinding().searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one, so view models injected by Hilt can be created for
        // this fragment.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Before attach there is no context, so this returns null unless disableGetContextFix was
        // set earlier.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        // After attach, every caller gets the Hilt wrapper, not the host's raw context.
        this.ensureComponentContext();
        return this.componentContext;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // Re-attaching is allowed only to the activity the existing wrapper was built from; any
        // other activity fails the state check with the message below.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        this.ensureComponentContext();
        // Both onAttach(Activity) and onAttach(Context) can run on attach. The injected flag makes
        // the injection step happen once.
        if (!this.injected) {
            this.injected = true;
            ((GamesFragment_GeneratedInjector) generatedComponent()).injectGamesFragment(this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.ensureComponentContext();
        if (!this.injected) {
            this.injected = true;
            ((GamesFragment_GeneratedInjector) generatedComponent()).injectGamesFragment(this);
        }
    }

    /**
     * An empty list shows the empty state and keeps any previous adapter. A non-empty list gets a
     * fresh adapter and layout manager on every call. The search box keeps its text, so a
     * search's result stays shown.
     */
    public static final void populateGames(GamesFragment frag, List<Game> games) {
        if (!games.isEmpty()) {
            // Replacing the adapter also replaces the list that onItemClick reads positions from.
            frag.adapter = new GamesAdapter(frag, games);
            RecyclerView recycler = frag.getBinding().recyclerView;
            recycler.setLayoutManager(new LinearLayoutManager(frag.requireContext()));
            recycler.setAdapter(frag.adapter);
            frag.showGameList();
        } else {
            frag.showEmptyState();
        }
    }
}

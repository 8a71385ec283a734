/*
 * Routes one emitted value to one of six handlers, chosen by kind, each acting on the target
 * object given at construction. Kinds 1, 2, 3 and the default take a Resource, write a new UiState
 * to the target's state holder, and then pass the matching success, error or loading event to its
 * event sender. Kinds 0 and 4 take a UiEvent and react on a fragment or activity. Kind 0 also
 * rebuilds the game lists from the device's installed packages before starting a FetchBlock. Most
 * branches return the suspended marker when the last call returns it, and the unit value
 * otherwise.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvodex.syvodex.data.base.BaseResponse;
import com.syvodex.syvodex.data.remote.dto.response.Game;
import com.syvodex.syvodex.data.remote.dto.response.PackageName;
import com.syvodex.syvodex.data.remote.dto.response.UserData;
import com.syvodex.syvodex.presentation.games.GamesFragment;
import com.syvodex.syvodex.presentation.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * kind selects the branch in k, and target is cast to a type that depends on kind, so pairing a
 * kind with the wrong target fails with a ClassCastException at the first cast in that branch.
 */
public final class ContinuationDispatch implements jx {
   public final int kind;
   public final Object target;

   public ContinuationDispatch(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * The three event singletons are taken once at the top so that every branch passes the same
    * instances on. result holds the value of the last call in a branch, which is then compared
    * with the suspended marker.
    */
   @Override
   public final Object k(Object value, pk continuation) {
      LoadingEvent loading = LoadingEvent.INSTANCE;
      ErrorEvent error = ErrorEvent.INSTANCE;
      SuccessEvent success = SuccessEvent.INSTANCE;
      Object target = this.target;
      Object unit = ua1.a;
      ml suspended = ml.COROUTINE_SUSPENDED;
      Object result;
      // Target types by kind: 0 is GamesFragment, 1 is ProfileRepositoryHolder, 2 is
      // LoginViewModel, 3 is ActivityState, 4 is ProfileActivity, and any other value is
      // SessionHolder.
      switch(this.kind) {
      case 0: {
         UiEvent event = (UiEvent) value;
         GamesFragment fragment = (GamesFragment) target;
         if (event instanceof SuccessEvent) {
            // The response is taken from the data of the view model's current UiState and may be
            // null when no success data was stored.
            BaseResponse response = (BaseResponse) ((UiState) ((ProfileRepositoryHolder) fragment.getViewModel()).stateFlow.A()).data;
            ProfileRepositoryHolder holder = (ProfileRepositoryHolder) fragment.getViewModel();
            List games;
            if (response != null) {
               games = (List) response.getData();
            } else {
               games = null;
            }

            // getClass acts as a null check here: a null response or null data throws a
            // NullPointerException before games is stored.
            games.getClass();
            // mutableGames is built from games only after this assignment, so both lists reflect
            // the same response.
            holder.games = games;
            ((ProfileRepositoryHolder) fragment.getViewModel()).mutableGames = xf.j0(((ProfileRepositoryHolder) fragment.getViewModel()).games);
            ProfileRepositoryHolder installedHolder = (ProfileRepositoryHolder) fragment.getViewModel();
            ProfileRepositoryHolder gamesHolder = (ProfileRepositoryHolder) fragment.getViewModel();
            PackageManager packageManager = fragment.L().getPackageManager();
            // Packages with these two names are dropped from the installed list before matching,
            // so a game whose only listed package is one of them is not counted as installed.
            List excluded = i30.y(new String[]{"com.android.vending", "com.android.chrome"});
            Iterable installedPackages = packageManager.getInstalledPackages(0);
            // The value from yf.L is used only as the initial capacity of the name list.
            ArrayList packageNames = new ArrayList<>(yf.L(installedPackages, 10));
            for (PackageInfo info : (Iterable<PackageInfo>) installedPackages) {
               packageNames.add(info.packageName);
            }

            ArrayList userPackages = new ArrayList<>();
            int size = packageNames.size();
            int index = 0;
            // An index loop copies every installed name except the two excluded ones, keeping the
            // order in which the package manager listed them.
            while (index < size) {
               Object name = packageNames.get(index);
               index++;
               if (!excluded.contains((String) name)) {
                  userPackages.add(name);
               }
            }

            Iterable allGames = gamesHolder.games;
            ArrayList installedGames = new ArrayList<>();
            // A game with a null or empty package list is skipped. Otherwise its packages are
            // checked in order with xf.N against userPackages, and the break adds the game at most
            // once. For packages [a, b] where only b passes, the game is added once, on b.
            for (Object item : allGames) {
               List<PackageName> packages = ((Game) item).getPackages();
               if (packages != null && !packages.isEmpty()) {
                  Iterator<PackageName> iterator = packages.iterator();

                  while (iterator.hasNext()) {
                     if (xf.N(userPackages, iterator.next().getName())) {
                        installedGames.add(item);
                        break;
                     }
                  }
               }
            }

            // installedGames is kept as a subset of games in the same order, and
            // mutableInstalledGames is derived from it on the next line.
            installedHolder.installedGames = installedGames;
            ((ProfileRepositoryHolder) fragment.getViewModel()).mutableInstalledGames = xf.j0(((ProfileRepositoryHolder) fragment.getViewModel()).installedGames);
            // forces tq's class initialisation
            io dispatchers = tq.a;
            // The three event types start FetchBlock with tags 0, 3 and 2 respectively. Only the
            // success path rebuilds the lists first.
            result = su.B(ve0.a, new FetchBlock(fragment, null, 0), continuation);
         } else if (event instanceof ErrorEvent) {
            io dispatchers = tq.a;
            result = su.B(ve0.a, new FetchBlock(fragment, null, 3), continuation);
         } else {
            if (!(event instanceof LoadingEvent)) {
               // Any other UiEvent subtype reaches ak.k() and returns null, not unit.
               ak.k();
               return null;
            }

            io dispatchers = tq.a;
            result = su.B(ve0.a, new FetchBlock(fragment, null, 2), continuation);
         }

         // Passing the suspended marker back lets the caller resume later. Any other result
         // collapses to the unit value.
         if (result != suspended) {
            return unit;
         }
         return result;
      }
      // A success stores the payload with an empty message. An error stores the message with no
      // data. Loading sets only the flag. Each is followed by the matching event.
      case 1: {
         Resource resource = (Resource) value;
         ProfileRepositoryHolder holder = (ProfileRepositoryHolder) target;
         wy0 events = holder.eventFlow;
         ho0 state = holder.stateFlow;
         if (resource instanceof ResourceSuccess) {
            UiState current = (UiState) state.A();
            BaseResponse data = (BaseResponse) ((ResourceSuccess) resource).data;
            // getClass only null-checks the current state. The new UiState is built from scratch
            // and copies nothing from it.
            current.getClass();
            // The first argument is the loading flag, true only in the loading branch. The message
            // is empty unless the Resource is an error.
            state.B(new UiState(false, "", data));
            result = events.b(continuation, success);
         } else if (resource instanceof ResourceError) {
            UiState current = (UiState) state.A();
            String message = ((ResourceError) resource).message;
            current.getClass();
            // On error the previous data is dropped: the new state holds the message and null
            // data.
            state.B(new UiState(false, message, null));
            result = events.b(continuation, error);
         } else {
            if (!(resource instanceof ResourceLoading)) {
               ak.k();
               return null;
            }

            ((UiState) state.A()).getClass();
            state.B(new UiState(true, "", null));
            result = events.b(continuation, loading);
         }

         if (result != suspended) {
            return unit;
         }
         return result;
      }
      // Follows the same mapping as kind 1, but writes to the LoginViewModel's errorState and
      // errorEventSender.
      case 2: {
         Resource resource = (Resource) value;
         LoginViewModel viewModel = (LoginViewModel) target;
         wy0 events = viewModel.errorEventSender;
         ho0 state = viewModel.errorState;
         if (resource instanceof ResourceSuccess) {
            UiState current = (UiState) state.A();
            BaseResponse data = (BaseResponse) ((ResourceSuccess) resource).data;
            current.getClass();
            state.B(new UiState(false, "", data));
            result = events.b(continuation, success);
         } else if (resource instanceof ResourceError) {
            UiState current = (UiState) state.A();
            String message = ((ResourceError) resource).message;
            current.getClass();
            state.B(new UiState(false, message, null));
            result = events.b(continuation, error);
         } else {
            if (!(resource instanceof ResourceLoading)) {
               ak.k();
               return null;
            }

            ((UiState) state.A()).getClass();
            state.B(new UiState(true, "", null));
            result = events.b(continuation, loading);
         }

         if (result != suspended) {
            return unit;
         }
         return result;
      }
      // Follows the same mapping as kind 1, applied to the state and event holders of an
      // ActivityState.
      case 3: {
         Resource resource = (Resource) value;
         ActivityState activityState = (ActivityState) target;
         wy0 events = activityState.eventFlow;
         ho0 state = activityState.stateFlow;
         if (resource instanceof ResourceSuccess) {
            UiState current = (UiState) state.A();
            BaseResponse data = (BaseResponse) ((ResourceSuccess) resource).data;
            current.getClass();
            state.B(new UiState(false, "", data));
            result = events.b(continuation, success);
         } else if (resource instanceof ResourceError) {
            UiState current = (UiState) state.A();
            String message = ((ResourceError) resource).message;
            current.getClass();
            state.B(new UiState(false, message, null));
            result = events.b(continuation, error);
         } else {
            if (!(resource instanceof ResourceLoading)) {
               ak.k();
               return null;
            }

            ((UiState) state.A()).getClass();
            state.B(new UiState(true, "", null));
            result = events.b(continuation, loading);
         }

         if (result != suspended) {
            return unit;
         }
         return result;
      }
      // Only success and loading start work here. An error event returns unit immediately and does
      // nothing to the screen.
      case 4: {
         UiEvent event = (UiEvent) value;
         BaseActivity activity = (ProfileActivity) target;
         if (event instanceof SuccessEvent) {
            ResultHolder holder = new ResultHolder();
            BaseResponse response = (BaseResponse) ((UiState) ((SessionHolder) activity.getViewModel()).stateFlow.A()).data;
            // value stays null when the session state holds no response. UiUpdateBlock, started
            // with tag 5, receives the holder.
            holder.value = response != null ? (UserData) response.getData() : null;
            io dispatchers = tq.a;
            result = su.B(ve0.a, new UiUpdateBlock(activity, holder, null, 5), continuation);
         } else {
            if (event instanceof ErrorEvent) {
               return unit;
            }

            if (!(event instanceof LoadingEvent)) {
               ak.k();
               return null;
            }

            io dispatchers = tq.a;
            // Loading starts ActivityBlock with tag 2 and no ResultHolder.
            result = su.B(ve0.a, new ActivityBlock(activity, null, 2), continuation);
         }

         if (result != suspended) {
            return unit;
         }
         return result;
      }
      // Unlike the other Resource kinds, error and loading here store a newly built BaseResponse
      // instead of null data. As a result, the session state's data is non-null in every branch.
      default: {
         Resource resource = (Resource) value;
         SessionHolder session = (SessionHolder) target;
         wy0 events = session.eventFlow;
         ho0 state = session.stateFlow;
         if (resource instanceof ResourceSuccess) {
            UiState current = (UiState) state.A();
            BaseResponse data = (BaseResponse) ((ResourceSuccess) resource).data;
            current.getClass();
            state.B(new UiState(false, "", data));
            result = events.b(continuation, success);
         } else if (resource instanceof ResourceError) {
            UiState current = (UiState) state.A();
            // The response is created before the message is read, and it is never filled from the
            // Resource.
            BaseResponse response = new BaseResponse<>(null, null, null, 7, null);
            String message = ((ResourceError) resource).message;
            current.getClass();
            state.B(new UiState(false, message, response));
            result = events.b(continuation, error);
         } else {
            if (!(resource instanceof ResourceLoading)) {
               ak.k();
               return null;
            }

            UiState current = (UiState) state.A();
            BaseResponse response = new BaseResponse<>(null, null, null, 7, null);
            current.getClass();
            state.B(new UiState(true, "", response));
            result = events.b(continuation, loading);
         }

         if (result != suspended) {
            return unit;
         }
         return result;
      }
      }
   }
}

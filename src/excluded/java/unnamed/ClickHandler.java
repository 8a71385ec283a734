/*
 * Shared click listener whose type, fixed at construction, chooses what a click does to the target
 * object. The actions are opening a web page, clearing or unmasking a text field, toggling a VPN
 * connection, and dismissing a dialog. The target is cast to the class each case expects, so a
 * handler built with a mismatched type and target fails with a ClassCastException on click. The
 * default branch covers every type outside 0 to 5.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvodex.syvodex.presentation.MainActivity;
import com.syvodex.syvodex.presentation.connection.ConnectionFragment;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ClickHandler implements View.OnClickListener {

   public final int type;
   public final Object target;


   public ClickHandler(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   @Override
   public void onClick(View view) {
      Object target = this.target;
      switch (this.type) {
         case 0: {
            // Dismisses the dialog before opening the fixed web address through it.
            InfoDialogFragment dialogFragment = (InfoDialogFragment) target;
            dialogFragment.dismiss();
            dialogFragment.openIntent(new Intent("android.intent.action.VIEW", Uri.parse("https://vpn-app.example/")));
            return;
         }
         case 1: {
            ClearTextIconHandler handler = (ClearTextIconHandler) target;
            EditText editText = handler.editText;
            if (editText != null) {
               Editable text = editText.getText();
               if (view.hasFocus()) {
                  handler.editText.requestFocus();
               }
               if (text != null) {
                  // A null text is skipped, but the end icon is still refreshed.
                  text.clear();
               }
               handler.refreshEndIcon();
            }
            return;
         }
         case 2: {
            ConnectionFragment fragment = (ConnectionFragment) target;
            long now = System.currentTimeMillis();
            // Ignore clicks that arrive within the debounce interval.
            if (now - fragment.lastClickTime >= fragment.clickDebounceMs) {
               // Only accepted clicks reset the timer. With a 1000 ms interval and a last click at
               // 5000, a click at 5600 is dropped and a click at 6000 goes through.
               fragment.lastClickTime = now;
               // A connection is started only when the state is none of connected, connecting or
               // reconnecting. In those three states the click disconnects instead.
               if (!(((ObservableState) fragment.vpnManager.state).getValue() instanceof VpnConnectedState)) {
                  ObservableState state = (ObservableState) fragment.vpnManager.state;
                  if (!(state.getValue() instanceof VpnConnectingState) && !(state.getValue() instanceof VpnReconnectingState)) {
                     // Without an active, connected network the user is told there is no internet
                     // and nothing starts.
                     ConnectivityManager connectivityManager = (ConnectivityManager) fragment.requireContext().getSystemService("connectivity");
                     NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                     if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        // If the displayed game name still equals the placeholder text, no game
                        // has been picked and the connection is refused.
                        if (CommonUtils.areEqual(((ConnectionBinding) fragment.binding).gameNameText.getText(), "Game not selected.")) {
                           ConstraintLayout root = ((ConnectionBinding) fragment.binding).root;
                           CommonUtils.showMessage(root, "Please select a game first.");
                           return;
                        }
                        fragment.onConnectStarting();
                        fragment.updateConnectingUi();
                        VpnConnectionManager manager = fragment.vpnManager;
                        // Before the connect task is launched in the view model's scope with the
                        // selected game, the UI switches to connecting and the manager's
                        // disconnect-requested flag is cleared.
                        Log.d("VpnConnectionManager", "New connection explicitly requested by user");
                        ((AtomicBoolean) manager.disconnectRequested).set(false);
                        fragment.setConnectedState(false);
                        ConnectionViewModel viewModel = (ConnectionViewModel) fragment.getViewModel();
                        String selectedGame = fragment.selectedGame;
                        CoroutineUtils.launch(ScopeUtils.scopeOf(viewModel), null, new ConnectTask(viewModel, selectedGame, null, 1), 3);
                        return;
                     }
                     ConstraintLayout root = ((ConnectionBinding) fragment.binding).root;
                     CommonUtils.showMessage(root, "No internet connection.");
                     return;
                  }
               }
               fragment.onDisconnectStarting();
               fragment.updateDisconnectingUi();
               fragment.vpnManager.disconnect();
            }
            return;
         }
         // Delegates entirely to the target's own handleClick.
         case 3:
            ((ClickTarget) target).handleClick();
            return;
         case 4: {
            Dialog dialog = (AlertDialog) target;
            int marker = MainActivity.instanceCount;
            dialog.dismiss();
            return;
         }
         case 5: {
            // Opens the same web address as type 0, but starts it from the main activity directly.
            Context context = (MainActivity) target;
            int marker = MainActivity.instanceCount;
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vpn-app.example/")));
            return;
         }
         default: {
            PasswordToggleHandler handler = (PasswordToggleHandler) target;
            EditText field = handler.textField;
            if (field != null) {
               // The cursor position is taken before the transformation swap and put back after
               // it. A value of -1, meaning no selection, is not restored.
               int selectionEnd = field.getSelectionEnd();
               EditText current = handler.textField;
               // A password transformation means the text is masked, so the toggle removes it; any
               // other state puts masking on.
               boolean passwordHidden = current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod;
               if (passwordHidden) {
                  handler.textField.setTransformationMethod(null);
               } else {
                  handler.textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
               }
               if (selectionEnd >= 0) {
                  handler.textField.setSelection(selectionEnd);
               }
               handler.refreshEndIcon();
            }
            return;
         }
      }
   }
}

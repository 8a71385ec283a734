/*
 * Snapshot of a bottom sheet's state, peek height and three flags, which can be saved to a parcel
 * and restored from one. It is built either from a live behavior or from a parcel. writeToParcel
 * writes five ints after the parent's own data, in the same order the parcel constructor reads
 * them back.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetSavedState extends SavedStateBase {

   public static final Parcelable.Creator<BottomSheetSavedState> CREATOR = new SavedStateCreatorFactory(2);
   public final int state;
   public final int peekHeight;
   public final boolean fitToContents;
   public final boolean hideable;
   public final boolean skipCollapsed;


   /**
    * Reads must keep the order writeToParcel uses. Each flag is stored as an int, and any value
    * other than 1 reads back as false.
    */
   public BottomSheetSavedState(Parcel source, ClassLoader loader) {
      super(source, loader);
      this.state = source.readInt();
      this.peekHeight = source.readInt();
      this.fitToContents = source.readInt() == 1;
      this.hideable = source.readInt() == 1;
      this.skipCollapsed = source.readInt() == 1;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(this.state);
      dest.writeInt(this.peekHeight);
      int fitToContentsValue;
      if(this.fitToContents) {
         fitToContentsValue = 1;
      } else {
         fitToContentsValue = 0;
      }

      dest.writeInt(fitToContentsValue);
      int hideableValue;
      if(this.hideable) {
         hideableValue = 1;
      } else {
         hideableValue = 0;
      }

      dest.writeInt(hideableValue);
      int skipCollapsedValue;
      if(this.skipCollapsed) {
         skipCollapsedValue = 1;
      } else {
         skipCollapsedValue = 0;
      }

      dest.writeInt(skipCollapsedValue);
   }

   /**
    * Copies five of the behavior's fields as they are now, with an empty parent state.
    */
   public BottomSheetSavedState(BottomSheetBehavior behavior) {
      super(AbsSavedState.EMPTY_STATE);
      this.state = behavior.P;
      this.peekHeight = behavior.f;
      this.fitToContents = behavior.b;
      this.hideable = behavior.J;
      this.skipCollapsed = behavior.K;
   }
}

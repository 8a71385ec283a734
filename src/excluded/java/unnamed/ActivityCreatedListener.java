/*
 * On each activity creation, reads a shared constant value and then passes the newly created
 * activity to the activity tracker.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedListener extends ActivityLifecycleBase {

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // Reads AppConstants before the activity is tracked.
      int marker = AppConstants.marker;
      ActivityTracker.track(activity);
   }
}

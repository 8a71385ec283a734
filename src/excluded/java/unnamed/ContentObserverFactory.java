/*
 * Holds a content resolver, a flag for notifying descendant URIs and a kind number, and produces
 * observers from them. In every branch, whatever the kind, create builds a new ContentObserverImpl
 * given this factory.
 */
package unnamed;

import android.content.ContentResolver;

public final class ContentObserverFactory implements ContentObserverProvider {

   public final int kind;
   public final ContentResolver contentResolver;
   public final boolean notifyDescendants;


   /**
    * The parameter order differs from the field order, with kind coming last.
    */
   public ContentObserverFactory(ContentResolver contentResolver, boolean notifyDescendants, int kind) {
      this.kind = kind;
      this.contentResolver = contentResolver;
      this.notifyDescendants = notifyDescendants;
   }

   @Override
   public ContentObserverBase create(ObserverRequest request) {
      ContentObserverBase observer;
      switch (this.kind) {
         case 0:
            observer = new ContentObserverImpl(this);
            break;
         case 1:
            observer = new ContentObserverImpl(this);
            break;
         default:
            observer = new ContentObserverImpl(this);
      }

      return observer;
   }
}

/*
 * Base for a serializable reference to a member identified by name and signature in an owner
 * class, optionally bound to a receiver. Subclasses supply computeReflected. reflect wraps the
 * owner in an OwnerReference when isTopLevel is set, and otherwise asks DebugStringHelper for its
 * container.
 */
package unnamed;

import java.io.Serializable;

public abstract class ReflectionReference implements KCallableBase, Serializable {

   /**
    * Marked transient, so it is not part of the serialized form.
    */
   public transient KCallableBase reflected;
   public final Object receiver;
   public final Class owner;
   public final String name;
   public final String signature;
   public final boolean isTopLevel;


   public ReflectionReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
      this.receiver = receiver;
      this.owner = owner;
      this.name = name;
      this.signature = signature;
      this.isTopLevel = isTopLevel;
   }

   public abstract KCallableBase computeReflected();

   public final KClassBase reflect() {
      if(this.isTopLevel) {
         return new OwnerReference(this.owner);
      } else {
         return DebugStringHelper.containerFor(this.owner);
      }
   }
}

/*
 * Rebuilds many Parcelable types from a Parcel through a single Parcelable.Creator, using type to
 * choose what is constructed. createFromParcel reads the fields of each type in a fixed order,
 * which must match the order in which they were written. newArray returns an array of the same
 * class for the same type. Some cases go through the type's own Parcel constructor or a platform
 * CREATOR. Others set fields directly, turn ints into booleans or codes, or rebuild a binder
 * callback. Any type above 27 falls to the last class in both methods.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat$MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat$QueueItem;
import android.support.v4.media.session.MediaSessionCompat$ResultReceiverWrapper;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.versionedparcelable.ParcelImpl;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A single instance handles exactly one target class. The type value passed in must be the same
 * one used for that class's CREATOR.
 */
public final class ParcelCreator implements Parcelable.Creator {
   public final int type;

   public ParcelCreator(int type) {
      this.type = type;
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      switch (this.type) {
         case 0: {
            j1 state = new j1();
            state.f = parcel.readInt();
            return state;
         }
         case 1: {
            // The int code comes before a presence flag. The Intent is read only when the flag is
            // nonzero, otherwise it stays null.
            int code = parcel.readInt();
            Intent intent = null;
            if (parcel.readInt() != 0) {
               intent = Intent.CREATOR.createFromParcel(parcel);
            }
            return new f2(intent, code);
         }
         case 2: {
            q6 state = new q6(parcel);
            // The boolean is written as a byte, and any nonzero byte means true.
            state.f = parcel.readByte() != 0;
            return state;
         }
         case 3:
            return new d9(parcel);
         case 4:
            return new e9(parcel);
         case 5: {
            // Defaults are set first. The reads that follow then replace every one of these
            // fields, including the Boolean y.
            j9 state = new j9(0);
            state.n = 255;
            state.p = -2;
            state.q = -2;
            state.r = -2;
            state.y = Boolean.TRUE;
            state.f = parcel.readInt();
            // Integer fields read through readSerializable may come back null, which a plain
            // readInt could not represent.
            state.g = (Integer) parcel.readSerializable();
            state.h = (Integer) parcel.readSerializable();
            state.i = (Integer) parcel.readSerializable();
            state.j = (Integer) parcel.readSerializable();
            state.k = (Integer) parcel.readSerializable();
            state.l = (Integer) parcel.readSerializable();
            state.m = (Integer) parcel.readSerializable();
            state.n = parcel.readInt();
            state.o = parcel.readString();
            state.p = parcel.readInt();
            state.q = parcel.readInt();
            state.r = parcel.readInt();
            state.t = parcel.readString();
            state.u = parcel.readString();
            state.v = parcel.readInt();
            state.x = (Integer) parcel.readSerializable();
            state.z = (Integer) parcel.readSerializable();
            state.A = (Integer) parcel.readSerializable();
            state.B = (Integer) parcel.readSerializable();
            state.C = (Integer) parcel.readSerializable();
            state.D = (Integer) parcel.readSerializable();
            state.E = (Integer) parcel.readSerializable();
            state.H = (Integer) parcel.readSerializable();
            state.F = (Integer) parcel.readSerializable();
            state.G = (Integer) parcel.readSerializable();
            state.y = (Boolean) parcel.readSerializable();
            state.s = (Locale) parcel.readSerializable();
            state.I = (Boolean) parcel.readSerializable();
            state.J = (Integer) parcel.readSerializable();
            return state;
         }
         case 6:
            // The int is an ordinal into ti.values(). A value outside that range throws
            // ArrayIndexOutOfBoundsException.
            return ti.values()[parcel.readInt()];
         case 7: {
            qz info = new qz();
            info.f = parcel.readString();
            info.g = parcel.readInt();
            return info;
         }
         case 8: {
            wz state = new wz();
            state.j = null;
            state.k = new ArrayList<>();
            state.l = new ArrayList<>();
            state.f = parcel.createStringArrayList();
            state.g = parcel.createStringArrayList();
            // The typed array and the two typed lists use the CREATORs of d9, e9 and qz, which
            // come from cases 3, 4 and 7 of this same class.
            state.h = parcel.createTypedArray(d9.CREATOR);
            state.i = parcel.readInt();
            state.j = parcel.readString();
            state.k = parcel.createStringArrayList();
            state.l = parcel.createTypedArrayList(e9.CREATOR);
            state.m = parcel.createTypedArrayList(qz.CREATOR);
            return state;
         }
         case 9:
            return new k00(parcel);
         case 10: {
            Parcelable parcelable = parcel.readParcelable(IntentSender.class.getClassLoader());
            // getClass makes a missing IntentSender throw a NullPointerException. The Intent after
            // it may be null.
            parcelable.getClass();
            IntentSender sender = (IntentSender) parcelable;
            Intent intent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
            int firstValue = parcel.readInt();
            int secondValue = parcel.readInt();
            return new l80(sender, intent, firstValue, secondValue);
         }
         case 11: {
            yb0 state = new yb0();
            state.f = parcel.readInt();
            state.g = parcel.readInt();
            // Booleans in this record are stored as ints, and only exactly 1 counts as true.
            state.h = parcel.readInt() == 1;
            return state;
         }
         case 12: {
            md0 entry = new md0();
            entry.f = null;
            entry.g = null;
            entry.i = 1;
            // j starts at the current time but is replaced by the long read last. k is read before
            // j, in the order the fields were written.
            entry.j = System.currentTimeMillis();
            entry.k = -1;
            entry.f = parcel.readArray(Object.class.getClassLoader());
            entry.g = parcel.readString();
            entry.h = parcel.readInt();
            int code = parcel.readInt();
            // maps the stored code back to the internal value
            int mapped = 2;
            if (code != -2) {
               if (code != 1) {
                  if (code != 2) {
                     mapped = 4;
                     if (code != 3) {
                        mapped = code != 4 ? 0 : 5;
                     }
                  } else {
                     mapped = 1;
                  }
               } else {
                  mapped = 3;
               }
            }
            entry.i = mapped;
            entry.k = parcel.readInt();
            entry.j = parcel.readLong();
            return entry;
         }
         case 13: {
            xf0 state = new xf0(parcel);
            // readValue with the class's loader allows a boxed Integer or null.
            state.f = (Integer) parcel.readValue(xf0.class.getClassLoader());
            return state;
         }
         case 14:
            return new MediaBrowserCompat$MediaItem(parcel);
         case 15: {
            // Returns null when the platform creator yields no description. Otherwise it rebuilds
            // a compat description from the platform one.
            Object source = MediaDescription.CREATOR.createFromParcel(parcel);
            Object result = null;
            if (source != null) {
               MediaDescription description = (MediaDescription) source;
               String mediaId = description.getMediaId();
               CharSequence title = description.getTitle();
               CharSequence subtitle = description.getSubtitle();
               CharSequence text = description.getDescription();
               Bitmap iconBitmap = description.getIconBitmap();
               Uri iconUri = description.getIconUri();
               Bundle extras = description.getExtras();
               Uri mediaUri;
               if (extras != null) {
                  // The class loader is set on the extras before the media URI is read, so the Uri
                  // parcelable can be resolved from them.
                  extras.setClassLoader(hg0.class.getClassLoader());
                  mediaUri = (Uri) extras.getParcelable("android.support.v4.media.description.MEDIA_URI");
               } else {
                  mediaUri = null;
               }
               if (mediaUri != null) {
                  // When the extras hold the null-bundle flag and exactly two entries, they
                  // contained only these markers, so the extras become null. Otherwise both marker
                  // keys are removed and the caller's own extras are kept.
                  if (extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                        && extras.size() == 2) {
                     extras = null;
                  } else {
                     extras.remove("android.support.v4.media.description.MEDIA_URI");
                     extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                  }
               }
               // A URI found in the extras takes priority over the description's own media URI.
               Uri uri = mediaUri == null ? description.getMediaUri() : mediaUri;
               MediaDescriptionCompat compat = new MediaDescriptionCompat(mediaId, title, subtitle,
                     text, iconBitmap, iconUri, extras, uri);
               // The platform description is stored on the compat object alongside the rebuilt
               // fields.
               compat.n = source;
               result = compat;
            }
            return result;
         }
         case 16:
            return new MediaMetadataCompat(parcel);
         case 17:
            return new MediaSessionCompat$QueueItem(parcel);
         case 18: {
            MediaSessionCompat$ResultReceiverWrapper wrapper = new MediaSessionCompat$ResultReceiverWrapper();
            wrapper.f = ResultReceiver.CREATOR.createFromParcel(parcel);
            return wrapper;
         }
         case 19: {
            // A null class loader makes readParcelable use the default loader.
            Parcelable parcelable = parcel.readParcelable(null);
            return new MediaSessionCompat$Token(parcelable);
         }
         case 20: {
            ik0 item = new ik0();
            item.f = parcel.readInt();
            item.g = (io0) parcel.readParcelable(ik0.class.getClassLoader());
            return item;
         }
         case 21: {
            cl0 state = new cl0(parcel);
            state.f = parcel.readInt();
            return state;
         }
         case 22:
            return new ParcelImpl(parcel);
         case 23: {
            ParcelableVolumeInfo info = new ParcelableVolumeInfo();
            // The read order f, h, i, j, g does not follow field name order. It must match the
            // order used by the writer.
            info.f = parcel.readInt();
            info.h = parcel.readInt();
            info.i = parcel.readInt();
            info.j = parcel.readInt();
            info.g = parcel.readInt();
            return info;
         }
         case 24:
            return new PlaybackStateCompat(parcel);
         case 25: {
            int ratingType = parcel.readInt();
            float ratingValue = parcel.readFloat();
            return new RatingCompat(ratingType, ratingValue);
         }
         case 26: {
            dw0 wrapper = new dw0();
            IBinder binder = parcel.readStrongBinder();
            // forces cw0's class initialisation
            int unusedValue = cw0.g;
            b70 callback = null;
            if (binder != null) {
               // When the binder belongs to this process and implements b70, that object is used
               // as is. Otherwise an a70 wrapping the binder is used. A null binder leaves the
               // callback null.
               IInterface local = binder.queryLocalInterface(b70.d);
               if (local != null && local instanceof b70) {
                  callback = (b70) local;
               } else {
                  a70 proxy = new a70();
                  callback = proxy;
                  proxy.f = binder;
               }
            }
            wrapper.f = callback;
            return wrapper;
         }
         case 27: {
            r21 item = new r21();
            item.f = parcel.readInt();
            item.g = parcel.readInt();
            item.i = parcel.readInt() == 1;
            int count = parcel.readInt();
            // The count is written before the array, and readIntArray needs an array of exactly
            // that length. With a count of zero or less, no array is read and h is left unset.
            if (count > 0) {
               item.h = new int[count];
               parcel.readIntArray(item.h);
            }
            return item;
         }
         default: {
            s21 state = new s21();
            state.f = parcel.readInt();
            state.g = parcel.readInt();
            int count = parcel.readInt();
            // h keeps the first count even when it is not positive, but i is filled only when
            // count is above 0. The same holds for j and k with the second count.
            state.h = count;
            if (count > 0) {
               state.i = new int[count];
               parcel.readIntArray(state.i);
            }

            int secondCount = parcel.readInt();
            state.j = secondCount;
            if (secondCount > 0) {
               state.k = new int[secondCount];
               parcel.readIntArray(state.k);
            }

            state.m = parcel.readInt() == 1;
            state.n = parcel.readInt() == 1;
            state.o = parcel.readInt() == 1;
            // The list elements are read with r21's class loader, so the list holds r21 entries
            // from case 27.
            state.l = parcel.readArrayList(r21.class.getClassLoader());
            return state;
         }
      }
   }

   @Override
   public final Object[] newArray(int size) {
      // Each case returns an array of the class that createFromParcel builds for the same type.
      // Case 15 returns MediaDescriptionCompat, which matches the compat object built there, not
      // the platform MediaDescription.
      switch(this.type) {
      case 0:
         return new j1[size];
      case 1:
         return new f2[size];
      case 2:
         return new q6[size];
      case 3:
         return new d9[size];
      case 4:
         return new e9[size];
      case 5:
         return new j9[size];
      case 6:
         return new ti[size];
      case 7:
         return new qz[size];
      case 8:
         return new wz[size];
      case 9:
         return new k00[size];
      case 10:
         return new l80[size];
      case 11:
         return new yb0[size];
      case 12:
         return new md0[size];
      case 13:
         return new xf0[size];
      case 14:
         return new MediaBrowserCompat$MediaItem[size];
      case 15:
         return new MediaDescriptionCompat[size];
      case 16:
         return new MediaMetadataCompat[size];
      case 17:
         return new MediaSessionCompat$QueueItem[size];
      case 18:
         return new MediaSessionCompat$ResultReceiverWrapper[size];
      case 19:
         return new MediaSessionCompat$Token[size];
      case 20:
         return new ik0[size];
      case 21:
         return new cl0[size];
      case 22:
         return new ParcelImpl[size];
      case 23:
         return new ParcelableVolumeInfo[size];
      case 24:
         return new PlaybackStateCompat[size];
      case 25:
         return new RatingCompat[size];
      case 26:
         return new dw0[size];
      case 27:
         return new r21[size];
      default:
         return new s21[size];
      }
   }
}

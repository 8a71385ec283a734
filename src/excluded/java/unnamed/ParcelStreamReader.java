/*
 * Reads and writes a parcel as a series of framed fields, each made of an int size, an int id,
 * then the field's data. writeKey opens a frame and fills in the size of the frame before it.
 * readField skips from frame to frame until it reaches the wanted id. createChild gives a nested
 * reader over part of the same parcel, sharing its three caches.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelStreamReader extends ParcelReaderBase {

   public final Parcel parcel;
   public final int offset;
   public final int end;
   public int nextRead;
   public final String prefix;
   public final SparseIntArray offsets = new SparseIntArray();
   public int currentField = -1;
   public int fieldId = -1;


   public ParcelStreamReader(Parcel parcel) {
      // Covers the parcel from its current position to its end, with no indent and new caches.
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CacheMap(0), new CacheMap(0), new CacheMap(0));
   }

   @Override
   public ParcelStreamReader createChild() {
      Parcel source = this.parcel;
      int position = this.parcel.dataPosition();
      int read = this.nextRead;
      int childEnd;
      // If nothing has been read yet, the child keeps this reader's end; otherwise it ends where
      // the current frame ends.
      if(read == this.offset) {
         childEnd = this.end;
      } else {
         childEnd = this.nextRead;
      }

      StringBuilder builder = new StringBuilder();
      builder.append(this.prefix);
      builder.append("  ");
      String childPrefix = builder.toString();
      return new ParcelStreamReader(source, position, childEnd, childPrefix, this.readCache, this.writeCache, this.parcelizerCache);
   }

   @Override
   public boolean readField(int id) {
      while(true) {
         int read = this.nextRead;
         int current = this.fieldId;
         if(read >= this.end) {
            return current == id;
         }

         if(current == id) {
            break;
         }

         // Ids compare as decimal strings. With current -1 and id 3, '-' sorts before '3', so
         // scanning goes on. With current 10 and id 9, '1' sorts before '9', so scanning also goes
         // on.
         if(String.valueOf(current).compareTo(String.valueOf(id)) > 0) {
            return false;
         }

         // each field starts with its size followed by its id
         this.parcel.setDataPosition(this.nextRead);
         int size = this.parcel.readInt();
         this.fieldId = this.parcel.readInt();
         // The stored size includes the eight header bytes. nextRead therefore lands on the next
         // frame, while the parcel sits at this field's data.
         this.nextRead += size;
      }

      return true;
   }

   @Override
   public void writeKey(int id) {
      int previous = this.currentField;
      if(previous >= 0) {
         int start = this.offsets.get(previous);
         int position = this.parcel.dataPosition();
         this.parcel.setDataPosition(start);
         // The size counts from the frame's start, header included, to the current write position.
         this.parcel.writeInt(position - start);
         this.parcel.setDataPosition(position);
      }

      this.currentField = id;
      this.offsets.put(id, this.parcel.dataPosition());
      // Writes a zero placeholder for the size, which the next writeKey overwrites.
      this.parcel.writeInt(0);
      this.parcel.writeInt(id);
   }

   public ParcelStreamReader(Parcel parcel, int offset, int end, String prefix, CacheMap readCache, CacheMap writeCache, CacheMap parcelizerCache) {
      super(readCache, writeCache, parcelizerCache);
      this.parcel = parcel;
      this.offset = offset;
      this.end = end;
      this.nextRead = offset;
      this.prefix = prefix;
   }
}

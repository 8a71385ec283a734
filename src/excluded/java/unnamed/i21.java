package unnamed;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Adapter for java.sql.Time that uses 12-hour text with an AM/PM marker, for example "03:15:00
 * PM".
 */
public final class i21 extends d91 {
   public static final e91 b = new e91() {
      @Override
      public final d91 b(z30 gson, ka1 typeToken) {
         // Only the exact Time class is matched. Returning null lets other factories handle every
         // other type.
         if (typeToken.a == Time.class) {
            return new i21(0);
         }
         return null;
      }
   };
   /**
    * SimpleDateFormat is not thread-safe, so every use below is synchronized on this adapter.
    */
   public final SimpleDateFormat a = new SimpleDateFormat("hh:mm:ss a");

   private i21() {}

   @Override
   public final Object b(y90 reader) {
      if (reader.Z() == 9) {
         reader.V();
         return null;
      }
      String text = reader.X();
      Time time;
      synchronized (this) {
         // The zone is saved and restored in finally because parse can change the formatter's
         // zone, and that change must not carry into later calls.
         TimeZone timeZone = a.getTimeZone();
         try {
            Date date = a.parse(text);
            time = new Time(date.getTime());
         } catch (ParseException e) {
            throw new u90("Failed parsing '" + text + "' as SQL Time; at path " + reader.s(true), e);
         } finally {
            a.setTimeZone(timeZone);
         }
      }
      return time;
   }

   @Override
   public final void c(z90 writer, Object value) {
      Time time = (Time) value;
      if (time == null) {
         writer.t();
         return;
      }
      String text;
      synchronized (this) {
         text = a.format(time);
      }
      writer.T(text);
   }

   /**
    * The argument is ignored. This constructor only gives the factory access to the private one.
    */
   public i21(int marker) {
      this();
   }
}

/*
 * Converts java.sql.Time to and from JSON strings in 12-hour form. FACTORY gives Gson a new
 * adapter only when the requested type is exactly Time. Each adapter owns one SimpleDateFormat,
 * which read and write share under the adapter's lock. JSON null maps to Java null in both
 * directions.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Adapter for java.sql.Time that uses 12-hour text with an AM/PM marker, for example "03:15:00
 * PM".
 */
public final class SqlTimeTypeAdapter extends TypeAdapter<Time> {
   public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
      @Override
      @SuppressWarnings("unchecked")
      public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
         // Only the exact Time class is matched. Returning null lets other factories handle every
         // other type.
         if (typeToken.getRawType() == Time.class) {
            // Each create call builds a new adapter, so each caller of create gets its own
            // formatter; the int argument only selects the accessible constructor.
            return (TypeAdapter<T>) new SqlTimeTypeAdapter(0);
         }
         return null;
      }
   };
   /**
    * SimpleDateFormat is not thread-safe, so every use below is synchronized on this adapter.
    */
   public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

   private SqlTimeTypeAdapter() {}

   @Override
   public final Time read(JsonReader reader) throws IOException {
      // The null token must be consumed with nextNull so that the reader moves past it.
      if (reader.peek() == JsonToken.NULL) {
         reader.nextNull();
         return null;
      }
      // nextString also returns a number token as text; that text then fails to parse and ends in
      // the exception below.
      String text = reader.nextString();
      Time time;
      synchronized (this) {
         // The zone is saved and restored in finally because parse can change the formatter's
         // zone, and that change must not carry into later calls.
         TimeZone timeZone = format.getTimeZone();
         try {
            Date date = format.parse(text);
            // Only time fields are parsed, so the date part falls on the epoch day. For example,
            // "03:15:00 PM" gives 15:15:00 on that day in the formatter's zone.
            time = new Time(date.getTime());
         } catch (ParseException e) {
            // getPreviousPath names the value just read, for example $.start, so the message
            // points at the failing field.
            throw new JsonSyntaxException("Failed parsing '" + text + "' as SQL Time; at path " + reader.getPreviousPath(), e);
         } finally {
            format.setTimeZone(timeZone);
         }
      }
      return time;
   }

   @Override
   public final void write(JsonWriter writer, Time time) throws IOException {
      if (time == null) {
         writer.nullValue();
         return;
      }
      String text;
      synchronized (this) {
         // hh runs from 01 to 12, so 15:15:00 formats as "03:15:00 PM" and midnight formats as
         // "12:00:00 AM".
         text = format.format(time);
      }
      writer.value(text);
   }

   /**
    * The argument is ignored. This constructor only gives the factory access to the private one.
    */
   public SqlTimeTypeAdapter(int marker) {
      this();
   }
}

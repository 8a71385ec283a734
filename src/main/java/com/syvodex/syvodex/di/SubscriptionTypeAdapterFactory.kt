/*
 * Hooks into Gson as a factory that acts on Subscription alone and returns null for every other
 * type, so Gson uses its other factories for those.
 */
package com.syvodex.syvodex.di

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.syvodex.syvodex.data.remote.dto.response.Subscription

/**
 * Reads a user's subscription only when it comes as a JSON object; any other value (null, an
 * empty array, false) means the user has none and reads as null.
 */
class SubscriptionTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (type.rawType != Subscription::class.java) return null
        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would use
        // without it, and the wrapper never calls itself.
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) = delegate.write(out, value)

            override fun read(reader: JsonReader): T? {
                if (reader.peek() == JsonToken.BEGIN_OBJECT) return delegate.read(reader)
                // skipValue consumes the whole value, nested arrays included, so the next field is
                // read from the right place.
                reader.skipValue()
                return null
            }
        }
    }
}

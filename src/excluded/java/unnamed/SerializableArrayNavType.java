/*
 * Navigation argument type for arrays of one Serializable class, stored in and read from a Bundle
 * as a serializable value. The array class is derived from the element class, and equality and
 * hashing depend only on that class.
 */
package unnamed;

import android.os.Bundle;

import java.io.Serializable;

public final class SerializableArrayNavType extends NavType {
    public final Class arrayClass;

    public SerializableArrayNavType(Class serializableClass) {
        super(true);
        // A class that is not Serializable is rejected through NavTypes.unsupportedClass.
        if (!Serializable.class.isAssignableFrom(serializableClass)) {
            NavTypes.unsupportedClass(serializableClass, " does not implement Serializable.");
            throw null;
        }
        try {
            // Builds the array class name from the element class: "com.example.Item" gives
            // "[Lcom.example.Item;".
            this.arrayClass = Class.forName("[L" + serializableClass.getName() + ";");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Object get(Bundle bundle, String str) {
        return (Serializable[]) bundle.get(str);
    }

    @Override
    public final String getName() {
        return this.arrayClass.getName();
    }

    @Override
    public final Object parseValue(String str) {
        // Always throws, because this type has no default values.
        throw new UnsupportedOperationException("Arrays don't support default values.");
    }

    @Override
    public final void put(Bundle bundle, String str, Object obj) {
        Serializable[] serializableArr = (Serializable[]) obj;
        // The cast throws ClassCastException for an array of the wrong element type, before
        // anything is stored.
        this.arrayClass.cast(serializableArr);
        bundle.putSerializable(str, serializableArr);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && SerializableArrayNavType.class.equals(obj.getClass())) {
            SerializableArrayNavType other = (SerializableArrayNavType) obj;
            return AppUtils.areEqual(this.arrayClass, other.arrayClass);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.arrayClass.hashCode();
    }
}

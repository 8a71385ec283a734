/*
 * Turns strings into constants of one enum class. Non-enum classes are rejected at construction,
 * and the class name serves as the adapter's name.
 */
package unnamed;

public final class EnumTypeAdapter extends ArgumentType {
    public final Class enumClass;

    public EnumTypeAdapter(Class enumClass) {
        super(0, enumClass);
        // getEnumConstants returns null for a non-enum class, so this check is what lets fromName
        // rely on getting an array back.
        if (!enumClass.isEnum()) {
            TypeErrors.raise(enumClass, " is not an Enum type.");
            throw null;
        }
        this.enumClass = enumClass;
    }

    @Override
    public String getName() {
        return this.enumClass.getName();
    }

    @Override
    public Enum fromName(String name) {
        Class currentEnumClass = this.enumClass;
        Enum[] enumValues = (Enum[]) currentEnumClass.getEnumConstants();

        // Scans in declaration order and returns the first constant whose name textEquals accepts
        // with the flag true, so when two constants both match, the earlier one wins.
        for (Object value : enumValues) {
            Enum enumValue = (Enum) value;
            if (ManufacturerUtils.textEquals(enumValue.name(), name, true)) {
                enumValue = (Enum) value;
                return enumValue;
            }
        }

        // When nothing matches, including any name for an enum with no constants, an
        // IllegalArgumentException names both the value and the class.
        StringBuilder errorMsg = StringUtils.builderOf("Enum value ", name, " not found for type ");
        errorMsg.append(currentEnumClass.getName());
        errorMsg.append('.');
        throw new IllegalArgumentException(errorMsg.toString());
    }
}

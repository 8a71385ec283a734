package unnamed

suspend fun SequenceScope<Long>.setBitCollector(source: BitSource) {
    val highBits = source.highBits; val offset = source.bitsOffset; val lowBits = source.lowBits
    // Explicit values come first, then low bits, then high bits, each in ascending order.
    source.values?.let { list -> for (item in list) yield(item) }
    // each set bit of lowBits stands for offset + bit, each set bit of highBits for offset + 64 + bit
    if (lowBits != 0L) {
        // With offset 10, lowBits 0b101 yields 10 and 12, and highBits 1 yields 74.
        for (i in 0..63) {
            if ((lowBits and (1L shl i)) != 0L) {
                yield(offset + i)
            }
        }
    }
    if (highBits != 0L) {
        for (i in 0..63) {
            if ((highBits and (1L shl i)) != 0L) {
                yield(offset + 64 + i)
            }
        }
    }
}

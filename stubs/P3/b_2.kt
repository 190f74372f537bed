// Stand-in for kotlin.enums.EnumEntriesList (minified; internal in the stdlib): the enum's values as
// an immutable list.
package P3

class b_2<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), RandomAccess, java.io.Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): E = entries[index]
}

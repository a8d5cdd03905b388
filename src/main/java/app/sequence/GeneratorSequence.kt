/*
 * Lazily yields values from a seed function and a step function, ending at the first null; each
 * iterator() call restarts from getInitialValue, run on the first hasNext or next.
 */
package app.sequence

class GeneratorSequence<T: Any>(val getInitialValue: () -> T?, val getNextValue: (T) -> T?) : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var nextItem: T? = null
        // -2：尚未取初值，-1：需计算下一个，0：已结束，1：已有下一个元素
        var nextState: Int = -2

        fun calcNext() {
            // nextItem!! holds, since state -1 is only set after next returned a non-null item.
            nextItem = if (nextState == -2) getInitialValue() else getNextValue(nextItem!!)
            nextState = if (nextItem == null) 0 else 1
        }

        override fun hasNext(): Boolean {
            if (nextState < 0) calcNext()
            return nextState == 1
        }

        override fun next(): T {
            if (nextState < 0) calcNext()
            if (nextState == 0) throw NoSuchElementException()
            @Suppress("UNCHECKED_CAST")
            val result = nextItem as T
            nextState = -1
            return result
        }
    }
}

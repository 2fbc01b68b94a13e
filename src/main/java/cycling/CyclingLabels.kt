package cycling

import provider.LabelProvider

class CyclingLabels(
    private val offset: Int
) : LabelProvider {

    override fun labels(): Sequence<String> = sequenceOf(joinCycle(offset))

    // Takes the given number of labels, wrapping around the source list.
    private fun joinCycle(start: Int): String {
        // With three source labels and an offset of 5, this gives labels 0,1,2,0,1 joined by
        // spaces.
        var index = 0
        val size = LabelSource.labels().size
        return generateSequence {
            LabelSource.labels()[index++ % size]
        }
            .take(start)
            .joinToString(" ")
    }
}

package compose.unit

/**
 * [Velocity] represents a two-dimensional velocity in pixels/second
 */
@JvmInline
value class Velocity(private val packedValue: Long) {

    /** The horizontal component of the velocity, kept in the upper 32 bits. */
    val x: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    /** The vertical component of the velocity, kept in the lower 32 bits. */
    val y: Float
        get() = Float.fromBits((packedValue and 0xffffffffL).toInt())

    /**
     * Returns a new value; an omitted component keeps its current bits.
     */
    fun copy(x: Float = this.x, y: Float = this.y): Velocity = Velocity(x, y)

    operator fun minus(other: Velocity): Velocity = Velocity(x - other.x, y - other.y)

    operator fun plus(other: Velocity): Velocity = Velocity(x + other.x, y + other.y)

    /**
     * A negative component scaled by 0 yields -0.0f rather than 0.0f.
     */
    operator fun times(operand: Float): Velocity = Velocity(x * operand, y * operand)

    override fun toString(): String = "($x, $y) px/sec"

    companion object {
        val Zero = Velocity(0.0f, 0.0f)
    }
}

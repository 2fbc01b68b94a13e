/*
 * Draws a filled disc or a heading-facing wedge of it with OpenGL ES 2.0, such as a location
 * marker. The constructor builds a triangle fan of unit radius around `center`, copies it into a
 * native buffer and links the shader program, so a GL context must be current on the calling
 * thread at that point. Each `draw` call binds that program, sets the uniforms from its arguments
 * and the stored colour, draws the fan and disables the attribute again. The fragment shader
 * clears every fragment whose direction from the model origin lies outside the allowed angle from
 * the heading, and can fade the colour with distance.
 */
package com.brabevel.core.map.views.bluedot

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class PTRCircle(private val center: FloatArray, private val color: FloatArray, private val useGradient: Boolean = false) : PTRRenderObject() {

    /**
     * Uniform and attribute handles are looked up again on every draw, so these fields only hold
     * the values from the latest call.
     */
    private var positionLocation = 0
    private var colorLocation = 0
    private var headingLocation = 0
    private var radiusLocation = 0
    private var degreesLocation = 0
    private var gradientLocation = 0

    /**
     * Client-side vertex arrays passed to glVertexAttribPointer must be direct buffers in native
     * byte order, which is how the init block builds this one.
     */
    private val vertexBuffer: FloatBuffer

    // center vertex followed by 361 vertices on the unit circle
    private val vertices = FloatArray(362 * 3)

    private val vertexShaderCode = "precision mediump float;\n" +
            "            \n" +
            "attribute vec4 vPosition;\n" +
            "varying vec4 vertexPosition;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform float radius;\n" +
            "\n" +
            "void main() {   \n" +
            "    vertexPosition = vPosition;\n" +
            "    gl_Position = uMVPMatrix * vertexPosition;\n" +
            "}"

    private val fragmentShaderCode = "precision mediump float;\n" +
            "            \n" +
            "varying vec4 vertexPosition;\n" +
            "\n" +
            "uniform float radius;\n" +
            "uniform vec4 vColor;\n" +
            "uniform vec3 headingVector;\n" +
            "uniform float degreesToDisplay;\n" +
            "uniform int useGradient;\n" +
            "           \n" +
            "void main() {                 \n" +
            "    float angle = dot(normalize(vec3(vertexPosition.x, vertexPosition.y, 0)), normalize(headingVector));\n" +
            "    if (acos(angle) <= degreesToDisplay) {\n" +
            "        gl_FragColor = vColor * (useGradient == 0 ? 1.0 : ((radius - length(vec3(vertexPosition.x, vertexPosition.y, vertexPosition.z))) / radius));\n" +
            "    } else {\n" +
            "        gl_FragColor = vec4(0, 0, 0, 0);\n" +
            "    }        \n" +
            "}"

    private var program: Int = 0

    init {
        // Vertex 0 is the fan's hub, and each later triangle shares it.
        vertices[0] = center[0]
        vertices[1] = center[1]
        vertices[2] = center[2]
        // Angle runs from 360 down to 0 degrees, so the rim is walked clockwise and the first and
        // last rim points coincide (i=0 and i=360 both give center + (1, 0)), which closes the
        // fan.
        for (i in 0..360) {
            vertices[(i + 1) * 3] = center[0] + Math.cos((360 - i) * (Math.PI / 180)).toFloat()
            vertices[(i + 1) * 3 + 1] = center[1] + Math.sin((360 - i) * (Math.PI / 180)).toFloat()
            vertices[(i + 1) * 3 + 2] = center[2]
        }

        val bb = ByteBuffer.allocateDirect(vertices.size * 4)
        bb.order(ByteOrder.nativeOrder())

        val floatBb = bb.asFloatBuffer()
        floatBb.put(vertices)
        floatBb.position(0)
        vertexBuffer = floatBb

        // The shader program is linked once here and reused by every draw.
        program = linkProgram(vertexShaderCode, fragmentShaderCode)
    }

    fun draw(mvpMatrix: FloatArray, radius: Float, heading: Float, degrees: Double) {
        GLES20.glUseProgram(program)

        positionLocation = GLES20.glGetAttribLocation(program, "vPosition")
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer)

        colorLocation = GLES20.glGetUniformLocation(program, "vColor")
        degreesLocation = GLES20.glGetUniformLocation(program, "degreesToDisplay")
        headingLocation = GLES20.glGetUniformLocation(program, "headingVector")
        radiusLocation = GLES20.glGetUniformLocation(program, "radius")
        gradientLocation = GLES20.glGetUniformLocation(program, "useGradient")

        // Heading 0 gives (0, 1, 0), along +y. Heading π/2 gives (1, 0, 0). Math.sin and Math.cos
        // take radians, so heading is read in radians.
        val headingVector = floatArrayOf(Math.sin(heading.toDouble()).toFloat(), Math.cos(heading.toDouble()).toFloat(), 0f);

        GLES20.glUniform3fv(headingLocation, 1, headingVector, 0);
        // The shader compares this value with the acos of a dot product, which is in radians. A
        // negative radius halves the angle but keeps at least 0.3927. For example, degrees 0.5
        // becomes 0.3927, and degrees 2.0 becomes 1.0.
        GLES20.glUniform1f(degreesLocation, (if (radius < 0) Math.max(degrees / 2, 0.39269908169872414) else degrees).toFloat())
        // With the gradient on, the factor (radius - distance) / radius is 1 at the model origin
        // and 0 at distance radius. For example, radius 2 at distance 1 halves the colour.
        GLES20.glUniform1f(radiusLocation, if (radius < 0) 0.5f else radius)
        GLES20.glUniform1i(gradientLocation, if (useGradient) 1 else 0)
        GLES20.glUniform4fv(colorLocation, 1, color, 0)

        val uMVPMatrix = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, mvpMatrix, 0)

        // 362 covers the hub plus all 361 rim vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 362)

        GLES20.glDisableVertexAttribArray(positionLocation)
    }
}

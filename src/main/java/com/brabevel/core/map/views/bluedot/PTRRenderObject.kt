/*
 * Gives render objects small vector helpers on three-float arrays and a routine that turns vertex
 * and fragment shader source into a linked GL program.
 */
package com.brabevel.core.map.views.bluedot

import android.opengl.GLES20

abstract class PTRRenderObject {

    /**
     * Only the first three elements of each array are read. For example, (1,0,0) × (0,1,0) =
     * (0,0,1).
     */
    fun crossProduct(vectorA: FloatArray, vectorB: FloatArray): FloatArray {
        return floatArrayOf(vectorA[1] * vectorB[2] - vectorA[2] * vectorB[1], vectorA[2] * vectorB[0] - vectorA[0] * vectorB[2], vectorA[0] * vectorB[1] - vectorA[1] * vectorB[0])
    }

    fun subtractPoints(first: FloatArray, second: FloatArray): FloatArray {
        return floatArrayOf(first[0] - second[0], first[1] - second[1], first[2] - second[2])
    }

    /**
     * Compiles both shaders, attaches them and links them. The returned program handle is later
     * passed to glUseProgram, and a current GL context is required.
     */
    fun linkProgram(vertexShaderCode: String, fragmentShaderCode: String): Int {
        val vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER)
        GLES20.glShaderSource(vertexShader, vertexShaderCode)
        GLES20.glCompileShader(vertexShader)

        val fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER)
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode)
        GLES20.glCompileShader(fragmentShader)

        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)

        return program
    }
}

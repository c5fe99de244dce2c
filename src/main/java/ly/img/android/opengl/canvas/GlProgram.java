/*
 * Builds a GL program only when first needed, from one vertex and one fragment shader. Both use
 * and getUniform go through getProgramHandle, which creates the program, compiles and attaches
 * each shader, and links them once. After that it returns the cached handle. onHandlesInvalid is
 * left to subclasses and does not touch that handle here.
 */
package ly.img.android.opengl.canvas;

import android.opengl.GLES20;

/** A shader program, compiled and linked the first time it is needed. */
public abstract class GlProgram {
    private final GlVertexShader vertexShader;
    private final GlFragmentShader fragmentShader;
    /**
     * A value of 0 marks the program as not built yet; any other value is reused as is by every
     * later call.
     */
    private int programHandle = 0;

    public GlProgram(GlVertexShader vertexShader, GlFragmentShader fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public abstract void onHandlesInvalid();

    public void use() {
        GLES20.glUseProgram(getProgramHandle());
    }

    protected int getUniform(String name) {
        return GLES20.glGetUniformLocation(getProgramHandle(), name);
    }

    private int getProgramHandle() {
        if (programHandle == 0) {
            programHandle = GLES20.glCreateProgram();
            // The vertex source is compiled and sent before the fragment source.
            GLES20.glAttachShader(programHandle, compileShader(GLES20.GL_VERTEX_SHADER, vertexShader.source));
            GLES20.glAttachShader(programHandle, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader.source));
            GLES20.glLinkProgram(programHandle);
        }
        return programHandle;
    }

    private static int compileShader(int type, String source) {
        int shaderHandle = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderHandle, source);
        GLES20.glCompileShader(shaderHandle);
        return shaderHandle;
    }
}

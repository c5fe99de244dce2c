/*
 * Keeps vertex shader text unchanged for GlProgram to compile.
 */
package ly.img.android.opengl.canvas;

/** The GLSL source of a vertex shader, compiled by {@link GlProgram}. */
public class GlVertexShader {
    final String source;

    public GlVertexShader(String source) {
        this.source = source;
    }
}

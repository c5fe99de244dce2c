/*
 * Stores fragment shader text for GlProgram to read and compile.
 */
package ly.img.android.opengl.canvas;

/** The GLSL source of a fragment shader; the image is a 2D texture, so #INPUT_TYPE is sampler2D. */
public class GlFragmentShader {
    final String source;

    public GlFragmentShader(String source) {
        // Every occurrence of the placeholder is replaced, not only the first.
        this.source = source.replace("#INPUT_TYPE", "sampler2D");
    }
}

/*
 * Runs GlProgramBase_FrameOpacity under Robolectric with GLES20 replaced by RecordingGLES20, which
 * appends each intercepted call as text to the shared calls list. Each test clears the list,
 * drives the program, and compares the list with an expected sequence. glCreateProgram returns 1,
 * so after the first build the handle is nonzero and later calls skip compiling and linking.
 */
package ly.img.android.pesdk.backend.programs;

import static org.junit.Assert.*;

import android.opengl.GLES20;

import java.util.*;

import ly.img.android.opengl.textures.GlTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlProgramBase_FrameOpacityTest.RecordingGLES20.class)
public class GlProgramBase_FrameOpacityTest {
    static final List<String> calls = new ArrayList<>();
    static final float[] MATRIX = new float[16];
    /**
     * This is one setEachUniform pass in which every uniform is looked up fresh, with each name
     * recorded just before its first setter call. 116, 101 and 120 are the last chars of
     * u_colorOffset, u_image and u_colorMatrix, 3553 is GL_TEXTURE_2D, and 33984 is GL_TEXTURE0.
     */
    static final List<String> SETTER_CALLS = List.of("[u_colorOffset]", "[116, 1.0, 2.0, 3.0, 4.0]",
            "[116, [5.0, 6.0, 7.0, 8.0]]", "[u_image]", "[33984]", "[3553, 9]", "[101, 0]", "[u_colorMatrix]", "[120, false, true]");
    private final GlProgramBase_FrameOpacity program = new GlProgramBase_FrameOpacity() {};

    // A uniform's location is its name's last letter.
    @Implements(GLES20.class)
    public static class RecordingGLES20 {
        static void record(Object... call) {
            calls.add(Arrays.deepToString(call));
        }

        @Implementation public static int glCreateProgram() { return 1; }
        /**
         * Sources are added without wrapping and shader creation, compiling and attaching are not
         * recorded, so a build leaves only the two sources and the link.
         */
        @Implementation public static void glShaderSource(int s, String source) { calls.add(source); }
        @Implementation public static void glLinkProgram(int p) { record("link", p); }
        @Implementation public static void glUseProgram(int p) { record("use", p); }
        @Implementation public static int glGetUniformLocation(int p, String u) { record(u); return u.charAt(u.length() - 1); }
        @Implementation public static void glActiveTexture(int unit) { record(unit); }
        @Implementation public static void glBindTexture(int target, int t) { record(target, t); }
        @Implementation public static void glUniform1i(int l, int x) { record(l, x); }
        @Implementation public static void glUniform4f(int l, float x, float y, float z, float w) { record(l, x, y, z, w); }
        @Implementation public static void glUniform4fv(int l, int n, float[] v, int o) { record(l, v); }
        /**
         * Records whether the MATRIX array itself was passed, not its contents.
         */
        @Implementation public static void glUniformMatrix4fv(int l, int n, boolean t, float[] v, int o) { record(l, t, v == MATRIX); }
    }

    private void setEachUniform() {
        calls.clear();
        program.setUniformColorOffset(1, 2, 3, 4);
        program.setUniformColorOffset(new float[] {5, 6, 7, 8});
        program.setUniformImage(new GlTexture(9));
        program.setUniformColorMatrix(MATRIX);
    }

    @Test
    public void useBuildsTheProgramOnceAndMakesItCurrent() {
        calls.clear();
        program.use();
        program.use();
        // Index 1 holds the fragment source because it is sent after the vertex source.
        assertTrue(calls.get(1).contains("uniform mediump sampler2D u_image;"));
        assertEquals(List.of("[link, 1]", "[use, 1]", "[use, 1]"), calls.subList(2, calls.size()));
    }

    @Test
    public void settersPassTheirValuesAndLookUpAgainOnlyAfterHandlesInvalid() {
        setEachUniform();
        // Skips the two sources and the link left by the first build.
        assertEquals(SETTER_CALLS, calls.subList(3, calls.size()));
        setEachUniform();
        // setEachUniform cleared the list, so no name here means no location was looked up in the
        // second pass.
        assertFalse(calls.toString().contains("u_"));
        program.onHandlesInvalid();
        setEachUniform();
        // The program is not rebuilt, so only the lookups and setter calls appear.
        assertEquals(SETTER_CALLS, calls);
    }
}

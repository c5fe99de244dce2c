/*
 * Draws a texture through a color transform: each sampled pixel has its alpha premultiplication
 * undone, is multiplied by a 4x4 color matrix, has an offset vector added, is clamped to 0..1 and
 * is premultiplied again. The setters look up their uniform locations on first use and cache them.
 * onHandlesInvalid clears those caches so the next setter call looks the location up again.
 */
package ly.img.android.pesdk.backend.programs;

import android.opengl.GLES20;

import androidx.annotation.Size;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

public abstract class GlProgramBase_FrameOpacity extends GlProgram {
    /**
     * -1 marks the location as not yet looked up; both overloads below share this cache.
     */
    private int u_colorOffset_handle = -1;

    public void setUniformColorOffset(float u_colorOffsetX, float u_colorOffsetY, float u_colorOffsetZ, float u_colorOffsetW) {
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }
        // Worked example: with an identity matrix and offset (0,0,0,-0.5), a pixel
        // (0.8,0.4,0.2,1.0) gets alpha 0.5 and is premultiplied to (0.4,0.2,0.1,0.5).
        GLES20.glUniform4f(this.u_colorOffset_handle, u_colorOffsetX, u_colorOffsetY, u_colorOffsetZ, u_colorOffsetW);
    }

    public void setUniformColorOffset(@Size(4) float[] u_colorOffset) {
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }
        GLES20.glUniform4fv(this.u_colorOffset_handle, 1, u_colorOffset, 0);
    }

    private int u_image_handle = -1;

    public void setUniformImage(GlTexture u_image) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        // The image is always bound to texture unit 0.
        u_image.bindTexture(this.u_image_handle, GLES20.GL_TEXTURE0);
    }

    private int u_colorMatrix_handle = -1;

    public void setUniformColorMatrix(@Size(16) float[] u_colorMatrix) {
        if (u_colorMatrix_handle == -1) {
            u_colorMatrix_handle = getUniform("u_colorMatrix");
        }
        // Transpose is false, so the 16 floats are read in column-major order. Because the shader
        // computes color * u_colorMatrix, each output channel is the dot product of the color with
        // one column.
        GLES20.glUniformMatrix4fv(this.u_colorMatrix_handle, 1, false, u_colorMatrix, 0);
    }

    @Override
    public void onHandlesInvalid() {
        u_colorOffset_handle = -1;
        u_image_handle = -1;
        u_colorMatrix_handle = -1;
    }

    public GlProgramBase_FrameOpacity() {
        super(new GlVertexShader("attribute vec4 a_position;\n" +
                "attribute vec4 a_texCoord;\n" +
                "attribute vec4 a_backgroundTexCoord;\n" +
                "\n" +
                "varying vec2 v_texCoord;\n" +
                "varying vec2 v_backgroundTexCoord;\n" +
                "\n" +
                "void main() {\n" +
                "    gl_Position = a_position;\n" +
                "    v_texCoord = a_texCoord.xy;\n" +
                "    v_backgroundTexCoord = a_backgroundTexCoord.xy;\n" +
                "}"),
                new GlFragmentShader("precision mediump float;\n" +
                        "\n" +
                        "uniform mediump #INPUT_TYPE u_image;\n" +
                        "uniform mat4 u_colorMatrix;\n" +
                        "uniform vec4 u_colorOffset;\n" +
                        "\n" +
                        "varying vec2 v_texCoord;\n" +
                        "\n" +
                        "void main() {\n" +
                        "    vec4 color = texture2D(u_image, v_texCoord);\n" +
                        "\n" +
                        "    color.rgb /= color.a; // Undo premultiply alpha\n" +
                        "\n" +
                        "    // Apply Color Matrix\n" +
                        "    color = clamp(color * u_colorMatrix + u_colorOffset, 0.0, 1.0);\n" +
                        "\n" +
                        "    color.rgb *= color.a; // Do premultiply alpha\n" +
                        "\n" +
                        "    gl_FragColor = color;\n" +
                        "}"));
    }
}

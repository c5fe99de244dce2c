/*
 * Binds an existing texture handle to a chosen texture unit and points a sampler uniform at that
 * unit.
 */
package ly.img.android.opengl.textures;

import android.opengl.GLES20;

/** A 2D texture that the caller made, given by its GL handle. */
public class GlTexture {
    private final int textureHandle;

    public GlTexture(int textureHandle) {
        this.textureHandle = textureHandle;
    }

    public void bindTexture(int uniformHandle, int textureUnit) {
        GLES20.glActiveTexture(textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
        // The sampler takes the unit's index, so GL_TEXTURE0 (33984) gives 0.
        GLES20.glUniform1i(uniformHandle, textureUnit - GLES20.GL_TEXTURE0);
    }
}

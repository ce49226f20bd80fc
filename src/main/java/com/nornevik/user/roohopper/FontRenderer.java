/*
 * Draws upper-case text with one textured quad per glyph from a font sheet. openGLSetup must run
 * on the GL thread before renderText. It loads the sheet texture and builds 50 meshes, each a
 * 50x50 quad whose texture coordinates select one cell of the sheet. renderText then binds the
 * sheet. For each character it sets the shader's model matrix to that character's slot and draws
 * the mesh for its cell. Characters with no cell are skipped but still use up a slot.
 */
package com.nornevik.user.roohopper;

import android.content.Context;
import android.renderscript.Matrix4f;

import static android.opengl.GLES20.*;

public class FontRenderer {
    /**
     * Indexed by sheet cell, as renderText looks them up: 0-9 are the digits, 10 is the colon, and
     * 20-45 are the letters A-Z.
     */
    private Mesh[] fontMap = new Mesh[50];
    private Texture fontSpriteSheet;

    public void openGLSetup (Context context) {
        fontSpriteSheet = new Texture(context, R.drawable.fontsheet3, true);

        for (int i = 0; i < 50; i++) {
            float[] vertices = new float[] {
                    -25.0f, -25.0f, 0.0f,
                    25.0f, -25.0f, 0.0f,
                    -25.0f, 25.0f, 0.0f,
                    -25.0f, 25.0f, 0.0f,
                    25.0f, 25.0f, 0.0f,
                    25.0f, -25.0f, 0.0f
            };

            // The sheet is 10 glyphs wide and 5 rows high
            float xStart = (i % 10) / 10.0f;
            // Integer division picks the row. For example, i = 23 gives column 3 and row 2, so the
            // cell spans u 0.3 to 0.4 and v 0.4 to 0.6.
            float yStart = (i / 10) / 5.0f;
            float xEnd = xStart + 0.1f;
            float yEnd = yStart + 0.2f;

            // The bottom corners of the quad take yEnd and the top corners take yStart, matching
            // the vertex order above.
            float[] texCoord = new float[] {
                    xStart, yEnd,
                    xEnd, yEnd,
                    xStart, yStart,
                    xStart, yStart,
                    xEnd, yStart,
                    xEnd, yEnd
            };

            fontMap[i] = new Mesh(vertices, texCoord);
        }
    }

    public void renderText (String string, Shader shader, Vector2f pos, float size, boolean alignCentre) {
        fontSpriteSheet.bind();
        Matrix4f model = new Matrix4f();

        string = string.toUpperCase();
        float yPos = pos.y;
        for (int i = 0; i < string.length(); i++) {
            // The first character also triggers this, so even a one-line string is drawn one glyph
            // height (50*size) below pos.y. Every further 80 characters drop another line.
            if  (i % 80 == 0) yPos -= 50.0f * size;
            if (alignCentre) {
                // Centred text shifts left by half the full string width, 25*size per character.
                // For example, size 1, 9 characters and pos.x 500 put the first glyph at
                // 500+25-225 = 300. Left-aligned text starts its first glyph at pos.x + 50*size
                // instead.
                model.loadTranslate((pos.x + (25.0f * size)) + (50.0f * size * (i % 80)) - (25.0f * size * string.length()), yPos, -4.0f);
            } else model.loadTranslate(pos.x + (50.0f * size) + (50.0f * size * (i % 80)), yPos, -4.0f);
            // The mesh is 50 units wide, so scaling by size makes each glyph 50*size wide, the
            // same as the step between slots.
            model.scale(size, size, 1.0f);
            glUniformMatrix4fv(glGetUniformLocation(shader.getShaderProgram(), "model"), 1, false, model.getArray(), 0);

            if (Character.isDigit(string.charAt(i))) {
                fontMap[string.charAt(i) - '0'].render(shader);
            } else if (Character.isLetter(string.charAt(i))) {
                // Letters start at cell 20, after the ten digit cells and the colon, so 'A' maps
                // to 20 and 'Z' maps to 45.
                fontMap[(string.charAt(i) - 'A') + 20].render(shader);
            } else if (string.charAt(i) == ':') {
                fontMap[10].render(shader);
            }
        }
    }
}

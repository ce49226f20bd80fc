/*
 * Wraps a triangle list in direct, native-order float buffers so GLES can read them from client
 * memory on each draw. render looks up the a_Vertex and a_TexCoord attributes, points them at the
 * buffers, draws the triangles, and then disables both attributes again.
 */
package com.nornevik.user.roohopper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class Mesh {
    private FloatBuffer vertices;
    private FloatBuffer texCoord;

    private int length;

    private final int mBytesPerFloat = 4;

    Mesh(float[] coordinate, float[] texcoordinate) {
        // length counts floats at three per vertex, so render draws length/3 vertices. For
        // example, 18 floats give 6 vertices, which is two triangles.
        length = coordinate.length;

        vertices = ByteBuffer.allocateDirect(coordinate.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // position(0) rewinds after put, so the GL pointer starts at the first float.
        vertices.put(coordinate).position(0);

        texCoord = ByteBuffer.allocateDirect(texcoordinate.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoord.put(texcoordinate).position(0);
    }

    void render(Shader shader) {
        int aVertex = glGetAttribLocation(shader.getShaderProgram(), "a_Vertex");
        int aTexCoord = glGetAttribLocation(shader.getShaderProgram(), "a_TexCoord");
        glEnableVertexAttribArray(aVertex);
        glEnableVertexAttribArray(aTexCoord);
        glVertexAttribPointer(aVertex, 3, GL_FLOAT, false, 0, vertices);
        glVertexAttribPointer(aTexCoord, 2, GL_FLOAT, false, 0, texCoord);
        glDrawArrays(GL_TRIANGLES, 0, length / 3);
        glDisableVertexAttribArray(aTexCoord);
        glDisableVertexAttribArray(aVertex);
    }
}

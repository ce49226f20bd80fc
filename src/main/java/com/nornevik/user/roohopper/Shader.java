/*
 * Compiles a vertex shader and a fragment shader from source, links them into one program, and
 * records the outcome. success reflects only the link status, while errorLog gathers both compile
 * logs and the link log. The shader objects are deleted after linking, leaving the program as the
 * GL object to bind and close. Every call needs a current GL context, so the shader is built on
 * the GL thread.
 */
package com.nornevik.user.roohopper;

import android.util.Log;

import static android.opengl.GLES20.*;

public class Shader {
    private int shaderProgram;

    public String errorLog = "";
    public boolean success = false;

    public Shader(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader = glCreateShader(GL_VERTEX_SHADER);
        int fragmentShader = glCreateShader(GL_FRAGMENT_SHADER);
        glShaderSource(vertexShader, vertexShaderCode);
        glCompileShader(vertexShader);
        Log.i("myTag", glGetShaderInfoLog(vertexShader));
        errorLog += glGetShaderInfoLog(vertexShader);
        glShaderSource(fragmentShader, fragmentShaderCode);
        glCompileShader(fragmentShader);
        Log.i("myTag", glGetShaderInfoLog(fragmentShader));
        errorLog += glGetShaderInfoLog(fragmentShader);


        shaderProgram = glCreateProgram();
        glAttachShader(shaderProgram, vertexShader);
        glAttachShader(shaderProgram, fragmentShader);
        // Pins a_Position to attribute 0 before linking, because attribute bindings only take
        // effect at link time.
        glBindAttribLocation(shaderProgram, 0, "a_Position");
        glLinkProgram(shaderProgram);
        Log.i("myTag", "INFO: " + glGetProgramInfoLog(shaderProgram));
        errorLog += glGetProgramInfoLog(shaderProgram);
        final int[] linkStatus = new int[1];
        glGetProgramiv(shaderProgram, GL_LINK_STATUS, linkStatus, 0);

        if (linkStatus[0] == 0) {
            Log.i("myTag", "ERROR CREATING SHADER");
            success = false;
        } else success = true;

        // Deleting the shaders after linking only flags them. They are freed once the program that
        // holds them is deleted.
        glDeleteShader(vertexShader);
        glDeleteShader(fragmentShader);
    }

    public int getShaderProgram() {
        return shaderProgram;
    }

    public void close() {
        glDeleteProgram(shaderProgram);
    }

    public void bind() {
        glUseProgram(shaderProgram);
    }
}

package app.gl;

import android.opengl.GLES20;

public class ShaderCompiler {


    /**
     * Returns a nonzero handle or throws. A shader that fails to compile is deleted first, and its
     * log is not read.
     */
    public static int compileShader(final int shaderType, final String shaderSource) {
        int shaderHandle = GLES20.glCreateShader(shaderType);

        if(shaderHandle != 0) {
            // Pass in the shader source.
            GLES20.glShaderSource(shaderHandle, shaderSource);

            // Compile the shader.
            GLES20.glCompileShader(shaderHandle);

            // Get the compilation status.
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            // If the compilation failed, delete the shader.
            if(compileStatus[0] == 0) {
                GLES20.glDeleteShader(shaderHandle);
                shaderHandle = 0;
            }
        }

        if(shaderHandle == 0) {
            throw new RuntimeException("Error creating shader.");
        }

        return shaderHandle;
    }

    /**
     * Attribute i is bound to location i before linking, because bindings take effect only when
     * the program is linked. If linking fails, the program is deleted and an exception is thrown.
     */
    public static int linkProgram(int vertexShaderId,int fragmentShaderId, String []attributeNames){
        int programHandle = GLES20.glCreateProgram();
        String infoLog = "";

        if(programHandle != 0)
        {
            // Bind the vertex shader to the program.
            GLES20.glAttachShader(programHandle, vertexShaderId);

            // Bind the fragment shader to the program.
            GLES20.glAttachShader(programHandle, fragmentShaderId);

            // Bind attributes
            if(attributeNames != null)
            {
                final int size = attributeNames.length;
                for(int i = 0; i < size; i++)
                {
                    GLES20.glBindAttribLocation(programHandle, i, attributeNames[i]);
                }
            }

            // Link the two shaders together into a program.
            GLES20.glLinkProgram(programHandle);

            // Get the link status.
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // If the link failed, keep its log and delete the program.
            if(linkStatus[0] == 0)
            {
                infoLog = GLES20.glGetProgramInfoLog(programHandle);
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }

        if(programHandle == 0)
        {
            System.out.println("gl error:"+GLES20.glGetError()+" "+infoLog);
            throw new RuntimeException("Error creating program.");
        }

        return programHandle;
    }

}

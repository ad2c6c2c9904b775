/*
 * Draws a textured quad as two triangles, using a_Position and a_TexCoor with two floats each, so
 * each vertex is 4 floats. The constructor sets the shader resources, names, sizes and six
 * vertices, and when the layer is active it starts, uploading into the buffer id given by the
 * caller. setAspectRatio rewrites the positions for a viewport and uploads them again.
 */
package app.gl;

import android.opengl.GLES20;

import render.TextureRenderer;
import resources.ShaderResources;

public class ShaderProgram extends GlDrawable {

    int lastWidth, lastHeight;

    public ShaderProgram(TextureRenderer txRenderer, int vertexBufferId){
        super(txRenderer);
        this.vertexBufferId=vertexBufferId;
        this.vertexShaderResId= ShaderResources.vertexShader;
        this.fragmentShaderResId= ShaderResources.fragmentShader;
        //atributos
        this.attributeNames=new String[]{"a_Position","a_TexCoor"};
        int[] attributeSizes=new int[]{2,2};
        this.setAttributeSizes(attributeSizes);
        //uniformes
        this.uniformNames=new String[] {"u_MVPMatrix","u_Texture"};
        this.uniformLocations=new int[this.uniformNames.length];
        // Each vertex is x, y, u, v; the positions sit at ±2 until setAspectRatio rescales them.
        this.vertexData=new float[]{
          2,-2,   1,0,    -2,-2,      0,0,
          2,2,    1,1,    2,2,        1,1,
          -2,-2,  0,0,    -2,2,       0,1,
        };
        vertexCount=6;

        lastWidth=0;
        lastHeight=0;
        if(active){start();}
    }

    public void draw(float[] mvpMatrix){
        if(!active)return;
        bind();
        GLES20.glUniformMatrix4fv(this.uniformLocations[0], 1, false, mvpMatrix, 0);
        // The sampler reads unit 0, which is where bind places textureIds[0].
        GLES20.glUniform1i(this.uniformLocations[1],0);//texture unit
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES,0,6);
        unbind();
    }

    /**
     * Sets each x to ±width/height and each y to ±1, keeping their signs and leaving the texture
     * coordinates alone; at 1920 by 1080, (2,-2) becomes about (1.778,-1).
     */
    public void setAspectRatio(int width, int height){
        if(lastHeight!=height||lastWidth!=width) {
            float currentRatio=(float)width/(float)height;
            for(int vertex=0;vertex<6;vertex++) {
                int i = vertex * 4;
                vertexData[i + 0] = Math.signum(vertexData[i + 0]) * currentRatio;
                vertexData[i + 1] = Math.signum(vertexData[i + 1]) * 1.0f;
            }
            vertexBuffer.clear();
            vertexBuffer.put(this.vertexData, 0, vertexData.length);
            // Requires vertexBuffer to exist, meaning start has run. Flipping sets the limit to
            // the data length and the position to 0 before the upload.
            vertexBuffer.flip();
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vertexBufferId);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.vertexData.length * Float.BYTES,vertexBuffer,usage);

        }
    }

}

/*
 * Manages one OpenGL ES 2.0 layer: its shader program, vertex and index data, GPU buffer ids and
 * texture slots. initialize registers the layer in the renderer's layers list, and start calls
 * uploadBuffers once for an active layer. uploadBuffers links the program through ShaderCompiler
 * when programId is 0, looks up every uniform and attribute location, and copies vertexData and
 * indexData into direct buffers and then into the GPU buffers. A draw sits between bind, which
 * uses the program, binds textures and sets attribute pointers from attributeSizes, and unbind.
 * Changing buffer ids goes through reload, which clears programId so the program and location
 * arrays are rebuilt, while loadFromRaw fills the arrays from a text resource on a separate
 * thread.
 */
package app.gl;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import shader.ShaderSource;
import render.TextureRenderer;

public class GlDrawable {
    final String TAG="Shader";
    //formato del shader
    public final boolean debug=false;
    public final int colorComponents=4;
    public final int texCoordComponents=2;
    /**
     * Floats per vertex, the sum of attributeSizes computed by setAttributeSizes; the model parser
     * uses it to size and index vertexData and enableAttributes multiplies it by Float.BYTES for
     * the GL stride, so it must be set before either runs.
     */
    public int vertexStride;

    //fuentes del programa
    public Context context;
    int vertexShaderId;
    int fragmentShaderId;
    /**
     * Shader resource ids read by compileProgram; when useEntryNames is true, their entry names
     * decide whether each one is read as an asset.
     */
    public int vertexShaderResId;
    public int fragmentShaderResId;
    /**
     * Asset flag that compileProgram uses for both shaders when useEntryNames is false; when
     * useEntryNames is true, it is replaced by a per-shader value.
     */
    public boolean vertexFromAsset=false;
    /**
     * When useEntryNames is false, makes compileProgram query the write-external-storage
     * permission before loading the sources.
     */
    public boolean checkStoragePermission=false;
    //si se usan los nombres de entry de los recursos para decidir de donde leer los shaders
    public boolean useEntryNames=true;
    //si se va a dibujar sobre este drawable
    public boolean active=true;
    //buffers de gpu, -1 si no hay
    public int vertexBufferId=-1;

    /**
     * Index buffer id, -1 when there is none; hasIndexBuffer tests for this value.
     */
    public int indexBufferId=-1;
    /**
     * Flat vertex array holding vertexStride floats per vertex; uploadBuffers requires it to be
     * non-null and sends all of it when its length is above 0.
     */
    public float[] vertexData;
    /**
     * Only the first indexCount entries are uploaded, so indexCount must not exceed the length of
     * this array.
     */
    public short[] indexData;
    public int vertexCount;
    /**
     * -1 means there are no indices: initialize sets this value, and uploadBuffers then skips the
     * index upload.
     */
    public int indexCount;
    /**
     * bind puts textureIds[i] on textureUnits[i], which limits a layer to 32 texture slots.
     */
    protected final int[] textureUnits = new int[] { GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2, GLES20.GL_TEXTURE3,
            GLES20.GL_TEXTURE4, GLES20.GL_TEXTURE5, GLES20.GL_TEXTURE6, GLES20.GL_TEXTURE7, GLES20.GL_TEXTURE8,
            GLES20.GL_TEXTURE9, GLES20.GL_TEXTURE10, GLES20.GL_TEXTURE11, GLES20.GL_TEXTURE12, GLES20.GL_TEXTURE13,
            GLES20.GL_TEXTURE14, GLES20.GL_TEXTURE15, GLES20.GL_TEXTURE16, GLES20.GL_TEXTURE17, GLES20.GL_TEXTURE18,
            GLES20.GL_TEXTURE19, GLES20.GL_TEXTURE20, GLES20.GL_TEXTURE21, GLES20.GL_TEXTURE22, GLES20.GL_TEXTURE23,
            GLES20.GL_TEXTURE24, GLES20.GL_TEXTURE25, GLES20.GL_TEXTURE26, GLES20.GL_TEXTURE27, GLES20.GL_TEXTURE28,
            GLES20.GL_TEXTURE29, GLES20.GL_TEXTURE30, GLES20.GL_TEXTURE31 };

    //buffer de geometria
    public FloatBuffer vertexBuffer;
    /**
     * Direct client-side copies of vertexData and indexData, kept between uploads and reallocated
     * only when the array length changes.
     */
    public ShortBuffer indexBuffer;

    //handles de gpu
    public int programId;

    protected boolean loaded=false;
    /**
     * Position i in this array is bound to attribute location i at link time; the array runs
     * parallel to attributeSizes and attributeLocations.
     */
    public String[] attributeNames;
    public String[] uniformNames;

    /**
     * Filled by compileProgram from uniformNames and attributeNames; an entry is -1 when the
     * linked program has no active variable of that name.
     */
    public int[] uniformLocations;
    public int[] attributeLocations;

    /**
     * One GL texture name per slot, with -1 for an empty slot; the length is the textureCount
     * passed to initialize.
     */
    public int[] textureIds;
    /**
     * Float components per attribute, in vertex order; enableAttributes gets each byte offset by
     * summing the sizes that come before it.
     */
    public int[] attributeSizes;

    //parametros de dibujado
    public float opacity;
    /**
     * Usage hint for the vertex buffer upload only; the index buffer upload passes GL_STATIC_DRAW.
     */
    public int usage=GLES20.GL_STATIC_DRAW;

    //render
    protected TextureRenderer manager;
    /**
     * Accumulated by update and addElapsedTime, and reset to 0 by wrapElapsedTime once it exceeds
     * 10000.
     */
    public double elapsedTime;
    /**
     * Set to true on the model loader thread after parsing, just before it asks the renderer to
     * refresh.
     */
    protected boolean finishedLoading =false;
    /**
     * Makes start upload only on its first call.
     */
    protected boolean started=false;
    /**
     * Layer whose buffer ids copyBuffersFrom takes; a non-null value also makes
     * sharesSourceBuffers return true.
     */
    public GlDrawable source;
    //pixels per unit at distance 1, for point sprites (setScale)
    public float nearPlaneHeight;

    /**
     * Raw resource that the loader thread opens; loadFromRaw sets it before the thread starts.
     */
    protected int rawResourceId;

    /**
     * Selects which id setBufferId replaces: bufferData selects the vertex buffer, and any other
     * value selects the index buffer.
     */
    public enum BufferType {
        bufferData, bufferIbo
    }

    /**
     * Registers the layer and gives it a single texture slot through initialize.
     */
    public GlDrawable(TextureRenderer txRenderer){
        initialize(txRenderer,1);
    }

    /**
     * True when checkCallingOrSelfPermission reports PERMISSION_GRANTED for writing external
     * storage.
     */
    private boolean hasStoragePermission() {
        return context.checkCallingOrSelfPermission(permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The location arrays must already be sized to match the name arrays; uploadBuffers allocates
     * them when programId is 0. Compiling and linking happen only when programId is 0, but the
     * location lookups run on every call. ShaderCompiler throws a RuntimeException on a compile or
     * link failure, which leaves programId at 0.
     */
    public void compileProgram(){
        if(this.programId ==0) {
            //compila los shaders y crea el program id en gpu
            String vertexShaderSource;
            String fragmentShaderSource;

            boolean isVertexAsset=this.vertexFromAsset;
            boolean isFragmentAsset=this.vertexFromAsset;
            // A shader resource whose entry name begins with e_ is read as an asset; for example,
            // an entry named e_blur makes isVertexAsset true, and any other name makes it false.
            if(useEntryNames) {
                hasStoragePermission();
                //los archivos que fueron entrys tienen el prefijo e_
                isVertexAsset=this.context.getResources().getResourceEntryName(this.vertexShaderResId).indexOf("e_")==0;
                isFragmentAsset=this.context.getResources().getResourceEntryName(this.fragmentShaderResId).indexOf("e_")==0;
            }else if(checkStoragePermission){
                hasStoragePermission();
            }
            vertexShaderSource= ShaderSource.load(this.context, this.vertexShaderResId,isVertexAsset, !isVertexAsset);
            fragmentShaderSource= ShaderSource.load(this.context, this.fragmentShaderResId,isFragmentAsset, !isFragmentAsset);
            vertexShaderId = ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
            fragmentShaderId = ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
            // Binds attributeNames[i] to location i before linking, so each active attribute gets
            // the location equal to its array position.
            this.programId = ShaderCompiler.linkProgram(vertexShaderId, fragmentShaderId, this.attributeNames);
        }
        for(int i=0;i<this.uniformLocations.length;++i) {
            this.uniformLocations[i] = GLES20.glGetUniformLocation(this.programId, this.uniformNames[i]);
            // A -1 location is only logged; GL ignores glUniform calls made with location -1.
            if(this.uniformLocations[i]==-1)
                Log.d(TAG,"mGPUUniformsHandle eliminado:" + i + " " + this.uniformNames[i] + " " + this.getClass().getSimpleName());
        }
        for(int i=0;i<this.attributeLocations.length;++i) {
            this.attributeLocations[i] = GLES20.glGetAttribLocation(this.programId, this.attributeNames[i]);
            // enableAttributes and unbind skip attributes whose location is -1.
            if(this.attributeLocations[i]==-1)
                Log.d(TAG,"mGPUAtributtesHandle eliminado:"+i+" "+this.attributeNames[i]+" "+this.getClass().getSimpleName());
        }
    }

    /**
     * Needs a linked program. With several slots, each non-empty slot i goes on unit i, and the
     * active unit is then reset to TEXTURE0 so later texture calls target unit 0; for example,
     * textureIds {5,-1,7} binds 5 on TEXTURE0 and 7 on TEXTURE2. With a single slot, the texture
     * is bound only when the slot is set.
     */
    public void bind(){
        GLES20.glUseProgram(this.programId);

        if(this.textureIds.length>1){
            for(int i=0;i<this.textureIds.length;++i) {
                if(this.textureIds[i]!=-1) {
                    GLES20.glActiveTexture(this.textureUnits[i]);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[i]);
                }
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }else if(this.textureIds[0]!=-1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
        }
        // Attribute pointers take their offsets relative to the buffer bound to GL_ARRAY_BUFFER,
        // so this bind must come before enableAttributes.
        if(this.vertexBufferId!=-1) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
            this.enableAttributes();
        }
    }

    /**
     * Disables the attribute arrays that bind enabled and clears both buffer bindings; the program
     * stays in use.
     */
    public void unbind(){
        for(int i=0;i<this.attributeSizes.length;++i) {
            if(this.attributeLocations[i]>=0) {
                GLES20.glDisableVertexAttribArray(this.attributeLocations[i]);
            }
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public boolean hasVertexBuffer(){return this.vertexBufferId!=-1;}

    public boolean hasIndexBuffer(){return this.indexBufferId!=-1;}

    // A layer with a source drawable shares the source's buffers instead of taking shared ids.
    public boolean sharesSourceBuffers(){return this.source!=null;}

    /**
     * Adds this layer to manager.layers on every call. Sets every texture slot to -1, elapsedTime
     * to 0 and indexCount to -1, so no indices are uploaded until a count is set.
     */
    public void initialize(TextureRenderer txRenderer, int textureCount){
        this.manager=txRenderer;
        this.context = manager.getContext();
        //registra la capa como visualizable en el administrador de gpu
        this.manager.layers.add(this);
        //inicializa los datos necesarios para procesar las texturas en el gpu
        this.textureIds =new int[textureCount];
        for(int i=0;i<textureCount;++i){
            this.textureIds[i]=-1;
        }
        elapsedTime=0;
        indexCount=-1;
    }

    /**
     * Uploads only on the first call for an active layer, and returns true in every case,
     * including when nothing was uploaded.
     */
    public boolean start(){
        if(this.started==false && this.active) {
            this.started=true;
            //sube los atributos a gpu dinamicamente ya sea el shader o los buffers
            uploadBuffers();
            return true;
        }
        System.out.println("Escena iniciada");
        return true;
    }

    public boolean isStarted(){
        return this.started;
    }

    public boolean isLoaded(){
        return this.loaded;
    }

    /**
     * Allocates fresh location arrays only when programId is 0, which is the state after
     * construction or reload, and then compiles and uploads. Like every GLES20 call here, it needs
     * the GL context to be current on the calling thread.
     */
    public void uploadBuffers(){
        if(this.programId ==0) {
            this.attributeLocations = new int[this.attributeNames.length];
            this.uniformLocations = new int[this.uniformNames.length];
        }
        //compila y carga el programa y los uniformer y camparadores de cada atributo
        this.compileProgram();

        // An empty vertexData skips the vertex upload.
        if(this.vertexData.length>0) {
            //sube los vertices al buffer de gpu
            if (this.vertexBuffer==null || this.vertexBuffer.capacity()!=this.vertexData.length) {
                // A direct buffer in native byte order, as glBufferData needs for client data. Its
                // capacity is the length of vertexData, so a new length gets a new buffer.
                this.vertexBuffer = ByteBuffer.allocateDirect(this.vertexData.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
            }
            // clear sets the position to 0 and the limit to the capacity so put can write the
            // whole array; position(0) afterwards makes GL read from the start.
            this.vertexBuffer.clear();
            this.vertexBuffer.put(this.vertexData, 0, this.vertexData.length);
            this.vertexBuffer.position(0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,this.vertexBufferId);
            // The byte size is the float count times 4; the 24 floats of a six-vertex quad with
            // stride 4 give 96 bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer.capacity() * Float.BYTES,this.vertexBuffer,usage);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
        }
        // An indexCount of -1 skips the index upload. The buffer is sized to indexData.length, but
        // only indexCount shorts are sent; an indexCount of 36 sends 72 bytes.
        if(this.indexCount!=-1) {
            if (this.indexBuffer==null || this.indexBuffer.capacity()!=this.indexData.length) {
                this.indexBuffer = ByteBuffer.allocateDirect(this.indexData.length * Short.BYTES).order(ByteOrder.nativeOrder()).asShortBuffer();
            }
            this.indexBuffer.clear();
            this.indexBuffer.put(this.indexData, 0, this.indexCount);
            this.indexBuffer.position(0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,this.indexBufferId);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,this.indexCount*Short.BYTES,this.indexBuffer,GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,0);
        }
    }

    /**
     * Returns at once; the loader thread fills the arrays later and sets finishedLoading when it
     * is done. vertexStride must already be set, because it sizes and indexes vertexData.
     */
    public void loadFromRaw(int rawId){
        this.rawResourceId=rawId;
        ModelLoader m=new ModelLoader();
        try {
            m.start();
        }catch (Exception ex){

        }
    }

    //hilo para la carga de modelos desde un recurso raw de texto
    private class ModelLoader extends Thread{

        ModelLoader(){
            super();
        }

        /**
         * A line starting with "v N" allocates vertexStride*N floats, and the next N lines each
         * hold one vertex as space-separated floats. A line starting with "isa M" allocates M
         * shorts, and the next M lines each hold one index. Other lines are ignored. For example,
         * with vertexStride 4, "v 3" gives 12 floats, and the next line "0.5 1 0 1" fills entries
         * 0 to 3.
         */
        void parseModelFile(){
            Context context=GlDrawable.this.context;
            boolean readVertex=false;
            boolean readIndices=false;
            int currentVertex=0;
            int currentIndex=0;
            int rawId=rawResourceId;
            InputStream inputStream = context.getResources().openRawResource(rawId);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    // An open block consumes each line before any header check, so a data line is
                    // never read as a header.
                    if(readVertex&& currentVertex<vertexCount){
                        String[]vertexValues=line.split(" ");
                        for(int i=0;i<vertexValues.length;++i) {
                            // Each line must hold at most vertexStride values; extra values land
                            // in the next vertex's slots or past the end of the array.
                            vertexData[currentVertex * vertexStride + i] = Float.valueOf(vertexValues[i]);
                        }
                        currentVertex++;
                        if(currentVertex==vertexCount){
                            readVertex=false;
                            currentVertex=0;
                        }
                    }else if(readIndices&&currentIndex<indexCount){
                        indexData[currentIndex]=Short.valueOf(line);
                        // An index at or beyond vertexCount is only reported; it is still stored.
                        if(vertexCount<=indexData[currentIndex]){
                            System.out.println("=============================================================================Error de lectura");
                        }
                        currentIndex++;
                        if(currentIndex==indexCount){
                            readIndices=false;
                            currentIndex=0;
                        }
                    }else if(line.indexOf("v ")==0){
                        String[]vertexHeader=line.split(" ");
                        vertexCount=Integer.valueOf(vertexHeader[1]);
                        currentVertex=0;
                        GlDrawable.this.vertexData=new float[vertexStride*vertexCount];
                        readVertex=true;
                    }else if(line.indexOf("isa ")==0){
                        String[]indexHeader=line.split(" ");
                        indexCount=Integer.valueOf(indexHeader[1]);
                        currentIndex=0;
                        GlDrawable.this.indexData =new short[indexCount];
                        readIndices=true;
                    }
                }
            }catch (IOException ex){
                ex.printStackTrace();
            }finally {
                try {
                    bufferedReader.close();
                }catch (IOException ex){
                }
            }
        }

        /**
         * finishedLoading becomes true only after parseModelFile returns normally, and the refresh
         * request follows it.
         */
        @Override
        public void run(){
            parseModelFile();
            finishedLoading=true;
            manager.requestRefresh();
        }

    }

    /**
     * Does nothing for an inactive layer; otherwise, clearing programId forces recompilation, new
     * location arrays and a fresh upload of both arrays.
     */
    public void reload(){
        if(!active)
            return;
        this.programId =0;
        uploadBuffers();
    }

    public void setBufferIds(int vertexBufferId, int indexBufferId){
        this.vertexBufferId=vertexBufferId;
        this.indexBufferId=indexBufferId;
        this.reload();
    }

    public void setBufferId(BufferType bufferType, int bufferId){
        if(bufferType==BufferType.bufferData)
            this.vertexBufferId=bufferId;
        else
            this.indexBufferId=bufferId;
        this.reload();
    }

    /**
     * Requires source to be non-null. After taking the source's ids, reload uploads this layer's
     * own vertexData and indexData into those shared buffers.
     */
    public void copyBuffersFrom(){
        this.vertexBufferId=this.source.vertexBufferId;
        this.indexBufferId=this.source.indexBufferId;
        this.reload();
    }

    /**
     * Resets to 0 rather than subtracting, so 10000.5 becomes 0.
     */
    public void wrapElapsedTime(){
        if(this.elapsedTime>10000)
            this.elapsedTime=0;
    }

    /**
     * Offsets advance over every attribute, including those at location -1, so later attributes
     * keep their place in the vertex. With sizes {2,2}, the stride is 16 bytes, the first
     * attribute starts at byte 0 and the second at byte 8. Requires the vertex buffer to be bound
     * to GL_ARRAY_BUFFER.
     */
    public void enableAttributes(){
        int offset=0;
        for(int i=0;i<this.attributeSizes.length;++i) {
            if(this.attributeLocations[i]>=0) {
                GLES20.glVertexAttribPointer(this.attributeLocations[i], this.attributeSizes[i], GLES20.GL_FLOAT, false, vertexStride * Float.BYTES, offset);
                GLES20.glEnableVertexAttribArray(this.attributeLocations[i]);
            }
            offset+=this.attributeSizes[i]*Float.BYTES;
        }
    }

    /**
     * Keeps the given array and sets vertexStride to the sum of its entries; {3,2,4} gives 9
     * floats per vertex.
     */
    public void setAttributeSizes(int[]attributeSizes){
        this.attributeSizes=attributeSizes;
        this.vertexStride=0;
        for(int i=0;i<this.attributeSizes.length;++i) {
            vertexStride += this.attributeSizes[i];
        }
    }

    public void setOpacity(float opacity){this.opacity=opacity;}

    /**
     * Sets slot 0 only, which is the slot bind uses when the layer has a single texture.
     */
    public void setTextureId(int textureId){
        this.textureIds[0]=textureId;
    }

    public void addElapsedTime(double elapsedTime){
        this.elapsedTime+=elapsedTime;
    }

    public void update(double timeStep){
        addElapsedTime(timeStep);
    }

    public void setScale(float scale){
        // Pixels per unit at distance 1, read into u_HeightOfNearPlane.
        this.nearPlaneHeight=scale;
    }

}

/*
 * Drives an OpenGL ES 2.0 render loop over a list of GlDrawable layers, optionally drawing into an
 * offscreen texture at a reduced scale. initialize reads extension support and the current
 * framebuffer binding and, in framebuffer mode, builds the ShaderProgram; render then runs
 * onSetup, uploadBuffers and onRenderFrame in that order. updateAt starts layers and applies
 * pending matrix updates, while tick notices surface-size or scale changes and rebuilds the
 * offscreen target. The FboState instance is the shared record of offscreen GL names and scale
 * values read by tick, createFbo, releaseFbo, bindFramebuffer and scaleSize.
 */
package render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.gl.GlDrawable;
import app.gl.ShaderProgram;
import app.log.Logger;
import app.math.MatrixSet;
import app.render.RenderHost;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class TextureRenderer {
	
	Context context;
	RenderHost host;
	
	int width, height;
	float zoom = 5;
	
	public ArrayList<GlDrawable> layers = new ArrayList<>();
	protected ShaderProgram program;
	public boolean refreshRequested = false;
	public double elapsedTime = 0;
	protected boolean allLayersReady = false;
	public int[] vertexBuffers, indexBuffers;

	/** Framebuffer support state */
	protected class FboState {
		/**
		 * One-element arrays because the GLES20 gen and delete calls take an array and an offset.
		 */
		int[]  framebufferIds = new int[1];
		int[]  textureIds     = new int[1];
		int[]  renderbufferIds = new int[1];
		public boolean	ready        = false;
		/**
		 * targetScale is the requested scale, zoomLevel the scale tick last applied, and
		 * renderScale the applied scale after any cap on the buffer's longest side.
		 */
		float targetScale   = 1f;
		float zoomLevel     = 1f;
		float renderScale   = 1f;
		int   lastWidth     = 0;
		int   lastHeight    = 0;
		boolean   sizeChanged = false;
		public void markSizeChanged() { sizeChanged = true; }

		public void setTargetScale(float scale) { targetScale = scale; }
	}
	private FboState fboState = new FboState();

	protected boolean npotSupported = false;
	protected boolean useFramebuffer = false;
	protected int[]  defaultFramebuffer = new int[1];
	protected MatrixSet matrices = new MatrixSet();
	protected boolean needsRedraw = false;
	boolean updateRequested;
	boolean rendering;
	boolean paused=false;

	public TextureRenderer(RenderHost host) {
		this.host = host;
	}

	public void tick(double dt) {
		elapsedTime += dt;
		needsRedraw = false;
		if (useFramebuffer) {
			int w = getWidth(), h = getHeight();
			// Dirty when the surface size changed or setFboScale asked for a scale that tick has
			// not yet applied.
			boolean dirty = (fboState.lastHeight != h || fboState.lastWidth != w || fboState.targetScale != fboState.zoomLevel);
			if (dirty) {
				fboState.lastHeight = h; fboState.lastWidth = w;
				fboState.renderScale = fboState.zoomLevel = fboState.targetScale;
				// The larger of the two dimensions, used to cap the offscreen buffer's longest
				// side.
				int major = (h >= w) ? h : w;
				// Exact float matches, so only 0.75, 0.6 and 0.5 are capped; other scales pass
				// through as targetScale. Example: 0.75 with major 2400 gives 1800, above 1536, so
				// renderScale becomes 1536/2400 = 0.64.
				if (fboState.targetScale == 0.75f && fboState.targetScale * major > 1536) {
					fboState.renderScale = 1536f / major;
				} else if (fboState.targetScale == 0.6f && fboState.targetScale * major > 1280) {
					fboState.renderScale = 1280f / major;
				} else if (fboState.targetScale == 0.5f && fboState.targetScale * major > 1024) {
					fboState.renderScale = 1024f / major;
				}
				fboState.markSizeChanged();
				program.setAspectRatio(getWidth(), getHeight());
				needsRedraw = true;
			}
			// The target is released and rebuilt only below scale 1; at 1 drawing stays on the
			// default framebuffer.
			if (fboState.sizeChanged) {
				fboState.sizeChanged = false;
				releaseFbo();
				if (fboState.zoomLevel < 1f) createFbo();
			}
			if (dirty) {
				// scaleSize returns the full size unless createFbo succeeded, so the viewport
				// shrinks only when an offscreen target exists.
				GLES20.glViewport(0, 0, scaleSize(getWidth()), scaleSize(getHeight()));
				onDraw();
			}
		}
	}

	/**
	 * throw null raises a NullPointerException, so these hooks fail unless a subclass overrides
	 * them.
	 */
	protected void onDraw() { throw null; }
	public void onPointer(double x, double y) { throw null; }
	public void requestUpdate() { updateRequested = true; }
	/**
	 * With clear set, returns to the saved default framebuffer, clears it, disables depth and
	 * blending, then draws the program, whose texture createFbo set to the offscreen one. program
	 * exists only after initialize(true).
	 */
	protected void prepareFrame(boolean clear) {
		if (clear) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, defaultFramebuffer[0]);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glViewport(0, 0, getWidth(), getHeight());
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			GLES20.glClearDepthf(1.0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glDisable(GLES20.GL_BLEND);
			program.draw(matrices.mvp);
		}
	}
	/**
	 * Returns true when drawing goes to the offscreen target, which needs a built target,
	 * non-power-of-two texture support and a scale below 1. An incomplete framebuffer falls back
	 * to the default one and calls onDraw. Both paths end with a clear.
	 */
	protected boolean bindFramebuffer() {
		boolean toFramebuffer = fboState.ready && npotSupported && fboState.zoomLevel < 1f;
		if (toFramebuffer) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboState.framebufferIds[0]);
			if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
				GLES20.glViewport(0, 0, scaleSize(getWidth()), scaleSize(getHeight()));
				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
				GLES20.glClearDepthf(1.0f);
			} else {
				toFramebuffer = false;
				GLES20.glViewport(0, 0, getWidth(), getHeight());
				onDraw();
			}
		}
		if (!toFramebuffer) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, defaultFramebuffer[0]);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glViewport(0, 0, getWidth(), getHeight());
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			GLES20.glClearDepthf(1.0f);
		}
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		return toFramebuffer;
	}

	/**
	 * Does nothing while a target is ready, and marks it not ready at scale 1. Size is the last
	 * surface size times renderScale, for example 1080x2400 at 0.64 gives 691x1536 after
	 * truncation.
	 */
	void createFbo() {
		System.out.println("createRenderTextureBuffer");
		if (fboState.targetScale == 1.0f) { fboState.ready = false; return; }
		if (!fboState.ready) {
			Logger.log("createRenderToTextureBuffer");
			boolean error = false;
			int w, h;
			w = (int) (fboState.lastWidth * fboState.renderScale);
			h = (int) (fboState.lastHeight * fboState.renderScale);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
			// Reading the error here discards any earlier pending error, so the checks below see
			// only errors from these calls.
			GLES20.glGetError();
			// create new frame buffer
			GLES20.glGenFramebuffers(1, fboState.framebufferIds, 0);
			GLES20.glGenTextures(1, fboState.textureIds, 0);
			GLES20.glGenRenderbuffers(1, fboState.renderbufferIds, 0);

			if (GLES20.glGetError() != GLES20.GL_NO_ERROR) error = true;
			// configure texture
			GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, fboState.textureIds[0]);
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			if (GLES20.glGetError() != GLES20.GL_NO_ERROR) { error = true; }

			// Null data allocates the texture storage without filling it.
			GLES20.glTexImage2D (GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
			if (GLES20.glGetError() != GLES20.GL_NO_ERROR) { error = true; }

			// configure renderbuffer
			GLES20.glBindRenderbuffer (GLES20.GL_RENDERBUFFER, fboState.renderbufferIds[0]);

			// A 16-bit depth buffer the same size as the color texture, attached below as the
			// depth attachment.
			GLES20.glRenderbufferStorage (GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, w, h);
			if (GLES20.glGetError() != GLES20.GL_NO_ERROR) { error = true; }

			// configure framebuffer
			GLES20.glBindFramebuffer (GLES20.GL_FRAMEBUFFER, fboState.framebufferIds[0]);

			GLES20.glFramebufferTexture2D (GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fboState.textureIds[0], 0);
			if (GLES20.glGetError() != GLES20.GL_NO_ERROR) { error = true; }

			GLES20.glFramebufferRenderbuffer (GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, fboState.renderbufferIds[0]);
			if (GLES20.glGetError() != GLES20.GL_NO_ERROR) { error = true;
			}


			if (
					GLES20.glCheckFramebufferStatus (GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE
							&& !error)
			{
				// From here the program samples what is drawn into the offscreen target.
				program.setTextureId(fboState.textureIds[0]);
				fboState.ready = true;
			} else {
				// A failed build's objects are deleted here, since releaseFbo skips them.
				GLES20.glDeleteFramebuffers(1, fboState.framebufferIds, 0);
				GLES20.glDeleteRenderbuffers(1, fboState.renderbufferIds, 0);
				GLES20.glDeleteTextures(1, fboState.textureIds, 0);
				fboState.ready = false;
			}
			// unbind objects
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}
	}

	/**
	 * Deletes names only for a built target and skips zero ids; ready is cleared in every case.
	 */
	void releaseFbo() {
		if (fboState.ready) {
			if (fboState.framebufferIds[0] != 0) { GLES20.glDeleteFramebuffers(1, fboState.framebufferIds, 0); }
			if (fboState.renderbufferIds[0] != 0) { GLES20.glDeleteRenderbuffers(1, fboState.renderbufferIds, 0); }
			if (fboState.textureIds[0] != 0) { GLES20.glDeleteTextures(1, fboState.textureIds, 0); }
		}
		fboState.ready = false;

	}

	public void pause() {
		paused = true;

	}
	/**
	 * The host's context takes precedence; the context field is used only when there is no host.
	 */
	public Context getContext() {
		if (host != null) {
			return host.getContext();
		} else {
			return context;
		}
	}

	/**
	 * Builds an orthographic projection spanning -ratio to ratio horizontally and -1 to 1
	 * vertically; 1080x1920 gives ratio 0.5625. The camera sits at the origin looking toward -z,
	 * the model is identity, and mvp is projection times view times model.
	 */
	protected void updateMatrices() {
		float ratio = (float)getWidth()/getHeight();
		float left = -ratio;
		float right = ratio;
		Matrix.orthoM(matrices.projection, 0, left, right, -1, 1, -1, 2);
		Matrix.setLookAtM(matrices.view, 0, 0f, 0f, 0f, 0f, 0f, -5f, 0f, 1f, 0.0f);
		Matrix.setIdentityM(matrices.model, 0);
		Matrix.multiplyMM(matrices.modelView, 0, matrices.view, 0, matrices.model, 0);
		Matrix.multiplyMM(matrices.mvp, 0, matrices.projection, 0, matrices.modelView, 0);

	}

	public float getZoom() {
		return zoom;
	}
	
	public int getHeight() {
		if (host!=null) return host.getHeight();
		return height;
	}
	
	public int getWidth() {
		if (host!=null) return host.getWidth();
		return width;
	}

	/**
	 * In preview the alpha factors ZERO and ONE leave destination alpha unchanged while color
	 * still blends.
	 */
	protected void setBlendFunc(int src, int dest) {
		if (isPreview()) GLES20.glBlendFuncSeparate(src, dest, GLES20.GL_ZERO, GLES20.GL_ONE);
		else GLES20.glBlendFunc(src, dest);
	}
	public void onInit() { throw null; }

	public void initialize(boolean useFramebuffer) {
		// Non-power-of-two texture support comes from the extension string and gates offscreen
		// drawing in bindFramebuffer.
		npotSupported = GLES20.glGetString(GLES20.GL_EXTENSIONS).contains("GL_OES_texture_npot");
		this.useFramebuffer = useFramebuffer;
		// The binding current at init is saved as the framebuffer to draw to on screen.
		GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, defaultFramebuffer, 0);
		if (this.useFramebuffer) {
			int[] bufferIds = new int[1];
			GLES20.glGenBuffers(1, bufferIds, 0);
			program = new ShaderProgram(this, bufferIds[0]);
		}


	}

	public boolean isPreview() {
		if (host!=null) return host.isPreview();
		return false;
	}
	protected void onSetup() { throw null; }

	/**
	 * Refreshes the saved default framebuffer id, only in framebuffer mode.
	 */
	public void rebindDefaultFramebuffer() {
		if (useFramebuffer) GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, defaultFramebuffer, 0);
	}
	/**
	 * The rendering flag makes updateAt return false until the frame finishes.
	 */
	public void render() {
		rendering=true;
		onSetup();
		uploadBuffers();
		onRenderFrame();
		rendering=false;
	}
	protected void uploadBuffers() {
		int first=0;
		int nextVertexBuffer=0;
		int nextIndexBuffer=0;
		if (useFramebuffer) {
			// Clearing ready makes createFbo build a new target instead of returning early.
			fboState.ready = false;
			createFbo();
			// the first layer is reserved for the render texture
			int[] bufferIds = new int[1];
			GLES20.glGenBuffers(1, bufferIds, 0);
			// Framebuffer mode requires at least one layer, or get(0) throws.
			GlDrawable texRenderer = layers.get(0);
			texRenderer.setBufferId(GlDrawable.BufferType.bufferData, bufferIds[0]);
			first = 1;
		}
		// Shared buffer ids are handed out in layer order. Each array must be at least as long as
		// the number of layers that use that buffer kind without a source, or indexing past the end
		// throws.
		if (vertexBuffers != null && vertexBuffers.length != 0) {
			GLES20.glGenBuffers(vertexBuffers.length, vertexBuffers, 0);
		}
		if (indexBuffers != null && indexBuffers.length > 0) {
			GLES20.glGenBuffers(indexBuffers.length, indexBuffers, 0);
		}
		for (int i=first;i<layers.size();i++) {
			GlDrawable drawable = layers.get(i);
			// Layers that share their source's buffers consume no shared ids, so they do not advance
			// nextVertexBuffer or nextIndexBuffer.
			if (drawable.sharesSourceBuffers()) { drawable.copyBuffersFrom(); continue; }
			// Example: layers with both buffers, vertex only and index only take vertex ids 0 and
			// 1 and index ids 0 and 1.
			if (drawable.hasVertexBuffer() && drawable.hasIndexBuffer()) {
				drawable.setBufferIds( vertexBuffers[nextVertexBuffer++], indexBuffers[nextIndexBuffer++]);
			} else if (drawable.hasVertexBuffer()) {
				drawable.setBufferId(GlDrawable.BufferType.bufferData, vertexBuffers[nextVertexBuffer++]);
			} else if (drawable.hasIndexBuffer()) {
				// bind and fill ibo
				drawable.setBufferId(GlDrawable.BufferType.bufferIbo, indexBuffers[nextIndexBuffer++]);
			} else {
				// Layers with neither buffer kind reload instead of taking shared ids.
				drawable.reload();
			}

		}
	}
	
	public boolean update(double dt) {
		return updateAt(0,dt);
	}
	
	public boolean updateAt(long time, double dt) {
		if (rendering) return false;
		if (paused) return false;
		// Readiness is recomputed only until it becomes true; after that it is not rechecked. With
		// no layers it is true.
		if (!allLayersReady) {
			// A refresh starts each layer not yet started and ANDs their start results; layers
			// already started do not affect the outcome.
			if (refreshRequested) {
				refreshRequested=false;
				allLayersReady = true;
				for (int i=0;i<layers.size();i++) {
					if (!layers.get(i).isStarted()) {
						boolean isLayerReady = layers.get(i).start();
						allLayersReady = allLayersReady ? isLayerReady: false;
					}
				}
			} else {
				// Without a refresh, ready only when every layer reports started.
				allLayersReady = true;
				for (int i=0;i<layers.size();i++) {
					boolean isLayerReady  = layers.get(i).isStarted();
					allLayersReady  = allLayersReady ? isLayerReady: false;
				}
			}
		}
		if (updateRequested) {
			applyPendingUpdate();
		}
		return allLayersReady;
	}
	
	/**
	 * Clears the request, then updates the program's aspect ratio in framebuffer mode and rebuilds
	 * the matrices.
	 */
	public void applyPendingUpdate() {
		updateRequested = false;
		if (useFramebuffer) if (program != null) this.program.setAspectRatio(getWidth(), getHeight());
		updateMatrices();
	}

	/**
	 * Example: 1080 at renderScale 0.64 gives 691.
	 */
	protected int scaleSize(int in) {
		if (fboState.ready) return (int) (in * fboState.renderScale);
		return in;
	}

	/**
	 * Only records the scale; the next tick applies it when it differs from zoomLevel.
	 */
	public void setFboScale(float scale) {
		fboState.setTargetScale(scale);
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
	protected void onRenderFrame() { throw null; }
	/**
	 * Consumed by updateAt, and only while not every layer is ready.
	 */
	public void requestRefresh() {
		refreshRequested = true;
	}
}

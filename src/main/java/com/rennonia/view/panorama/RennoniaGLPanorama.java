package com.rennonia.view.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 360° panorama: an equirectangular image (twice as wide as high) laid inside a sphere and seen
 * from its centre with OpenGL ES 2. Dragging turns the view sideways and up or down.
 */
public class RennoniaGLPanorama extends GLSurfaceView {

	/** Degrees turned per pixel dragged. */
	private static final float DEGREES_PER_PIXEL = 0.15f;

	private final PanoramaRenderer renderer = new PanoramaRenderer();
	private float lastX;
	private float lastY;

	public RennoniaGLPanorama(Context context) {
		this(context, null);
	}

	public RennoniaGLPanorama(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
		setRenderer(renderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/** Shows bitmap as the panorama, looking at its middle. */
	public void setGLPanorama(Bitmap bitmap) {
		renderer.setBitmap(bitmap);
		requestRender();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
				renderer.turn(-dx * DEGREES_PER_PIXEL, -dy * DEGREES_PER_PIXEL);
				requestRender();
				return true;
			default:
				return true;
		}
	}

	static class PanoramaRenderer implements GLSurfaceView.Renderer {

		private static final String TAG = "RennoniaGLPanorama";
		private static final int STACKS = 48;
		private static final int SLICES = 96;

		private static final String VERTEX_SHADER =
				"uniform mat4 uMVP;\n"
				+ "attribute vec4 aPosition;\n"
				+ "attribute vec2 aTexCoord;\n"
				+ "varying vec2 vTexCoord;\n"
				+ "void main() {\n"
				+ "  gl_Position = uMVP * aPosition;\n"
				+ "  vTexCoord = aTexCoord;\n"
				+ "}\n";
		private static final String FRAGMENT_SHADER =
				"precision mediump float;\n"
				+ "uniform sampler2D uTexture;\n"
				+ "varying vec2 vTexCoord;\n"
				+ "void main() {\n"
				+ "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
				+ "}\n";

		private final float[] projection = new float[16];
		private final float[] view = new float[16];
		private final float[] mvp = new float[16];

		private FloatBuffer positions;
		private FloatBuffer texCoords;
		private ShortBuffer indices;
		private int indexCount;

		private int program;
		private int texture;
		private int maxTextureSize = 2048;
		private boolean hasTexture;

		private Bitmap pendingBitmap;
		/** The image on screen, kept to upload it again on a new surface. */
		private Bitmap lastBitmap;
		/** Sideways and up/down angles in degrees; touched on the UI thread, read on the GL one. */
		private volatile float yaw = -90f;
		private volatile float pitch;

		synchronized void setBitmap(Bitmap bitmap) {
			pendingBitmap = bitmap;
			// -90 looks at the middle of the image (u = 0.5); larger yaw looks further right.
			yaw = -90f;
			pitch = 0;
		}

		void turn(float dYaw, float dPitch) {
			yaw = (yaw + dYaw) % 360f;
			pitch = Math.max(-85f, Math.min(85f, pitch + dPitch));
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			GLES20.glClearColor(0f, 0f, 0f, 1f);
			buildSphere();
			program = buildProgram();
			int[] max = new int[1];
			GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
			if (max[0] > 0) {
				maxTextureSize = max[0];
			}
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			texture = ids[0];
			hasTexture = false;
			synchronized (this) {
				// A new surface has lost the old texture: upload the image again.
				if (pendingBitmap == null && lastBitmap != null) {
					pendingBitmap = lastBitmap;
				}
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
			float ratio = height > 0 ? (float) width / height : 1f;
			Matrix.perspectiveM(projection, 0, 75f, ratio, 0.1f, 10f);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			uploadPendingBitmap();
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			if (!hasTexture || program == 0) {
				return;
			}
			Matrix.setIdentityM(view, 0);
			Matrix.rotateM(view, 0, pitch, 1f, 0f, 0f);
			Matrix.rotateM(view, 0, yaw, 0f, 1f, 0f);
			Matrix.multiplyMM(mvp, 0, projection, 0, view, 0);

			GLES20.glUseProgram(program);
			int mvpHandle = GLES20.glGetUniformLocation(program, "uMVP");
			int posHandle = GLES20.glGetAttribLocation(program, "aPosition");
			int texHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
			int samplerHandle = GLES20.glGetUniformLocation(program, "uTexture");
			GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvp, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glUniform1i(samplerHandle, 0);
			positions.position(0);
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, positions);
			GLES20.glEnableVertexAttribArray(posHandle);
			texCoords.position(0);
			GLES20.glVertexAttribPointer(texHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);
			GLES20.glEnableVertexAttribArray(texHandle);
			indices.position(0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indices);
			GLES20.glDisableVertexAttribArray(posHandle);
			GLES20.glDisableVertexAttribArray(texHandle);
		}

		private void uploadPendingBitmap() {
			Bitmap bitmap;
			synchronized (this) {
				bitmap = pendingBitmap;
				pendingBitmap = null;
			}
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			lastBitmap = bitmap;
			Bitmap upload = bitmap;
			int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (largest > maxTextureSize) {
				float scale = (float) maxTextureSize / largest;
				upload = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			}
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, upload, 0);
			if (upload != bitmap) {
				upload.recycle();
			}
			hasTexture = true;
		}

		/** A unit sphere; u runs round it, v from top to bottom, as in an equirectangular image. */
		private void buildSphere() {
			int vertexCount = (STACKS + 1) * (SLICES + 1);
			float[] pos = new float[vertexCount * 3];
			float[] tex = new float[vertexCount * 2];
			int p = 0;
			int t = 0;
			for (int i = 0; i <= STACKS; i++) {
				double theta = Math.PI * i / STACKS;
				for (int j = 0; j <= SLICES; j++) {
					double phi = 2 * Math.PI * j / SLICES;
					pos[p++] = (float) (Math.sin(theta) * Math.cos(phi));
					pos[p++] = (float) Math.cos(theta);
					pos[p++] = (float) (Math.sin(theta) * Math.sin(phi));
					tex[t++] = (float) j / SLICES;
					tex[t++] = (float) i / STACKS;
				}
			}
			short[] idx = new short[STACKS * SLICES * 6];
			int k = 0;
			for (int i = 0; i < STACKS; i++) {
				for (int j = 0; j < SLICES; j++) {
					short a = (short) (i * (SLICES + 1) + j);
					short b = (short) (a + SLICES + 1);
					idx[k++] = a;
					idx[k++] = b;
					idx[k++] = (short) (a + 1);
					idx[k++] = b;
					idx[k++] = (short) (b + 1);
					idx[k++] = (short) (a + 1);
				}
			}
			indexCount = idx.length;
			positions = ByteBuffer.allocateDirect(pos.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			positions.put(pos).position(0);
			texCoords = ByteBuffer.allocateDirect(tex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			texCoords.put(tex).position(0);
			indices = ByteBuffer.allocateDirect(idx.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
			indices.put(idx).position(0);
		}

		private int buildProgram() {
			int vs = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
			int fs = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
			if (vs == 0 || fs == 0) {
				return 0;
			}
			int prog = GLES20.glCreateProgram();
			GLES20.glAttachShader(prog, vs);
			GLES20.glAttachShader(prog, fs);
			GLES20.glLinkProgram(prog);
			int[] status = new int[1];
			GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, status, 0);
			if (status[0] == 0) {
				Log.w(TAG, "link failed: " + GLES20.glGetProgramInfoLog(prog));
				GLES20.glDeleteProgram(prog);
				return 0;
			}
			return prog;
		}

		private static int compile(int type, String source) {
			int shader = GLES20.glCreateShader(type);
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] status = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
			if (status[0] == 0) {
				Log.w(TAG, "shader failed: " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				return 0;
			}
			return shader;
		}
	}
}

package com.nordemex.plex.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL描画ユーティリティ
 * Draws on the GL thread only, so the vertex buffers are shared.
 */
public class GraphicUtil {

	/** 頂点バッファ */
	private static final FloatBuffer vertexBuffer = makeFloatBuffer(8);

	/** テクスチャ座標バッファ */
	private static final FloatBuffer coordBuffer = makeFloatBuffer(8);

	/**
	 * FloatBuffer生成
	 */
	private static FloatBuffer makeFloatBuffer(int size) {
		return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * テクスチャ読込
	 * @param gl GL10
	 * @param resources Resources
	 * @param resId drawable resource id
	 * @return texture name
	 */
	public static int loadTexture(GL10 gl, Resources resources, int resId) {
		int[] textures = new int[1];

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);

		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

		bitmap.recycle();

		return textures[0];
	}

	/**
	 * テクスチャ描画（通常合成）
	 * The quad is centred on (x, y); (u, v) is the top left of the texture part, v = 0 at the top
	 * of the bitmap.
	 */
	public static void setBasicTexture(GL10 gl, float x, float y, float width, float height, float angle, int texture, float u, float v, float texWidth, float texHeight, float r, float g, float b, float a) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		drawTexture(gl, x, y, width, height, angle, texture, u, v, texWidth, texHeight, r, g, b, a);
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * テクスチャ描画（加算合成）
	 */
	public static void setAlphaOneTexture(GL10 gl, float x, float y, float width, float height, float angle, int texture, float u, float v, float texWidth, float texHeight, float r, float g, float b, float a) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		drawTexture(gl, x, y, width, height, angle, texture, u, v, texWidth, texHeight, r, g, b, a);
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * 数値描画
	 * Draws the last "figures" digits of the number, each width x height, centred on x. The
	 * number texture holds 0-9 in a 4 x 4 grid of 0.25 cells, left to right and top to bottom.
	 */
	public static void drawNumbers(GL10 gl, float x, float y, float width, float height, int texture, int number, int figures, float r, float g, float b, float a) {
		float startX = x - width * figures / 2.0f + width / 2.0f;
		int value = number;

		for (int i = figures - 1; i >= 0; i--) {
			int digit = value % 10;
			value /= 10;
			setBasicTexture(gl, startX + width * i, y, width, height, 0, texture, (digit % 4) * 0.25f, (digit / 4) * 0.25f, 0.25f, 0.25f, r, g, b, a);
		}
	}

	/**
	 * 線描画
	 * Untextured; the caller sets blending.
	 */
	public static void drawLine(GL10 gl, float x1, float y1, float x2, float y2, float r, float g, float b, float a) {
		vertexBuffer.clear();
		vertexBuffer.put(x1).put(y1).put(x2).put(y2);
		vertexBuffer.position(0);

		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glColor4f(r, g, b, a);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glPopMatrix();
	}

	/**
	 * 矩形テクスチャ描画
	 */
	private static void drawTexture(GL10 gl, float x, float y, float width, float height, float angle, int texture, float u, float v, float texWidth, float texHeight, float r, float g, float b, float a) {
		float halfWidth = width / 2.0f;
		float halfHeight = height / 2.0f;

		vertexBuffer.clear();
		vertexBuffer.put(-halfWidth).put(-halfHeight).put(halfWidth).put(-halfHeight).put(-halfWidth).put(halfHeight).put(halfWidth).put(halfHeight);
		vertexBuffer.position(0);

		coordBuffer.clear();
		coordBuffer.put(u).put(v + texHeight).put(u + texWidth).put(v + texHeight).put(u).put(v).put(u + texWidth).put(v);
		coordBuffer.position(0);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);

		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glTranslatef(x, y, 0.0f);
		gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		gl.glColor4f(r, g, b, a);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coordBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glPopMatrix();

		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}

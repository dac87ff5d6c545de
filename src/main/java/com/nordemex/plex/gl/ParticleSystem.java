package com.nordemex.plex.gl;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * パーティクルシステム
 * Holds up to a fixed number of particles; each lives lifeSpan frames, moves by its speed every
 * update and fades out.
 */
public class ParticleSystem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 寿命（フレーム） */
	private int lifeSpan;

	private float[] x;
	private float[] y;
	private float[] size;
	private float[] moveX;
	private float[] moveY;
	private float[] r;
	private float[] g;
	private float[] b;
	/** 経過フレーム（0は未使用） */
	private int[] frame;

	/**
	 * コンストラクタ
	 * @param capacity 最大数
	 * @param lifeSpan 寿命（フレーム）
	 */
	public ParticleSystem(int capacity, int lifeSpan) {
		this.lifeSpan = lifeSpan;
		x = new float[capacity];
		y = new float[capacity];
		size = new float[capacity];
		moveX = new float[capacity];
		moveY = new float[capacity];
		r = new float[capacity];
		g = new float[capacity];
		b = new float[capacity];
		frame = new int[capacity];
	}

	/**
	 * パーティクル追加
	 * Uses the first free slot; when all are in use the particle is dropped. r, g and b tint it.
	 */
	public void add(float x, float y, float size, float moveX, float moveY, float r, float g, float b) {
		for (int i = 0; i < frame.length; i++) {
			if (frame[i] == 0) {
				this.x[i] = x;
				this.y[i] = y;
				this.size[i] = size;
				this.moveX[i] = moveX;
				this.moveY[i] = moveY;
				this.r[i] = r;
				this.g[i] = g;
				this.b[i] = b;
				frame[i] = 1;
				return;
			}
		}
	}

	/**
	 * 更新
	 */
	public void update() {
		for (int i = 0; i < frame.length; i++) {
			if (frame[i] == 0) {
				continue;
			}
			x[i] += moveX[i];
			y[i] += moveY[i];
			frame[i]++;
			if (frame[i] > lifeSpan) {
				frame[i] = 0;
			}
		}
	}

	/**
	 * 描画（加算合成）
	 */
	public void draw(GL10 gl, int texture) {
		for (int i = 0; i < frame.length; i++) {
			if (frame[i] == 0) {
				continue;
			}
			float alpha = 1.0f - (float) frame[i] / lifeSpan;
			GraphicUtil.setAlphaOneTexture(gl, x[i], y[i], size[i], size[i], 0, texture, 0, 0, 1, 1, r[i], g[i], b[i], alpha);
		}
	}

	/**
	 * 生存パーティクル有無
	 */
	public boolean isAlive() {
		for (int i = 0; i < frame.length; i++) {
			if (frame[i] != 0) {
				return true;
			}
		}
		return false;
	}
}

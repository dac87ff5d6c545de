package com.nordemex.plex.gl;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * エフェクトカウンター
 * One attack's effect state (UnitDto.atkCounter): the frames drawn so far, the frame at which new
 * particles stop, and the particle system with its texture.
 */
public class Counter implements Serializable {

	private static final long serialVersionUID = 1L;

	/** エフェクト経過フレーム */
	public int effectCnt = 0;

	/** エフェクト終了フレーム */
	public int effectEndCnt = 0;

	/** パーティクル */
	public ParticleSystem ps1;

	/** パーティクルテクスチャ */
	public int texture1;

	/**
	 * パーティクル更新・描画
	 * @return true once emission has ended and no particle is left
	 */
	public boolean particleEnd(GL10 gl) {
		ps1.update();
		ps1.draw(gl, texture1);
		effectCnt++;

		return effectCnt >= effectEndCnt && !ps1.isAlive();
	}
}

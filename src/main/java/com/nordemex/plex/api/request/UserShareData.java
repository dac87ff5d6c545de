package com.nordemex.plex.api.request;

import java.io.Serializable;

/**
 * 共有データ: the token and the active party (main and assist unit ids with their power, by
 * slot 1..4) and the total power. Sent as Base64 of its Gson JSON.
 */
public class UserShareData implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** token */
	public String token;
	/** mainUnitId1 */
	public int mainUnitId1;
	/** mainUnitId2 */
	public int mainUnitId2;
	/** mainUnitId3 */
	public int mainUnitId3;
	/** mainUnitId4 */
	public int mainUnitId4;
	/** mainUnitPow1 */
	public int mainUnitPow1;
	/** mainUnitPow2 */
	public int mainUnitPow2;
	/** mainUnitPow3 */
	public int mainUnitPow3;
	/** mainUnitPow4 */
	public int mainUnitPow4;
	/** subUnitId1 */
	public int subUnitId1;
	/** subUnitId2 */
	public int subUnitId2;
	/** subUnitId3 */
	public int subUnitId3;
	/** subUnitId4 */
	public int subUnitId4;
	/** subUnitPow1 */
	public int subUnitPow1;
	/** subUnitPow2 */
	public int subUnitPow2;
	/** subUnitPow3 */
	public int subUnitPow3;
	/** subUnitPow4 */
	public int subUnitPow4;
	/** power */
	public int power;

}

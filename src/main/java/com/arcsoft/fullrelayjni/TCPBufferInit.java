/*
 * Carries the STUN and TURN hosts with their ports. A host that is never set stays null, and a
 * port that is never set stays 0.
 */
package com.arcsoft.fullrelayjni;

//TCPBuffer 全局初始化参数: STUN 与 TURN 服务器
public class TCPBufferInit
{
	private String stunserver;
	private int stunserverport;
	private String turnserver;
	private int turnserverport;

	public void setStunServer(String stunserver) {
		this.stunserver = stunserver;
	}

	public void setStunServerPort(int stunserverport) {
		this.stunserverport = stunserverport;
	}

	public void setTurnServer(String turnserver) {
		this.turnserver = turnserver;
	}

	public void setTurnServerPort(int turnserverport) {
		this.turnserverport = turnserverport;
	}
}

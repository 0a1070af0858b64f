/*
 * Shared constants: broadcast action names for connection and state acknowledgements, plus mouse
 * fling distances and a scaling value.
 */
package com.Torrolix.MultiScreen3;

public class ConstDef {
	
	public static final String BROADCAST_CONNECT_ACK="connect_ack";
	public static final String BROADCAST_STATE_ACK="state_ack";
    public final static int MOUSE_FLING_MIN_DISTANCE = 30;
    public final static int MOUSE_FLING_MAX_DISTANCE = 30;   
    public static float MOUSE_FIT_NUMBER=1.1415926f;
	
}

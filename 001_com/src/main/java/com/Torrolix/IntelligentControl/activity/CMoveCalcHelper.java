package com.Torrolix.IntelligentControl.activity;

import android.view.MotionEvent;
import android.view.View;

import com.Torrolix.MultiScreen3.ConstDef;
import com.Torrolix.protocol.AMouseEvent;

/**
 * Turns one-finger moves on the mouse pad into relative mouse moves: AMouseEvent with action 0
 * (MOUSEEVENT is the mouse-move command) and the finger's travel since the last sent move as x, y,
 * scaled by ConstDef.MOUSE_FIT_NUMBER and tvInput.sensitivity_radio. Taps and double taps are
 * left to tvInput.
 */
public class CMoveCalcHelper {
	private static final byte MOVEACT = 0;
	private AMouseEvent packet = new AMouseEvent();
	private float lastX = 0, lastY = 0;

	/**
	 * @return the packet's size when buffer holds a move to send, else 0 (down, up, or a travel
	 *         below one step)
	 */
	public int onDealEvent(View v, MotionEvent event, byte[] buffer) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return 0;
		case MotionEvent.ACTION_MOVE:
			float ratio = ConstDef.MOUSE_FIT_NUMBER * tvInput.sensitivity_radio;
			short dx = (short) ((event.getX() - lastX) * ratio);
			short dy = (short) ((event.getY() - lastY) * ratio);
			// Under one step the start point is kept, so slow travel adds up.
			if (dx == 0 && dy == 0) {
				return 0;
			}
			lastX = event.getX();
			lastY = event.getY();
			packet.SetData(MOVEACT, dx, dy, (short) 0);
			packet.format(buffer);
			return packet.sizeOf();
		default:
			return 0;
		}
	}
}

package com.Torrolix.IntelligentControl.activity;

/**
 * Helpers of the touch screens.
 */
public class CTools {

	/**
	 * Splits the way from last to cur into count even steps and writes the step ends into
	 * out[0..count) (the objects already in out are reused). last itself is left out, since it
	 * was sent before; out[count-1] is cur. With last (0,0), cur (80,40) and count 8, out holds
	 * (10,5), (20,10) ... (80,40).
	 * @return the number of points written, count
	 */
	public static int Interpolation(floatPoint last, floatPoint cur, floatPoint[] out, int count) {
		float dx = (cur.x - last.x) / count;
		float dy = (cur.y - last.y) / count;
		for (int k = 0; k < count - 1; k++) {
			out[k].x = last.x + dx * (k + 1);
			out[k].y = last.y + dy * (k + 1);
		}
		out[count - 1].x = cur.x;
		out[count - 1].y = cur.y;
		return count;
	}
}

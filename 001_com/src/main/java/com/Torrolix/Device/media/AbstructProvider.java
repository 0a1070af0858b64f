/*
 * Declares one method that returns a list of any element type.
 */
package com.Torrolix.Device.media;

import java.util.List;

public interface AbstructProvider {

	public List<?> getList();
}

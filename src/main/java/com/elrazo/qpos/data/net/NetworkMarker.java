/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.elrazo.qpos.data.net;

public interface NetworkMarker {
}

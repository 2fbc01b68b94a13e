/*
 * Callback for Pointr state changes, which Pointr.setState sends.
 */
package com.brabevel.core.management.interfaces;

import com.brabevel.core.management.PTRListener;
import com.brabevel.core.management.Pointr;

public interface PointrListener extends PTRListener {
    void onStateUpdated(Pointr.State state);
}

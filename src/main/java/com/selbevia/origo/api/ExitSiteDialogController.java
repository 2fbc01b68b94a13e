/*
 * Controls a reader-scanning session. h starts scanning and j stops it on the wrapped controller,
 * and isScanning reports the controller's current state, so all state lives in the vendor
 * controller.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;

/** A reader-scanning session over the vendor library's reader connection controller. */
public final class ExitSiteDialogController implements h_2 {
    private final ReaderConnectionController controller;

    public ExitSiteDialogController(ReaderConnectionController controller) {
        this.controller = controller;
    }

    @Override
    public void h() {
        controller.startScanning();
    }

    @Override
    public void j() {
        controller.stopScanning();
    }

    public boolean isScanning() {
        return controller.isScanning();
    }
}

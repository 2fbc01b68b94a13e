/*
 * Runs a Bluetooth LE scan with a one-minute ScanTimer attached: startScan arms the timer before
 * delegating to the base scanner, while stopScan and restartScan cancel it before delegating. The
 * base scan settings get aggressive matching with every match reported, and each incoming result
 * resumes a scan that is no longer running whenever the base reports that a restart is allowed.
 */
package app.crypto.card;

import android.bluetooth.le.ScanSettings;
import android.content.Context;
import logging.Logger;

public class BleScanner extends BleScannerBase implements ScanCallback<Object> {

    private static final Logger LOG = LogFactory.getLogger(BleScanner.class);
    /**
     * 1000 * 60 = 60000 ms, handed to the ScanTimer together with the handler and this scanner.
     */
    private static final int SCAN_TIMEOUT_MS = 1000 * 60;

    private final ScanTimer<Object> scanTimer;

    public BleScanner(Context context, ScanHandler scanCallback, ScanFilterBuilder scanFilterBuilder, ScanSettingsBuilder scanSettingsBuilder) {
        super(context, scanCallback, scanFilterBuilder, scanSettingsBuilder);
        scanTimer = new ScanTimer<>(scanCallback, this, SCAN_TIMEOUT_MS);
    }

    @Override
    public ScanSettings.Builder buildSettings(int scanMode) {
        return super.buildSettings(scanMode)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
    }

    @Override
    public void onScanResult(Object result) {
        if (!isScanRunning() && canRestartScan()) resumeScan();
    }

    @Override
    public boolean restartScan() throws SecurityException {
        scanTimer.cancel();
        return super.restartScan();
    }

    @Override
    public void stopScan() {
        scanTimer.cancel();
        super.stopScan();
    }
    @Override
    public boolean startScan() {
        scanTimer.start();
        return super.startScan();
    }
}

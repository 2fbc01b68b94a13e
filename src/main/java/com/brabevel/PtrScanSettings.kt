package com.brabevel

import android.bluetooth.le.ScanFilter

/**
 * How the scanner scans: idle and scan periods in ms, and the filters a result must pass.
 */
class PtrScanSettings(val idlePeriodMs: Long, val scanPeriodMs: Long, val filters: List<ScanFilter>)

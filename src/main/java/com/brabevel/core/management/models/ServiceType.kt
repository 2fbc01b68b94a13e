package com.brabevel.core.management.models

/** A device service the SDK depends on. */
enum class ServiceType {
    Bluetooth,
    Location
}

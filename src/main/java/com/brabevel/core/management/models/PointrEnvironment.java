/*
 * Lists five deployment environments and overrides toString to give display names instead of
 * constant names. Its JniAccess marker names getEnvironmentFromJavaObject in PointrBase.cpp.
 * name() is unaffected: PREPROD.name() is still "PREPROD", while PREPROD.toString() is
 * "PreProduction".
 */
package com.brabevel.core.management.models;

import com.brabevel.core.util.JniAccess;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

@JniAccess(method = "getEnvironmentFromJavaObject", source = "PointrBase.cpp")
public enum PointrEnvironment {
    INTERNAL,
    DEV,
    QA,
    PREPROD,
    PROD;

    @NotNull
    @Override
    public String toString() {
        // Assigned by exactly one case below, so every constant maps to one display string.
        String name;
        switch (this) {
            case INTERNAL:
                name = "Internal";
                break;
            case DEV:
                name = "Development";
                break;
            case QA:
                name = "QA";
                break;
            case PREPROD:
                name = "PreProduction";
                break;
            case PROD:
                name = "Production";
                break;
            // Unreachable for the five declared constants; a constant added without its own case
            // would throw kotlin's NoWhenBranchMatchedException here.
            default:
                throw new NoWhenBranchMatchedException();
        }

        return name;
    }
}

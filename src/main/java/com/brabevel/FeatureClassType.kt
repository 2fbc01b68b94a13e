package com.brabevel

/** The classes a feature's type code can belong to (see FeatureTypeCoordinator.isOfClass). */
enum class FeatureClassType {
    Poi
}

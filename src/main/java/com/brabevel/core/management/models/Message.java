/*
 * Wraps an optional description; toString goes through String.valueOf, so a null description
 * prints as the text null.
 */
package com.brabevel.core.management.models;

import org.jetbrains.annotations.Nullable;

/**
 * A message the native core reports with an event.
 */
public class Message {
    @Nullable
    private final String description;

    public Message(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return String.valueOf(description);
    }
}

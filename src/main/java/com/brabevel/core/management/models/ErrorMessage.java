/*
 * A Message whose only content is a nullable description passed straight to the Message
 * constructor. Its JniAccess marker names the constructor and the native source
 * DataManagerListenerWrapper.h.
 */
package com.brabevel.core.management.models;

import com.brabevel.core.util.JniAccess;

import org.jetbrains.annotations.Nullable;

@JniAccess(method = "constructor", source = "DataManagerListenerWrapper.h")
public final class ErrorMessage extends Message {

    public ErrorMessage(@Nullable String description) {
        super(description);
    }
}

/*
 * Empty final class; it declares no fields, methods or constructors.
 */
package com.brabevel.core.receiver;

public final class ReceiverStub {

}

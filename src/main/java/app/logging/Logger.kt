/*
 * Names logging.Logger under app.logging; the alias adds no new type.
 */
package app.logging

typealias Logger = logging.Logger

/*
 * Lets callers name Logger as AppLogger; it is the same type.
 */
package logging

typealias AppLogger = Logger

/*
 * An exception type with no message or fields of its own.
 */
package co.qualerex.profile

class InvalidPhoneNumberException : Exception()

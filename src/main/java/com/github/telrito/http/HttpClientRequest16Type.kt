/*
 * Extends TypeBase<Any?> so HttpClientRequest16 can read that type argument through reflection.
 */
package com.github.telrito.http

class HttpClientRequest16Type : TypeBase<Any?>()

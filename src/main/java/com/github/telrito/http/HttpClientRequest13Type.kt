/*
 * Extends TypeBase<Any?> so HttpClientRequest13 can read that type argument through reflection.
 */
package com.github.telrito.http

class HttpClientRequest13Type : TypeBase<Any?>()

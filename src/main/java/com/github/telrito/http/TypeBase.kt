package com.github.telrito.http

/**
 * A type token: a subclass keeps T in its generic superclass, where reflection can read it.
 */
abstract class TypeBase<T>

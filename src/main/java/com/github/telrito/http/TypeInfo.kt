package com.github.telrito.http

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * The class, the full Java type for Gson, and the Kotlin type (for nullability) of a result.
 */
class TypeInfo(val kclass: KClass<*>, val reifiedType: Type, val kotlinType: KType?)

/**
 * Builds the TypeInfo of T, reading its full generic type from an anonymous TypeBase subclass.
 */
inline fun <reified T> typeInfo(): TypeInfo {
    val superType = object : TypeBase<T>() {}.javaClass.genericSuperclass!!
    val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
    return TypeInfo(T::class, reifiedType, typeOf<T>())
}

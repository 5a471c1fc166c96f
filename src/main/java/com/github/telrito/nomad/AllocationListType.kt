/*
 * Names List<Allocation> as a generic supertype so it survives erasure.
 */
package com.github.telrito.nomad

import com.github.telrito.http.TypeBase

class AllocationListType : TypeBase<List<Allocation>>()

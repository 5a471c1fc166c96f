/*
 * Names EvaluationResponse as a generic supertype so it survives erasure.
 */
package com.github.telrito.nomad

import com.github.telrito.http.TypeBase

class EvaluationResponseType : TypeBase<EvaluationResponse>()

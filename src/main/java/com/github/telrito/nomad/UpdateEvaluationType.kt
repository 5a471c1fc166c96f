/*
 * A TypeBase subclass whose type argument is fixed to EvaluationResponse.
 */
package com.github.telrito.nomad

import com.github.telrito.http.TypeBase

class UpdateEvaluationType : TypeBase<EvaluationResponse>() {
}

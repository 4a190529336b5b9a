/*
 * Narrows a stream of settable fields to those whose key equals the identifier.
 */
package com.solletix.core.viewmodels.base

import io.reactivex.rxjava3.core.Observable

fun Observable<FormViewModel.SettableField>.valuesOfField(identifier: String): Observable<FormViewModel.SettableField> {
  return filter { it.key == identifier }
}

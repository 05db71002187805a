/*
 * A theme id, a font resource id and a colour string that may be null.
 */
package com.ixnonor.vocabulary.models

data class Theme(val id: Int, val fontId: Int, val fontColor: String?)

/*
 * One card's three texts, built from one tab-separated line of quotes.tsv.
 */
package com.ixnonor.vocabulary.models

data class VWord(val word: String, val meaning: String, val example: String)

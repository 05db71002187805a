/*
 * One favourite word; the default id 0 lets Room assign the key on insert.
 */
package com.ixnonor.vocabulary.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class VFavs(@PrimaryKey(autoGenerate = true) val id: Int = 0, val word: String)

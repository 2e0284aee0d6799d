/*
 * One statistics row that carries the game progress as ready-made text.
 */
package com.pribevel.dataClasses

data class StatisticsGameProgressItem(val gameProgress: String)

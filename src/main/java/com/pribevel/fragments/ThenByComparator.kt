/*
 * Wraps a comparator and breaks its ties by QuizQuestion.levelNum, so combined with
 * FieldComparator it orders by topic, then level.
 */
package com.pribevel.fragments

import com.pribevel.remote.firestore.QuizQuestion

class ThenByComparator<T>(comparator: Comparator<T>) : Comparator<T> {
    private val prev: Comparator<T> = comparator

    override fun compare(o1: T, o2: T): Int {
        val result = prev.compare(o1, o2)
        return if (result == 0) {
            compareValues((o1 as QuizQuestion).levelNum, (o2 as QuizQuestion).levelNum)
        } else {
            result
        }
    }
}

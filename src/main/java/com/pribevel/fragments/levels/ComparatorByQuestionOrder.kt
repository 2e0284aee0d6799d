/*
 * Sorts QuestionModel items by the position of each questionId in the given map, using the
 * supplied comparator for those positions.
 */
package com.pribevel.fragments.levels

import com.pribevel.db.models.QuestionModel

class ComparatorByQuestionOrder<T>(
    private val comparator: Comparator<Int?>,
    private val orderById: Map<Int, Int>
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val i1 = orderById[(o1 as QuestionModel).questionId]
        val i2 = orderById[(o2 as QuestionModel).questionId]
        return comparator.compare(i1, i2)
    }

}

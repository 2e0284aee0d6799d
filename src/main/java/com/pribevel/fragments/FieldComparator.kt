/*
 * Orders QuizQuestion items by topicId; elements of any other type fail the cast.
 */
package com.pribevel.fragments

import com.pribevel.remote.firestore.QuizQuestion

class FieldComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as QuizQuestion).topicId, (o2 as QuizQuestion).topicId)
    }
}

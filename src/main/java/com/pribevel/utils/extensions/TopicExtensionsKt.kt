package com.pribevel.utils.extensions

import com.pribevel.db.models.TopicModel
import java.util.Locale

/**
 * The topic's name in the app's language (LocaleHelper sets the default locale), else its plain title.
 */
fun TopicModel.getTopicTitle(): String =
    titles.firstOrNull { it.code == Locale.getDefault().language && it.name.isNotEmpty() }?.name ?: title

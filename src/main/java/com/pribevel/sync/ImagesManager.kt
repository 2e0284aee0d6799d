/*
 * Warms Glide's cache with question images in the background so they are ready before a level
 * shows them. Each public event handler launches a coroutine on Dispatchers.IO in the shared
 * application scope and calls loadAllImagesForLevel for one or two levels. That method checks
 * memory first, raises Glide's memory category to HIGH on the main thread, and resolves image URLs
 * through DataSyncManager. It lowers the category back to NORMAL when the preload loop ends.
 */
package com.pribevel.sync

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.MemoryCategory
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.EQuestionImageType
import com.pribevel.enums.ETopicType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Does not hold the images itself; each preload only queues a Glide request and moves on.
 */
class ImagesManager(
    private val context: Context,
    private val applicationScope: CoroutineScope,
    pribevelDb: PribevelDatabase,
    private val utilsManager: DeviceHelper,

    private val analyticsEventsManager: AnalyticsTracker,
    private val dataSyncManager: DataSyncManager,
) {
    val questionDao = pribevelDb.questionDao()
    val topicDao = pribevelDb.topicDao()

    /**
     * A getter, so every query uses whichever database type code DataSyncManager reports at that
     * moment.
     */
    private val dbTypeCode get() = dataSyncManager.getCurrentDbTypeCode()

    /**
     * Both levels load one after the other in a single coroutine, so level 2 starts only after
     * level 1's requests are queued.
     */
    fun onEnteredTopicForFirstTime(topicId: Int) {
        applicationScope.launch(Dispatchers.IO) {
            // loading images for level 1 and 2
            loadAllImagesForLevel(topicId = topicId, levelNum = 1)
            loadAllImagesForLevel(topicId = topicId, levelNum = 2)
        }
    }

    /**
     * Does nothing when getFirstTopic returns null for the current type code.
     */
    fun onFirstEntranceAfterSplash() {
        applicationScope.launch(Dispatchers.IO) {
            // loading images for level 1 and 2 of the first topic
            val topic = topicDao.getFirstTopic(dbTypeCode)
            topic?.let {
                loadAllImagesForLevel(topicId = it.topicId, levelNum = 1)
                loadAllImagesForLevel(topicId = it.topicId, levelNum = 2)
            }
        }
    }

    /**
     * The list is copied, so appending inside loadAllImagesForLevel never alters the caller's
     * list; an empty list makes the loader query the database instead.
     */
    fun onLevelMcStarted(questions: List<QuestionModel>, topicId: Int, levelNum: Int) {
        applicationScope.launch(Dispatchers.IO) {
            // loading rest of the images
            loadAllImagesForLevel(
                questions = questions.toMutableList(),
                topicId = topicId,
                levelNum = levelNum
            )
        }
    }

    /**
     * Warms only the newly unlocked level.
     */
    fun onLevelUnlocked(topicId: Int, levelNum: Int) {
        applicationScope.launch(Dispatchers.IO) {
            // loading images for the unlocked level
            loadAllImagesForLevel(topicId = topicId, levelNum = levelNum)
        }
    }

    fun onTopicUnlocked(topicId: Int) {
        applicationScope.launch(Dispatchers.IO) {
            // loading images for level 1 and 2
            loadAllImagesForLevel(topicId = topicId, levelNum = 1)
            loadAllImagesForLevel(topicId = topicId, levelNum = 2)
        }
    }

    /**
     * Returns false only when memory is already low on entry; every other path returns true.
     */
    private suspend fun loadAllImagesForLevel(
        questions: MutableList<QuestionModel> = mutableListOf(),
        topicId: Int,
        levelNum: Int
    ): Boolean {
        if (utilsManager.isLowMemory) {
            analyticsEventsManager.logLowMemory("init")
            return false
        }

        // set high memory category
        withContext(Dispatchers.Main) {
            // sets a high memory cache for the glide process, starting from this point in time
            Glide.get(context).setMemoryCategory(MemoryCategory.HIGH)
        }

        withContext(Dispatchers.IO) {
            // An unknown topic exits the block at once, before the loop and the NORMAL reset run.
            val topic = topicDao.getTopic(topicId, dbTypeCode) ?: return@withContext false
            val isFtdTopic = topic.topicType == ETopicType.TYPE_FTD

            // The default argument is a fresh list on each call, so by default questions always
            // come from the database.
            if (questions.isEmpty()) {
                questions.addAll(
                    questionDao.getQuestionsByTopicIdAndLevelNum(
                        dbTypeCode = dbTypeCode,
                        topicId = topicId,
                        levelNum = levelNum
                    )
                )
            }

            // preload the question images into Glide's cache
            for (model in questions) {
                // Checked before each question; breaking out still reaches the NORMAL reset below.
                if (utilsManager.isLowMemory) {
                    analyticsEventsManager.logLowMemory("loop")
                    break
                }
                // Emoji-type questions queue no requests.
                if (model.questionImageType != EQuestionImageType.TYPE_EMOJI) {
                    val origImagePath =
                        dataSyncManager.getQuestionImageUrl(
                            topicFolder = model.folder,
                            imageName = model.image
                        )
                    // original picture
                    Glide.with(context)
                        .load(origImagePath)
                        .preload()

                    // FTD topics queue a second request for the edited image, so each non-emoji
                    // question there costs two preloads.
                    if (isFtdTopic) {
                        val editedImagePath =
                            dataSyncManager.getEditedImagePath(
                                topicFolder = model.folder,
                                image = model.image
                            )
                        // modified picture
                        Glide.with(context)
                            .load(editedImagePath)
                            .preload()
                    }
                }
            }
            // set normal memory category
            withContext(Dispatchers.Main) {
                // Runs after the loop, so HIGH stays in effect only while requests are being
                // queued.
                Glide.get(context).setMemoryCategory(MemoryCategory.NORMAL)
            }
        }
        return true
    }
}

/*
 * Works out which hint rows to offer for a question and sends them to the dialog as one event. The
 * rows depend on the topic type, the image type and which one-time hints have been used. For
 * example, a TYPE_NORMAL question with a zoom image, the zoom hint unused and the letter-removal
 * hint used gives REVEAL_ONE_LETTER, IMAGE_ZOOM_OUT and REVEAL_ANSWER. The list goes out through a
 * channel that the fragment reads as a flow.
 */
package com.pribevel.fragments.questions

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pribevel.dataClasses.HintRowItem
import com.pribevel.dataClasses.HintsDialogData
import com.pribevel.enums.EHint
import com.pribevel.enums.EQuestionImageType
import com.pribevel.enums.ETopicType
import com.pribevel.items.LevelListItem
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class ChooseHintDialogViewModel(application: Application) : ViewModel() {

    /**
     * A Channel created with no capacity argument has no buffer. Each event is received by only
     * one collector.
     */
    private val hintEvents = Channel<ViewModelEvent>()
    /**
     * One flow instance is kept, so every call to getHintEvents reads from the same channel.
     */
    private val hintEventFlow = hintEvents.receiveAsFlow()

    //FUNCTIONS
    fun getHintEvents() = hintEventFlow

    fun loadHints(hintsDialogData: HintsDialogData) {
        val items = mutableListOf<LevelListItem>()

        when (hintsDialogData.eTopicType) {
            ETopicType.TYPE_NORMAL -> {
                //Hint - reveal 1 letter
                items.add(LevelListItem.HintRow(HintRowItem(EHint.REVEAL_ONE_LETTER)))

                //Hint - reveal image of zoom img
                if (hintsDialogData.eQuestionImageType == EQuestionImageType.TYPE_ZOOM && !hintsDialogData.isZoomHintUsed)
                    // The zoom-out row appears only for zoom images and only until that hint has
                    // been used.
                    items.add(LevelListItem.HintRow(HintRowItem(EHint.IMAGE_ZOOM_OUT)))

                //Hint - unnecessary letters
                if (!hintsDialogData.isRemoveUnnecessaryLettersHintUsed)
                    // Once this hint has been used, it is left out, so a normal question shows two
                    // to four rows.
                    items.add(LevelListItem.HintRow(HintRowItem(EHint.REMOVE_UNNECESSARY_LETTERS)))

                //Hint - reveal answer
                items.add(LevelListItem.HintRow(HintRowItem(EHint.REVEAL_ANSWER)))

            }

            // A multiple-choice question always gets the remove-one-answer row, plus zoom-out when
            // it applies, so it has one or two rows.
            ETopicType.TYPE_MC -> {
                //Hint - remove 1 answer
                items.add(LevelListItem.HintRow(HintRowItem(EHint.REMOVE_ONE_ANSWER)))

                //Hint - reveal image of zoom img
                if (hintsDialogData.eQuestionImageType == EQuestionImageType.TYPE_ZOOM && !hintsDialogData.isZoomHintUsed)
                    items.add(LevelListItem.HintRow(HintRowItem(EHint.IMAGE_ZOOM_OUT)))
            }

            // Find-the-difference questions always get exactly two rows. REVEAL_ANSWER stands for
            // revealing all differences.
            ETopicType.TYPE_FTD -> {
                //Hint - reveal 1 difference
                items.add(LevelListItem.HintRow(HintRowItem(EHint.REVEAL_ONE_DIFFERENCE)))

                //Hint - reveal all differences
                items.add(LevelListItem.HintRow(HintRowItem(EHint.REVEAL_ANSWER)))
            }
        }

        //Notify recycler
        viewModelScope.sendChannelEvent(hintEvents, ViewModelEvent.NotifyRecycler(items))
    }

    //HELPER CLASSES
    sealed class ViewModelEvent {
        /**
         * This holds the complete list each time, so the adapter replaces its data rather than
         * merging it.
         */
        data class NotifyRecycler(val data: List<LevelListItem>) : ViewModelEvent()
    }
}

/*
 * Loads per-language completion figures for the language list and relays a language change back to
 * its fragment. init reads completed and total question counts for each configured language on the
 * IO dispatcher, turns them into list items sorted by completion, and emits them. updateLanguage
 * stores the chosen code and emits that language's code. Both results travel through one channel,
 * which is exposed as stateFlow.
 */
package com.pribevel.dialogs.dbType

import androidx.lifecycle.viewModelScope
import com.pribevel.dataClasses.DbTypeItem
import com.pribevel.db.PribevelDatabase
import com.pribevel.enums.EDbType
import com.pribevel.fragments.BaseViewModel
import com.pribevel.items.LevelListItem
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.AppConfig
import com.pribevel.utils.extensions.sendChannelEvent
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ChangeDbTypeDialogFragmentViewModel @Inject constructor(
    dataSyncManager : DataSyncManager,
    pribevelDb: PribevelDatabase
) : BaseViewModel(dataSyncManager) {

    /**
     * A rendezvous channel: each sent state waits until a collector takes it, and each state
     * reaches only one collector.
     */
    private val stateChannel = Channel<ViewModelState>()
    val stateFlow = stateChannel.receiveAsFlow()
    val dao = pribevelDb.questionDao()

    fun init() {
        viewModelScope.launch(Dispatchers.IO) {
            val dbTypes = ArrayList(AppConfig.dbLanguages).map {
                // A null count from the DAO is treated as zero.
                val completedCount = dao.getCompletedCount(it.code)?: 0
                val totalCount = dao.getTotalCount(it.code)?: 0
                // Gives an integer percent with truncation: 7 of 20 gives 35, and 1 of 3 gives 33.
                // A zero total yields 0 instead of dividing by zero.
                val completePercent = if (completedCount == 0 || totalCount == 0) 0 else  completedCount * 100 / totalCount
                val isDefault = getCurrentDbTypeCode() == it.code
                LevelListItem.DbTypeListItem(DbTypeItem(it, completePercent, isDefault))
            }

            val sortedDbTypes = dbTypes.run {
                if (size > 1) {
                    // sortedWith is stable, so languages with equal percent keep their configured
                    // order.
                    sortedWith(DbTypeCompletePercentComparator())
                } else {
                    this
                }
            }
            sendChannelEvent(stateChannel, ViewModelState.InitComplete(sortedDbTypes, dataSyncManager.flagsImagesUrl))
        }
    }

    fun updateLanguage(dbType: EDbType) {
        // The choice is stored before the event is sent.
        setStoredValue(dbType.code)
        viewModelScope.sendChannelEvent(stateChannel, ViewModelState.UpdateLanguage(dbType.languageCode))
    }

    // Orders items by completion percent, highest first.
    private class DbTypeCompletePercentComparator<T> : Comparator<T> {
        /**
         * Casts every element, so the list may hold only DbTypeListItem; the arguments are swapped
         * to sort in descending order.
         */
        override fun compare(a: T, b: T): Int =
            compareValues((b as LevelListItem.DbTypeListItem).dbTypeItem.completePercent, (a as LevelListItem.DbTypeListItem).dbTypeItem.completePercent)
    }

    sealed class ViewModelState {
        data class InitComplete(val dbTypes: List<LevelListItem>, val flagsImagesUrl: String) : ViewModelState()
        data class UpdateLanguage(val languageCode: String) : ViewModelState()
    }
}

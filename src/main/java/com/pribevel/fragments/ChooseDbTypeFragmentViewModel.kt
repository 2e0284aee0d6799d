/*
 * Backs the database-type screen: it builds the list of choices, remembers the user's pick and, on
 * continue, decides whether the language must change. init must run first; it seeds the selection
 * from LocaleHelper and emits InitComplete. selectDbType only records a code, and onNextClicked
 * compares that code with currentDbTypeCode from BaseViewModel.
 */
package com.pribevel.fragments

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.pribevel.dataClasses.DbTypeItem
import com.pribevel.db.PribevelDatabase
import com.pribevel.enums.EDbType
import com.pribevel.enums.getLanguageCodeForDbTypeCode
import com.pribevel.helpers.LocaleHelper
import com.pribevel.items.LevelListItem
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.AppConfig
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ChooseDbTypeFragmentViewModel(
    private val application: Application,
    dataSyncManager: DataSyncManager,
    pribevelDb: PribevelDatabase
) : BaseViewModel(dataSyncManager) {

    private val dbTypeDao = pribevelDb.questionDao()
    private var selectedDbTypeCode = ""

    sealed class UiEvent {
        data class InitComplete(val dbTypes: List<LevelListItem>, val currentDbTypeCode: String, val flagsImagesUrl: String) : UiEvent()
        data class UpdateLanguage(val languageCode: String) : UiEvent()
        object NavigateEvent : UiEvent()
    }

    private val eventChannel = Channel<UiEvent>()
    val eventFlow = eventChannel.receiveAsFlow()

    fun init() {
        selectedDbTypeCode = LocaleHelper.getDbTypeCode(application)
        viewModelScope.launch(Dispatchers.Main) {
            val list = mutableListOf<LevelListItem>()
            // The list is built from a copy of AppConfig.dbLanguages; each entry is marked
            // selected when its code equals currentDbTypeCode, and its second field is always 0.
            ArrayList(AppConfig.dbLanguages).forEach { type ->
                list.add(
                    LevelListItem.DbTypeListItem(
                        DbTypeItem(
                            type, 0, currentDbTypeCode == type.code
                        )
                    )
                )
            }
            sendChannelEvent(this, eventChannel, UiEvent.InitComplete(list, selectedDbTypeCode, dataSyncManager.flagsImagesUrl))
        }
    }

    fun onNextClicked() {
        // When the current and selected codes are equal, the user kept the type, so only
        // navigation follows; any other pick is mapped to its language code for the language
        // update.
        if (currentDbTypeCode != selectedDbTypeCode) {
            sendChannelEvent(viewModelScope, eventChannel, UiEvent.UpdateLanguage(getLanguageCodeForDbTypeCode(selectedDbTypeCode)))
        } else {
            sendChannelEvent(viewModelScope, eventChannel, UiEvent.NavigateEvent)
        }
        // The selection is stored in both branches.
        setStoredValue(selectedDbTypeCode)
    }

    fun selectDbType(eDbType: EDbType) {
        selectedDbTypeCode = eDbType.code
    }
}

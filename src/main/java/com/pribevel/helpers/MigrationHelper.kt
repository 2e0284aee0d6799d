/*
 * Decides whether data still stored in Realm needs migrating, using a shouldUseRealm flag kept in
 * preferences, and holds a copy of the questions list in memory only while migration is needed.
 * isMigrationNeeded checks the current DB type's Realm and the general Realm. When both are empty,
 * it rescans every DB language through checkMigrationStatus, which can turn the flag off. Nothing
 * in this class sets the flag back to true once it is false.
 */
package com.pribevel.helpers

import com.pribevel.db.models.QuestionModel
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.PreferencesManager
import com.pribevel.utils.AppConfig
import com.pribevel.utils.AppLogger
import com.pribevel.utils.AppUtils
import io.realm.Realm
import io.realm.RealmConfiguration

class MigrationHelper(private val preferencesManager: PreferencesManager, private val dataSyncManager: DataSyncManager) {
    // Migration ===========
    private var questionsModelList: ArrayList<QuestionModel>? = null

    private fun getCurrentDbTypeCode() = dataSyncManager.getCurrentDbTypeCode()

    private fun isRealmEmpty(config: RealmConfiguration): Boolean {
        // Opens and closes an instance per call, so each check reads the Realm fresh and leaves
        // nothing open.
        val realm = Realm.getInstance(config)
        val isEmpty = realm.isEmpty
        realm.close()

        return isEmpty
    }

    fun checkMigrationStatus() {
        val shouldUseRealmBool = preferencesManager.shouldUseRealm
        if (!shouldUseRealmBool) {
            return
        }

        // keep using Realm while any DB language still has data in Realm
        var shouldUseRealm = false
        AppConfig.dbLanguages.forEach { dbLang ->
            val config = AppUtils.createRealmConfig(dbLang.code).build()
            val isEmpty = isRealmEmpty(config)

            if (!isEmpty) {
                // Example: if the current language's Realm is empty but another language's is not,
                // the flag stays true even though isMigrationNeeded returns false.
                shouldUseRealm = true
            }
        }

        preferencesManager.setShouldUseRealm(shouldUseRealm)
    }

    fun getQuestionsModelList(): ArrayList<QuestionModel>? {
        return questionsModelList
    }

    fun isMigrationNeeded(): Boolean {
        val shouldUseRealm = preferencesManager.shouldUseRealm

        if (!shouldUseRealm) {
            return false
        }

        val realmConfig = AppUtils.createRealmConfig(getCurrentDbTypeCode()).build()
        val isDbRealmEmpty = isRealmEmpty(realmConfig)

        val generalRealm = AppUtils.createGeneralRealmConfig().build()
        val isGeneralRealmEmpty = isRealmEmpty(generalRealm)

        if (isDbRealmEmpty && isGeneralRealmEmpty) {
            // nothing left in Realm to migrate
            AppLogger.logDebug("MigrationHelper-> ====================NO NEED FOR MIGRATION====================")
            checkMigrationStatus()
            return false
        } else {
            AppLogger.logDebug("MigrationHelper-> ====================MIGRATION NEEDED====================")
            return true
        }
    }

    fun clearQuestionsModelList() {
        questionsModelList = null
    }

    fun saveQuestionsModelList(questionsModelList: List<QuestionModel>) {
        val isMigrationNeeded = isMigrationNeeded()

        if (isMigrationNeeded) {
            AppLogger.logDebug("MigrationHelper-> saveQuestionsModelList-> Migration Needed, save the questions list")
            // Copies the list, so later changes to the caller's list do not reach the stored one.
            // Each call reopens the Realms through isMigrationNeeded.
            this.questionsModelList = ArrayList(questionsModelList)
        } else {
            AppLogger.logDebug("MigrationHelper-> saveQuestionsModelList-> no need to store questions list")
        }
    }
}

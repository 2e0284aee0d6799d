/*
 * Wraps each kind of list row as a subclass of one sealed type, so a when expression over a row
 * must name every subclass, and adding a subclass makes each such expression need a new branch.
 * Most subclasses are data classes holding one item, so two rows holding equal items are equal.
 * EndOfListItem, TopicSoonItem and RateUsItem are objects with no data, one instance each.
 */
package com.pribevel.items

import com.pribevel.dataClasses.DbTypeItem
import com.pribevel.dataClasses.HintRowItem
import com.pribevel.dataClasses.LevelLockItem
import com.pribevel.dataClasses.LevelOpenItem
import com.pribevel.dataClasses.LoadingStateItem
import com.pribevel.dataClasses.MarketHeaderItem
import com.pribevel.dataClasses.MarketIabRowItem
import com.pribevel.dataClasses.MarketNormalRowItem
import com.pribevel.dataClasses.MarketOurGameRowItem
import com.pribevel.dataClasses.McAnswerItem
import com.pribevel.dataClasses.QuestionItem
import com.pribevel.dataClasses.SettingsRowItem
import com.pribevel.dataClasses.StatisticsGameProgressItem
import com.pribevel.dataClasses.StatisticsHeaderItem
import com.pribevel.dataClasses.StatisticsRowItem
import com.pribevel.dataClasses.StatisticsTopicHeaderItem
import com.pribevel.dataClasses.TopicLockItem
import com.pribevel.dataClasses.TopicOpenItem

/**
 * One row of any of the app's lists; each adapter picks its view type by the subclass. Some rows share a name with
 * the data class they hold, so those data classes are named in full here.
 */
sealed class LevelListItem {
    data class LoadingItem(val item: LoadingStateItem) : LevelListItem()
    /**
     * Holds no item: its single instance marks the list's end and is matched by identity.
     */
    object EndOfListItem : LevelListItem()

    data class OpenLevelItem(val item: LevelOpenItem) : LevelListItem()
    data class LockedLevelItem(val item: LevelLockItem) : LevelListItem()

    /**
     * The 2 keeps this name apart from the imported TopicOpenItem it wraps; with the same name,
     * the type of item would resolve to this nested class. TopicLockItem2 works the same way.
     */
    data class TopicOpenItem2(val item: TopicOpenItem) : LevelListItem()
    data class TopicLockItem2(val item: TopicLockItem) : LevelListItem()
    object TopicSoonItem : LevelListItem()

    /**
     * This row and HintRow name their property dbTypeItem and hintRowItem, where the other rows
     * use item.
     */
    data class DbTypeListItem(val dbTypeItem: DbTypeItem) : LevelListItem()
    data class HintRow(val hintRowItem: HintRowItem) : LevelListItem()
    data class McAnswerListItem(val item: McAnswerItem) : LevelListItem()
    data class QuestionItemRow(val item: QuestionItem) : LevelListItem()
    data class SettingsRowEntry(val item: SettingsRowItem) : LevelListItem()

    data class AboutHeaderItem(val item: com.pribevel.dataClasses.AboutHeaderItem) : LevelListItem()
    data class AboutRowItem(val item: com.pribevel.dataClasses.AboutRowItem) : LevelListItem()

    /**
     * HeaderItem2 wraps a market header and HeaderItem3 a statistics header; the number alone does
     * not tell which.
     */
    data class HeaderItem2(val item: MarketHeaderItem) : LevelListItem()
    data class MarketPremiumRowItem(val item: com.pribevel.dataClasses.MarketPremiumRowItem) : LevelListItem()
    data class IabRowItem(val item: MarketIabRowItem) : LevelListItem()
    data class NormalRowItem(val item: MarketNormalRowItem) : LevelListItem()
    data class OurGameItem(val item: MarketOurGameRowItem) : LevelListItem()
    object RateUsItem : LevelListItem()

    data class StatisticsItemTopicHeader(val item: StatisticsTopicHeaderItem) : LevelListItem()
    data class HeaderItem3(val item: StatisticsHeaderItem) : LevelListItem()
    data class RowItem(val item: StatisticsRowItem) : LevelListItem()
    data class GameProgressItem(val item: StatisticsGameProgressItem) : LevelListItem()
}

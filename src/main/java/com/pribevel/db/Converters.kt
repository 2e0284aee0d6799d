/*
 * Room type converters that turn the list and point columns into JSON text and back, all through
 * one shared Gson instance. Topic titles are written as TopicTitleModelDummy objects holding only
 * code and name. They are read back by building a TopicTitleModel from those two fields, so only
 * code and name reach the column.
 */
package com.pribevel.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pribevel.db.models.GameTitleModel
import com.pribevel.db.models.PointModel
import com.pribevel.db.models.TopicTitleModel
import com.pribevel.db.models.TopicTitleModelDummy

/**
 * The list and point columns are stored as JSON text; topic titles in their compact form.
 */
class Converters {
    private val gson = Gson()

    @TypeConverter
    fun fromStringList(list: List<String>): String = gson.toJson(list)

    @TypeConverter
    fun toStringList(json: String): List<String> =
        gson.fromJson(json, object : TypeToken<List<String>>() {}.type)

    @TypeConverter
    fun fromPoint(point: PointModel): String = gson.toJson(point)

    @TypeConverter
    fun toPoint(json: String): PointModel = gson.fromJson(json, PointModel::class.java)

    @TypeConverter
    fun fromPointList(list: ArrayList<PointModel>): String = gson.toJson(list)

    @TypeConverter
    fun toPointList(json: String): ArrayList<PointModel> =
        gson.fromJson(json, object : TypeToken<ArrayList<PointModel>>() {}.type)

    @TypeConverter
    fun fromTopicTitles(list: List<TopicTitleModel>): String =
        gson.toJson(list.map { TopicTitleModelDummy(it.code, it.name) })

    @TypeConverter
    fun toTopicTitles(json: String): List<TopicTitleModel> =
        gson.fromJson<List<TopicTitleModelDummy>>(json, object : TypeToken<List<TopicTitleModelDummy>>() {}.type)
            .map { TopicTitleModel(it.code, it.name) }

    @TypeConverter
    fun fromGameTitles(list: List<GameTitleModel>): String = gson.toJson(list)

    @TypeConverter
    fun toGameTitles(json: String): List<GameTitleModel> =
        gson.fromJson(json, object : TypeToken<List<GameTitleModel>>() {}.type)
}

// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served here): a read-only
// document store over JSON files, one file a document: stubs/firestore/<collection>/<document>.json
// (the folder stubs/ can be moved with the system property stubs.dir).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.FieldNamingStrategy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class FirebaseFirestore private constructor(private val root: File) {

    fun collection(collectionPath: String) = CollectionReference(File(root, collectionPath))

    companion object {
        // Read on each call, so that the store follows stubs.dir.
        @JvmStatic
        fun getInstance() = FirebaseFirestore(File(System.getProperty("stubs.dir", "stubs"), "firestore"))
    }
}

class CollectionReference internal constructor(private val folder: File) {
    fun document(documentPath: String) = DocumentReference(documentPath, File(folder, "$documentPath.json"))
}

class DocumentReference internal constructor(private val id: String, private val file: File) {

    /** A missing file is a document that does not exist; an unreadable one fails the task. */
    fun get(): Task<DocumentSnapshot> = try {
        val data = if (file.exists()) JsonParser.parseString(file.readText()).asJsonObject else null
        Tasks.forResult(DocumentSnapshot(data))
    } catch (e: Exception) {
        Tasks.forException(FirebaseFirestoreException("Document $id can't be read: ${e.message}"))
    }
}

class DocumentSnapshot internal constructor(private val data: JsonObject?) {

    fun exists() = data != null

    /** Maps the document onto a class by its fields, under their @PropertyName names. */
    fun <T> toObject(valueType: Class<T>): T? = data?.let { gson.fromJson(it, valueType) }

    private companion object {
        val gson = GsonBuilder().setFieldNamingStrategy(FieldNamingStrategy {
            it.getAnnotation(PropertyName::class.java)?.value ?: it.name
        }).create()
    }
}

class FirebaseFirestoreException(message: String) : com.google.firebase.FirebaseException(message)

/** The name of a field in the stored document. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class PropertyName(val value: String)

/*
 * Upgrades the stored Realm schema one step at a time from version 6, working on the dynamic
 * schema by string class and field names. Each block compares oldVersion with a single value,
 * applies its change and then increments oldVersion, so the blocks run as a chain. A database at
 * version 8 runs the 8, 9, 10 and later blocks in order, while one at version 14 runs only the
 * last block. newVersion is never read, and the chain ends with the version 14 block. Steps that
 * change an existing class skip the change when schema.get finds no such class, whereas steps that
 * create a class call create unconditionally.
 */
package com.pribevel.database;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class DatabaseMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        // Adds category field to Question
        if (oldVersion == 6) {
            // Existing Question rows get the new category field set to an empty string by the
            // transform, so old rows read "" rather than null.
            RealmObjectSchema questionSchema = schema.get("Question");
            if(questionSchema != null){
                questionSchema.addField("category", String.class);
                questionSchema.transform(obj -> obj.setString("category", ""));
            }
            // The increment sits outside the null check, so the chain still moves on to the next
            // step when Question is absent.
            oldVersion++;
        }

        // Adds a new Game class
        if (oldVersion == 7) {

            // GameTitle must be created first, because the titles list in the Game schema below
            // links to it.
            RealmObjectSchema gameTitleSchema = schema.create("GameTitle")
                    .addField("lang", String.class)
                    .addField("country", String.class)
                    .addField("title", String.class)
                    .addField("image", String.class);

            // Game is keyed by a String primary key stored under the field name id.
            RealmObjectSchema gameSchema = schema.create("Game")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("packageName", String.class)
                    .addField("rewardAmount", int.class)
                    .addField("available", boolean.class)
                    .addField("isRewarded", boolean.class)
                    .addField("image", String.class)
                    .addRealmListField("titles", gameTitleSchema);


            oldVersion++;
        }

        // Adds isFound property to ZoomProps and points list to Question
        if (oldVersion == 8) {
            // Every existing ZoomProps row gets isFound set to false by the transform.
            RealmObjectSchema zoomPropsSchema = schema.get("ZoomProps");
            if (zoomPropsSchema != null) {
                zoomPropsSchema.addField("isFound", boolean.class);
                zoomPropsSchema.transform(obj -> obj.setBoolean("isFound", false));
            }

            RealmObjectSchema questionSchema = schema.get("Question");
            // points links to the ZoomProps schema, so it is added only when both classes exist.
            if(questionSchema != null && zoomPropsSchema != null){
                questionSchema.addRealmListField("points", zoomPropsSchema);
            }
            oldVersion++;
        }

        //add statistics table for each topic
        if(oldVersion == 9){
            // Creates one Statistics class keyed by an int topicId, with a strikes counter and
            // five hint counters.
            RealmObjectSchema statistics = schema.create("Statistics")
                    .addField("topicId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("strikes", int.class)
                    .addField("revealOneDifferenceCount", int.class)
                    .addField("revealOneLetterHintCount", int.class)
                    .addField("removeUnnecessaryLettersCount", int.class)
                    .addField("revealAnswerCount", int.class)
                    .addField("revealOneAnswerCount", int.class);
            oldVersion++;
        }

        //add game supported list
        if (oldVersion == 10) {

            RealmObjectSchema gameSchema = schema.get("Game");
            if (gameSchema != null) {
                // supportedInGamesIds, and supportedGamesIds in step 13, are lists of primitive
                // Strings, not links to Game objects.
                gameSchema.addRealmListField("supportedInGamesIds", String.class);
            }
            oldVersion++;
        }

        //add scratched points list to question
        if(oldVersion == 11){
            RealmObjectSchema zoomPropsSchema = schema.get("ZoomProps");
            RealmObjectSchema questionSchema = schema.get("Question");
            if(questionSchema != null && zoomPropsSchema != null){
                // scratchedPoints is a second list of ZoomProps links, separate from points.
                questionSchema.addRealmListField("scratchedPoints", zoomPropsSchema);
            }
            oldVersion++;
        }

        //add unlocked and finished properties to level
        if(oldVersion == 12){
            RealmObjectSchema levelSchema = schema.get("Level");
            if(levelSchema != null){
                // No transform follows, so existing Level rows hold the default value false for
                // both new required boolean fields.
                levelSchema.addField("isUnlocked", boolean.class);
                levelSchema.addField("isFinished", boolean.class);
            }
            oldVersion++;
        }

        //add supported games list
        if (oldVersion == 13) {

            RealmObjectSchema gameSchema = schema.get("Game");
            if (gameSchema != null) {
                gameSchema.addRealmListField("supportedGamesIds", String.class);
            }
            oldVersion++;
        }

        //add isUnlock, isStart, isEnd properties to topic
        if(oldVersion == 14){
            // Last step in the chain, so oldVersion is not incremented after it.
            RealmObjectSchema topicSchema = schema.get("Topic");
            if(topicSchema != null){
                topicSchema.addField("isStart", boolean.class);
                topicSchema.addField("isEnd", boolean.class);
                topicSchema.addField("isUnlock", boolean.class);
            }
        }
    }
}

/*
 * Provides one lazily created shared instance that reads Question, Topic, Level and Game rows from
 * a Realm the caller supplies, and that runs schema migration over the configured databases. Each
 * getter checks that the Realm is non-null and open, queries every object of one class and returns
 * detached copies from copyFromRealm. If the Realm is null or closed, the getter returns a new
 * empty ArrayList instead. migrate opens and immediately closes one Realm per language listed in
 * AppConfig and then the general Realm, each with a DatabaseMigration attached, so that pending
 * schema steps run when each one opens.
 */
package com.pribevel.database;

import com.pribevel.enums.EDbType;
import com.pribevel.utils.AppConfig;
import com.pribevel.utils.AppLogger;
import com.pribevel.utils.AppUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    /**
     * Shared instance, created by the first getInstance call and returned unchanged on every later
     * call.
     */
    private static DatabaseManager instance;

    public static DatabaseManager getInstance() {
        if (instance == null)
            instance = new DatabaseManager();

        return instance;
    }

    /**
     * get questions from realm by the "id" field
     *
     * @param realm - realm instance
     * @return - questions
     */
    public List<Question> getQuestions(Realm realm) {

        // Build query that searches for questions
        if (realm != null && !realm.isClosed()) {
            // Sorting on the int id field returns questions in ascending id order, so stored ids
            // 3, 1, 2 come back as 1, 2, 3; the other getters do not sort.
            RealmQuery<Question> q = realm.where(Question.class);
            q.sort("id");
            RealmResults<Question> questions = q.findAll();
            // copyFromRealm detaches the objects, so callers can still read them after the Realm
            // is closed, and changes to the copies are not written back.
            return realm.copyFromRealm(questions);
        }
        // A null or closed Realm gives a mutable empty list rather than null, so callers can
        // iterate over the result without checking it.
        return new ArrayList<>();
    }

    public List<Topic> getTopics(Realm realm) {

        // Build query that searches for topics
        if (realm != null && !realm.isClosed()) {
            RealmQuery<Topic> q = realm.where(Topic.class);
            RealmResults<Topic> topics = q.findAll();
            return realm.copyFromRealm(topics);
        }
        return new ArrayList<>();
    }

    public List<Level> getLevels(Realm realm) {

        // Build query that searches for levels
        if (realm != null && !realm.isClosed()) {
            RealmQuery<Level> q = realm.where(Level.class);
            RealmResults<Level> levels = q.findAll();
            return realm.copyFromRealm(levels);
        }
        return new ArrayList<>();
    }

    public List<Game> getGames(Realm realm){

        // Build query that searches for games
        if (realm != null && !realm.isClosed()) {
            RealmQuery<Game> q = realm.where(Game.class);
            RealmResults<Game> games = q.findAll();
            return realm.copyFromRealm(games);
        }
        return new ArrayList<>();
    }

    /**
     * migrate database
     */
    public void migrate() {

        try {

            // Each language code selects its own Realm configuration; opening it with the
            // migration set lets Realm call DatabaseMigration.migrate when the stored schema
            // version is older than the configured one.
            for (EDbType lang : AppConfig.INSTANCE.getDbLanguages()) {

                // Open the Realm for the migration
                RealmConfiguration.Builder configBuilder = AppUtils.createRealmConfig(lang.getCode());
                configBuilder.migration(new DatabaseMigration());
                // The Realm is closed at once, because it is opened only to trigger migration.
                Realm.getInstance(configBuilder.build()).close();
            }

            // Open the Realm for the migration
            RealmConfiguration.Builder configBuilder = AppUtils.createGeneralRealmConfig();
            configBuilder.migration(new DatabaseMigration());
            Realm.getInstance(configBuilder.build()).close();

        } catch (final Exception e) {
            // A failure in any language skips every later open, including the general Realm, and
            // is only logged, not rethrown.
            final String tag = DatabaseManager.class.getSimpleName();
            AppLogger.INSTANCE.logDebug(tag + "-> Realm Migration TRY/CATCH ERROR " + e.getMessage(), true);
        }
    }
}

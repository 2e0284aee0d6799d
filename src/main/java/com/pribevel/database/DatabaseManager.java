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

/**
 * Lazily created singleton with no locking, so first use is expected to happen on one thread.
 */
public class DatabaseManager {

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
            // Returns an unmanaged copy sorted by id so that callers can use the data after the
            // realm closes.
            RealmQuery<Question> q = realm.B0(Question.class);
            // Sorts the questions by id.
            q.g("id");
            RealmResults<Question> questions = q.c();
            return realm.I(questions);
        }
        // A null or closed realm yields an empty mutable list instead of throwing.
        return new ArrayList<>();
    }

    public List<Topic> getTopics(Realm realm) {

        // Build query that searches for topics
        if (realm != null && !realm.isClosed()) {
            RealmQuery<Topic> q = realm.B0(Topic.class);
            RealmResults<Topic> topics = q.c();
            // Copying out of Realm detaches the results; later edits to the copies are not
            // persisted.
            return realm.I(topics);
        }
        return new ArrayList<>();
    }

    public List<Level> getLevels(Realm realm) {

        // Build query that searches for levels
        if (realm != null && !realm.isClosed()) {
            RealmQuery<Level> q = realm.B0(Level.class);
            RealmResults<Level> levels = q.c();
            return realm.I(levels);
        }
        return new ArrayList<>();
    }

    public List<Game> getGames(Realm realm){

        // Build query that searches for games
        if (realm != null && !realm.isClosed()) {
            RealmQuery<Game> q = realm.B0(Game.class);
            RealmResults<Game> games = q.c();
            return realm.I(games);
        }
        return new ArrayList<>();
    }

    /**
     * migrate database
     */
    public void migrate() {

        // Opening each realm with the migration attached forces schema upgrades to run at a
        // controlled point.
        try {

            // One realm per database type, plus the general realm below; each one is migrated
            // independently.
            for (EDbType lang : AppConfig.Companion.getDbTypes()) {

                // Open the Realm for the migration
                RealmConfiguration.Builder configBuilder = AppUtils.createRealmConfig(lang.getCode());
                configBuilder.migration(new DatabaseMigration());
                // The realm is opened only to trigger migration and is closed immediately.
                Realm.i0(configBuilder.b()).close();
            }

            // Open the Realm for the migration
            RealmConfiguration.Builder configBuilder = AppUtils.createGeneralRealmConfig();
            configBuilder.migration(new DatabaseMigration());
            Realm.i0(configBuilder.b()).close();

        } catch (final Exception e) {
            final String tag = DatabaseManager.class.getSimpleName();
            AppLogger.Companion.logDebug(tag + "-> Realm Migration TRY/CATCH ERROR " + e.getMessage(), true);
        }
    }
}

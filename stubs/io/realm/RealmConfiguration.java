// Stand-in for io.realm.RealmConfiguration (io.realm's native library does not load on the JVM): says
// which in-memory store (by file path) the Realm stand-in opens.
package io.realm;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Objects;

/**
 * The stand-in writes no file; getPath() only names the store, as the real file path would.
 */
public class RealmConfiguration {
    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final File realmDirectory;
    private final String realmFileName;
    private final long schemaVersion;
    private final boolean deleteRealmIfMigrationNeeded;
    private final boolean allowWritesOnUiThread;

    private RealmConfiguration(Builder builder) {
        this.realmDirectory = builder.directory;
        this.realmFileName = builder.fileName;
        this.schemaVersion = builder.schemaVersion;
        this.deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
        this.allowWritesOnUiThread = builder.allowWritesOnUiThread;
    }

    @NonNull
    public File getRealmDirectory() {
        return realmDirectory;
    }

    @NonNull
    public String getRealmFileName() {
        return realmFileName;
    }

    @NonNull
    public String getPath() {
        return new File(realmDirectory, realmFileName).getAbsolutePath();
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    public boolean isAllowWritesOnUiThread() {
        return allowWritesOnUiThread;
    }

    /**
     * Compares only the path, the schema version and the two flags. Realm's own equals also weighs
     * settings this stub lacks, such as the encryption key and the migration.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RealmConfiguration)) {
            return false;
        }
        RealmConfiguration other = (RealmConfiguration) o;
        return getPath().equals(other.getPath()) && schemaVersion == other.schemaVersion
                && deleteRealmIfMigrationNeeded == other.deleteRealmIfMigrationNeeded
                && allowWritesOnUiThread == other.allowWritesOnUiThread;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getPath(), schemaVersion, deleteRealmIfMigrationNeeded, allowWritesOnUiThread);
    }

    public static class Builder {
        private File directory;
        private String fileName = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private boolean deleteRealmIfMigrationNeeded;
        private boolean allowWritesOnUiThread;

        /**
         * The file goes in the app's files folder, so Realm.init(Context) must have run first.
         */
        public Builder() {
            Context context = Realm.applicationContext;
            if (context == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            this.directory = context.getFilesDir();
        }

        @NonNull
        public Builder name(@NonNull String filename) {
            if (filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.fileName = filename;
            return this;
        }

        /**
         * The directory is kept as given, with no check. Realm instead throws
         * IllegalArgumentException for null, for a path that is a file or cannot be created, and
         * for one it cannot write.
         */
        @NonNull
        public Builder directory(@NonNull File directory) {
            this.directory = directory;
            return this;
        }

        @NonNull
        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        @NonNull
        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        /**
         * Recorded only: the stand-in lets every thread write.
         */
        @NonNull
        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            this.allowWritesOnUiThread = allowWritesOnUiThread;
            return this;
        }

        @NonNull
        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

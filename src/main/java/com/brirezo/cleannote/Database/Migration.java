/*
 * Realm schema migration that only logs the old and new versions and throws whenever an upgrade is
 * requested. equals and hashCode make any two instances equal.
 */
package com.brirezo.cleannote.Database;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

import java.util.Locale;

public class Migration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Log.d("TAG", "CIAO "+oldVersion + "-" + newVersion);
        realm.getSchema();

        if(oldVersion == 0) {
            Log.d("FAFAFA", "Version 0");
        }

        if(oldVersion == 1) {
            Log.d("FAFAFA", "Version 1");
        }

        // Any version increase fails, e.g. 1 to 2 throws "Migration missing from v1 to v2";
        // Locale.UK fixes how the numbers are formatted.
        if (oldVersion < newVersion) {
            throw new IllegalStateException(String.format(Locale.UK, "Migration missing from v%d to v%d", oldVersion, newVersion));
        }
    }

    @Override
    public int hashCode() {
        return Migration.class.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Migration;
    }
}

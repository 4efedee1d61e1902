/*
 * Sets the default Realm configuration at launch, then starts MainActivity and finishes itself.
 */
package com.brirezo.cleannote;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brirezo.cleannote.Database.Migration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class SplashScreen extends AppCompatActivity {

    private Realm realm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init Realm
        initRealm();


        startActivity(new Intent(getApplicationContext(), MainActivity.class));

        // Finishing keeps back from MainActivity from returning here.
        finish();
    }

    /**
     * Realm.init must precede building the config; opening an instance applies it, running
     * Migration when needed, and it is closed at once since nothing here uses it.
     */
    private void initRealm() {


        // Init Realm
        Realm.init(SplashScreen.this);

        // Create RealmConfiguration
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(0)
                .migration(new Migration()) // Migration to run
                .build();

        // Use the config
        realm = Realm.getInstance(config);

        // Set RealmConfiguration as default
        Realm.setDefaultConfiguration(config);

        // Close the Realm instance
        realm.close();
    }
}

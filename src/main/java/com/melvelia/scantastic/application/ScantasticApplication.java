package com.melvelia.scantastic.application;

import android.app.Application;
import android.content.Context;

import ch.melvelia.logging.ReleaseTree;
import ch.melvelia.uinavigation.NavigationManager;

import com.melvelia.scantastic.R;
import com.melvelia.scantastic.activities.MainActivity;
import com.melvelia.scantastic.fragments.FragmentManager;

import timber.log.Timber;

/**
 * Application class of Scantastic. It keeps the application context for the classes that have no
 * context of their own, and sets up logging and navigation before the first activity starts.
 */
public class ScantasticApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the Lato text views load their fonts through this context.
        context = getApplicationContext();

        Timber.plant(new ReleaseTree());

        // MainActivity shows its screens in fragment_container_main.
        NavigationManager.register(MainActivity.class, new FragmentManager(R.id.fragment_container_main));
    }

    public static Context getContext() {
        return context;
    }
}

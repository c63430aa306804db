/*
 * Backs the buttons of the about screen. Each action reads its address and subject from string
 * resources through the application context and builds an Intent. It then starts that Intent from
 * the activity that NavigationManager reports as current. It listens on no event buses.
 */
package com.melvelia.scantastic.fragments.about_fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ch.melvelia.uinavigation.NavigationManager;
import ch.melvelia.uinavigation.viewmodel.VMModelBase;

import com.google.common.eventbus.EventBus;
import com.melvelia.scantastic.R;
import com.melvelia.scantastic.application.ScantasticApplication;

public class AboutViewModel extends VMModelBase {

    public AboutViewModel(Bundle inputData) {
        super(inputData);
    }

    @Nullable
    @Override
    public EventBus[] getNeededEventBuses() {
        // Returns an empty array rather than null, even though the method is marked Nullable.
        return new EventBus[0];
    }

    public void openMelveliaUrl(){
        // ACTION_VIEW with the parsed resource URL lets the system choose the app that opens it,
        // such as a browser.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ScantasticApplication.getContext().getResources().getString(R.string.about_melvelia_url)));
        NavigationManager.getCurrentActivity().startActivity(i);
    }

    public void sendQuestionEmail(){
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the null fragment
        // yields a plain mailto:address URI.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",ScantasticApplication.getContext().getResources().getString(R.string.about_questions_email), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, ScantasticApplication.getContext().getResources().getString(R.string.about_question_email_subject));
        // createChooser shows the app picker every time, with a fixed title that does not come
        // from resources.
        NavigationManager.getCurrentActivity().startActivity(Intent.createChooser(emailIntent, "Send email"));

    }

    /**
     * Works the same way as sendQuestionEmail but uses the licence address and subject resources.
     */
    public void sendLicenceEmail(){
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",ScantasticApplication.getContext().getResources().getString(R.string.about_licence_email), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, ScantasticApplication.getContext().getResources().getString(R.string.about_licence_email_subject));
        NavigationManager.getCurrentActivity().startActivity(Intent.createChooser(emailIntent, "Send email"));
    }
}

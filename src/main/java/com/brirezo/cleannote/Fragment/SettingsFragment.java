/*
 * Shows the settings and about screen. It offers a back button passed to the host activity, a
 * release-info dialog, and buttons that open the store listing, a website and the license page in
 * other apps. The view is inflated once and then returned, detached from its old parent, by each
 * later onCreateView. Every listener works through the context saved at that first inflation.
 */
package com.brirezo.cleannote.Fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirezo.cleannote.Helper.OnBackClicked;
import com.brirezo.cleannote.R;

public class SettingsFragment extends Fragment {

    private Context context;
    private View view;
    private ImageButton buttonBackSettings;
    private LinearLayout linearReleaseInfo;
    private Button buttonReview, buttonWebsite, buttonLicense;
    /**
     * Back handler of the host activity; it is set only when the activity implements
     * OnBackClicked.
     */
    private OnBackClicked mListener;

    public SettingsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Store the fragment's state when User navigate back
        if (view != null) {
            // There is no context comparison here, so once inflated the view is reused for as long
            // as this instance lives.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        view = inflater.inflate(R.layout.fragment_settings, container, false);
        context = inflater.getContext();
        buttonBackSettings = view.findViewById(R.id.buttonBackSettings);
        linearReleaseInfo = view.findViewById(R.id.linearReleaseInfo);
        buttonReview = view.findViewById(R.id.buttonReview);
        buttonWebsite = view.findViewById(R.id.buttonWebsite);
        buttonLicense = view.findViewById(R.id.buttonLicense);

        buttonBackSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onBack();
            }
        });

        linearReleaseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflated with a null parent because the dialog provides its own container;
                // setCancelable(true) lets the back key close the dialog.
                View viewDialog = getLayoutInflater().inflate(R.layout.dialog_release_info, null);
                new AlertDialog.Builder(context).setCancelable(true).setView(viewDialog).show();
            }
        });

        buttonReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the market: URI first so a store app opens the listing. If no activity
                // handles it, the ActivityNotFoundException falls back to the web listing in a
                // browser.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException ignored) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
        });

        buttonWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the website in whatever app handles ACTION_VIEW for http links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://notes-maker.example/")));
            }
        });

        buttonLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the license text in whatever app handles https links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://creativecommons.org/licenses/by-nc-nd/4.0/")));
            }
        });

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement OnBackClicked, the cast exception is ignored and
            // mListener keeps its earlier value.
            mListener = (OnBackClicked) context;
        } catch (ClassCastException e) {

        }
    }
}

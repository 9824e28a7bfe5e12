/*
 * Holds the root of the inflated choose_lang layout and the seven language buttons found in it.
 * inflate() is the only way to build one, because the constructor is private.
 */
package com.bravovel.movyint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.bravovel.movyint.R;

/**
 * View binding for layout choose_lang.xml, written by hand in the shape Android's build generates.
 */
public final class ChooseLangBinding {
    private final View rootView;
    public final Button turkishButton;
    public final Button englishButton;
    public final Button russianButton;
    public final Button frenchButton;
    public final Button germanButton;
    public final Button spanishButton;
    public final Button portugueseButton;

    private ChooseLangBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout has no view with this id, so a missing button
        // only shows up later, as a NullPointerException where it is used.
        this.turkishButton = rootView.findViewById(R.id.turkishButton);
        this.englishButton = rootView.findViewById(R.id.englishButton);
        this.russianButton = rootView.findViewById(R.id.russianButton);
        this.frenchButton = rootView.findViewById(R.id.frenchButton);
        this.germanButton = rootView.findViewById(R.id.germanButton);
        this.spanishButton = rootView.findViewById(R.id.spanishButton);
        this.portugueseButton = rootView.findViewById(R.id.portugueseButton);
    }

    public View getRoot() {
        return rootView;
    }

    public static ChooseLangBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the root is added nowhere; the caller
        // must attach getRoot(), for example with setContentView, before any button is shown.
        return new ChooseLangBinding(inflater.inflate(R.layout.choose_lang, null, false));
    }
}
